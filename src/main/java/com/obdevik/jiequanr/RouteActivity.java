/*
 * Plans a bus, walking or driving route from a start place to an end place and lists the results;
 * the end text and coordinates come from the launching Intent, and the start defaults to the
 * device position. A mode tab, or the first launch, runs initLocation, which gets a location fix
 * when no start point is known; getRoute then highlights the mode icon and searchRoute checks both
 * texts. A side whose text differs from the remembered text of its point is first resolved by an
 * asynchronous POI search and a pick dialog, then searchRouteResult asks RouteSearch for the
 * route. The route callbacks turn the paths into road or line summaries, shown in a list whose
 * items open RouteDetailActivity. The points, their remembered texts and _type are shared by all
 * steps, and the showing state of _progDialog decides whether a route answer is still used.
 */
package com.obdevik.jiequanr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.BusRouteQuery;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.RouteSearch.WalkRouteQuery;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Registered as the listener for route, POI and location callbacks, so every asynchronous answer
 * comes back into this instance and works on its fields.
 */
public class RouteActivity extends Activity implements OnRouteSearchListener,
		OnPoiSearchListener, AMapLocationListener {
	
	/**
	 *【路线搜索Panel部分】
	 */
	private Query startSearchQuery;
	/**
	 * Both queries are kept so onPoiSearched can tell, by equality, whether a POI answer belongs
	 * to the start or the end side.
	 */
	private Query endSearchQuery;
	private EditText startTextView;
	private EditText endTextView;
	private RelativeLayout _routeRelativeLayout;
	    
    private ImageView _ivBus;
    private ImageView _ivDrive;
    private ImageView _ivWalk;
          
    private RelativeLayout _rlBus;
    private RelativeLayout _rlDrive;
    private RelativeLayout _rlWalk;
    /**
     * Search dialog; route callbacks only use an answer while it is showing, so cancelling it
     * drops a pending route result.
     */
    private ProgressDialog _progDialog = null;

    private RouteSearch _routeSearch;
    private FromAndTo _fromAndTo;
    private WalkRouteResult _walkRouteResult;
    private BusRouteResult _busRouteResult;
    private DriveRouteResult _driveRouteResult;
    /**
     * One of "Bus", "Walk" or "Drive"; it picks the route query, the highlighted icon and the
     * extras given to the detail screen, and any other value makes getRoute do nothing.
     */
    private String _type;
    /**
     * End coordinates from the Intent extras, 0 when the extra is absent.
     */
    private float _longitude;
    private float _latitude;
    private List<String> _routeResult;
    private String _cityName;
    /**
     * Text each side showed when its point was set; while a field still equals it, that point is
     * reused and no POI search runs for that side.
     */
    private String _oldStartStr;
    private String _oldEndStr;
    private RouteAdapter lstvAdapter;
    
    /**
     * Positioning dialog, kept apart from the search dialog _progDialog.
     */
    private ProgressDialog _progressDialog = null;
	/**
	 * Set when the positioning dialog is cancelled; a fix that arrives later is then ignored.
	 */
	private boolean _progressDialogIsCanceled = false;
	private String strStart;
	private String strEnd;
	/**
	 * Null until located or chosen; a null start point makes initLocation request a location fix.
	 */
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	/**
	 * Written only by MyOnFocusChanged.
	 */
	private boolean _isTxtStartFocused = false;
	private boolean _isTxtEndFocused = false;
    private LocationManagerProxy _mLocationManagerProxy;
    private int flag = 0;
    
    private ImageButton btnBus;
	private ImageButton btnDrive;
	private ImageButton btnWalk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏  
		setContentView(R.layout.activity_route);
		// Private app preferences; the city falls back to "北京" and limits both POI searches and
		// bus routes.
		SharedPreferences sp = getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE); //私有数据
		_cityName = sp.getString("CityName", "北京");
		// Without extras init never runs, so no view gets a listener and only the error toast
		// appears.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			_type = bundle.getString("Type");
			_latitude = bundle.getFloat("Latitude", 0);
			_longitude = bundle.getFloat("Longitude", 0);
                 
            // 终点信息通过Intent传递进来
			strEnd = bundle.getString("EndStr").toString();
			// Remembering the passed end text as resolved lets endSearchResult use the passed
			// coordinates directly while the field keeps this text.
			_oldEndStr = strEnd;
			// Runs only when extras exist, because it needs the end text and coordinates read
			// above.
			init();
		}
		else
		{
			//请求出错
			Toast.makeText(RouteActivity.this, R.string.network_error,Toast.LENGTH_LONG).show();
		}
	}
	
	private void init() 
	{
		_routeRelativeLayout = (RelativeLayout)findViewById(R.id.routeRelativeLayout);		
		startTextView = (EditText) findViewById(R.id.txtStart);
        endTextView = (EditText) findViewById(R.id.txtEnd);
        // 设置焦点切换事件监听
      	startTextView.setOnFocusChangeListener(new MyOnFocusChanged());
      	// Both fields share one listener class, which tells them apart by view id.
      	endTextView.setOnFocusChangeListener(new MyOnFocusChanged());
		    
        _ivBus = (ImageView) findViewById(R.id.ivBus);
        _ivDrive = (ImageView) findViewById(R.id.ivDrive);
        _ivWalk = (ImageView) findViewById(R.id.ivWalk);
         
        _rlDrive = (RelativeLayout) findViewById(R.id.rlDrive);
        _rlBus = (RelativeLayout) findViewById(R.id.rlBus);
        _rlWalk = (RelativeLayout) findViewById(R.id.rlWalk);
        
        ImageButton btnexchange = (ImageButton) findViewById(R.id.btnexchangelocation);
               
        // Created plain here; showProgressDialog sets its spinner style and message each time it
        // is shown.
        _progDialog = new ProgressDialog(this);
        _routeSearch = new RouteSearch(this);
        _routeSearch.setRouteSearchListener(this);
        this.startTextView.setText("当前位置");
        // The start text "当前位置" becomes the remembered text, so a located startPoint is used
        // without a POI search while the field is unchanged.
        this._oldStartStr = startTextView.getText().toString().trim();
        this.endTextView.setText(strEnd);
        // The end point comes from the Intent, not from a search.
        this.endPoint = new LatLonPoint(_latitude,_longitude);
        _routeResult = new ArrayList<String>();
        // Each mode tab sets _type, clears the shown list with the empty _routeResult and then
        // locates or searches again.
        _rlWalk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {           
            	_type = "Walk";
            	setRouteResult(_routeResult);
            	initLocation();
            }
        });
        _rlBus.setOnClickListener(new OnClickListener() {
                     
            @Override
            public void onClick(View v) {                
            	_type = "Bus";            	          	           	
            	setRouteResult(_routeResult);
            	initLocation();
            }
        });
        _rlDrive.setOnClickListener(new OnClickListener() {
             
            @Override
            public void onClick(View view) {
            	_type = "Drive";
            	setRouteResult(_routeResult);
            	initLocation();        	           
            }
        });
        
        // Swapping only moves texts and points; a tab press starts the next search.
        btnexchange.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
            	exchangeLocation();
            }
        });
         // 初始获取定位信息
        initLocation();
	}
	
	 /**
     * 步行路线搜索
     */
    private void getWalkRoute() {
        // Shows the search dialog before the asynchronous call, because onWalkRouteSearched only
        // acts while _progDialog is showing.
        _progDialog.show();
        WalkRouteQuery query = new RouteSearch.WalkRouteQuery(_fromAndTo,
                1);
        _routeSearch.calculateWalkRouteAsyn(query);// 开始算路
    }

    /**
     * 公交路线搜索
     */
    private void getBusRoute() {
        // Same order as the walk search: dialog first, then the asynchronous bus query.
        _progDialog.show();
        BusRouteQuery query = new RouteSearch.BusRouteQuery(_fromAndTo,
                3, _cityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
        _routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
    }

    /**
     * 驾车路线搜索
     */
    private void getDriveRoute() {
        // Same order again, so onDriveRouteSearched accepts the answer.
        _progDialog.show();
        DriveRouteQuery query = new RouteSearch.DriveRouteQuery(_fromAndTo,
                1, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        _routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }
  
    /**
     * Checks both texts before any search; empty or identical texts stop here with a toast.
     */
    public void searchRoute()
    { 
    	strStart =  startTextView.getText().toString().trim();
		strEnd =  endTextView.getText().toString().trim();
    	if (strStart==null|| strStart.length()==0){
    		startTextView.requestFocus();
			Toast.makeText(RouteActivity.this, "请输入起点",Toast.LENGTH_LONG).show();			
    	}else if (strEnd==null|| strEnd.length()==0){
    		endTextView.requestFocus();
			Toast.makeText(RouteActivity.this, "请输入终点",Toast.LENGTH_LONG).show();
    	}
    	else {
    		// Equal texts end the flow, e.g. start "西单" and end "西单" give only the toast and no
    		// POI or route search.
    		if (strStart.equals(strEnd)){
    			Toast.makeText(RouteActivity.this, "起点与终点距离很近，您可以步行前往",Toast.LENGTH_LONG).show();
    		}
    		else
    		{
    			startSearchResult();
    		}
    	}
    }
 
    /**
     * Replaces the list adapter and click listener on each call, then closes the search dialog,
     * including on the tab presses that pass an empty list.
     */
    private void setRouteResult(List<String> result)
    {
    	ListView lstvRouteResult = (ListView)findViewById(R.id.lstvRouteResult);
    	lstvAdapter = new RouteAdapter(this, result);
    	
    	lstvRouteResult.setAdapter(lstvAdapter);
    	// 设置点击事件监听
		lstvRouteResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
			{
				// 开启详情页面
				Intent intent = new Intent();
				intent.setClass(RouteActivity.this, RouteDetailActivity.class);
				intent.putExtra("Type", _type);
				// Reads _type at click time to choose which stored result goes to the detail
				// screen.
				switch (_type)
				{
					case "Bus":
					{
						// The row position equals the path index, since onBusRouteSearched adds
						// one row per path in path order.
						intent.putExtra("SelectedBusPathIndex",position);
						Bundle bundle = new Bundle();  
						// The result is wrapped in a one-element ArrayList so it travels as a
						// Serializable under "RouteResultList".
						ArrayList<BusRouteResult> busRouteResultLst = new ArrayList<>();
						busRouteResultLst.add(_busRouteResult);
			            bundle.putSerializable("RouteResultList", busRouteResultLst);			            
			            intent.putExtras(bundle);
					}break;
					case "Walk":
					{
						Bundle bundle = new Bundle();   
						ArrayList<WalkRouteResult> walkRouteResultLst = new ArrayList<>();
						walkRouteResultLst.add(_walkRouteResult);
			            bundle.putSerializable("RouteResultList", walkRouteResultLst);
			            intent.putExtras(bundle);
					}break;
					case "Drive":
					{
						Bundle bundle = new Bundle();  
						ArrayList<DriveRouteResult> driveRouteResultLst = new ArrayList<>();
						driveRouteResultLst.add(_driveRouteResult);
			            bundle.putSerializable("RouteResultList", driveRouteResultLst);
			            intent.putExtras(bundle);
					}break;				
					default:
						break;					
				}
				
				startActivity(intent);
			}
		});
		
		// Dismissing here closes the search dialog once results are on screen.
		_progDialog.dismiss(); 
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // Recreates the dialog if it is null, so callers need not check.
        if (_progDialog == null)
            _progDialog = new ProgressDialog(this);
        _progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progDialog.setIndeterminate(false);
        // Cancelable, so the user can abandon a search; route callbacks then see the dialog hidden
        // and discard the answer.
        _progDialog.setCancelable(true);
        _progDialog.setMessage("正在搜索线路...");
        _progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        if (_progDialog != null) 
            _progDialog.dismiss();   
    }
    
	/**
	 * 搜索起点
	 */
	public void startSearchResult() {
		// Skips the POI lookup when the start point is known and the text is unchanged; after a
		// location fix the field still reads "当前位置", so the flow goes straight to endSearchResult.
		strStart = startTextView.getText().toString().trim();
		if (this.startPoint!=null && strStart.equals(this._oldStartStr))
		{
			this.endSearchResult();
		}else
		{
			// 显示进度条
			showProgressDialog(); 
			startSearchQuery = new Query(strStart, "", _cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			startSearchQuery.setPageNum(0);// 设置查询第一页
			startSearchQuery.setPageSize(20);// 设置查询每页返回多少条结果
			// This activity is the listener, so the answer lands in onPoiSearched, which matches
			// it against startSearchQuery.
			PoiSearch poiSearch = new PoiSearch(this, startSearchQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步查询		
		}
	}
	
	/**
	 * 搜索终点
	 */
	public void endSearchResult() {
		// Mirrors the start side: a known end point whose text is unchanged goes straight to route
		// planning.
		strEnd = endTextView.getText().toString().trim();
		if (this.endPoint!=null && strEnd.equals(this._oldEndStr))
		{
			// startPoint is already set here, either reused or just chosen in the start pick
			// dialog.
			this.searchRouteResult(this.startPoint, this.endPoint);
		}else
		{
			// 显示进度条
			showProgressDialog();
			endSearchQuery = new Query(strEnd, "", _cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			
			endSearchQuery.setPageNum(0);// 设置查询第一页
			endSearchQuery.setPageSize(20);// 设置查询每页返回多少条结果
			PoiSearch poiSearch = new PoiSearch(this, endSearchQuery);
			
			
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步查询
		}

	}
    
    /**
	 * 根据查询条件搜索路径
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) 
	{
		// 显示进度条
		showProgressDialog();
		// Shows the search dialog before querying, since each route callback checks that it is
		// still showing.
		FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);// 构造 FromAndTo 对象		
		// _type must be set here; it came from the Intent or from a mode tab.
		if (_type.equals("Bus")) {// 公交路径规划
		    BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,3, _cityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
		    _routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		}
		else if(_type.equals("Drive"))
		{		
			DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
	        _routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		}
		else if (_type.equals("Walk"))
		{
            WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,RouteSearch.WalkDefault);
            _routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
    }   
    
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

        // An answer that arrives after the dialog was cancelled or dismissed is dropped.
        if (_progDialog.isShowing()) {

        	List<String> busResultlst = new ArrayList<String>();
            
            // A zero code means success; any other code, or a result without paths, gives the same
            // failure toast.
            if (rCode == 0) {
                if (result != null && result.getPaths() != null
                        && result.getPaths().size() > 0) {

                    _busRouteResult = result;

                    // Every bus path becomes one list row.
                    List<BusPath> pathes = this._busRouteResult.getPaths();

                    for (int i = 0; i < pathes.size(); i++) {

                    	List<BusStep> steps = pathes.get(i).getSteps();

                    	// Named lines are joined with a leading "-": lines "1路" and "2路" give
                    	// "-1路-2路", trimmed to "1路-2路"; a path with no named line gives an empty
                    	// row.
                    	String summary = "";

                		int size = steps.size();

                		for (int j = 0; j < size; j++) {
                			BusStep step = steps.get(j);

                			RouteBusLineItem busline = step.getBusLine();

                			// Steps without a bus line add nothing to the summary.
                			if (step != null && busline !=null) {

                				String busLineName = busline.getBusLineName();

                    			if (!busLineName.equals("")) {
                    				summary += "-" + busLineName;
                    			}
                    		}
                    	}
                		// 去掉开头的分隔符
                		busResultlst.add(summary.length() > 0 ? summary.substring(1) : summary);
                    }
                    
                    // Shows the rows and closes the search dialog through setRouteResult.
                    this.setRouteResult(busResultlst);
                    
                } else {
                	Toast.makeText(getApplicationContext(), R.string.searchroute_failed, Toast.LENGTH_LONG).show();
                	this.dissmissProgressDialog();
                }
            } else {
            	Toast.makeText(getApplicationContext(), R.string.searchroute_failed, Toast.LENGTH_LONG).show();
            	this.dissmissProgressDialog();
            }
        }
	}
	
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
       
        if (_progDialog.isShowing()) {

        	List<String> drivelst = new ArrayList<String>();
            
            if (rCode == 0) {
                if (result != null && result.getPaths() != null
                        && result.getPaths().size() > 0) {

                    _driveRouteResult = result;
                    // Only the first drive path is summarized, so the list has a single row at
                    // position 0.
                    DrivePath drivePath = _driveRouteResult.getPaths()
                            .get(0);

            		List<DriveStep> steps = drivePath.getSteps();

            		String summary = "";

            		int size = steps.size();

            		// Roads are joined like the bus lines: "A路", "" and "B路" give "A路-B路", since
            		// empty road names are skipped.
            		for (int i = 0; i < size; i++) {
            			DriveStep step = steps.get(i);

            			if (step != null) {

                			String road = step.getRoad();

                			if (!road.equals("")) {
                				summary += "-" + road;
                			}		
                		}
            		}
            		// 去掉开头的分隔符
            		drivelst.add(summary.length() > 0 ? summary.substring(1) : summary);
            		// Stores nothing further; the full result is already in _driveRouteResult for
            		// the detail screen.
            		this.setRouteResult(drivelst);
                    
                } else {
                	Toast.makeText(getApplicationContext(), R.string.searchroute_failed, Toast.LENGTH_LONG).show();
                	this.dissmissProgressDialog();
                }
            } else {
            	Toast.makeText(getApplicationContext(), R.string.searchroute_failed, Toast.LENGTH_LONG).show();
            	this.dissmissProgressDialog();
            }
        }
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
       
        if (_progDialog.isShowing()) {
        	
        	List<String> walkResultlst = new ArrayList<String>();
            
            if (rCode == 0) {
                if (result != null && result.getPaths() != null
                        && result.getPaths().size() > 0) {

                    _walkRouteResult = result;

                    // As with driving, only the first walk path becomes the single row.
                    WalkPath walkPath = _walkRouteResult.getPaths()
                            .get(0);

                    List<WalkStep> steps = walkPath.getSteps();

                    String summary = "";

                    int size = steps.size();

                    for (int i = 0; i < size; i++) {
                    	WalkStep step = steps.get(i);

                    	if (step != null) {

                    		String road = step.getRoad();
                    		// Unnamed road steps are skipped, so the summary lists only named
                    		// roads.
                    		if (!road.equals("")) {
                    			summary += "-" + road;
                    			}
                    		}
                   }

                   // 去掉开头的分隔符
                   walkResultlst.add(summary.length() > 0 ? summary.substring(1) : summary);
                   // Closes the search dialog through setRouteResult once the row is shown.
                   this.setRouteResult(walkResultlst);
                    
                } else {
                	Toast.makeText(getApplicationContext(), R.string.searchroute_failed, Toast.LENGTH_LONG).show();                	
                	this.dissmissProgressDialog();
                }
            } else {
            	Toast.makeText(getApplicationContext(), R.string.searchroute_failed, Toast.LENGTH_LONG).show();
            	this.dissmissProgressDialog();
            }
        }
	}
	
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Closed first because each next step, endSearchResult or searchRouteResult, shows the
		// dialog again when it needs it.
		dissmissProgressDialog();
		if (rCode == 0) {// 返回成功
			// A successful answer with no POIs closes the dialog and shows nothing.
			if (result != null && result.getQuery() != null) {
				if (result.getPois() != null && result.getPois().size() > 0) {
					// Both POI searches share this listener, so the returned query decides which
					// side the candidates are for.
					if (result.getQuery().equals(startSearchQuery)) {
						List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						final RouteSearchPoiDialog startdialog = new RouteSearchPoiDialog(
								RouteActivity.this, poiItems);
						startdialog.setTitle("您要找的起点是:");
						startdialog.show();
						startdialog
								.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
									@Override
									public void onListItemClick(
											RouteSearchPoiDialog dialog,
											PoiItem startpoiItem) {
										// Choosing a candidate sets the start point and makes its
										// title the remembered text, so later searches reuse the
										// point while the field keeps that title.
										startPoint = startpoiItem.getLatLonPoint();
										strStart = startpoiItem.getTitle();										
										_oldStartStr =strStart;
										startTextView.setText(strStart);
										// Continues with the end side, which may show its own pick
										// dialog.
										endSearchResult();
									}
								});
					} else if (result.getQuery().equals(endSearchQuery)) {
						List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						final RouteSearchPoiDialog enddialog = new RouteSearchPoiDialog(
								RouteActivity.this, poiItems);
						enddialog.setTitle("您要找的终点是:");
						enddialog.show();
						enddialog
								.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
									@Override
									public void onListItemClick(
											RouteSearchPoiDialog dialog,
											PoiItem endpoiItem) {
										// Same as the start side: point, title and remembered text
										// change together.
										endPoint = endpoiItem.getLatLonPoint();
										strEnd = endpoiItem.getTitle();									
										_oldEndStr =strEnd;
										endTextView.setText(strEnd);
										// Both points are known at this point, so the route is
										// planned at once.
										searchRouteResult(startPoint, endPoint);	

									}
								});
					} else {
						Toast.makeText(RouteActivity.this, "对不起，没有搜索到相关数据！",
								Toast.LENGTH_LONG).show();
						
					}
				}
			} 
		} 
		else if (rCode == 27) {
			// Every non-zero code shows the same network error toast.
			Toast.makeText(RouteActivity.this, R.string.network_error,
					Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(RouteActivity.this, R.string.network_error,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(RouteActivity.this, R.string.network_error,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Detail searches are never started here, so this callback does nothing.
	 */
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
		
	}
        	
    /**
     * Each of the three icon methods marks its own mode as pressed and the other two as normal.
     */
    private void busRoute() 
    {
    	this._ivBus.setImageResource(R.drawable.icon_bus_pressed);
        this._ivDrive.setImageResource(R.drawable.icon_drive_normal);
        this._ivWalk.setImageResource(R.drawable.icon_walk_normal);       
    }
     
    private void walkRoute() 
    {
    	this._ivBus.setImageResource(R.drawable.icon_bus_normal);
        this._ivDrive.setImageResource(R.drawable.icon_drive_normal);
        this._ivWalk.setImageResource(R.drawable.icon_walk_pressed);    
    }
     
    private void driveRoute() 
    {
    	this._ivBus.setImageResource(R.drawable.icon_bus_normal);
        this._ivDrive.setImageResource(R.drawable.icon_drive_pressed);
        this._ivWalk.setImageResource(R.drawable.icon_walk_normal); 
    }
      
    // 对起点和终点进行交换
	private void exchangeLocation() 
	{
		// Both fields must be non-empty before anything is swapped.
		strStart =  startTextView.getText().toString().trim();
		strEnd =  endTextView.getText().toString().trim();
	    
		if (strStart.equals("")) {
			startTextView.requestFocus();
			Toast.makeText(RouteActivity.this, "请输入起点",Toast.LENGTH_LONG).show();
		} 
		else if (strEnd.equals("")) 
		{
			endTextView.requestFocus();
			Toast.makeText(RouteActivity.this, "请输入终点",Toast.LENGTH_LONG).show();
		}
		else 
		{
			// A point moves with the text it was set for. A null point, or a text typed since its
			// point was set, no longer matches on its new side, so the next search looks it up.
			LatLonPoint temPoint = startPoint;
			startPoint = endPoint;
			endPoint = temPoint;
			
			String temString = strStart;
		    strStart = strEnd;
		    // The remembered texts are swapped with their points. Swapping does not start a search
		    // itself.
		    String temOldString = _oldStartStr;
		    _oldStartStr = _oldEndStr;
			strEnd = temString;
			_oldEndStr = temOldString;
			
			// Setting the texts changes no remembered text, so each swapped point still matches
			// its moved text.
			startTextView.setText(strStart);
			endTextView.setText(strEnd);			
		}
	}
	
	private Boolean checkAddress(String strSearch) 
	{
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]+$");
		return strSearch.matches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$");
	}

	/**
	 * The plain Android location callbacks are empty; fixes are handled in the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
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

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The positioning dialog closes on any fix, successful or not.
		if (_progressDialog != null && _progressDialog.isShowing()) {
			_progressDialog.dismiss();
		}
		
		// A fix that arrives after the positioning dialog was cancelled neither sets startPoint nor
		// starts a search; the next mode tab locates again.
		if (!_progressDialogIsCanceled) {
			// An error code of 0 marks a usable fix; other codes give the location failed toast
			// and leave startPoint null.
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {

				double geoLat = amapLocation.getLatitude();
				double geoLng = amapLocation.getLongitude();
				// The fix becomes the start point, used with the remembered text "当前位置" so no POI
				// search is needed for the start.
				startPoint = new LatLonPoint(geoLat, geoLng);// 起始位置
				getRoute();
				
			}
			else
			{
				Toast.makeText(this, R.string.location_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Locates only while startPoint is null; once it is known, a tab press searches straight away.
	 */
	private void initLocation() {
		if (startPoint == null)
		{
			// Cleared for each new request so an earlier cancel does not block this fix.
			_progressDialogIsCanceled = false;
			_progressDialog = new ProgressDialog(this);
			_progressDialog.setMessage(getText(R.string.Positioning));
			_progressDialog.setCancelable(true);
			_progressDialog.show();
			_progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
						@Override
						public void onCancel(DialogInterface dialog) {
							_progressDialogIsCanceled = true;							
						}
					});
			// This activity receives the fixes through onLocationChanged(AMapLocation); GPS is
			// switched off for the request.
			_mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			_mLocationManagerProxy.requestLocationData(
					"lbs", -1, 15, this);
			_mLocationManagerProxy.setGpsEnable(false);			
		}
		else
		{			
			getRoute();
		}
	}
	
	/**
	 * Chooses the icon highlight from _type before searching; an unknown _type starts no search.
	 */
	private void getRoute()
	{		
		switch (_type)
        {
			case "Bus":
				busRoute(); 
				searchRoute();
				break;
			case "Walk":
				walkRoute();
				searchRoute();
				break;
			case "Drive":
				driveRoute();
				searchRoute();
				break;
			default:
				break;
        }
	}

	/**
	 * Records which text field was touched last.
	 */
	class MyOnFocusChanged implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Sets the flags from the view id alone, whether focus was gained or lost.
			switch (v.getId()) {
			case R.id.txtStart:
				_isTxtStartFocused = true;
				_isTxtEndFocused = false;
				break;
				
			case R.id.txtEnd:
				_isTxtStartFocused = false;
				_isTxtEndFocused = true;
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		 // The layout is looked up again if onCreate skipped init because extras were missing.
		 if(_routeRelativeLayout==null)
		 {
	     _routeRelativeLayout = (RelativeLayout)findViewById(R.id.routeRelativeLayout);
		 }
	     _routeRelativeLayout.setFocusable(true);
	     _routeRelativeLayout.setFocusableInTouchMode(true);
	     // Moving focus to the outer layout keeps both text fields unfocused when the screen
	     // returns.
	     _routeRelativeLayout.requestFocus();
	     super.onResume();
	}
}
