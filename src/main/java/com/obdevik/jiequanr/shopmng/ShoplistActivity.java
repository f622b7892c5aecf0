/*
 * Shows a paged list of shops for the brand passed in the intent extras, with a popup menu for
 * near mode, following the brand and opening its introduction. onCreate reads the extras and
 * builds the controls, then initLocation either starts locating or searches at once. The location
 * callback stores the fix and calls searchShopList, which runs an InitPageTask. That task sends
 * brand, city, coordinates and the growing _totalCount to Uitls.getShopInfoList, then appends the
 * rows to _totalShopInfoData. A pull-up or the near toggle changes the shared counters and list,
 * and then runs a new task.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.brandmng.BrandIntrductionActivity;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.commonmng.Util;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the AMap listener so the activity itself receives location fixes; of its callbacks
 * only onLocationChanged(AMapLocation) acts.
 */
public class ShoplistActivity extends Activity implements AMapLocationListener{
    private PullToRefreshListView mPullToRefreshListView;
    private RelativeLayout _rlSearch,_rlPopWindow;
    private TextView _tvBrandName,_tvIsFocused,_tvFocusedCount;
    public ListView mListView;
    private NearCirclePopupWindow _nearCirclePopupWindow;
    private ShoplistAdapter _shoplistAdapter;
    private PopupWindow _mPopupWindow;
    private View _popView;
    private LinearLayout llNear,llFocus,llBrandIntroduction;

