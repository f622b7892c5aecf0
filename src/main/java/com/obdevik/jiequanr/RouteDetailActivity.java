/*
 * Shows one planned route on a map together with its step-by-step instructions, both taken from
 * the intent that started the activity. onCreate sets up the MapView, then init reads the "Type"
 * extra and element 0 of the serialized "RouteResultList". A builder matching the type draws that
 * path as an overlay and returns one string per instruction for the ListView. Clicking the
 * instruction header switches the list between its layout height and three quarters of the screen
 * height. The lifecycle overrides pass each callback on to the MapView.
 */
package com.obdevik.jiequanr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现2D路线规划详情功能
 *　使用简单的ListView显示
 *@note 主要实现可缩放的细路线说明的功能
 */
public class RouteDetailActivity extends Activity {
	/**
	 * Created in init. The bus and drive builders dismiss it when there is no result.
	 */
	private ProgressDialog _progDialog;// 进度指示器
	/**
	 * Filled in init from the default display; its heightPixels sets the height of the expanded
	 * list.
	 */
	private DisplayMetrics _dm ;//应用型支持获取屏幕像素
	private MapView _mapView;
	private AMap _aMap;
	private TextView _txtRouteInstruction;//可以用来显示“查看细路线”和“关闭细路线”
	private ImageView _ivJiantou;//细路线说明的上下箭头
	private RelativeLayout _rlRouteInstruction;//细路线说明的layout，用来实现“事件”
	/**
	 * Flipped on every click of the instruction header. It starts collapsed, which matches the
	 * up-arrow icon set in init.
	 */
	private boolean _isLstvInstructionExpanded = false;//细说明是否扩展显示？
	/**
	 * Read from the list's layout params before any click, and put back when the list collapses.
	 */
	private int _lstInstructionOriginalHeight;//细说明初始的高度
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can only be requested before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉title
        _dm = new DisplayMetrics();
        setContentView(R.layout.activity_route_detail);
		_mapView = (MapView)findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before init calls getMap on it.
		_mapView.onCreate(savedInstanceState);
		init();
    }

	/**初始化AMap对象
	 * 动态载入路线规划的细说明
	 * 扩展ListView
	 */
	private void init() {
		if (_aMap == null) {
			_aMap = _mapView.getMap();
		}
		_aMap.getUiSettings().setZoomPosition(1);
		_progDialog = new ProgressDialog(this);
		getWindowManager().getDefaultDisplay().getMetrics(_dm);//获取屏幕尺寸，设定细路线扩展后的高度为3/4屏幕
		
		//获取控件并作相关设定
		final ListView lstvRouteInstruction = (ListView)findViewById(R.id.lstvRouteInstruction);
		final ViewGroup.LayoutParams layoutParams = lstvRouteInstruction.getLayoutParams();
		// The click listener changes this same LayoutParams object, so this saved value is the
		// only record of the original height.
		_lstInstructionOriginalHeight = layoutParams.height;
		
		//获取信息
		Intent intent = getIntent();
		String type = intent.getStringExtra("Type");
		Bundle bundle = getIntent().getExtras();
		//给出细说明
		List<String> routeResult = new ArrayList<String>();
		// Every case uses only element 0 of the serialized list. A type that matches no case
		// leaves routeResult as an empty list.
		switch(type){
			case "Bus":
				// Falls back to 0, the first bus path, when the extra is absent.
				int selectedBusPathIndex = intent.getIntExtra("SelectedBusPathIndex", 0);
	        	ArrayList<BusRouteResult> busRouteResultList = (ArrayList<BusRouteResult>)bundle.getSerializable("RouteResultList");
	        	BusRouteResult busRouteResult = busRouteResultList.get(0);
				routeResult = setBusRoute(busRouteResult, selectedBusPathIndex);
				break;
			case "Walk":
				WalkRouteResult walkRouteResult = ((ArrayList<WalkRouteResult>)bundle.getSerializable("RouteResultList")).get(0);
				routeResult = setWalkRoute(walkRouteResult);
				break;
			case "Drive":
				ArrayList<DriveRouteResult> driveRouteResultList = (ArrayList<DriveRouteResult>)bundle.getSerializable("RouteResultList");
				DriveRouteResult driveRouteResult = driveRouteResultList.get(0);
				routeResult = setDriveRoute(driveRouteResult);
				break;
		}
		//赋予细路线Adapter
		RouteDetailAdapter lstvAdapter = new RouteDetailAdapter(RouteDetailActivity.this, routeResult);
		lstvRouteInstruction.setAdapter(lstvAdapter);
		_txtRouteInstruction = (TextView)findViewById(R.id.txtRouteInstruction);
		_rlRouteInstruction = (RelativeLayout)findViewById(R.id.rlRouteInstruction);
		//设定箭头
		_ivJiantou = (ImageView)findViewById(R.id.routedetailjiantoushang);
		_ivJiantou.setBackgroundResource(R.drawable.icon_jiantoushang);
		//实现扩展
		_rlRouteInstruction.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) { 
				_isLstvInstructionExpanded = !_isLstvInstructionExpanded;
				if(_isLstvInstructionExpanded==true){//展开状态并改变相关属性
					// Worked example: heightPixels 1920 gives 1920/4 = 480, and 480 * 3 = 1440
					// pixels. The integer division runs first, so 1922 also gives 1440.
					layoutParams.height = _dm.heightPixels/4 * 3;
	        		_txtRouteInstruction.setText("关闭详细路线");
	        		_ivJiantou.setBackgroundResource(R.drawable.icon_jiantouxiabuoutming);
				}
				else{//收缩状态并改变相关属性
					layoutParams.height = _lstInstructionOriginalHeight;
					_txtRouteInstruction.setText("查看详细路线");
	        		_ivJiantou.setBackgroundResource(R.drawable.icon_jiantoushang);
				}
				// Setting the params again asks for a new layout pass. Changing the height field
				// alone would not resize the list on screen.
				lstvRouteInstruction.setLayoutParams(layoutParams);//更新属性之后进行设定
		    } 
		});
	}
	
	/**
	 * 设置步行路线在细说明
	 * 画出路线为了排除不必要信息，只用了List<WalkStep>
	 */
	private List<String> setWalkRoute(WalkRouteResult walkRouteResult) {
		List<String> routeInstructionResult = new ArrayList<String>();
		if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
			if (walkRouteResult.getPaths().size() > 0) {
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				// Removes any earlier overlays, so only this route stays on the map.
				_aMap.clear(); //清理map
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(RouteDetailActivity.this, _aMap,
						walkPath, walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				// Only the first walk path is drawn. zoomToSpan then moves the camera to fit the
				// route's bounds.
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				//生成细说明的内容
				List<WalkStep> walkSteps = walkPath.getSteps();
				for(int i=0;i<walkSteps.size();i++){
					routeInstructionResult.add(walkSteps.get(i).getInstruction());
				}
				return routeInstructionResult;
			} else {
				Toast.makeText(getApplicationContext(), "没有结果！", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "没有结果！", Toast.LENGTH_LONG).show();
		}
		// Reached only when there is no result, so the list returned here is empty.
		return routeInstructionResult;
	}

	/**
	 * 设置公交路线在细说明
	 * 画出选中的公交路线
	 */
	private List<String> setBusRoute(BusRouteResult busRouteResult, int selectedBusPathIndex) {
		List<String> routeInstructionResult = new ArrayList<String>();
		if (busRouteResult != null && busRouteResult.getPaths() != null) {
			if (busRouteResult.getPaths().size() > 0) {
				// The index comes from the caller. It must be less than the number of paths, or
				// get throws.
				BusPath busPath = busRouteResult.getPaths()
						.get(selectedBusPathIndex);
				_aMap.clear(); //清理map
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, _aMap,
						busPath, busRouteResult.getStartPos(),
						busRouteResult.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
				
				//生成细说明的内容
				List<BusStep> busSteps = busPath.getSteps();
				// For each step, its walking instructions are added first and then its bus line
				// name, so the list follows travel order. For example, two walk instructions
				// followed by line "X" give three rows. Null steps add nothing.
				for(int i = 0;i<busSteps.size();i++){
					BusStep busStep = busSteps.get(i);
					if(busStep!=null){
						RouteBusWalkItem routeBusWalkItem = busStep.getWalk();
						RouteBusLineItem routeBusLineItem = busStep.getBusLine();
						if(routeBusWalkItem!=null){
							List<WalkStep> walkSteps = routeBusWalkItem.getSteps();
							for(int j=0;j<walkSteps.size();j++){
								routeInstructionResult.add(walkSteps.get(j).getInstruction());
							}
						}
						if(routeBusLineItem!=null){
							String busLineName = routeBusLineItem.getBusLineName();
							routeInstructionResult.add(busLineName);
						}
					}
				}
			} else {
				// The empty-result branches dismiss the progress dialog and tell the user there
				// are no results.
				_progDialog.dismiss();
				Toast.makeText(getApplicationContext(), "没有结果！", Toast.LENGTH_LONG).show();
			}
		} else {
			_progDialog.dismiss();
			Toast.makeText(getApplicationContext(), "没有结果！", Toast.LENGTH_LONG).show();
		}
		return routeInstructionResult;
	}

	/**
	 * 设置汽车行驶路线在细说明
	 * 画出路线
	 */
	private List<String> setDriveRoute(DriveRouteResult driveRouteResult) {
		List<String> routeInstructionResult = new ArrayList<String>();
		if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
			if (driveRouteResult.getPaths().size() > 0) {
				// As with walking, only the first drive path is drawn.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				_aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, _aMap,
						drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				
				//生成细说明的内容
				List<DriveStep> driveSteps = drivePath.getSteps();
				// Adds one instruction per drive step, in path order.
				for(int i=0;i<driveSteps.size();i++){
					routeInstructionResult.add(driveSteps.get(i).getInstruction());
				}
			} else {
				_progDialog.dismiss();
				Toast.makeText(getApplicationContext(), "没有结果！", Toast.LENGTH_LONG).show();
			}
		} else {
			_progDialog.dismiss();
			Toast.makeText(getApplicationContext(), "没有结果！", Toast.LENGTH_LONG).show();
		}
		return routeInstructionResult;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs each lifecycle call passed on to it. The same applies to onPause,
		// onSaveInstanceState and onDestroy below.
		_mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map save its own state into the same Bundle that onCreate later passes back.
		_mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_mapView.onDestroy();
	}
}
