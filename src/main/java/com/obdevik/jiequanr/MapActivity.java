/*
 * Shows one location on an AMap map from the coordinates and address passed in the launch intent,
 * and opens route planning toward it. onCreate reads the extras; only when they exist, init sets
 * up the map, starts an asynchronous geocode of the address in the city saved in preferences,
 * places the marker and wires the walk, bus and drive buttons. The geocode callback may replace
 * _endStr with the formatted address, which later route launches then carry. The MapView must
 * receive each activity lifecycle call, which the overrides forward.
 */
package com.obdevik.jiequanr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obdevik.jiequanr.commonmng.Uitls;

public class MapActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener{
	private MapView _mapView;
	private AMap _aMap;
	private ProgressDialog _progDialog = null;// 进度框
	private String _cityName, _endStr;// 城市名和位置名
	private GeocodeSearch _geocoderSearch;// 查询地址类
	/**
	 * These are replaced in onCreate whenever extras exist, each falling back to 0 when its key is
	 * missing.
	 */
	private float _latitude = (float) 39.909557, _longitude = (float) 116.373085;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_map);

		// 获取地图控件引用
		_mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
		_mapView.onCreate(savedInstanceState);

		SharedPreferences preference = getSharedPreferences("JieQuanr_Config",MODE_PRIVATE);
		// City for the geocode query; it falls back to 北京 when nothing is saved.
		this._cityName = preference.getString("CityName", "北京"); // 当前城市
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			_latitude = extras.getFloat("Latitude", 0);
			_longitude = extras.getFloat("Longitude", 0);
			// A missing Address becomes an empty string, so the geocode query and route extras
			// never hold null.
			_endStr = extras.getString("Address") == null ? "" : extras.getString("Address");
			init();
		} else {
			// Without extras init is never called, so the map, marker and route buttons are left
			// unset.
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (_aMap == null) {
			_aMap = _mapView.getMap();
		}

		_aMap.getUiSettings().setZoomPosition(1);// 设置“+”“-”缩放器的位置
		
		_geocoderSearch = new GeocodeSearch(this);
		_geocoderSearch.setOnGeocodeSearchListener(this);
		// name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		GeocodeQuery query = new GeocodeQuery(_endStr, _cityName);
		// The result arrives later in onGeocodeSearched. Until then _endStr still holds the
		// intent's Address.
		_geocoderSearch.getFromLocationNameAsyn(query);// 设置异步查询地址
		_progDialog = new ProgressDialog(this);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			_latitude = extras.getFloat("Latitude", 0);
			_longitude = extras.getFloat("Longitude", 0);
		}
		//放置路线标记
		setMarkOnMap(_latitude, _longitude);
		
		//步行路线按钮事件
		RelativeLayout rlWalk = (RelativeLayout)findViewById(R.id.rlWalk);
		rlWalk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				openRouteActivity("Walk");
			}
			
		});
		
		//公交路线按钮事件
		RelativeLayout rlBus = (RelativeLayout)findViewById(R.id.rlBus);
		rlBus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				openRouteActivity("Bus");			
			}
			
		});
						
		//驾车路线按钮事件
		RelativeLayout rlDrive = (RelativeLayout)findViewById(R.id.rlDrive);
		rlDrive.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				openRouteActivity("Drive");			
			}
			
		});
	}
	
	/**
	 * Passes the route type plus the current destination fields. _endStr is whatever the geocode
	 * callback last set, or the intent Address if the callback has not answered yet.
	 */
	private void openRouteActivity(String type) {
		Intent intent = new Intent();
		intent.setClass(this, RouteActivity.class);
		intent.putExtra("Type", type);
		intent.putExtra("Latitude", _latitude);
		intent.putExtra("Longitude", _longitude);
		intent.putExtra("EndStr", _endStr);
		startActivity(intent);
	}

	/**
	 * 放置定位标记
	 * 
	 * @param latitude
	 * @param longitude
	 */
	private void setMarkOnMap(double latitude, double longitude) {
		// Clearing first leaves a single marker even if this runs again. The marker is placed from
		// the _latitude and _longitude fields.
		_aMap.clear();
		// 设置中心点和缩放比例
		MarkerOptions markerOptions = new MarkerOptions();
		LatLng latlng = new LatLng(this._latitude, this._longitude);
		markerOptions.position(latlng);

		markerOptions
				.icon(BitmapDescriptorFactory.defaultMarker());
		Marker marker = _aMap.addMarker(markerOptions);
		marker.showInfoWindow();
		// Two separate camera moves: first center on the marker, then set zoom level 16.
		_aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition())); // 标记展示
		_aMap.moveCamera(CameraUpdateFactory.zoomTo(16));// 地图缩放比例
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
		_mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
		_mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState
		// (outState)，实现地图生命周期管理
		_mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		_mapView.onDestroy();
	}
	
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only rCode 0 with at least one match updates _endStr, taken from the first match's
		// formatted address. Every other case keeps the old value and asks the user to try again.
		if (rCode == 0) { // 返回成功
			_progDialog.dismiss();
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				this._endStr = address.getFormatAddress().toString();
			} else {
				Toast.makeText(getApplicationContext(), R.string.tryagain, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.tryagain, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}
	
	/**
	 * 获得当前城市电话区号
	 * 
	 * @return
	 */
	private String getCityPhoneCode() {
		// Matching is by substring in the listed order, and the first hit wins. For example, a
		// code containing ZHCNAB0571 gives "0571". A null code or no match returns null.
		String strCityCode = Uitls.getCityCodeFromShare(this).getCode();
		String resultString = null;
		if (strCityCode != null) {
			if (strCityCode.indexOf("ZHCNAA0021") >= 0) {
				resultString = "021";
			} else if (strCityCode.indexOf("ZHCNAH0010") >= 0) {
				resultString = "010";
			} else if (strCityCode.indexOf("ZHCNAC0025") >= 0) {
				resultString = "025";
			} else if (strCityCode.indexOf("ZHCNAB0571") >= 0) {
				resultString = "0571";
			} else if (strCityCode.indexOf("ZHCNAP0028") >= 0) {
				resultString = "0028";
			}
		}

		return resultString;
	}
	
	/**
	 * Plain holder of a code and a name. toString returns the name, so anything that prints a City
	 * shows its name.
	 */
	private class City {
		private String code;
		private String name;
	    public City(String code, String name) {
	      this.code = code;
	      this.name = name;
	    }
	    
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	    
	    @Override
	    public String toString() {
	      return getName();
	    }
	}
}
