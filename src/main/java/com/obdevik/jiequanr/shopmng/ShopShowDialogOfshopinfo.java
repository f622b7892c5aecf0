/*
 * Shows a shop's name, address and phone number in a dialog-style activity and lets the user call
 * the shop or open its location on a map. onCreate reads the brand, enterprise and shop codes from
 * the intent, and the getInfo task sends them through newHashMap to Uitls.getProductsInfoNew off
 * the UI thread. Only when that returns at least one record is the first one stored in dto and
 * InitFootView run, which fills the texts and wires the phone and address rows. Because of that
 * order, onClick's row cases never run while dto is still null.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.MapActivity;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDto;

import java.util.HashMap;
import java.util.List;

public class ShopShowDialogOfshopinfo extends Activity implements View.OnClickListener {

	private String _brandCode;
	private String _shopCode;
	private String _enterpriseCode;
	private Context _context;
	/**
	 * Stays null until the background fetch delivers a non-empty list; every read of it happens
	 * after that point.
	 */
	private ProductMstEventDto dto = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_show_dialog_ofshopinfo);
		_context = this;
		Bundle bundle = getIntent().getExtras(); 
		if (bundle!=null) {
			_brandCode = bundle.getString("BrandCode");
			_enterpriseCode = bundle.getString("EnterpriseCode");
			_shopCode = bundle.getString("ShopCode");
		}
		// Registering a listener makes the panel take touches, so a tap inside it does not reach
		// onTouchEvent and close the dialog; its id falls to the default case.
		findViewById(R.id.mcxxLayout).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		getInfo task = new getInfo();
		task.execute("");
	}
	
	class getInfo extends AsyncTask<String, android.R.integer, List<ProductMstEventDto>>{

		@Override
		protected List<ProductMstEventDto> doInBackground(String... params) {
			// Any exception during the fetch is swallowed and null is returned, which
			// onPostExecute treats like an empty result and leaves the views unfilled.
			List<ProductMstEventDto> list = null;
        	try {
        		// Requests product type "A" with an empty event type and a show and total count of
        		// 1; only the first record is used.
        		HashMap<String, Object> map = newHashMap("A","",1,1);
        		list = Uitls.getProductsInfoNew(_context, map);
        	} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ProductMstEventDto> result) {
			super.onPostExecute(result);
			if ( result!=null && result.size()>0 ) {
				dto = result.get(0);
				InitFootView();
			}
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		// Reached only for touches no view consumed, i.e. outside the clickable panel, so tapping
		// the surrounding area closes the dialog.
		finish();
	    return true;  
	}
	
	/**
	 * 初始化底部信息
	 */
	private void InitFootView() {
		
		TextView shopName = (TextView) findViewById(R.id.tv_mcxx_shopName);
		TextView shopAddress = (TextView) findViewById(R.id.tv_shopshow_shopAddress);
		TextView shopPNumber = (TextView) findViewById(R.id.tv_shopshow_shopPNumber);
		
		View phoneRow = findViewById(R.id.ll_shopshow_shopPNumber);
		View addressRow = findViewById(R.id.ll_shopshow_shopAddress);
		// The rows become clickable only here, after dto is set.
		phoneRow.setOnClickListener(this);
		addressRow.setOnClickListener(this);
		
		shopName.setText(dto.ShopName);
		// A null or empty address shows the noAddress string instead.
		if ( null!=dto.Address && !dto.Address.equals("")) {
			shopAddress.setText(dto.Address);
		}else {
			shopAddress.setText(R.string.noAddress);
		}
		if ( null!=dto.TelPhone && !dto.TelPhone.equals("") ) {
			shopPNumber.setText(dto.TelPhone);
		}else {
			shopPNumber.setText(R.string.noPhoneNumber);
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		
		case R.id.ll_shopshow_shopPNumber:
			try {
				// Without a number the view shows noPhoneNumber, which is reported below, not dialled.
				if (null == dto.TelPhone || dto.TelPhone.equals("")) {
					throw new IllegalStateException("no phone number");
				}
				TextView tView = (TextView) findViewById(R.id.tv_shopshow_shopPNumber);
				// Dials the number currently shown in the view, which at this point is
				// dto.TelPhone.
				Uitls.callPhone(ShopShowDialogOfshopinfo.this, tView.getText().toString());
			} catch (Exception e) {
				Toast.makeText(_context, "目前没有录入电话", Toast.LENGTH_SHORT).show();
			}
			// The dialog closes whether or not the call could be started.
			finish();
			break;
		case R.id.ll_shopshow_shopAddress:
			i.setClass(ShopShowDialogOfshopinfo.this, MapActivity.class);
			// MapActivity receives the raw address and coordinates, even when the address is
			// empty.
			bundle.putString("Address", this.dto.Address);
			bundle.putFloat("Longitude", this.dto.Longitude);
			bundle.putFloat("Latitude", this.dto.Latitude);
			i.putExtras(bundle);
			startActivity(i);
			finish();
			break;
		case R.id.close:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Builds the request parameters: the shop identity from the intent plus the caller's filters;
	 * the name, style and telephone filters are always empty and PhoneNo comes from
	 * Uitls.getPhoneNo.
	 */
	private HashMap<String, Object> newHashMap(String ProductType, String EventTypeCode, int ShowCount, int TotlCount){
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("BrandCode", _brandCode);
		hashMap.put("EnterpriseCode", _enterpriseCode);
		hashMap.put("ShopCode", _shopCode);
		hashMap.put("ProductType", ProductType);
		hashMap.put("EventTypeCode", EventTypeCode);
		hashMap.put("ProductName", "");
		hashMap.put("StyleCode", "");
		hashMap.put("PhoneNo", Uitls.getPhoneNo(_context));
		hashMap.put("TelPhone", "");
		hashMap.put("ShowCount", ShowCount);
		hashMap.put("TotlCount", TotlCount);
		return hashMap;
	}
}
