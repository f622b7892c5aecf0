/*
 * Intermediate page for choosing how to filter by area, which hands the choice back to
 * FindShopActivity. Each option finishes with a DistrictCode extra, "2" to choose a district and
 * "1" for nearby, under the layout ID as result code. A touch that no option view handles finishes
 * with no result.
 */
package com.obdevik.jiequanr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class FindShopOfDistrictActivity extends Activity implements View.OnClickListener {
	private String _cityCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_shop_of_district);
		initView();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Finishing without setResult returns null data, which FindShopActivity answers with a
		// toast.
		finish();
		return true;
	}
	
	private void initView(){
		findViewById(R.id.ll_findshopdistrict_choose).setOnClickListener(this);
		findViewById(R.id.ll_findshopdistrict_fujin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.ll_findshopdistrict_choose:
			intent.putExtra("DistrictCode", "2");
			setResult(R.layout.activity_find_shop_of_district, intent);
			finish();
			break;
		case R.id.ll_findshopdistrict_fujin:
			intent.putExtra("DistrictCode", "1");
			setResult(R.layout.activity_find_shop_of_district, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
