/*
 * Shows a brand's shop list and its brand description as two swipeable pages, both filled by a
 * background load. onCreate reads the launch extras into the code fields, then sets up the cursor
 * image, the two tab labels and the ViewPager. InitViewpPager inflates both pages and starts an
 * InitPageTask, whose onPostExecute binds the shop list and the brand detail into them. Picking a
 * district through the popup and DistrictChooseActivity comes back in onActivityResult, which
 * replaces _counryCityCode and runs a fresh InitPageTask. Tapping a shop row opens
 * ShopShowActivity with that row's values.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.referencemng.DistrictChooseActivity;
import com.obdevik.jiequanr.shopmng.service.ShopMngService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示当前品牌下的店铺列表的activity
 * */
public class ShopList_BrandIntroductionActivity extends Activity {
	private EditText _etSearchBox;// 搜索框
	private TextView _etchosecircle;// 显示商圈的地方
	private Context _context;
	private ImageView imageView;// 动画图片
	private List<View> views;
	private ViewPager viewPager;
	private TextView tabShopList;// 布局标签
	private TextView tabBrandDetail;// 布局标签
	/**
	 * Page the cursor currently sits under; onPageSelected animates from this index to the new one
	 * and then stores the new one.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	/**
	 * Set in InitImageView so the cursor is centred in the left half of the screen.
	 */
	private int offset = 0;// 动画图片偏移量
	private NearCirclePopupWindow _nearCirclePopupWindow;// 自定义的popwindow
	private String _circleName;
	SimpleAdapter adapter;// 简单适配器
	private View shopListPage, brandDetailPage;
	HashMap<String, Object> shopInfoMap;
	/**
	 * Read from the "Id" extra, where 0 selects the brand-page extra keys; onActivityResult stores
	 * the request code here and button case 3 resets it to 0.
	 */
	private int _id = 0;// 控制是否执行数据初始化
	/**
	 * Keeps the code received at launch, while _counryCityCode is the one sent in each shop query
	 * and is replaced by a district choice; button case 3 copies this one back.
	 */
	private String _cityCode;// 县市code
	private String _counryCityCode;// 县市code
	private String _brandCode;
	/**
	 * Default used when the launching intent carries no EnterpriseCode extra.
	 */
	private String _enterpriseCode = "0001";
	private String _styleCode = "";
	private Button btnInterest;
	/**
	 * Shown on the interest button as the follow count; the first click adds one.
	 */
	private int interestCount = 32;
	//分页控制
	private int _showCount = 10;
	private int _totalCount = 10;
	private int _pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoplist_brandintrduction);
		_context = this;
		// With no extras, none of the views are set up and no load is started.
		Bundle bundle = this.getIntent().getExtras(); // 获得传过来的参数
		if (bundle != null) {
			_id = bundle.getInt("Id");
			if (_id == 0) {// 直接进入页面的时候，从品牌页面跳转过来
				_brandCode = bundle.getString("BrandCode");
				// Both fields come from the same "CounryCityCode" key, so they start equal.
				_cityCode = bundle.getString("CounryCityCode");
				_counryCityCode = bundle.getString("CounryCityCode"); // 县市code
				// The fallbacks mean the shop query never sends null for EnterpriseCode or
				// StyleCode.
				_enterpriseCode = bundle.getString("EnterpriseCode") == null ? "0001"
						: bundle.getString("EnterpriseCode");
				_styleCode = bundle.getString("StyleCode") == null ? ""
						: bundle.getString("StyleCode");
				_pageIndex = bundle.getInt("PageIndex",0);
				// InitImageView must run before InitViewpPager, because MyOnPageChangeListener
				// takes offset and bmpW into its tabWidth when it is constructed.
				InitImageView();// 初始化图片
				InitTextView();// 初始化标签
				InitViewpPager();// 初始化页面
			} else {
				// This path reads the same "name" and "code" keys that DistrictChooseActivity
				// returns; the page index, enterprise code and style code keep their field
				// defaults.
				_circleName = bundle.getString("name");
				_cityCode = bundle.getString("code");
				_counryCityCode = bundle.getString("code");
				_brandCode = bundle.getString("BrandCode");
				// The pages are built as on the first path; InitViewpPager starts the InitPageTask
				// that binds into them.
				InitImageView();
				InitTextView();
				InitViewpPager();
			}
		}
	}

	// 当前界面跳转商圈界面后重新链接获取当前商圈下面的店铺列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is the layout id passed to startActivityForResult in itemsOnClick. Only
		// RESULT_OK reloads; a cancelled choice leaves the list and _counryCityCode unchanged.
		if (requestCode == R.layout.activity_reference_districtchoose) {
			_id = requestCode;
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();// 获取DistrictChoose返回的参数Bundle
				_circleName = bundle.getString("name");
				_counryCityCode = bundle.getString("code");
				_etchosecircle.setText(_circleName);
				// A new task is built each time, because an AsyncTask instance can be executed
				// only once.
				InitPageTask pageTask = new InitPageTask(
						ShopList_BrandIntroductionActivity.this);
				pageTask.execute("");
			}
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewpPager() {
		viewPager = (ViewPager) findViewById(R.id.vp_shoplist_brandintrduction_vPager);
		views = new ArrayList<View>();
		getLayoutInflater();
		// 获取布局文件的视图两种方法均可以选择
		LayoutInflater inflater = LayoutInflater.from(this);
		// Both pages are inflated without a parent; they are attached only when the pager adapter
		// adds them.
		shopListPage = inflater.inflate(R.layout.activity_shoplist_brandintrduction_shoplist, null);
		brandDetailPage= inflater.inflate(R.layout.activity_shoplist_brandintrduction_detailed, null);
		btnInterest=(Button)brandDetailPage.findViewById(R.id.btnInterest);
		// brandDetailPage must already be inflated, since changecolor looks the button up in it.
		changecolor(interestCount);
		btnInterest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicking disables the button, so the count can rise only once per page build.
				btnInterest.setClickable(false);
				interestCount+=1;
				changecolor(interestCount);
			}
		});
		ListView listViewShopList = (ListView) shopListPage.findViewById(R.id.lv_shoplist_brandintrduction_shoplist_storeinfo);// 列表
		_etchosecircle = (TextView) shopListPage.findViewById(R.id.et_shoplist_brandintrduction_shoplist_etchosecircle); // 选择商圈
		_etSearchBox = (EditText) shopListPage.findViewById(R.id.et_shoplist_brandintrduction_shoplist_searchbox); // 搜索框
		//获取品牌key，请求图片
		ImageView imgLogo = (ImageView) findViewById(R.id.iv_shoplist_brandintrduction_logo);
		// Looks up a drawable whose name is the lower-cased brand code, for example "AB" becomes
		// "ab". _brandCode must be non-null here.
		imgLogo.setImageResource(this.getResources().getIdentifier(
				_brandCode.toLowerCase(), "drawable",
				"com.obdevik.jiequanr"));
		// The task can start before the pages are attached, because both pages are already
		// assigned and onPostExecute binds into them later on the UI thread.
		InitPageTask pageTask = new InitPageTask(this);
		pageTask.execute("");
		views.add(shopListPage);
		views.add(brandDetailPage);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// Called after setAdapter so that the pager already has both pages to select from.
		viewPager.setCurrentItem(_pageIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Not focusable, so a tap fires the click listener that opens SearchActivity instead of
		// starting text entry.
		_etSearchBox.setFocusable(false);
		_etchosecircle.setOnClickListener(new MyButtonClickListener(1));
		_etSearchBox.setOnClickListener(new MyButtonClickListener(2));
		listViewShopList.setOnItemClickListener(new MyItemOnClickListener());
	}

	/**
	 * 初始化标签名
	 */
	private void InitTextView() {
		tabShopList = (TextView) findViewById(R.id.tv_shoplist_brandintrduction_storelist);
		tabBrandDetail = (TextView) findViewById(R.id.tv_shoplist_brandintrduction_brandintrduction);
		tabShopList.setOnClickListener(new MyOnClickListener(0));
		tabBrandDetail.setOnClickListener(new MyOnClickListener(1));

	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.iv_shoplist_brandintrduction_cursor);
		// 获取图片宽度
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		// 获取分辨率宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// 计算偏移量
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// 设置动画起始位置
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);

	}

	/**
	 * ViewPager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The list holds the same two views for the pager's lifetime, so a removed page can be
			// added back by instantiateItem.
			container.removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view itself, so identity comparison is enough.
			return arg0 == arg1;
		}
	}

	/**
	 * 页卡切换监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab's width: with offset 170 and bmpW 200 this is 540, half of a 1080 screen. It is
		 * fixed when the listener is created.
		 */
		int tabWidth = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		// 每次滑动到新的页卡都会执行一次该方法
		@Override
		public void onPageSelected(int arg0) {
			// Slides the cursor from the old tab's x to the new one's, for example 0 to 540 when
			// moving from page 0 to page 1.
			Animation animation = new TranslateAnimation(tabWidth * currIndex,
					tabWidth * arg0, 0, 0);
			currIndex = arg0;
			// 设置动画结束时图片停留在页卡位置
			animation.setFillAfter(true);
			// 设置动画时间，单位毫秒
			animation.setDuration(300);
			// 动画
			imageView.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * 切换布局按钮监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Moving the pager fires onPageSelected, which animates the cursor.
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 自定义搜索和商圈切换的监听
	 */
	public class MyButtonClickListener implements View.OnClickListener {
		int flag = 0;

		public MyButtonClickListener(int _flag) {
			flag = _flag;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			// Flag 1 opens the district popup, 2 opens search, and 3 restores the launch city code
			// and reloads; only flags 1 and 2 are attached in InitViewpPager.
			switch (flag) {
			case 1: {
				_nearCirclePopupWindow = new NearCirclePopupWindow(
						ShopList_BrandIntroductionActivity.this, itemsOnClick);
				// The popup is made as wide as the district field and dropped down beneath it.
				_nearCirclePopupWindow
						.setWidth(shopListPage
								.findViewById(
										R.id.et_shoplist_brandintrduction_shoplist_etchosecircle)
								.getWidth());
				_nearCirclePopupWindow.setAnimationStyle(R.style.AnimTop2);
				_nearCirclePopupWindow
						.showAsDropDown(shopListPage
								.findViewById(R.id.et_shoplist_brandintrduction_shoplist_etchosecircle));
				break;
				
			}
			case 2:// 搜索
			{
				//区分搜索店铺还是新品
				intent.setClass(ShopList_BrandIntroductionActivity.this,
						SearchActivity.class);
				intent.putExtra("type", "Shop");
				// Passes the drawable resource id itself as an int extra.
				intent.putExtra("ImageLogo", R.drawable.ee);
				startActivity(intent);
				break;
			}
			case 3: {
				_id = 0;
				_counryCityCode = _cityCode;
				InitPageTask pageTask = new InitPageTask(
						ShopList_BrandIntroductionActivity.this);
				pageTask.execute("");
				break;
			}
			}
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed on any item; only the nearby item goes on to district
			// selection.
			_nearCirclePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.popwindow_fujin: {// 选择全部商圈
				Intent intent = new Intent();
				intent.setClass(ShopList_BrandIntroductionActivity.this,
						DistrictChooseActivity.class);
				// The layout id serves as the request code that onActivityResult checks for.
				startActivityForResult(intent,
						R.layout.activity_reference_districtchoose);
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * 点击每一行的事件监听
	 * */
	public class MyItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// adapter is the SimpleAdapter most recently built by InitViewShopList, and each item
			// is that row's map. A row missing any of the six keys read below throws
			// NullPointerException at toString.
			HashMap<String, Object> itemMap = (HashMap<String, Object>) adapter
					.getItem(position);
			String shopCode = itemMap.get("ShopCode").toString();// 当前点击店铺
			String brandCode=itemMap.get("BrandCode").toString();// 品牌编号
			String enterpriseCode=itemMap.get("EnterpriseCode").toString(); // 企业编号
			String shopName = itemMap.get("ShopName").toString();
			String shopAddress = itemMap.get("ShopAddress").toString();
			String distance=itemMap.get("Distance").toString();
			Log.i("ItemClick", "点击事件执行");
			Intent intent = new Intent();
			intent.setClass(ShopList_BrandIntroductionActivity.this,
					ShopShowActivity.class);
			intent.putExtra("ShopCode", shopCode); // 店铺编号
			intent.putExtra("BrandCode", brandCode); // 品牌编号
			intent.putExtra("EnterpriseCode", enterpriseCode); // 企业编号
			intent.putExtra("ShopName", shopName); // 店铺名称
			intent.putExtra("ShopAddress", shopAddress); // 店铺地址
			intent.putExtra("Distance", distance); // 店铺距离
			// Sends the launch city code, not the district chosen later.
			intent.putExtra("CounryCityCode", _cityCode); // 县市code
			startActivity(intent);
		}
	}

	/**
	 * 显示当前商圈下面的店铺列表Simpleadapter
	 */
	private void InitViewShopList(View view,
			ArrayList<HashMap<String, Object>> _shopInfoMap) {
		ListView listViewShopList = (ListView)view.findViewById(R.id.lv_shoplist_brandintrduction_shoplist_storeinfo);
		TextView tvnoshop = (TextView) view.findViewById(R.id.tvnoshop_shoplist_brandintrduction_shoplist);
		// A null list shows the no-data text and hides the list; an empty non-null list shows an
		// empty ListView. Each call replaces adapter.
		if (_shopInfoMap!=null) {
			tvnoshop.setVisibility(View.GONE);
			listViewShopList.setVisibility(View.VISIBLE);
			adapter = new SimpleAdapter(
					this,
					_shopInfoMap,
					R.layout.activity_shoplist_brandintrduction_shopitem,
					new String[] { "ShopName", "leftimg", "mleftimg",
							"mrightimg", "rightimg", "ShopAddress", "Distance" },
					new int[] {
							R.id.tv_shoplist_brandintrduction_shopitem_shopname,
							R.id.iv_shoplist_brandintrduction_shopitem_leftimg,
							R.id.iv_shoplist_brandintrduction_shopitem_mleftimg,
							R.id.iv_shoplist_brandintrduction_shopitem_mrightimg,
							R.id.iv_shoplist_brandintrduction_shopitem_rightimg,
							R.id.tv_shoplist_brandintrduction_shopitem_shopaddress,
							R.id.tv_shoplist_brandintrduction_shopitem_distance });
			listViewShopList.setAdapter(adapter);
		} else {
			tvnoshop.setVisibility(View.VISIBLE);
			tvnoshop.setText("没有搜索到相关数据");
			listViewShopList.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示品牌介绍页面
	 */
	private void InitViewBrandDetail(View view, List<String> _brandInfoData) {
		// 先获取数据
		if (_brandInfoData!=null) {
			List<String> listtop=new ArrayList<String>();
			List<String> listimg=new ArrayList<String>();
			listtop.add(_brandInfoData.get(1));
			for(int i=2;i<_brandInfoData.size();i++){
				if(_brandInfoData.get(i)!=null){
					listimg.add(_brandInfoData.get(i));
				}else{
					break;
				}
			}
			MyGridView gvtop = (MyGridView) view.findViewById(R.id.gvTop);
			MyGridView gvimg = (MyGridView) view.findViewById(R.id.gvImg);
			final TextView tvbrandcontent1 = (TextView) view
					.findViewById(R.id.tvbrandcontent1);
			tvbrandcontent1.setText(_brandInfoData.get(0));
			BrandDetailedAdapter adaptertop = new BrandDetailedAdapter(
					_context, listtop);
			gvtop.setAdapter(adaptertop);
			BrandDetailedAdapter adapterimg = new BrandDetailedAdapter(
					_context, listimg);
			gvimg.setAdapter(adapterimg);
		}
	}

	/**
	 * 品牌页面任务处理
	 * */
	class InitPageTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
		/**
		 * Built in the constructor, shown in onPreExecute and dismissed in onPostExecute after
		 * both pages are bound; it cannot be cancelled, which blocks the screen while loading.
		 */
		private ProgressDialog progressDialog = null;
		private ShopMngService service;
		private Context context;

		public InitPageTask(Context context) {
			this.context = context;
			service = new ShopMngService(this.context);
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("页面初始化中...");
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			// 返回值
			HashMap<String, Object> initData = new HashMap<String,
					Object>();
			// 保存当前服务器配置地址
			SharedPreferences preferences = _context.getSharedPreferences(
					"JieQuanr_Config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("server_url",
					_context.getString(R.string.server_url));
			editor.commit();
			// 商铺列表
			HashMap<String,Object> hashMap=new HashMap<String,Object>();
			hashMap.put("BrandCode",_brandCode);
			hashMap.put("CounryCityCode",_counryCityCode);
			hashMap.put("EnterpriseCode",_enterpriseCode);
			hashMap.put("ShopName","");
			// Fixed coordinate values are sent regardless of where the device is.
			hashMap.put("Latitude",39.976738);
			hashMap.put("Longitude",116.495093);
			hashMap.put("PhoneNo","");
			hashMap.put("TelPhone","");
			hashMap.put("StyleCode",_styleCode);
			hashMap.put("LikeKey", "");//商品关键字暂时不传，等扩展
			hashMap.put("ShowCount",_showCount);
			hashMap.put("TotalCount",_totalCount);
			// 品牌详细页面
			List<String> brandInfoData = new ArrayList<String>();
			brandInfoData = service.getBrandDetail(_brandCode);
			// 返回值的赋值
			initData.put("ShopInfoData", Uitls.getShopInfoMapList(_context, hashMap));
			initData.put("BrandInfoData", brandInfoData);
			return initData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// The casts match the types stored under these keys in doInBackground.
			ArrayList<HashMap<String, Object>> shopData = (ArrayList<HashMap<String, Object>>) result
					.get("ShopInfoData");
			List<String> brandData = (List<String>) result.get("BrandInfoData");
			InitViewShopList(shopListPage, shopData);
			InitViewBrandDetail(brandDetailPage, brandData);
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Looks the button up in brandDetailPage, so brandDetailPage must already be inflated.
	 */
	private void changecolor(int count){
		// Example: the initial count 32 gives "关注 (32)", and one click changes it to "关注 (33)".
		String str="关注 ("+count+")";
		Button btnButton=(Button)brandDetailPage.findViewById(R.id.btnInterest);
		btnButton.setText(str);
	}
}
