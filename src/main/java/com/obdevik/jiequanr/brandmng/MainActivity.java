package com.obdevik.jiequanr.brandmng;

import android.app.Activity;
import android.os.Bundle;

import com.obdevik.jiequanr.R;

/**
 * Only shows the activity_all_product layout.
 */
public class MainActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_product);

	}
}
