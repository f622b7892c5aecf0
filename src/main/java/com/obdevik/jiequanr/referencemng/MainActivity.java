/*
 * Home screen that shows the all-products layout and calls the service's hot-city query in
 * onCreate, ignoring its result.
 */
package com.obdevik.jiequanr.referencemng;

import android.app.Activity;
import android.os.Bundle;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;

/**
 * 首页
 * 
 */

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_product);
		ReferenceMngService service = new ReferenceMngService(this);
		service.searchHotCity();
	}

	

}
