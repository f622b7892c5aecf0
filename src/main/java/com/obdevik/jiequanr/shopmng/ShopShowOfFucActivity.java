/*
 * Shows a small menu for a shop: a conversation entry, a messages entry with the unread count, and
 * a follow entry with the follower count and a shortened address. onCreate reads the shop codes
 * and unread count from the intent, and the getInfo task fetches the shop record through
 * newHashMap and Uitls.getProductsInfoNew. The follow row is wired only in initview, after the
 * first record is stored in dto, while the conversation and message rows work at once. Those two
 * return a FucType result to the caller; the follow row instead starts FoucsTask to register the
 * user as a follower and closes.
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

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDto;

import java.util.HashMap;
import java.util.List;

public class ShopShowOfFucActivity extends Activity implements View.OnClickListener {

	/**
	 * Defaults to 0 when the intent has no extras, which hides the unread-count text.
	 */
	private long newMessageCount = 0;
	private String _brandCode;
	private String _shopCode;
	private String _enterpriseCode;
	private Context _context;
	private ProductMstEventDto dto = null;
	/**
	 * Copied from the fetched record in initview; decides whether tapping the follow row sends a
	 * new follow request.
	 */
	private Boolean focus = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_show_of_fuc);
		_context = this;
		findViewById(R.id.ll_shopshowfuc_duihua).setOnClickListener(this);
		findViewById(R.id.ll_shopshowfuc_xinxi).setOnClickListener(this);
		Bundle b = getIntent().getExtras();
		if ( b!=null ) {
			_brandCode = b.getString("BrandCode");
			_enterpriseCode = b.getString("EnterpriseCode");
			_shopCode = b.getString("ShopCode");
			newMessageCount = b.getLong("NewMessageCount");
		}

		getInfo getInfo = new getInfo();
		getInfo.execute("");
		
	}
	
	class getInfo extends AsyncTask<String, android.R.integer, List<ProductMstEventDto>>{

		@Override
		protected List<ProductMstEventDto> doInBackground(String... params) {
			// Exceptions are swallowed and null returned, so a failed fetch leaves the menu
			// unfilled and the follow row inactive.
			List<ProductMstEventDto> list = null;
        	try {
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
				initview();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	private void initview(){
		// The follow row is clickable only from here on, which guarantees dto is set when its case
		// in onClick runs.
		findViewById(R.id.ll_shopshowfuc_guanzhu).setOnClickListener(this);
		TextView txtxinxicount = (TextView) this.findViewById(R.id.txt_shopshowfuc_xinxicount);
		TextView txtfocus = (TextView) this.findViewById(R.id.txt_shopshowfuc_focus);
		TextView txtfocuscount = (TextView) this.findViewById(R.id.txt_shopshowfuc_focuscount);
		TextView txtdizhi = (TextView) this.findViewById(R.id.txt_shopshowfuc_dizhi);
		if ( newMessageCount!=0 ) {
			// For example a count of 3 shows "3条未读消息".
			txtxinxicount.setText(newMessageCount+"条未读消息");
		}
		focus = dto.getFocusYN();
		// A followed shop shows its follower count, e.g. 12 becomes "12人"; otherwise prompt texts
		// are shown instead.
		if ( dto.FocusYN ) {
			txtfocus.setText(R.string.focusedthishop);
			txtfocuscount.setText(dto.FocusShopCount+"人");
			
		}else {
			txtfocus.setText(R.string.gcmc);
			txtfocuscount.setText(R.string.huoquzuixindongtai);
		}
		// 地址过长时只显示前7个字
		if ( null!=dto.Address && dto.Address.length() > 7 ) {
			// For example a 10-character address shows its first 7 characters followed by "...".
			txtdizhi.setText(dto.Address.substring(0, 7)+"...");
		}else {
			txtdizhi.setText(dto.Address);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_shopshowfuc_duihua:
			intent.putExtra("FucType", "1");
			// The result code is the layout resource id; "1" marks the conversation entry and "3"
			// the message entry.
			this.setResult(R.layout.activity_shop_show_of_fuc, intent);
			finish();
			break;
		case R.id.ll_shopshowfuc_guanzhu:
			// An already followed shop is not requested again; in both cases the menu closes
			// without setting a result.
			if ( !focus ) {
				Focus f = new Focus();
				f.UserNo = Uitls.getUserNo(_context);
				f.ShopCode = _shopCode;
				f.FocusYN = true;
				FoucsTask task = new FoucsTask(f);
		        task.execute();
			}
			// The activity finishes right after starting the task, so the task's toast appears
			// once the request returns.
			finish();
			break;
		case R.id.ll_shopshowfuc_xinxi:
			intent.putExtra("FucType", "3");
			this.setResult(R.layout.activity_shop_show_of_fuc, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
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
	
	/**
	 * 关注任务
	 */
	class FoucsTask extends AsyncTask<Focus, android.R.integer, String>{
		/**
		 * The follow request to send, given through the constructor; execute is called without
		 * arguments, so doInBackground ignores its params.
		 */
		private Focus _focus;
		
		public FoucsTask (Focus f){
			this._focus = f;
		}
		
		@Override
		protected String doInBackground(Focus... params) {
			String result = null;
        	try {
        		// Exceptions are swallowed, leaving result null.
        		result = Uitls.updateFocusList(ShopShowOfFucActivity.this._context, _focus);
        	} catch (Exception e) {
	
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Only the exact reply "Succes" counts as success; null, an exception or any other
			// reply shows the network error toast.
			switch (result == null ? "" : result) {
			case "Succes":
				Toast.makeText(ShopShowOfFucActivity.this._context, R.string.yiguanzhu, Toast.LENGTH_SHORT).show();
				break;

			default:
				Toast.makeText(ShopShowOfFucActivity.this._context, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
