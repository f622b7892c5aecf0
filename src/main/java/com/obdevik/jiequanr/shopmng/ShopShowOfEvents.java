/*
 * Lets the user pick one of six event types in a popup and returns the choice to the caller.
 * onCreate highlights the type passed in as the int extra "EventType", and onClick highlights the
 * tapped one, sets a result and closes. The result carries the type as a String extra "1" to "6",
 * not as an int, so the caller must read it with getStringExtra.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevik.jiequanr.R;

public class ShopShowOfEvents extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_show_of_events);
		Bundle b = getIntent().getExtras();
		if (b!=null) {
			// A bundle without this key yields 0, which initColor treats as no selection.
			int i = b.getInt("EventType");
			initColor(i);
		}
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		// Any touch outside the six options closes the popup without setting a result.
		finish();
	    return true;  
	}
	
	private void initView() {
		findViewById(R.id.tv_shopshowenents_1).setOnClickListener(this);
		findViewById(R.id.tv_shopshowenents_2).setOnClickListener(this);
		findViewById(R.id.tv_shopshowenents_3).setOnClickListener(this);
		findViewById(R.id.tv_shopshowenents_4).setOnClickListener(this);
		findViewById(R.id.tv_shopshowenents_5).setOnClickListener(this);
		findViewById(R.id.tv_shopshowenents_6).setOnClickListener(this);
	}
	
	/**
	 * Resets all six options to white first so that at most one stays highlighted; a value outside
	 * 1 to 6 leaves them all white.
	 */
	private void initColor(int i){
		TextView t1 = (TextView) findViewById(R.id.tv_shopshowenents_1);
		TextView t2 = (TextView) findViewById(R.id.tv_shopshowenents_2);
		TextView t3 = (TextView) findViewById(R.id.tv_shopshowenents_3);
		TextView t4 = (TextView) findViewById(R.id.tv_shopshowenents_4);
		TextView t5 = (TextView) findViewById(R.id.tv_shopshowenents_5);
		TextView t6 = (TextView) findViewById(R.id.tv_shopshowenents_6);
		t1.setBackgroundColor(getResources().getColor(R.color.white));
		t2.setBackgroundColor(getResources().getColor(R.color.white));
		t3.setBackgroundColor(getResources().getColor(R.color.white));
		t4.setBackgroundColor(getResources().getColor(R.color.white));
		t5.setBackgroundColor(getResources().getColor(R.color.white));
		t6.setBackgroundColor(getResources().getColor(R.color.white));
		
		switch (i) {
		case 1:
			t1.setBackgroundColor(getResources().getColor(R.color.choose_bg));
			break;
		case 2:
			t2.setBackgroundColor(getResources().getColor(R.color.choose_bg));
			break;
		case 3:
			t3.setBackgroundColor(getResources().getColor(R.color.choose_bg));
			break;
		case 4:
			t4.setBackgroundColor(getResources().getColor(R.color.choose_bg));
			break;
		case 5:
			t5.setBackgroundColor(getResources().getColor(R.color.choose_bg));
			break;
		case 6:
			// Case 6 carries on into default, which only breaks, so the effect is the same as the
			// other cases.
			t6.setBackgroundColor(getResources().getColor(R.color.choose_bg));
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_shopshowenents_1:
			initColor(1);
			intent.putExtra("EventType", "1");
			// The result code is the layout resource id, so the caller has to compare against that
			// value rather than RESULT_OK.
			this.setResult(R.layout.activity_shop_show_of_events, intent);
			finish();
			break;
		case R.id.tv_shopshowenents_2:
			initColor(2);
			intent.putExtra("EventType", "2");
			this.setResult(R.layout.activity_shop_show_of_events, intent);
			finish();
			break;
		case R.id.tv_shopshowenents_3:
			initColor(3);
			intent.putExtra("EventType", "3");
			this.setResult(R.layout.activity_shop_show_of_events, intent);
			finish();
			break;
		case R.id.tv_shopshowenents_4:
			initColor(4);
			intent.putExtra("EventType", "4");
			this.setResult(R.layout.activity_shop_show_of_events, intent);
			finish();
			break;
		case R.id.tv_shopshowenents_5:
			initColor(5);
			intent.putExtra("EventType", "5");
			this.setResult(R.layout.activity_shop_show_of_events, intent);
			finish();
			break;
		case R.id.tv_shopshowenents_6:
			initColor(6);
			intent.putExtra("EventType", "6");
			this.setResult(R.layout.activity_shop_show_of_events, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
