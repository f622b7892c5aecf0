/*
 * Shows a tab that lists shops, either near the device or in a chosen city, in blocks of ten, with
 * an operation-event banner above the list. The fragment gets a network location fix from AMap and
 * then runs InitPageTask, which fetches the current event and one block of shops and hands the
 * accumulated list to fillShopList. The city, search and filter screens report back through
 * onActivityResult; each result resets paging and starts a new fetch through initLocation. The
 * "more" link raises _totalCount by _showCount to fetch the next block, which is appended to
 * _totalShopInfoData. A background thread restores a saved QQ login into ProjectEnvironment, and a
 * PopupWindow shows either the event detail or a first-run guide.
 */
package com.obdevik.jiequanr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.commonmng.Util;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.OperationEventDto;
import com.obdevik.jiequanr.core.dresscollocationmng.service.IDressCollocationMngService;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.obdevik.jiequanr.dresscollocationmng.ShowDressActivity;
import com.obdevik.jiequanr.dresscollocationmng.SpaoVoteEventActivity;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;
import com.obdevik.jiequanr.image.SmartImageView;
import com.obdevik.jiequanr.loginmng.LoginActivity;
import com.obdevik.jiequanr.referencemng.CityChooseActivity;
import com.obdevik.jiequanr.shopmng.ShopShowActivity;
import com.obdevik.jiequanr.shopmng.ShoplistAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TabFind extends Fragment implements View.OnClickListener,AMapLocationListener{

	private View rootView = null;
	private Context _context;
	private  CodeNameDto _cityInfo;
	/**
	 * Default city, used until initCity replaces it with the saved choice.
	 */
	private String _cityName="北京";
	private String _cityCode="ZHCNAH0010";
	/**
	 * The "forJQ" values are sent instead of the plain ones when locationType or brandType is
	 * non-zero, and are passed to and from the filter screen.
	 */
	private String _cityNameforJQ="";
	private String _cityCodeforJQ="";
	private String _brandName="";
	private String _brandCode="";
	private String _brandCodeforJQ="";
	private String _brandNameforJQ="";
	private String _enterpriseCode="0001";
	/**
	 * _showCount is the block size and _totalCount the running total sent to the service; a
	 * _totalCount of exactly 10 marks a first-page load.
	 */
	private int _showCount=10;
	private int _totalCount=10;
	/**
	 * Sent as NearYN; it becomes false when the filter picks location type 1.
	 */
	private Boolean _nearYN=true;
	/**
	 * Set to 1 once a block shorter than ten arrives.
	 */
	private int more = 0;
	/**
	 * Event phase derived from server time: 0 not started, 1 ended, 2 running.
	 */
	private int operationEvent = 0;
	/**
	 * Shared by both popups, so the dismissals in PopViewOnclickLinstener act on whichever popup
	 * was created last.
	 */
	private PopupWindow popupWindow;//PopupWindow 对象
	
	/**
	 * Null before the first page arrives; later pages are appended to it.
	 */
	private List<ShopInfoDto> _totalShopInfoData=null;
	
	private Animation animation;
	private ImageView refreshView;
	
	private ShoplistAdapter _shoplistAdapter;
	private LocationManagerProxy _mLocationManagerProxy;
	private OperationEventDto operationEventDto ;
	
	//筛选判断
	private Boolean returnbBool=false;
	private int locationType=0;
	private int brandType=0;
	
	//位置信息
	private double _latitude=-1;
	private double _longitude=-1;
	
	//刷新判断
	private boolean _isNeedRefresh=false;
	private boolean _isNotDisplayShopListData=true;
	/**
	 * The location callback acts only while this is false.
	 */
	private boolean _progressDialogIsCanceled = false;
	
	SharedPreferences config;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Runs beside the view setup. If nobody is logged in, any non-empty saved openid, token or
		// expiry triggers a QQ-type user lookup. On success the user is stored globally and the
		// user number is set.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//初始化用户信息
				if(ProjectEnvironment.LOGIN_USERINFO==null)
				{
					SharedPreferences msp = getActivity().getSharedPreferences("UserInfo",Context.MODE_PRIVATE); 
					String _openid =  msp.getString("openid","");
					String _accessToken =msp.getString("access_token","");
					String _expiresIn = msp.getString("expires_in","");
					if(!_openid.equals("") || !_accessToken.equals("") || !_expiresIn.equals(""))
					{
						UserInfoDto userInfoDto = Uitls.GetUserInfo(getActivity(), "", "", "", _openid, ProjectEnvironment.LOGIN_TYPE_QQ);
						if(userInfoDto!=null)
						{
							ProjectEnvironment.LOGIN_USERINFO =userInfoDto;
							ProjectEnvironment.LOGIN_TYPEINFO=true;
						}
					}
					if(ProjectEnvironment.LOGIN_USERINFO!=null)
					{
							Uitls.setUserNo(getActivity());
					}
				}
			}
		}).start();
		
		
		// rootView is kept across calls, so it is inflated once. Later calls reload only when a
		// previous load left _isNeedRefresh set.
		if(rootView==null)
		{
			rootView = inflater.inflate(R.layout.tab_faxian,null);
			initView();
			initLocation();
		}else if(_isNeedRefresh){
			initLocation();
		}
		
		// The same view instance is returned each time, so it must be detached from its old parent
		// before it can be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null)
		{
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initView()
	{
		_context = getActivity();
		config = getActivity().getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
		// The guide overlay appears until its button stores First=false. It is shown once the view
		// is attached, since a popup needs its window's token.
		if (config.getBoolean("First", true)) {
			rootView.post(new Runnable() {
				@Override
				public void run() {
					ShowTeachPopWindow();
				}
			});
		}
		//初始化
		initCity();
		initImageView();
		//定义控件
		TextView textView = (TextView)rootView.findViewById(R.id.tv_faxian_location);
		LinearLayout ToShowDress = (LinearLayout)rootView.findViewById(R.id.ll_faxian_to_showdress);
		
		textView.setText(_cityName);
		
		rootView.findViewById(R.id.ll_faxian_noshop).setVisibility(View.GONE);
		rootView.findViewById(R.id.ll_faxian_needRefreshItem).setVisibility(View.GONE);
		rootView.findViewById(R.id.tv_faxian_more).setVisibility(View.GONE);
		
		//单击事件
		rootView.findViewById(R.id.tv_faxian_more).setOnClickListener(this);
		rootView.findViewById(R.id.ll_faxian_location).setOnClickListener(this);
		rootView.findViewById(R.id.iv_faxian_search).setOnClickListener(this);
		rootView.findViewById(R.id.iv_faxian_shaixuan).setOnClickListener(this);
		
		rootView.findViewById(R.id.tv_faxian_noneshop).setOnClickListener(this);
		rootView.findViewById(R.id.tv_faxian_needRefreshItem_refresh).setOnClickListener(this);
		
		ToShowDress.setOnClickListener(this);
		//初始化ListView相关数据
		ListView lvshop = (ListView)rootView.findViewById(R.id.lv_faxian_shopinfo);
		lvshop.setOnItemClickListener(new MyItemOnClickListener());
		
		// The refresh icon spins without end from here until onPostExecute clears the animation.
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);   
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		
		refreshView = (ImageView)rootView.findViewById(R.id.iv_faxian_refresh);
		refreshView.startAnimation(animation); 
		refreshView.setOnClickListener(this);
		
	}
	
	private void initCity()
	{
		// Only the code is copied into _cityCodeforJQ; _cityNameforJQ stays empty until a city or
		// filter result arrives.
		CodeNameDto dto=Uitls.getCityCodeFromShare(_context);
		_cityCode=dto.getCode();
		_cityName=dto.getName();
		_cityCodeforJQ=_cityCode;
	}
	
	private void initImageView()
	{
		// The banner is stretched to the full screen width and wraps its height.
		WindowManager wm = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		
		SmartImageView iv_huodong = (SmartImageView)rootView.findViewById(R.id.siv_faxian_huodong); 
		iv_huodong.setOnClickListener(this);
		ViewGroup.LayoutParams lp = iv_huodong.getLayoutParams();  
		lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_huodong.setLayoutParams(lp);
	}
	
	private void initLocation()
	{
		// A fix is requested only when there are no coordinates. The fix comes from the network
		// provider with GPS disabled, and its callback starts the search; otherwise the stored
		// coordinates are used at once.
		if(_latitude==-1 && _longitude==-1)
		{
			_mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
			// 网络定位
			_mLocationManagerProxy.requestLocationData(
					"lbs", -1, 15,TabFind.this);
			_mLocationManagerProxy.setGpsEnable(false);
		}else{
			searchShopList();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		//单击城市选框
		case R.id.ll_faxian_location:
			intent.setClass(getActivity(), CityChooseActivity.class);
			startActivityForResult(intent, 0);
			break;
		//搜索
		case R.id.iv_faxian_search:
			intent.setClass(getActivity(), FindShopOfSearchActivity.class);
			startActivityForResult(intent, 0);
			break;
		//筛选
		case R.id.iv_faxian_shaixuan:
			// Lets a later location callback run the search again.
			_progressDialogIsCanceled = false;
			bundle.putBoolean("returnbBool", returnbBool);
			bundle.putInt("locationType", locationType);
			bundle.putInt("brandType",brandType);
			bundle.putString("cityCodeforSQ", _cityCodeforJQ);
			bundle.putString("cityNameforSQ", _cityNameforJQ);
			bundle.putString("brandCode", _brandCodeforJQ);
			bundle.putString("brandName", _brandNameforJQ);
			intent.putExtras(bundle);
			intent.setClass(getActivity(), FindShopOfScreeningActivity.class);
			startActivityForResult(intent, 0);
			break;
		//运营活动
		case R.id.siv_faxian_huodong:
			ShowChooseImagePopWindow(v);
			break;
		//跳转到Show穿搭
		case R.id.ll_faxian_to_showdress:
			intent.setClass(getActivity(), ShowDressActivity.class);
			startActivity(intent);
			break;
		//刷新
		case R.id.iv_faxian_refresh:
			// Clearing the coordinates forces a fresh fix, and resetting both counts to 10 makes
			// the result replace the list.
			_latitude=-1;
			_longitude=-1;
			_totalCount=10;
			_showCount=10;
			initLocation();
			refreshView.startAnimation(animation); 
			break;
		//无店铺超链接到筛选事件
		case R.id.tv_faxian_noneshop:
			bundle.putBoolean("returnbBool", returnbBool);
			bundle.putInt("locationType", locationType);
			bundle.putInt("brandType",brandType);
			bundle.putString("cityCodeforSQ", _cityCodeforJQ);
			bundle.putString("cityNameforSQ", _cityNameforJQ);
			bundle.putString("brandCode", _brandCodeforJQ);
			bundle.putString("brandName", _brandNameforJQ);
			intent.putExtras(bundle);
			intent.setClass(getActivity(), FindShopOfScreeningActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_faxian_needRefreshItem_refresh:
			// The coordinates are kept, so this only repeats the search unless there was never a
			// fix.
			initLocation();
			break;
		case R.id.tv_faxian_more:
			// more is 1 once a short page has arrived, and further taps then do nothing. So do taps
			// while a first page loads, before which there is no list.
			if(more==0 && _totalShopInfoData!=null){
				// For example, 10 becomes 20, so onPreExecute keeps the list and onPostExecute
				// appends the new block. The count is raised even when the list is empty and only
				// the toast is shown.
				_totalCount=_totalCount+_showCount;
				if(_totalShopInfoData.size()==0){
					Toast.makeText(getActivity(), R.string.none_shop, Toast.LENGTH_LONG).show();
				}else{
					InitPageTask task = new InitPageTask(getActivity());
					task.execute("");
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null)
		{
			Bundle bundle = data.getExtras();
			Intent intent = new Intent();
			Bundle bundle2 = new Bundle();
			// Each called screen reports itself by using its layout id as the result code.
			switch (resultCode) {
			//城市选择
			case R.layout.activity_reference_citychoose:
				// A new city discards the filter, the paging and the list, and returns to a nearby
				// search in that city.
				_cityInfo = Uitls.getCityCodeFromShare(_context);
				_cityCode=_cityInfo.getCode();
				_cityName=_cityInfo.getName();
				_cityCodeforJQ=_cityCode;
				_cityNameforJQ=_cityName;
				returnbBool=false;
				_totalCount=10;
				_showCount=10;
				_totalShopInfoData=null;
				locationType=0;
				brandType=0;
				_nearYN=true;
				TextView textView = (TextView)rootView.findViewById(R.id.tv_faxian_location);
				textView.setText(_cityName);
				initLocation();
				break;
			//搜索
			case R.layout.activity_find_shop_of_search:
				// "1" opens shop search and "2" opens style search scoped to the enterprise and
				// current city; any other value does nothing.
				String searchType = bundle.getString("SearchType");
				if(searchType.equals("1")){
					intent.setClass(getActivity(), SearchActivity.class);
					bundle2.putString("type","Shop");
					intent.putExtras(bundle2);
					startActivity(intent);
				}else if(searchType.equals("2")){
					intent.setClass(getActivity(), SearchActivity.class);
					bundle2.putString("type","Style");
					bundle2.putString("EnterpriseCode",_enterpriseCode);
					bundle2.putString("CountryCityCode",_cityCode);
					intent.putExtras(bundle2);
					startActivity(intent);
				}
				break;
			case R.layout.activity_find_shop_of_screening:
				returnbBool=true;
				locationType=bundle.getInt("locationType");
				brandType=bundle.getInt("brandType");
				// Location type 1 searches the chosen city without proximity. Any other type
				// searches nearby and clears the coordinates, which forces a new fix.
				if(locationType==1){
					_cityCodeforJQ=bundle.getString("cityCodeforSQ");
					_cityNameforJQ=bundle.getString("cityNameforSQ");
					_nearYN=false;

				}else{
					_cityCodeforJQ=bundle.getString("cityCodeforSQ");
					_cityNameforJQ=bundle.getString("cityNameforSQ");
					_nearYN=true;
					_latitude=-1;
					_longitude=-1;
				}
				// The brand code and name are copied whatever brandType is; doInBackground picks
				// between them by brandType.
				if(brandType==1){
					_brandCodeforJQ=bundle.getString("brandCode");
					_brandNameforJQ=bundle.getString("brandName");
				}else{
					_brandCodeforJQ=bundle.getString("brandCode");
					_brandNameforJQ=bundle.getString("brandName");
				}
				_totalCount=10;
				_showCount=10;
				initLocation();
				break;
			default:
				break;
			}
		}
	}
	
	//初始化活动图片窗口
		@SuppressLint("ResourceAsColor") private void ShowChooseImagePopWindow(View v){
			// Nothing appears until a page load has fetched an event.
			if(operationEventDto!=null)
			{
				View contentView = LayoutInflater.from(_context).inflate(R.layout.custom_pop_event, null);
				TextView  tvToShow = (TextView)contentView.findViewById(R.id.tv_custom_pop_show);
				TextView  tvToVote = (TextView)contentView.findViewById(R.id.tv_custom_pop_event);
				ImageView ivClose = (ImageView)contentView.findViewById(R.id.iv_custom_pop_event_close);
				SmartImageView siv_custom_pop_event = (SmartImageView)contentView.findViewById(R.id.siv_custom_pop_event); 
				siv_custom_pop_event.setImageUrl(operationEventDto.getEventDetailImagePath());
				// The vote button is highlighted only while the event runs; otherwise the show
				// button is.
				if(operationEvent==2)
				{
					tvToVote.setBackgroundColor(getResources().getColor(R.color.textPink));
				}else{
					tvToShow.setBackgroundColor(getResources().getColor(R.color.textPink));
				}
				tvToVote.setOnClickListener(new PopViewOnclickLinstener());
				ivClose.setOnClickListener(new PopViewOnclickLinstener());
				tvToShow.setOnClickListener(new PopViewOnclickLinstener());
				popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				// The popup is full screen and focusable, and it is given a background drawable
				// together with outside touch.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation((View) rootView.findViewById(R.id.siv_faxian_huodong), Gravity.CENTER, 0, 0);
			}
		}
		
		@SuppressLint({ "InlinedApi", "InflateParams" }) private void ShowTeachPopWindow(){
			View contentView = LayoutInflater.from(_context).inflate(R.layout.custom_teach, null);
			ImageView ivKonw = (ImageView)contentView.findViewById(R.id.iv_ikonw);
			ivKonw.setOnClickListener(new PopViewOnclickLinstener());
			popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Subtracting the status bar keeps the bottom-anchored guide below it; for example,
			// 1920 − 75 gives a 1845-pixel overlay.
			popupWindow.setHeight(dm.heightPixels - getStatusBarHeight());
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) rootView.findViewById(R.id.siv_faxian_huodong), Gravity.BOTTOM, 0, 0);
		}
		
		private int getStatusBarHeight() { 
			  int result = 0;
			  // Looks up the platform's own dimension. The method returns 0 when the resource is
			  // not found.
			  int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			  if (resourceId > 0) {
			   result = getResources().getDimensionPixelSize(resourceId);
			  }
			  return result;
			}
	
	class InitPageTask extends AsyncTask<String, Integer, List<ShopInfoDto>>{
		private boolean progressDialogIsCanceled = false;
		public InitPageTask(Context context)
		{

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A _totalCount of exactly 10 marks a first-page load, so the old list is dropped (on
			// the UI thread, which reads it) and onPostExecute replaces it instead of appending.
			if(_totalCount==10){
				_totalShopInfoData=null;
			}
		}

		@Override
		protected List<ShopInfoDto> doInBackground(String... params) {
			List<ShopInfoDto> dtoList = null;
			try {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				// Filter type 0 sends the plain brand and city codes, and any other value sends
				// the "forJQ" ones. Coordinates of -1 are sent as they are when no fix exists.
				hashMap.put("BrandCode", brandType==0?_brandCode:_brandCodeforJQ);
				hashMap.put("CounryCityCode", locationType==0?_cityCode:_cityCodeforJQ);
				hashMap.put("EnterpriseCode", _enterpriseCode);
				hashMap.put("ShopName", "");
				hashMap.put("Latitude", _latitude);
				hashMap.put("Longitude",_longitude);
				hashMap.put("PhoneNo", "");
				hashMap.put("TelPhone", "");
				hashMap.put("StyleCode", "");
				hashMap.put("ShowCount", _showCount);
				hashMap.put("TotalCount", _totalCount);
				hashMap.put("NearYN", _nearYN);
				
				IDressCollocationMngService dService = new DressCollocationMngService(_context);
				// The event is fetched again on every page load. A null event leaves
				// operationEvent and the banner image unchanged.
				operationEventDto = dService.GetOperationEvents();
				if(operationEventDto!=null)
				{
					// With no event type the banner stops reacting to taps. In both branches the
					// cached event images are cleared.
					if(operationEventDto.getEventType()==null)
					 {
						((SmartImageView) rootView.findViewById(R.id.siv_faxian_huodong)).setClickable(false);
					    Uitls.clear(_context,operationEventDto.getEventImagePath());
						Uitls.clear(_context, operationEventDto.getEventDetailImagePath());
					 }else{
						 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						 Date StartDatetime = sdf.parse(operationEventDto.getStartDatetime());
						 Date EndDatetime = sdf.parse(operationEventDto.getEndDatetime());
						 Date ServerDatetime = sdf.parse(operationEventDto.getServerDatetime());
						 // Both comparisons are strict. With a start of 10:00 and an end of 12:00,
						 // a server time of 11:00 gives 2 and 13:00 gives 1. Both 09:00 and
						 // exactly 12:00 fall to 0.
						 if(ServerDatetime.getTime()>StartDatetime.getTime() && EndDatetime.getTime()>ServerDatetime.getTime())
						 {
							 operationEvent=2;
						 }else if(ServerDatetime.getTime()>EndDatetime.getTime()){
							 operationEvent=1;
						 }else{
							 operationEvent=0; 
						 }
						 Uitls.clear(_context,operationEventDto.getEventImagePath());
						 Uitls.clear(_context, operationEventDto.getEventDetailImagePath());
					 }
				}
				// Any exception before or during this call leaves dtoList null, which
				// onPostExecute reports as a network error.
				dtoList = Uitls.getShopInfoList(getActivity(), hashMap);
			} catch (Exception e) {

			}

			return dtoList;
		}

		@Override
		protected void onPostExecute(final List<ShopInfoDto> result) {
			super.onPostExecute(result);
			// A tab whose screen was recreated meanwhile (e.g. turned) has no activity to show in.
			if ( progressDialogIsCanceled==false && getActivity()!=null ) {
				// Only a null result counts as failure; an empty list goes through the normal path
				// and shows the no-shop panel.
				if(result!=null)
				{
					_isNeedRefresh=false;
					_isNotDisplayShopListData=false;
					//滚动到顶端
					ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.sv_findshop_view);
        	        scrollView.smoothScrollTo(0, 0);
        	        
        	        SmartImageView siv_huodong = (SmartImageView)rootView.findViewById(R.id.siv_faxian_huodong);
        	        if(operationEventDto!=null){
        	        	siv_huodong.setImageUrl(operationEventDto.getEventImagePath());
        	        }
        	        
    				TextView tv_more = (TextView)rootView.findViewById(R.id.tv_faxian_more);
					// On a first page, fewer than ten shops means there is no more. On later
					// pages, a block of 4 is appended and sets more to 1, and a full block keeps
					// the link active.
					if(_totalCount==10){
						_totalShopInfoData=result;
						tv_more.setText(R.string.more_shop);
						more=0;
						if(result.size()<10){
							tv_more.setText(R.string.nomore_shop);
							more=1;
						}
					}else{
						if(result.size()<10){
							tv_more.setText(R.string.nomore_shop);
							more=1;
							_totalShopInfoData.addAll(result);
						}else{
							tv_more.setText(R.string.more_shop);
							more=0;
							_totalShopInfoData.addAll(result);
						}
					}
					showNoDataNotice();
					fillShopList( _totalShopInfoData );
				}else{
					showNoDataNotice();
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
				}
			}
			// The spinner stops whatever the outcome.
			refreshView.clearAnimation();
		}
	}
	
	
	
	public class MyItemOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				    // Positions index the adapter that fillShopList built most recently. The shop
				    // screen also receives the filter city code, not the displayed city.
				    ShopInfoDto dto = (ShopInfoDto)_shoplistAdapter.getItem(position);
				    Intent intent =new Intent();
				    intent.setClass(_context, ShopShowActivity.class);
				    intent.putExtra("ShopCode", dto.getShopCode());
				    intent.putExtra("BrandCode", dto.getBrandCode());
				    intent.putExtra("BrandName", dto.getBrandName());
				    intent.putExtra("ShopName",dto.getShopName());
				    intent.putExtra("ShopAddress", dto.getAddress());
				    intent.putExtra("Distance",dto.getDistance());
				    intent.putExtra("EnterpriseCode",dto.getEnterpriseCode());
				    intent.putExtra("CounryCityCode", _cityCodeforJQ);
				    startActivity(intent);
		}
	}
	
	/**
	 * 填加店铺数据
	 * @param list
	 */
	private void fillShopList(List<ShopInfoDto> list) {

		// Without a fix the distances are zeroed in place in the shared list. A new adapter is
		// built over the whole accumulated list each time.
		if (list != null ) {
			if(_latitude==-1 && _longitude==-1)
			{
				for(int i=0;i<list.size();i++)
				{
					list.get(i).setDistance(0.0);
				}
			}
			
			 ListView listViewShopList = (ListView) rootView.findViewById(R.id.lv_faxian_shopinfo);
			 _shoplistAdapter = new ShoplistAdapter(getActivity(), list);  
			 listViewShopList.setAdapter(_shoplistAdapter);  
		}
	}

	/**
	 * These four callbacks come with the listener interface and take no action; only the AMap
	 * callback below is used.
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
		// The error code is read only when a location arrived. On failure the coordinates stay at
		// -1, and the search still runs so the city list is shown.
		if(_progressDialogIsCanceled==false){
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				_latitude= amapLocation.getLatitude();
				_longitude=amapLocation.getLongitude();
			}
			else
			{
				showNoDataNotice();
				Toast.makeText(getActivity(), R.string.location_failed, Toast.LENGTH_LONG).show();
			}
			searchShopList();
		}
		
	}
	
	private void searchShopList()
	{
		InitPageTask task = new InitPageTask(getActivity());
		task.execute("");
	}
	
	private void showNoDataNotice()
	{
		LinearLayout tv_needRefreshItem = (LinearLayout)rootView.findViewById(R.id.ll_faxian_needRefreshItem);
		LinearLayout tv_none = (LinearLayout)rootView.findViewById(R.id.ll_faxian_noshop);
		TextView tv_more = (TextView)rootView.findViewById(R.id.tv_faxian_more);
		// Before any list has been shown, this only marks the data for reload on the next
		// onCreateView and leaves the panels as they are.
		if(_isNotDisplayShopListData)
		{
			_isNeedRefresh=true;
		}else{
			_isNeedRefresh=false;
			// An empty list shows the no-shop panel, hides "more" and clears the shown flag. Any
			// other list shows the "more" link.
			if(_totalShopInfoData!=null && _totalShopInfoData.size()==0)
			{
				tv_needRefreshItem.setVisibility(View.GONE);
				tv_none.setVisibility(View.VISIBLE);
				tv_more.setVisibility(View.GONE);
				_isNotDisplayShopListData=true;
			}else{
				tv_needRefreshItem.setVisibility(View.GONE);
				tv_none.setVisibility(View.GONE);
				tv_more.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class PopViewOnclickLinstener implements View.OnClickListener{
		/**
		 * Each button gets its own listener, so this intent belongs to that button alone.
		 */
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_custom_pop_event_close:
				popupWindow.dismiss();
				break;
				
			case R.id.tv_custom_pop_show:
				popupWindow.dismiss();
				intent.setClass(getActivity(), ShowDressActivity.class);
				startActivity(intent);
				break;
				
			case R.id.tv_custom_pop_event:
				// While the event runs, a logged-in user goes to voting and the popup closes;
				// otherwise the login screen opens over the popup. The other phases only show a
				// toast.
				if(operationEvent==2)
				{
					if(ProjectEnvironment.LOGIN_USERINFO==null)
					 {
						intent.setClass(getActivity(), LoginActivity.class);
					 }else{
						intent.setClass(getActivity(), SpaoVoteEventActivity.class);
						popupWindow.dismiss();
					 }
					 startActivity(intent);
				}else if(operationEvent==0){
					Util.toastMessage(getActivity(), "活动尚未开始"); 
				}else{
					Util.toastMessage(getActivity(), "活动已经结束"); 
				}
				break;
			case R.id.iv_ikonw:
				// Storing First=false stops initView from showing the guide again.
				config.edit().putBoolean("First", false).commit();
				popupWindow.dismiss();
				break;

			default:
				popupWindow.dismiss();
				break;
			}
			
		}
		
	}
	
}
