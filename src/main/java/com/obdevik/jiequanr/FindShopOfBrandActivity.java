/*
 * Shows a two-button overlay, hands the chosen option back to the activity that started it for a
 * result, then closes. A tap outside the buttons closes it without calling setResult, so the
 * caller gets RESULT_CANCELED.
 */
package com.obdevik.jiequanr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay offering all brands or choosing a brand. It reports the pick through the BrandType
 * extra ("1" all, "2" choose).
 */
public class FindShopOfBrandActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_shop_of_brand);
		findViewById(R.id.find_shop_of_brand_all).setOnClickListener(this);
		findViewById(R.id.find_shop_of_brand_choose).setOnClickListener(this);
	}

	/**
	 * Any touch not taken by a child view closes the overlay without a result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the all button yields "1". Every other clicked view, which here can only be the
		// choose button, yields "2".
		intent.putExtra("BrandType", v.getId() == R.id.find_shop_of_brand_all ? "1" : "2");
		// The result code is this overlay's layout id rather than RESULT_OK, so the receiver must
		// compare it against R.layout.activity_find_shop_of_brand.
		setResult(R.layout.activity_find_shop_of_brand, intent);
		finish();
	}
}
