/*
 * Screen that only shows the all-product layout when created; it holds no state and handles no
 * input.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.os.Bundle;

import com.obdevik.jiequanr.R;

public class AllProductActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_product);
	}

}
