/*
 * Presents two search modes as an overlay, returns the chosen one to its caller with a result code
 * equal to its own layout id, and finishes. A tap outside the buttons finishes it with no result
 * set, so the caller sees RESULT_CANCELED.
 */
package com.obdevik.jiequanr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay offering shop search or style search. It reports the pick through the SearchType extra
 * ("1" shop, "2" style).
 */
public class FindShopOfSearchActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_shop_of_search);
		findViewById(R.id.find_shop_of_search_shop).setOnClickListener(this);
		findViewById(R.id.find_shop_of_search_style).setOnClickListener(this);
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
		// Every clicked view other than the shop button maps to "2". Only these two buttons carry
		// this listener, so that means the style button.
		intent.putExtra("SearchType", v.getId() == R.id.find_shop_of_search_shop ? "1" : "2");
		// TabFind switches on this result code.
		setResult(R.layout.activity_find_shop_of_search, intent);
		finish();
	}
}
