/*
 * Lets the user pick the working city, either from a list or through a search screen. A background
 * task builds the list in a fixed order: a GPS header, a placeholder at index 1, a header for
 * opened cities, then the cities. Once the list is shown, a network location request runs, and its
 * answer replaces index 1 with the matching city or a retry prompt. A chosen city is saved to
 * preferences. It then either opens MainActivity, when the screen was started with extras, or is
 * handed back to the caller as a result.
 */
package com.obdevik.jiequanr.referencemng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obdevik.jiequanr.MainActivity;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ConnectionDetector;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.referencemng.service.IReferenceMngService;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;

import java.util.ArrayList;
import java.util.List;

public class CityChooseActivity extends Activity implements AMapLocationListener {
	private EditText searchview;
	private ListView citylist;
	private CityChooseAdapter adapter;
	private List<CodeNameDto> datalist;
	private String queryHint = "城市名";
	private IReferenceMngService referenceservice;
	private Context context;
	private Bundle bundle;
	/**
	 * Counts location requests since the last user-triggered attempt; onLocationChanged allows an
	 * automatic retry only while the count is below 2.
	 */
	private int gpsCount=0;
	String myCity = "北京";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reference_citychoose);
		// The base context backs the preferences, services and connectivity check throughout the
		// screen.
		context = getBaseContext();
		referenceservice = new ReferenceMngService(context);

		// Non-null extras select the path that launches MainActivity after a selection; null means
		// the city is returned to the caller.
		bundle = this.getIntent().getExtras();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen was started with its layout id as the request code, so the same id
		// identifies its reply here.
		if (requestCode == R.layout.activity_search) {
			if (data == null) {
				citylist.clearFocus();
			} else {
				Bundle resultdata = data.getExtras();
				String cityCode = resultdata.getString("code");
				String cityName = resultdata.getString("name");
				
				Uitls.saveCityCode(CityChooseActivity.this, cityCode);
				// Use = 2 records that a city has been chosen; onKeyDown reads this key and exits
				// the process on back while it is 1.
				context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE).edit().putInt("Use", 2).commit();
				if (bundle != null) {
					Intent intent = new Intent();
					intent.setClass(CityChooseActivity.this, MainActivity.class);
					intent.putExtras(resultdata);
					startActivity(intent);

					// TODO:输入不成功的保存处理
					String strCount = Integer.toString(referenceservice.getUseCount() + 1);
					referenceservice.setUseCount(strCount);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtras(resultdata);
					// Callers must test for this layout id as the result code, not RESULT_OK.
					setResult(R.layout.activity_reference_citychoose, intent);
					finish();

				}
			}

		}
	}

	private void initViews() {
		searchview = (EditText) findViewById(R.id.SearchView01);
		citylist = (ListView) findViewById(R.id.ListView02);
		searchview.setHint(queryHint);
		
		initDate();
		// 城市列表
		citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CodeNameDto dto = (CodeNameDto) adapter.getItem(position);
				// Codes "01" and "02" mark the retry rows added after failed locating; tapping one
				// resets the counter and locates again.
				if (dto.getCode() == "01") {
					gpsCount=0;
					getLocation();
				} else if (dto.getCode() == "02") {
					gpsCount=0;
					getLocation();
				} else {
					// Besides Uitls.saveCityCode, the name and code are also written under
					// CityName and CityCode.
					Uitls.saveCityCode(CityChooseActivity.this, dto.getCode());
					SharedPreferences settings = context.getSharedPreferences(
							"JieQuanr_Config", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("CityName", dto.getName());
					editor.putString("CityCode", dto.getCode());
					editor.commit();
					SharedPreferences settings2 = context
							.getSharedPreferences("JieQuanr_Config",
									Context.MODE_PRIVATE);
					settings2.edit().putInt("Use", 2).commit();
					if (bundle != null) {
						Intent intent = new Intent();
						intent.setClass(CityChooseActivity.this, MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("name", dto.getName());
						bundle.putString("code", dto.getCode());
						// Marks the extras with this screen's layout id as their source.
						bundle.putInt("Id", R.layout.activity_reference_citychoose);
						intent.putExtras(bundle);
						startActivity(intent);

						// TODO:输入不成功的保存处理

						String strCount = Integer.toString(referenceservice.getUseCount() + 1);
						referenceservice.setUseCount(strCount);
						finish();
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("name", dto.getName());
						bundle.putString("code", dto.getCode());
						intent.putExtras(bundle);
						setResult(R.layout.activity_reference_citychoose, intent);
						finish();
					}
				}
			}
		});
		searchview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CityChooseActivity.this, SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "City");
				bundle.putString("start", "start");
				intent.putExtras(bundle);
				startActivityForResult(intent, R.layout.activity_search);
			}
		});
	}

	private void initDate() {
		datalist = new ArrayList<CodeNameDto>();
		fillCity();
	}

	private void fillCity() {
		CityChooseAsyncTask asynctask = new CityChooseAsyncTask(getBaseContext(), "");
		asynctask.execute(new String[] { "" });
	}

	/**
	 * A null or empty list leaves the current adapter in place; otherwise a new adapter is bound,
	 * which redraws all rows.
	 */
	private void fillCity1(List<CodeNameDto> result) {
		if (result == null || result.size() == 0) {
		} else {
			adapter = new CityChooseAdapter(getBaseContext(), result);
			citylist.setAdapter(adapter);
		}
	}

	/**
	 * Needs connectivity. With it, a one-shot request without GPS is made and gpsCount goes up.
	 * Without it, a "02" retry row is appended to the end of datalist and the list is redrawn,
	 * leaving the placeholder at index 1 untouched.
	 */
	private void getLocation() {
		ConnectionDetector manager = new ConnectionDetector(context);
		if (manager.isConnectingToInternet()) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			// 单次网络定位
			mLocationManagerProxy.requestLocationData("lbs", -1, 15,
					CityChooseActivity.this);
			mLocationManagerProxy.setGpsEnable(false);

			gpsCount=gpsCount+1;
		} else {
			String notice = "确认网络连接，点击这里重新定位！！";
			CodeNameDto dto = new CodeNameDto();
			dto.setName(notice);
			dto.setCode("02");
			datalist.add(dto);
			fillCity1(datalist);
		}
	}

	// 重写系统返回方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences settings = context.getSharedPreferences("JieQuanr_Config",Context.MODE_PRIVATE);
			// Back exits the whole process while Use is 1, and otherwise behaves normally.
			if (settings.getInt("Use", 0) == 1) {
				System.exit(0);
			} else {
				bRet = super.onKeyDown(keyCode, event);
			}
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * Builds the list off the UI thread; only the empty flag produces rows, and any other flag
	 * returns an empty list.
	 */
	class CityChooseAsyncTask extends AsyncTask<String, Integer, List<CodeNameDto>> {

		private ProgressDialog progressDialog = null;
		private Context context;
		private ReferenceMngService service;
		private String flag;

		public CityChooseAsyncTask(Context context, String flag) {
			this.context = context;
			this.flag = flag;
			this.service = new ReferenceMngService(context);
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("页面初始化中...");
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<CodeNameDto> doInBackground(String... params) {
			// Row order is fixed: index 0 is the GPS header, 1 the locating placeholder, 2 the
			// opened-cities header, and 3 onward the cities. onLocationChanged depends on index 1.
			List<CodeNameDto> result = new ArrayList<CodeNameDto>();
			try {
				if (this.flag == "") {
					List<CodeNameDto> hotlist = service.searchHotCity();
					CodeNameDto gpsdto = new CodeNameDto();

					gpsdto.setName("GPS定位城市");
					gpsdto.setCode("gps");
					result.add(gpsdto);

					CodeNameDto gpsing = new CodeNameDto();
					gpsing.setName("城市定位中...");
					gpsing.setCode("00");
					result.add(gpsing);

					CodeNameDto hotdto = new CodeNameDto();
					hotdto.setName("已开通城市（其他城市敬请期待）");
					hotdto.setCode("hot");
					result.add(hotdto);

					// Without hot cities, the list still has its three fixed rows.
					if (hotlist == null || hotlist.size() == 0) {
					} else {
						result.addAll(service.searchHotCity());
					}
				}
			} catch (Exception e) {
				// Any failure yields null, which onPostExecute passes through without binding rows
				// or locating.
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<CodeNameDto> result) {
			if (flag == "") {
				fillCity1(result);
				// datalist becomes the same list the adapter was built on, so a later set(1, ...)
				// edits the rows shown; a null result leaves datalist null.
				datalist = result;
				// 城市列表就绪后再定位，定位结果写入其第二行
				if (result != null) {
					getLocation();
				}
			}

		}
	}

	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * Plain Location callbacks are not used; results arrive through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// Error code 0 marks a successful fix; the city is then looked up by its code.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			String citycode = amapLocation.getCityCode();
			ReferenceMngService service = new ReferenceMngService(context);
			CodeNameDto dto = new CodeNameDto();
			dto = service.searchCityByCityCode(citycode);
			// One fix is enough, so updates stop before the list is refreshed.
			mLocationManagerProxy.removeUpdates(this);
			// 定位城市不在城市表中时保留“城市定位中...”行
			if (dto != null) {
				datalist.set(1, dto);
			}
			fillCity1(datalist);
		} else {
			// Example: the first failed fix finds gpsCount at 1 from getLocation, so it retries
			// with a 60000 interval and raises the count to 2. A second failure then stops updates
			// and puts a "01" retry row at index 1.
			if(gpsCount<2){
				mLocationManagerProxy.removeUpdates(this);
				mLocationManagerProxy.requestLocationData("lbs", 60000, 15, this);
				mLocationManagerProxy.setGpsEnable(false);
				gpsCount=gpsCount+1;
			}
			else{
				mLocationManagerProxy.removeUpdates(this);
				CodeNameDto dto = new CodeNameDto();
				dto.setName("网络不稳定，点击这里尝试重新定位！！！");
				dto.setCode("01");
				datalist.set(1, dto);
				fillCity1(datalist);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops location callbacks so none reach the activity after it is destroyed.
		super.onDestroy();
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

}
