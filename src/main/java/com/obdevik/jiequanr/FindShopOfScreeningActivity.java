/*
 * Lets the user pick shop-search filters: a location mode (nearby or a chosen district) and a
 * brand mode (all brands or one chosen brand). Picking a district or a brand opens another
 * activity for a result, and onActivityResult stores the returned code and name and switches the
 * matching mode to 1. initImage keeps the tick icons in line with the two mode fields. Confirming
 * sends all six values back to the caller in one bundle and closes the screen.
 */
package com.obdevik.jiequanr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevik.jiequanr.brandmng.BrandChooseActivity;
import com.obdevik.jiequanr.referencemng.DistrictChooseActivity;

public class FindShopOfScreeningActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Holds this activity itself. It is set once in onCreate.
	 */
	private Context _context;
	private TextView textShangQuan;
	private TextView textBrand;
	private int locationType = 0;// 0--附近    1--商圈
	private int brandType = 0;// 0--所有品牌    1--自选品牌
	/**
	 * Comes from the launching intent and is replaced by the district picker's code. Confirm sends
	 * it back even when locationType is 0.
	 */
	private String _cityCodeforSQ = "";
	private String _cityNameforSQ = "";// 商圈
	private String _brandCode = "";
	private String _brandName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_shop_of_screening);
		_context = FindShopOfScreeningActivity.this;
		// These resource strings are the placeholder labels shown while nothing is picked. Reset
		// restores the same two strings.
		_cityNameforSQ = getResources().getString(R.string.xuanzeshangquan);
		_brandName = getResources().getString(R.string.xuanzepinpai);
		initView();
		initImage(locationType, brandType);
	}

	/**
	 * Any touch that no child view handles closes the screen without setting a result, so the
	 * caller gets no filter data.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	private void initView() {
		textShangQuan = (TextView) findViewById(R.id.tv_findshopscreen_shangquan);
		textBrand = (TextView) findViewById(R.id.tv_findshopscreen_brandchoose);
		findViewById(R.id.ll_finshopscreen_main).setOnClickListener(this);
		findViewById(R.id.btn_findshopscreen_reset).setOnClickListener(this);
		findViewById(R.id.tv_findshopscreen_queding).setOnClickListener(this);
		findViewById(R.id.ll_findshopscreen_fujin).setOnClickListener(this);
		findViewById(R.id.ll_findshopscreen_shangquan).setOnClickListener(this);
		findViewById(R.id.ll_findshopscreen_brandall).setOnClickListener(this);
		findViewById(R.id.ll_findshopscreen_brandchoose).setOnClickListener(
				this);
		// The launching intent must carry extras, because cityCodeforSQ is always read. The
		// earlier picks and both modes are restored only when returnbBool is true.
		Bundle bundle = this.getIntent().getExtras();
		_cityCodeforSQ = bundle.getString("cityCodeforSQ");
		if (bundle.getBoolean("returnbBool")) {
			// 将上一次选择的地理位置及品牌显示给用户
			_cityNameforSQ = bundle.getString("cityNameforSQ");
			_brandCode = bundle.getString("brandCode");
			_brandName = bundle.getString("brandName");
			locationType = bundle.getInt("locationType");
			brandType = bundle.getInt("brandType");
			textShangQuan.setText(_cityNameforSQ);
			textBrand.setText(_brandName);
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		switch (v.getId()) {
		// The result code passed back is the layout resource id, so the caller must compare
		// resultCode against that id to take the bundle.
		case R.id.tv_findshopscreen_queding:
			bundle.putInt("locationType", locationType);
			bundle.putInt("brandType", brandType);
			bundle.putString("cityCodeforSQ", _cityCodeforSQ);
			bundle.putString("cityNameforSQ", _cityNameforSQ);
			bundle.putString("brandCode", _brandCode);
			bundle.putString("brandName", _brandName);
			intent.putExtras(bundle);
			this.setResult(R.layout.activity_find_shop_of_screening, intent);
			this.finish();
			break;
		// Reset puts both modes back to 0 and the labels back to their placeholders, but
		// _cityCodeforSQ and _brandCode keep their last values.
		case R.id.btn_findshopscreen_reset:// 重置
			locationType = 0;
			brandType = 0;
			_cityNameforSQ = getResources().getString(R.string.xuanzeshangquan);
			_brandName = getResources().getString(R.string.xuanzepinpai);
			textShangQuan.setText(_cityNameforSQ);
			textBrand.setText(_brandName);
			initImage(locationType, brandType);
			break;
		// Choosing nearby changes only the mode; the stored district code and name stay, so a
		// later confirm still sends them.
		case R.id.ll_findshopscreen_fujin:
			locationType = 0;
			initImage(locationType, brandType);
			break;
		// The mode stays unchanged until a district actually comes back, so backing out of the
		// picker keeps the previous choice.
		case R.id.ll_findshopscreen_shangquan:
			intent.setClass(this, DistrictChooseActivity.class);
			this.startActivityForResult(intent,
					R.layout.activity_reference_districtchoose);
			break;
		case R.id.ll_findshopscreen_brandall:
			brandType = 0;
			initImage(locationType, brandType);
			break;
		case R.id.ll_findshopscreen_brandchoose:
			intent.setClass(this, BrandChooseActivity.class);
			bundle.putInt("flag", 1);
			intent.putExtras(bundle);
			this.startActivityForResult(intent,
					R.layout.activity_brand_brandchoose);
			break;
		}
	}

	/**
	 * resultCode is ignored: any non-null data counts as a pick, and a null Intent from a
	 * cancelled picker leaves everything unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		Intent intent = new Intent();
		switch (requestCode) {
		// A returned brand bundle with code "A1" and name "X" sets brandType to 1, shows the
		// chosen-brand tick and writes "X" into the brand label.
		case R.layout.activity_brand_brandchoose:
			brandType = 1;
			initImage(locationType, brandType);
			_brandCode = bundle.getString("code");
			_brandName = bundle.getString("name");
			textBrand.setText(_brandName);
			break;
		case R.layout.activity_reference_districtchoose:
			locationType = 1;
			initImage(locationType, brandType);
			_cityCodeforSQ = bundle.getString("code");
			_cityNameforSQ = bundle.getString("name");
			textShangQuan.setText(_cityNameforSQ);
			break;
		}

	}

	/**
	 * Each pair of icons always has exactly one visible. location 0 shows the nearby tick and any
	 * other value shows the district tick; brand works the same way.
	 */
	private void initImage(int location, int brand) {
		if (location == 0) {
			findViewById(R.id.iv_findshopscreen_fujin).setVisibility(
					View.VISIBLE);
			findViewById(R.id.iv_findshopscreen_shangquan).setVisibility(
					View.GONE);
		} else {
			findViewById(R.id.iv_findshopscreen_fujin)
					.setVisibility(View.GONE);
			findViewById(R.id.iv_findshopscreen_shangquan).setVisibility(
					View.VISIBLE);
		}
		if (brand == 0) {
			findViewById(R.id.iv_findshopscreen_brandall).setVisibility(
					View.VISIBLE);
			findViewById(R.id.iv_findshopscreen_brandchoose).setVisibility(
					View.GONE);
		} else {
			findViewById(R.id.iv_findshopscreen_brandall).setVisibility(
					View.GONE);
			findViewById(R.id.iv_findshopscreen_brandchoose).setVisibility(
					View.VISIBLE);
		}
	}
}
