package com.obdevik.jiequanr.referencemng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obdevik.jiequanr.R;

/**
 * First-run notice. Its button moves the user on to the first-run city choice: Use=1 makes later
 * starts open CityChooseActivity, and the extra makes that screen go on to MainActivity.
 */
public class NoticeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice);
		findViewById(R.id.btn_notice_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE).edit().putInt("Use", 1).commit();
		Intent intent = new Intent(this, CityChooseActivity.class);
		intent.putExtra("start", "start");
		startActivity(intent);
		finish();
	}
}
