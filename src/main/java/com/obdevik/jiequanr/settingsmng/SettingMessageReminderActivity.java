/*
 * Shows push-reminder settings on two swipeable pages, brand first and shop second, each a list,
 * under a row of two tabs with a cursor image that slides beneath them. onCreate reads the user
 * number, positions the cursor, wires the tabs, then builds the pager, which starts PageTask.
 * PageTask fetches both setting lists off the main thread with Uitls.getPushSettingsList, using
 * type "B" for brands and "S" for shops, and then hands them to the fill methods. These create the
 * list adapters, which receive the same user number.
 */
package com.obdevik.jiequanr.settingsmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingMessageReminderActivity extends Activity {

	/** 店铺推送列表 **/
	private ListView _shopListView;
	/** 品牌推送列表 **/
	private ListView _brandListView;
	/** 视图分页器 **/
	private ViewPager _viewPager;
	/** 品牌推送TextView **/
	private TextView _tvBrand;
	/** 店铺推送TextView **/
	private TextView _tvShop;
	/** 游标图案 **/
	private ImageView _imgImageCursorView;
	/** 游标偏移量 **/
	private int _offset = 0;
	/** 当前所在索引 **/
	private int _currIndex = 0;
	/** 游标宽度 **/
	private int _bmpW;
	/** 品牌View **/
	private View _viewBand;
	/** 店铺View **/
	private View _viewShop;
	/** View集合 **/
	private List<View> _views;
	/** 店铺推送适配器 **/
	private SettingMessageShopAdapter _settingMessageShopAdapter;
	/** 品牌推送适配器 **/
	private SettingMessageBrandAdapter _settingMessageBrandAdapter;
	/** 当前应用程序上下文 **/
	private Context _context;
	/** 用户编号 **/
	private long _userNo;
	
	/**
	 * Not read anywhere in this class; _userNo is the value used for requests and adapters.
	 */
	private int userNo;
	/** 店铺类型B-品牌推送,S-店铺推送  **/
	private String _type = "B";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_message_reminder);
		_context = this;
		// Must be set before initViewPager starts PageTask, which sends it with both requests and
		// passes it on to the adapters.
		_userNo = Uitls.getUserNo(_context);
		// Must run before initViewPager, because MyOnPageChangeListener computes its tabDistance
		// from _offset and _bmpW when it is constructed; with the default zeros the cursor would
		// never move.
		initImageView();
		initTextView();
		initViewPager();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		_viewPager = (ViewPager) findViewById(R.id.settingmessage_vPager); //分页
		_views = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();							//inflater获取布局填充器下的布局
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// Inflated without a parent; MyViewPagerAdapter attaches and detaches these views in the
		// pager container itself.
		_viewBand = inflater.inflate(R.layout.activity_setting_message_reminder_brandlist,
		null);
		_viewShop = inflater.inflate(R.layout.activity_setting_message_reminder_shoplist,
		null);
		_brandListView = (ListView) _viewBand.findViewById(R.id.settingmessagereminder_brandlist);
		_shopListView = (ListView) _viewShop.findViewById(R.id.settingmessagereminder_shoplist);
		// The add order fixes the page indices, brand at 0 and shop at 1, which MyClickListener
		// and the cursor positions rely on.
		_views.add(_viewBand);
		_views.add(_viewShop);
		_viewPager.setAdapter(new MyViewPagerAdapter(_views));
		_viewPager.setCurrentItem(0);
		_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		PageTask pageTask = new PageTask(SettingMessageReminderActivity.this);
		// The string argument is ignored by doInBackground.
		pageTask.execute("");
	}

	/**
	 * 初始化游标
	 */
	private void initImageView() {
		_imgImageCursorView = (ImageView) findViewById(R.id.settingmessage_ivcursor);
		// Only the width of the decoded bitmap is used, as the cursor width.
		_bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor in the left half of the screen; e.g. a 1080 px screen and a 200 px
		// image give (540 - 200) / 2 = 170.
		_offset = (screenW / 2 - _bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(_offset, 0);
		_imgImageCursorView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 初始化View
	 */
	private void initTextView() {
		// 绑定元素
		_tvBrand = (TextView) findViewById(R.id.settingmessage_tvbrand);
		_tvShop = (TextView) findViewById(R.id.settingmessage_tvshop);
		// 事件处理
		_tvBrand.setOnClickListener(new MyClickListener());
		_tvShop.setOnClickListener(new MyClickListener());
	}

	/**
	 * 填充品牌数据
	 */
	private void fillBrandSetting(List<PushSettingsDto> list) {
		// A null or empty result hides the list instead of attaching an empty adapter.
		if(null != list && list.size() > 0){
			_brandListView.setVisibility(View.VISIBLE);
			// A new adapter is made on each fill, so no earlier adapter state is kept.
			_settingMessageBrandAdapter = new SettingMessageBrandAdapter(_context,list,_userNo);
			_brandListView.setAdapter(_settingMessageBrandAdapter);
		}else{
			_brandListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 填充店铺数据
	 */
	private void fillShopSetting(List<PushSettingsDto> list) {
		if(null != list && list.size() > 0){
			_shopListView.setVisibility(View.VISIBLE);
			_settingMessageShopAdapter = new SettingMessageShopAdapter(_context,list,_userNo);
			_shopListView.setAdapter(_settingMessageShopAdapter);
		}else{
			_shopListView.setVisibility(View.GONE);
		}
	}

	/**
	 * ViewPager适配器
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * The same two views live for the whole pager; destroyItem only detaches them, so they are
		 * never re-inflated.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returning the view itself as the page key is what lets isViewFromObject compare by
			// identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * ViewPager页码改变事件
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/** 滑动后位置 **/
		int tabDistance = _offset * 2 + _bmpW;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Slides the cursor from the old page's slot to the new one. Each slot is tabDistance = 2 *
			// offset + image width apart, e.g. 2 * 170 + 200 = 540, half of a 1080 px screen.
			Animation animation = new TranslateAnimation(tabDistance * _currIndex, tabDistance
					* position, 0, 0);
			// Updated only after the animation is built, so the animation starts from the previous
			// page's slot.
			_currIndex = position;
			// Without fill-after the cursor would jump back to its matrix start position once the
			// animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			_imgImageCursorView.startAnimation(animation);
		}

	}

	/**
	 * 事件处理
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.settingmessage_tvbrand:
				// Changing the current item also fires onPageSelected, so a tab click moves the
				// cursor just as a swipe does.
				_viewPager.setCurrentItem(0);
				break;
			case R.id.settingmessage_tvshop:
				_viewPager.setCurrentItem(1);
				break;
			}
		}
	}

	/**
	 * Loads both setting lists while a progress dialog is shown. The dialog can be closed with
	 * back but not by touching outside it. Closing it only raises a flag: the requests still
	 * finish, but their results are not shown.
	 */
	class PageTask extends AsyncTask<String, android.R.integer, HashMap<String, Object>> {

		private ProgressDialog progressDialog;
		private boolean progressDialogIsCanceled = false;
		/** 品牌推送列表 **/
		private List<PushSettingsDto> brandSettingList;
		private List<PushSettingsDto> shopSettingList;

		public PageTask(Context context) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载中，请稍等...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Read in onPostExecute to skip filling the lists after the user has
							// closed the dialog.
							progressDialogIsCanceled = true;
						}
					});
		}

		@Override
		protected void onProgressUpdate(android.R.integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			// Stays null if either request throws; otherwise it is an empty map that only marks
			// success.
			HashMap<String, Object> resultHashMap = null;
			try {
				// 请求品牌和店铺推送设置
				brandSettingList = Uitls.getPushSettingsList(SettingMessageReminderActivity.this, _userNo,"B");
				shopSettingList = Uitls.getPushSettingsList(SettingMessageReminderActivity.this, _userNo,"S");
				resultHashMap = new HashMap<String, Object>();
			} catch (Exception e) {
			}
			return resultHashMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> resultHashMap) {
			super.onPostExecute(resultHashMap);
			if (!progressDialogIsCanceled) {
				// The lists are filled only together: an exception or a null for either list shows
				// the network error instead.
				if (resultHashMap == null || brandSettingList == null || shopSettingList == null) {
					Toast.makeText(SettingMessageReminderActivity.this,
							R.string.network_error, Toast.LENGTH_LONG).show();
				} else {
					// 显示品牌和店铺推送设置
						fillBrandSetting(brandSettingList);
						fillShopSetting(shopSettingList);
					}
			}
			// Runs whether or not the load succeeded or was cancelled, so the dialog never stays
			// open.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
