/*
 * Shows a paged list of shops filtered by city or district and by brand, and sends the user
 * through chooser and intermediate screens that refine those filters. Clicks start other
 * activities with layout IDs as request codes; onActivityResult switches on that code, updates the
 * filter fields and reruns InitPageTask. The task builds a query map from the filter fields and
 * the paging counters _showCount and _totalCount, and fetches shops through Uitls on a background
 * thread. On the UI thread it then replaces or extends dataList and rebuilds the list adapter.
 * Each new filter resets _totalCount to 10, which the task reads as a fresh first page.
 */
package com.obdevik.jiequanr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.brandmng.BrandChooseActivity;
import com.obdevik.jiequanr.commonmng.Custom_TextImage;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.referencemng.CityChooseActivity;
import com.obdevik.jiequanr.referencemng.DistrictChooseActivity;
import com.obdevik.jiequanr.shopmng.ShopShowActivity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class FindShopActivity extends Activity implements View.OnClickListener {
	private Boolean _tagLocal = false;
	private Boolean _tagBrand = false;
	private String _cityName = "";
	private String _cityCode = "";
	/**
	 * Area code actually sent as CounryCityCode in queries and shop details; it starts as the
	 * saved city code and is replaced by a district code when a district is picked.
	 */
	private String _cityNameforJQ = "";
	private String _cityCodeforJQ = "";
	private String _brandName = "";
	private String _brandCode = "";
	/**
	 * Fixed enterprise code sent with every shop query and with Style searches.
	 */
	private String _enterpriseCode = "0001";
	/**
	 * Drawable resource name of the chosen brand's logo, set from the brand chooser's "img" extra;
	 * while empty, no logo ID is passed to ShopShowActivity.
	 */
	private String _imge = "";
	/**
	 * Page size: the number of extra shops each "more" request adds, and the threshold below which
	 * a result counts as the last page.
	 */
	private int _showCount = 10;
	/**
	 * Total rows requested so far; 10 marks a fresh first page (dataList replaced), any larger
	 * value marks a "more" request (rows appended). Example: the first load uses 10, and one tap
	 * on more makes it 20.
	 */
	private int _totalCount = 10;
	private int update = 0;
	/**
	 * Rows currently listed; set to null when a first-page load starts and filled when its result
	 * arrives.
	 */
	private ArrayList<HashMap<String,Object>> dataList;
	private SimpleAdapter adapter;
	private CodeNameDto _cityInfo;
	private Context _context;

	///////////////////////////////////////////////////////////////////////////////////
	/**
	 * 页面调用
	 * @param Id
	 * */
	private int _id;
	///////////////////////////////////////////////////////////////////////////////////

	boolean isExit;

	public FindShopActivity() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_shop);
		_context = this;
		update = 0;
		// The city is read from shared preferences through Uitls, so the label and the first query
		// use the last saved city.
		_cityInfo = Uitls.getCityCodeFromShare(this);
		_cityCode = _cityInfo.getCode();
		_cityName = _cityInfo.getName();
		_cityCodeforJQ = _cityCode;
		TextView txtLocation = ((TextView)findViewById(R.id.txtLocation));
		txtLocation.setText(_cityName);
		
		// The Id extra names the caller's layout; every handled case shows the same city name.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			_id = bundle.getInt("Id");
			switch (_id) {
			case R.layout.activity_reference_citychoose:
				txtLocation.setText(_cityName);
				break;
			case R.layout.activity_reference_districtchoose:
				txtLocation.setText(_cityName);
				break;
			case R.layout.activity_search:
				txtLocation.setText(_cityName);
				break;
			default:
				break;
			}
		}else{
			_cityCodeforJQ = _cityCode;
		}
		// Listeners are wired before the first query starts, so the item click handler is in place
		// when the adapter is set.
		initView();
		InitPageTask task=new InitPageTask(this);
		task.execute("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A child that finishes without setting a result, such as FindShopOfDistrictActivity after
		// a stray touch, delivers null data here.
		if (data == null) {  
            Toast.makeText(this, "你点击了返回没有返回值", Toast.LENGTH_SHORT).show();  
        }else{
        	Bundle bundle = data.getExtras(); 
        	Intent intent = new Intent() ;
			Bundle b = new Bundle();
			// One task is created per result and executed at most once in any branch, since an
			// AsyncTask instance can run only once.
			InitPageTask task=new InitPageTask(this);
        	// Request codes are the layout IDs passed to startActivityForResult; resultCode is not
        	// consulted.
        	switch (requestCode) {
			case R.layout.activity_reference_citychoose:
				// The city is reread from shared preferences rather than from the returned bundle,
				// and the query area falls back from any district to the whole city.
				_cityInfo = Uitls.getCityCodeFromShare(this);
				_cityCode = _cityInfo.getCode();
				_cityName = _cityInfo.getName();
				_cityCodeforJQ = _cityCode;
				_cityNameforJQ = _cityName;
				
				// Resetting both counters to 10 makes InitPageTask treat the query as a fresh
				// first page.
				_totalCount = 10;
				_showCount = 10;
				TextView txtLocation = ((TextView)findViewById(R.id.txtLocation));
				txtLocation.setText(_cityName);
				task.execute("");
				break;
			case R.layout.activity_brand_brandchoose:
				_brandCode = bundle.getString("code");
				_brandName = bundle.getString("name");
				_imge = bundle.getString("img");
				
				_totalCount = 10;
				_showCount = 10;
				
				TextView tv_Brand = ((TextView)findViewById(R.id.tv_findshop_brand));
				tv_Brand.setText(_brandName);
				task.execute("");
				break;
			case R.layout.activity_reference_districtchoose:
				// Only the query area takes the district code; _cityCode stays the city, so the
				// brand and district choosers keep receiving the city.
				_cityCodeforJQ = bundle.getString("code");
				_cityNameforJQ = bundle.getString("name");
				
				_totalCount = 10;
				_showCount = 10;
				
				TextView tv_local = ((TextView)findViewById(R.id.tv_findshop_district));
				tv_local.setText(_cityNameforJQ);
				task.execute("");
				break;
			case R.layout.activity_find_shop_of_brand:
				String BrandType = bundle.getString("BrandType");

				update = 0;
				// BrandType "1" clears the brand filter and reloads; "2" opens the brand chooser,
				// whose choice comes back under the brandchoose request code.
				if(BrandType.equals("1")){
					_brandCode = "";
					
					((TextView)findViewById(R.id.tv_findshop_brand)).setText("全部品牌");
					
					_totalCount = 10;
					_showCount = 10;
					task.execute("");
					
					
				}else if(BrandType.equals("2")){
					intent.setClass(this, BrandChooseActivity.class);
					b.putInt("flag", 1);
					b.putString("City", _cityCode);
					intent.putExtras(b);
					startActivityForResult(intent, R.layout.activity_brand_brandchoose);
				}
				break;
			case R.layout.activity_find_shop_of_district:
				String DistrictCode =bundle.getString("DistrictCode");
				
				// DistrictCode "1" only shows a Uitls toast; "2" opens the district chooser for
				// the current city, whose choice comes back under the districtchoose request code.
				if(DistrictCode.equals("1")){
					Uitls.toastNoThing(this);
				}else if(DistrictCode.equals("2")){
					intent.setClass(this, DistrictChooseActivity.class);
					b.putInt("Id", R.layout.activity_find_shop);
					b.putString("cityCode", _cityCode);
					intent.putExtras(b);
					startActivityForResult(intent, R.layout.activity_reference_districtchoose);
				}
				break;
			case R.layout.activity_find_shop_of_search:
				String SearchType =bundle.getString("SearchType");
				
				// SearchType "1" opens a shop search and "2" a style search scoped by enterprise
				// and city; neither waits for a result.
				if(SearchType.equals("1")){
					intent.setClass(this, SearchActivity.class);
					b.putString("type", "Shop");
					intent.putExtras(b);
					startActivity(intent);
				}else if(SearchType.equals("2")){
					intent.setClass(this, SearchActivity.class);
					b.putString("type", "Style");
					b.putString("EnterpriseCode", _enterpriseCode);
					b.putString("CountryCityCode", _cityCode);
					intent.putExtras(b);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
        }
	}


	private void initView(){
		findViewById(R.id.txtLocation).setOnClickListener(this);
		findViewById(R.id.txtpinpai).setOnClickListener(this);
		findViewById(R.id.txtwode).setOnClickListener(this);

		findViewById(R.id.ll_findshop_district).setOnClickListener(this);
		findViewById(R.id.ll_findshop_brand).setOnClickListener(this);
		findViewById(R.id.iv_findshop_search).setOnClickListener(this);
		findViewById(R.id.btn_findshop_more).setOnClickListener(this);
		
		ListView lvshop = (ListView) findViewById(R.id.lv_findshop_shopinfo);
		lvshop.setOnItemClickListener(new MyItemOnClickListener());
	}
	
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		case R.id.txtLocation:
			//改变当前位置
			intent.setClass(this, CityChooseActivity.class);
			startActivityForResult(intent, R.layout.activity_reference_citychoose);
			break;
			
		case R.id.txtpinpai:
			//跳转到品牌选择页面
			intent.setClass(this, BrandChooseActivity.class);
			// This launch uses flag 0 and expects no result, so a brand picked from here never
			// reaches onActivityResult; the brand intermediate page path uses flag 1 with a
			// result.
			bundle.putInt("flag", 0);
			bundle.putString("City", _cityCode);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		case R.id.txtwode:
			break;

		case R.id.ll_findshop_district:
			update = 0;
			//周边店中间过渡页面
			intent.setClass(this, FindShopOfDistrictActivity.class);
			// The intermediate page answers with a DistrictCode extra that onActivityResult
			// handles.
			startActivityForResult(intent, R.layout.activity_find_shop_of_district);
			break;
			
		case R.id.ll_findshop_brand:
			//品牌店中间过渡页面
			intent.setClass(this, FindShopOfBrandActivity.class);
			startActivityForResult(intent, R.layout.activity_find_shop_of_brand);
			break;
			
		case R.id.iv_findshop_search:
			//查询过渡页面
			intent.setClass(this, FindShopOfSearchActivity.class);
			startActivityForResult(intent, R.layout.activity_find_shop_of_search);
			break;
			
		case R.id.btn_findshop_more:
			// Requests one more page: with the default counters 10 becomes 20, then 30.
			_totalCount += _showCount;
			update = 1;
			if(dataList.size() == 0){
				Toast toast=Toast.makeText(this,"亲~ 目前暂无此活动" ,Toast.LENGTH_LONG);
				//显示toast信息
				toast.show();
			}else{

				InitPageTask task=new InitPageTask(this);
				//把空字符串作为参数传入
				task.execute("");

			}
			break;
		}
	}

	//initView the Btn Info
	private void showBtnItem(String txt,int id,Boolean flag){
		Custom_TextImage tv = (Custom_TextImage)findViewById(id);
		tv.setText(txt);
		tv.setVisibility(View.VISIBLE);
		flag = true;
	}
	
	private void hideBtnItem(int id,Boolean flag){
		Custom_TextImage tv = (Custom_TextImage)findViewById(id);
		tv.setText("");
		tv.setVisibility(View.GONE);
		flag = false;
	}

	/**
	 * Rebuilds the adapter over the whole list on every load, so appended rows appear; the key
	 * array maps in order onto the view IDs. A null list shows the empty-state text and hides the
	 * list.
	 */
	private void InitViewShopList(ArrayList<HashMap<String, Object>> dataList){
		ListView mlistViewShopList = (ListView)findViewById(R.id.lv_findshop_shopinfo);

		if (dataList != null) {
			findViewById(R.id.tv_findshow_none).setVisibility(View.GONE);
			mlistViewShopList.setVisibility(View.VISIBLE);

			adapter = new SimpleAdapter(this, dataList, R.layout.activity_shoplist_brandintrduction_shopitem,
					new String[]{"ShopName","leftimg","mleftimg","mrightimg","rightimg","ShopAddress","Distance"},
					new int[]{R.id.tv_shoplist_brandintrduction_shopitem_shopname,
					R.id.iv_shoplist_brandintrduction_shopitem_leftimg,
					R.id.iv_shoplist_brandintrduction_shopitem_mleftimg,
					R.id.iv_shoplist_brandintrduction_shopitem_mrightimg,
					R.id.iv_shoplist_brandintrduction_shopitem_rightimg,
					R.id.tv_shoplist_brandintrduction_shopitem_shopaddress,
					R.id.tv_shoplist_brandintrduction_shopitem_distance});

		mlistViewShopList.setAdapter(adapter);
		} else
		{
			findViewById(R.id.tv_findshow_none).setVisibility(View.VISIBLE);
			mlistViewShopList.setVisibility(View.INVISIBLE);
		}
	}
	public class MyItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The item is a row map from dataList, with the keys produced by
			// Uitls.getShopInfoMapList.
			HashMap<String, Object> map = (HashMap<String, Object>)FindShopActivity.this.adapter.getItem(position);

			
			String ShopCode = map.get("ShopCode").toString();
			String BrandCode = map.get("BrandCode").toString();
			String EnterpriseCode = map.get("EnterpriseCode").toString();
			String ShopName = map.get("ShopName").toString();
			String ShopAddress = map.get("ShopAddress").toString();
			String Distance = map.get("Distance").toString();
			
			Log.i("ItemClick", "点击事件执行");

			Intent intent = new Intent();
			intent.setClass(FindShopActivity.this, ShopShowActivity.class);

			intent.putExtra("ShopCode", ShopCode);
			intent.putExtra("BrandCode", BrandCode);
			intent.putExtra("ShopName", ShopName);
			intent.putExtra("ShopAddress", ShopAddress);
			intent.putExtra("Distance", Distance);
			intent.putExtra("EnterpriseCode", EnterpriseCode);
			// The query area, district or city, is forwarded so the detail screen works with the
			// same area.
			intent.putExtra("CounryCityCode", _cityCodeforJQ);
			
			
			// getIdentifier returns 0 when no drawable has that name; no logo ID is sent until a
			// brand image name is known.
			if (!_imge.equals("")) {
				int imgId = getResources().getIdentifier(_imge, "drawable", "com.obdevik.jiequanr");
				intent.putExtra("ImgLogoID", imgId);	

			}
			
			startActivity(intent);
		}

	}
	
	//重写返回逻辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here without calling super, so the default back handling never finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//back event
	public void exit(){
		Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isExit = false;
			}
			
		};
		// The first press sets isExit and schedules its reset after 2000 ms; a press while it is
		// still set goes to the home screen and ends the process.
		if(!isExit){
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}else{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}
	
	class InitPageTask extends AsyncTask <String, Integer, HashMap<String,Object>> {
		private ProgressDialog progressDialog=null;
		/**
		 * The dialog is built with the given context and cannot be cancelled, so the user waits
		 * for the query to finish.
		 */
		public InitPageTask(Context context){
			progressDialog=new ProgressDialog(context);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("查询中...");
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();

		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			// A first-page load drops the old rows before the fetch; this runs off the UI thread.
			if (_totalCount == 10) dataList = null;

			HashMap<String, Object> result = new HashMap<String,Object>();
			
			// The server_url string resource is written to the JieQuanr_Config preferences before
			// each query.
			SharedPreferences settings = _context.getSharedPreferences("JieQuanr_Config", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor =  settings.edit();
			editor.putString("server_url", _context.getString(R.string.server_url));
			editor.commit();
			
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("BrandCode", _brandCode);
			map.put("CounryCityCode", _cityCodeforJQ);
			map.put("EnterpriseCode",_enterpriseCode);
			map.put("ShopName", "");
			// Latitude and Longitude are fixed values, not a device position.
			map.put("Latitude", 39.976738);
			map.put("Longitude", 116.495093);
			map.put("PhoneNo", "");
			map.put("TelPhone", "");
			map.put("StyleCode", "");
			// The paging counters travel as ShowCount and TotalCount; a first "more" request with
			// the defaults sends 10 and 20.
			map.put("ShowCount", _showCount);
			map.put("TotalCount", _totalCount);
			result.put("ShopInfoData", Uitls.getShopInfoMapList(_context, map));
			
			return result;

		}

		/*
		 * 返回的结果的处理
		 */
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			ArrayList<HashMap<String,Object>> shopinfo;
			// Same test as doInBackground: a total of 10 replaces the rows, and any other value
			// appends the new page.
			if(_totalCount == 10){
				shopinfo = (ArrayList<HashMap<String,Object>>)result.get("ShopInfoData");
				dataList=(ArrayList<HashMap<String,Object>>)result.get("ShopInfoData");

			}else{
				shopinfo = (ArrayList<HashMap<String,Object>>)result.get("ShopInfoData");
				dataList.addAll(shopinfo);
			}
			
			Button btn_more = (Button)findViewById(R.id.btn_findshop_more);
			//显示“更多”的判断
			if (shopinfo.isEmpty() || shopinfo.size() < _showCount){
				btn_more.setText(R.string.nomore);
				Toast toast = Toast.makeText(_context, R.string.nomore, Toast.LENGTH_SHORT);
				toast.show();
			}else {
				btn_more.setText(R.string.gengduo);
			}
			btn_more.setVisibility(View.VISIBLE);
			
			InitViewShopList(dataList);
			
			// The dialog is dismissed only after the list is rebuilt, so input stays blocked until
			// the new rows are in place.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
}