    private int _id=0;
    /**
     * Page size sent as ShowCount; a result shorter than this marks the end of the list through
     * NoMore.
     */
    private int _showCount=10;
    /**
     * Row count asked for as TotalCount. It grows by 10 per pull-up, falls back by 10 when a page
     * is cancelled or fails, and is reset to 10 when near mode is toggled.
     */
    private int _totalCount=10;
    /**
     * Accumulated rows, null until the first non-empty result. The adapter is built over this same
     * list, so appending to it and notifying shows new rows. Item clicks index into it.
     */
    private List<ShopInfoDto> _totalShopInfoData=null;
    //当前城市Code
    private String _counryCityCode;
    //品牌Code
    private String _brandCode;
    //品牌名称
    private String _brandName;
    //手机MAC地址
    private String _phoneNo;
    /**
     * Copy of the city code that is handed on to the shop detail screen.
     */
    private String _cityCode;
    //业态
    private String _styleCode;
    //事业部
    private String _enterpriseCode;
    //判断时是否选择了附近值
    private Boolean _isChooseFujin=false;
    /**
     * When true, the next non-empty result builds a new adapter; when false, results are appended
     * and the existing adapter is notified.
     */
    private Boolean _isFirstSearch=true;
    //品牌关注人数
    private int _brnadFocusCount=0;
    //是否已关注品牌
    private Boolean _isFocused=false;
    //用户No
    private long _userNo=0;
    // 定位相关
    private ProgressDialog _progressDialog = null;
    /**
     * Set when the locating dialog is cancelled; onLocationChanged then skips the search.
     */
    private boolean _progressDialogIsCanceled = false;
    private LocationManagerProxy _mLocationManagerProxy;
    /**
     * Both coordinates at -1 mean no fix yet; initLocation and fillShopList test both for -1.
     */
    private double _latitude = -1;
    private double _longitude = -1;
    private Boolean NoMore=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shoplist);
        // 使用JieQuanr_Config设置文件记录服务器地址
        SharedPreferences sp = getSharedPreferences("JieQuanr_Config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("server_url", getString(R.string.server_url));
        editor.commit();

        //获取用户No
        _userNo=Uitls.getUserNo(ShoplistActivity.this);
        //获取手机Mac
        _phoneNo=Uitls.getMac(ShoplistActivity.this)==null ? "":Uitls.getMac(ShoplistActivity.this);
        // Without extras there is no brand to search for.
        Bundle bundle = this.getIntent().getExtras();
        //获取品牌Code
        if(bundle!=null) {
            _brandCode = bundle.getString("BrandCode");
            //城市Code
            _counryCityCode = Uitls.getCityCodeFromShare(ShoplistActivity.this).getCode() == null ?
                    "ZHCNAA0010" : Uitls.getCityCodeFromShare(ShoplistActivity.this).getCode();
            _cityCode=_counryCityCode;
            // Missing extras fall back to fixed defaults, so the request never carries a null
            // enterprise, style or brand name.
            _enterpriseCode = bundle.getString("EnterpriseCode") == null ? "0001" : bundle.getString("EnterpriseCode");
            _styleCode = bundle.getString("StyleCode") == null ? "" : bundle.getString("StyleCode");
            _brandName = bundle.getString("BrandName") == null ? "" : bundle.getString("BrandName");
        }else {
            // Returning here skips initPageControls and initLocation, so the list, the popup and
            // locating are never set up.
            Toast.makeText(ShoplistActivity.this,R.string.network_error,Toast.LENGTH_LONG).show();
            return;
        }
        // 初始化页面控件与控件的响应方法
        initPageControls();
        // 初始化定位
        initLocation();
    }

    /**
     * Inflates the popup menu once into _popView. Its texts and items are looked up on that view
     * rather than on the activity, and they are reused on every showing.
     */
    private void initPageControls() {
        _tvBrandName=(TextView)findViewById(R.id.shoplist_tvbrandname);
        _tvBrandName.setText(_brandName);

        _popView= LayoutInflater.from(getBaseContext())
                .inflate(R.layout.nearcirclepopupwindow, null);
        _tvIsFocused = (TextView)_popView.findViewById(R.id.popwindow_isguanzhu);
        _tvFocusedCount = (TextView)_popView.findViewById(R.id.popwindow_guanzhushuliang);

        _rlSearch =(RelativeLayout)findViewById(R.id.shoplist_rlsearch);
        _rlPopWindow =(RelativeLayout)findViewById(R.id.shoplist_rlmore);
        llNear=(LinearLayout) _popView.findViewById(R.id.popwindow_fujin);
        llFocus=(LinearLayout) _popView.findViewById(R.id.popwindow_guanzhu);
        llBrandIntroduction=(LinearLayout)_popView.findViewById(R.id.popwindow_pinpaijieshao);

        // The popup fills the screen and takes focus. The background drawable is what lets a
        // PopupWindow close on outside touches and the back key.
        _mPopupWindow=new PopupWindow(_popView,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        _mPopupWindow.setOutsideTouchable(true);
        _mPopupWindow.setFocusable(true);
        _mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        llNear.setOnClickListener(itemsOnClick);
        llFocus.setOnClickListener(itemsOnClick);
        llBrandIntroduction.setOnClickListener(itemsOnClick);

        _rlSearch.setOnClickListener(new MyImageOnClick());
        _rlPopWindow.setOnClickListener(new MyImageOnClick());
        // On release, a touch whose y lies above the bottom of nearcirclepopupwindow_layout closes
        // the popup. For example, with a layout height of 300 px, a release at y=120 dismisses it
        // and one at y=450 does not. Returning true consumes each touch that reaches this view.
        _popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = _popView.findViewById(R.id.nearcirclepopupwindow_layout)
                        .getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        _mPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        _mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // 初始化ListView
        initListView();
    }

    // 初始化ListView
    private void initListView() {
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.prl_shoplist);
        // Only pull-up is enabled, so onPullUpToRefresh is the path that loads further pages.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new MyItemOnClickListener());

        // 对上拉与下拉分别设置显示的label
        ILoadingLayout StartLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        StartLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        StartLabels.setRefreshingLabel("正在载入...");// 刷新时
        StartLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // 下拉刷新
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }

                    // 上拉刷新
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Each pull-up asks for 10 more rows than before, for example 10 to 20.
                        // onPostExecute takes the 10 back if this page is cancelled or fails.
                        _totalCount=_totalCount+10;
                        InitPageTask initTask = new InitPageTask(ShoplistActivity.this);
                        initTask.execute("");
                    }
                });
    }

    /**
     * Takes the accumulated list from the first-search path, so the parameter and
     * _totalShopInfoData are the same list there. Without a fix, every distance is zeroed. The
     * focus flag and follower count are read from the first row, and a new adapter is set over the
     * shared list.
     */
    private void fillShopList(List<ShopInfoDto> shopInfoDatas) {
        if(shopInfoDatas!=null&&shopInfoDatas.size()>0){
            if(_latitude==-1&&_longitude==-1)
            {
                for (int i=0;i<shopInfoDatas.size();i++)
                {
                    shopInfoDatas.get(i).setDistance(0.00);
                }
            }
            _isFocused=_totalShopInfoData.get(0).getFocusYN();
            _brnadFocusCount=_totalShopInfoData.get(0).getFocusBrandCount();
            _shoplistAdapter = new ShoplistAdapter(ShoplistActivity.this,
                    _totalShopInfoData);
            mListView.setAdapter(_shoplistAdapter);
        }
    }

    /**
     * Before any adapter exists, for example when the first search returns nothing, this does
     * nothing.
     */
    private void modifyShopList() {
        if(_shoplistAdapter!=null) {
            _shoplistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param pxValue
     * @return
     */
    private int pxToDip(Context context, int pxValue) {
        // Adding 0.5 before truncating rounds to the nearest whole dip for positive values. With
        // density 2.0, 75 px gives 37.5 + 0.5 = 38.0, which becomes 38.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static int dip2px(Context context, float dpValue) {
        // Rounds the same way. With density 1.5, 10 dp gives 15 + 0.5 = 15.5, which becomes 15 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Row position i is read as index i-1 into _totalShopInfoData, so the first data row is taken
     * to sit at position 1. A row whose shop code is SearchMore only raises _totalCount by 10 and
     * starts no request. Any other row opens ShopShowActivity with its codes, name, address and
     * distance, formatted by Uitls.getDistance.
     */
    class MyItemOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {
            ShopInfoDto shopInfoDto=_totalShopInfoData.get(i-1);
            if(shopInfoDto.getShopCode().equals("SearchMore")){
                _totalCount=_totalCount+10;
            }else{
                Intent intent = new Intent();
                intent.setClass(ShoplistActivity.this.getBaseContext(), ShopShowActivity.class);
                intent.putExtra("ShopCode", shopInfoDto.getShopCode());
                intent.putExtra("BrandCode", shopInfoDto.getBrandCode());
                intent.putExtra("EnterpriseCode", shopInfoDto.getEnterpriseCode());
                intent.putExtra("ShopName", shopInfoDto.getShopName()) ;
                intent.putExtra("ShopAddress", shopInfoDto.getAddress());
                intent.putExtra("Distance", Uitls.getDistance(shopInfoDto.getDistance()));
                intent.putExtra("CounryCityCode",_cityCode);
                intent.putExtra("BrandName",_brandName);
                ShoplistActivity.this.startActivity(intent);
            }

        }
    }

    /**
     * The four plain location callbacks are left empty; fixes arrive through the AMapLocation
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Closes the locating dialog first. Coordinates are stored only when the error code is 0;
     * otherwise a toast is shown and the coordinates keep their earlier values. The search runs in
     * both cases, so a failed first fix searches with -1 coordinates and zeroed distances.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (_progressDialog != null && _progressDialog.isShowing()) {
            // 关闭定位进度框
            _progressDialog.dismiss();
        }
        // After a cancel no search is started, and the list stays as it was.
        if (!_progressDialogIsCanceled) {
            if (aMapLocation != null
                    && aMapLocation.getAMapException().getErrorCode() == 0) {
                // 获取第三方位置变化时的经纬度
                _latitude = aMapLocation.getLatitude();
                _longitude = aMapLocation.getLongitude();
            } else {
                Toast.makeText(ShoplistActivity.this,R.string.location_failed,Toast.LENGTH_LONG).show();
            }
            // 搜索可搜索店铺
            searchShopList();
        }
    }

    /**
     * One task per request, each with its own progress dialog. Cancelling the dialog only sets a
     * flag: the background call still runs, and its result is dropped in onPostExecute.
     */
    class InitPageTask extends AsyncTask<String,Integer,List<ShopInfoDto>> {
        private ProgressDialog progressDialog = null;
        private boolean progressDialogIsCanceled = false;

        public InitPageTask(Context context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getText(R.string.search_tabfind));
            // Back cancels the dialog, and so the search result, but a touch outside it does not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialogIsCanceled = true;
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * Builds the request from activity fields, which are read on the background thread. Any
         * exception leaves the result null, and onPostExecute treats that as a network error.
         */
        @Override
        protected List<ShopInfoDto> doInBackground(String... params) {
            List<ShopInfoDto> shopInfoDatas = null;
            //获取店铺列表
            try {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("BrandCode", _brandCode);
                param.put("CounryCityCode",_counryCityCode);
                param.put("EnterpriseCode",_enterpriseCode);
                // Shop name, phone, style and like-key filters are always sent as empty strings.
                param.put("ShopName","");
                param.put("Latitude",_latitude);
                param.put("Longitude",_longitude);
                param.put("PhoneNo",_phoneNo);
                param.put("TelPhone","");
                param.put("StyleCode","");
                param.put("LikeKey","");
                param.put("ShowCount", _showCount);
                param.put("TotalCount", _totalCount);
                // The near flag toggled from the popup decides whether the server is asked for
                // nearby shops.
                param.put("NearYN",_isChooseFujin);

                shopInfoDatas = Uitls.getShopInfoList(getBaseContext(), param);
            } catch (Exception ex) {// 网络错误
            }
            return shopInfoDatas;
        }

        @Override
        protected void onPostExecute(List<ShopInfoDto> shopInfoDatas) {
            super.onPostExecute(shopInfoDatas);
            // A page that is not shown, cancelled or failed, is asked for again by the next pull-up.
            if (progressDialogIsCanceled || shopInfoDatas == null) {
                _totalCount=_totalCount-10;
            }
            // A cancelled search drops its result, but the pull-up still completes and the dialog is
            // still dismissed below.
            if (!progressDialogIsCanceled) {
                // The first search after start or after a near toggle builds the list; later
                // results are appended.
                if(_isFirstSearch) {
                    if (shopInfoDatas != null && shopInfoDatas.size() > 0) {
                        if (_totalShopInfoData == null) {
                            _totalShopInfoData = new ArrayList<ShopInfoDto>();
                        }
                        // For example, 7 rows against a page size of 10 means no further page;
                        // exactly 10 leaves paging open.
                        if(shopInfoDatas.size() < _showCount){
                            NoMore=true;
                        }
                        else
                        {
                            NoMore=false;
                        }
                        _totalShopInfoData.addAll(shopInfoDatas);
                        fillShopList(_totalShopInfoData);
                        _isFirstSearch = false;
                    } else if (shopInfoDatas != null && shopInfoDatas.size() == 0) {
                        // An empty first result shows the no-shop image as the empty view and
                        // disables pulling, so no further page requests can be made from the list.
                        modifyShopList();
                        NoMore=true;
                        ImageView imageView=new ImageView(ShoplistActivity.this);
                        imageView.setImageResource(R.drawable.donothaveshop);
                        mPullToRefreshListView.setEmptyView(imageView);
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mPullToRefreshListView.onRefreshComplete();
                        _isFirstSearch=false;
                    } else {
                        // On a failed first search _isFirstSearch stays true, so a later
                        // successful result still builds the adapter.
                        Toast.makeText(ShoplistActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                }else
                {
                    // Later pages are appended to the shared list, and notifying the adapter shows
                    // them.
                    if (shopInfoDatas != null && shopInfoDatas.size() > 0) {
                        if (_totalShopInfoData == null) {
                            _totalShopInfoData = new ArrayList<ShopInfoDto>();
                        }
                        if(shopInfoDatas.size()<_showCount){
                            NoMore=true;
                        }
                        else
                        {
                            NoMore=false;
                        }
                        _totalShopInfoData.addAll(shopInfoDatas);
                        modifyShopList();
                    } else if (shopInfoDatas != null && shopInfoDatas.size() == 0) {
                        // An empty later page keeps the rows already shown and only reports that
                        // there are no more shops.
                        NoMore=true;
                        Util.toastMessage(ShoplistActivity.this,"没有更多卖场了");
                    } else {
                        Toast.makeText(ShoplistActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Runs for every outcome, cancelled ones included, so the pull-up indicator always
            // stops.
            mPullToRefreshListView.onRefreshComplete();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The more button shows the near marker when near mode is on. It sets the followed text and
     * count only when the brand is followed; otherwise the texts keep their current content. The
     * popup is anchored below the shoplist_tvbrandname111 view. The search button opens
     * SearchActivity with type Shop and a logo resource id.
     */
    public class MyImageOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shoplist_rlmore:
                    if(_isChooseFujin)
                    {
                        _popView.findViewById(R.id.nearcirclepopupwindow_isfujin).setVisibility(View.VISIBLE);
                    }else
                    {
                        _popView.findViewById(R.id.nearcirclepopupwindow_isfujin).setVisibility(View.GONE);
                    }
                    if(_isFocused) {
                        _tvIsFocused.setText("已关注此品牌");
                        _tvFocusedCount.setText(_brnadFocusCount+"人");
                    }
                    _mPopupWindow.showAsDropDown(findViewById(R.id.shoplist_tvbrandname111));
                    break;
                case R.id.shoplist_rlsearch:
                    Intent intent = new Intent();
                    intent.setClass(ShoplistActivity.this.getBaseContext(), SearchActivity.class);
                    intent.putExtra("type", "Shop");
                    intent.putExtra("ImageLogo", R.drawable.ee);
                    ShoplistActivity.this.startActivity(intent);
                    break;
            }
        }
    }

    //PopupWindow里Item的点击事件

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Closes the popup before acting on the chosen item.
        public void onClick(View v) {
            _mPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popwindow_guanzhu:
                    // A follow request is sent only while the brand is not followed yet, so
                    // repeated taps after success send nothing.
                    if(!_isFocused)
                    {
                        Focus focus=new Focus();
                        focus.UserNo=_userNo;
                        focus.FocusYN=true;
                        focus.BrandCode=_brandCode;
                        postFocusBrand postFocusBrand=new postFocusBrand();
                        postFocusBrand.execute(focus);
                    }
                    break;
                case R.id.popwindow_fujin:
                    // Both branches clear the rows and reset paging before the search. Turning
                    // near mode off searches at once with the current coordinates. Turning it on
                    // goes through initLocation, which locates only when there is no fix yet and
                    // otherwise searches.
                    if(_isChooseFujin) {
                        if (_totalShopInfoData != null)
                        {
                            _totalShopInfoData.clear();
                        }
                        _totalCount=10;
                        NoMore=false;
                        _isChooseFujin = false;
                        searchShopList();
                    }
                    else if(_isChooseFujin==false)
                    {
                        if(_totalShopInfoData!=null)
                        {
                            _totalShopInfoData.clear();
                        }
                        _totalCount=10;
                        NoMore=false;
                        _isChooseFujin=true;
                        initLocation();
                    }
                    // Setting this after starting the task still takes effect in time, because the
                    // task's onPostExecute runs later on the main thread. The next result then
                    // builds a fresh adapter over the cleared list.
                    _isFirstSearch=true;
                    break;
                case R.id.popwindow_pinpaijieshao:
                    Intent intent = new Intent();
                    intent.setClass(ShoplistActivity.this, BrandIntrductionActivity.class);
                    intent.putExtra("BrandCode",_brandCode);
                    ShoplistActivity.this.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Sends the follow request in the background. Only the reply Succes raises the follower count,
     * updates the popup texts and marks the brand as followed; any other reply shows the network
     * error toast.
     */
    class postFocusBrand extends AsyncTask<Focus,android.R.integer,String>
    {

        @Override
        protected String doInBackground(Focus... params) {
            return Uitls.updateFocusList(ShoplistActivity.this,params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s.equals("Succes"))
            {
                _brnadFocusCount++;
                _tvIsFocused.setText(R.string.beenfocused);
                _tvFocusedCount.setText(_brnadFocusCount+"人");
                _isFocused=true;
                Toast.makeText(ShoplistActivity.this,R.string.yiguanzhu,Toast.LENGTH_LONG).show();
            }else
            {
                Toast.makeText(ShoplistActivity.this,R.string.network_error,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A new task is created for each search, because an AsyncTask instance can be executed only
     * once.
     */
    private void searchShopList(){
        InitPageTask initPageTask=new InitPageTask(ShoplistActivity.this);
        initPageTask.execute("");
    }

    /**
     * Locates only while no fix has been stored; once coordinates exist, later calls search
     * directly with them.
     */
    private void initLocation(){
        if(_latitude==-1&&_longitude==-1){
            // 显示定位进度框
            _progressDialogIsCanceled = false;
            // The dialog is shown before the cancel listener is attached. Each call replaces the
            // dialog field with a new dialog.
            _progressDialog = new ProgressDialog(ShoplistActivity.this);
            _progressDialog.setMessage(getText(R.string.Positioning));
            _progressDialog.setCancelable(true);
            _progressDialog.show();
            // A cancel skips the search of this locating's fix only: the flag is cleared above for
            // the next one.
            _progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    _progressDialogIsCanceled = true;
                }
            });
            // 定位配置
            _mLocationManagerProxy = LocationManagerProxy.getInstance(ShoplistActivity.this);
            // Requests location data through the proxy, with this activity as the listener that
            // receives the fixes in onLocationChanged.
            _mLocationManagerProxy.requestLocationData("lbs", -1, 15,this);
            _mLocationManagerProxy.setGpsEnable(false);
        }else{
            searchShopList();
        }
    }
}
