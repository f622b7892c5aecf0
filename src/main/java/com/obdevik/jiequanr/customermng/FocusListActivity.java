/*
 * Shows followed brands and followed shops on two swipeable pages, with a cursor image that slides
 * under the selected tab header. onCreate positions the cursor, wires the two headers to switch
 * pages, then builds the pager, whose setup starts PageTask. PageTask fetches both follow lists in
 * the background behind a cancelable progress dialog and, unless the dialog was cancelled, hands
 * them to FocusBrandListAdapter and FocusShopListAdapter. The cursor offset and image width
 * computed first are read by the page-change listener to size each slide.
 */
package com.obdevik.jiequanr.customermng;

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
import com.obdevik.jiequanr.core.customermng.dto.FocusDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关注品牌店铺
 * 
 */
public class FocusListActivity extends Activity implements View.OnClickListener {
	/**
	 * 第一个页卡缩进区域布局
	 */
	private View _viewBand;
	/**
	 * 第二个页卡缩进区域布局
	 */
	private View _viewShop;
	private Context _context;
	private List<View> _views; // Tab页面列表
	// 动画图片
	private ImageView _imgImageCursorView;
	private TextView _tvBrand,_tvShop; // 页卡头标
	private ViewPager _viewPager; // 页卡内容
	private int _offset = 0;// 动画图片偏移量
	/**
	 * The page the cursor currently sits under; onPageSelected animates from it and then
	 * overwrites it.
	 */
	private int _currIndex = 0;// 当前页卡编号
	private int _bmpW;// 动画图片宽度
	private int userNo;
	private ListView _brandListView;
	private ListView _shopListView;
	// brand
	private String _type="B";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_focus_list);
		// _context is set before the pager setup, which hands it to PageTask; initImageView must
		// also precede initViewPager, because MyOnPageChangeListener computes tabDistance from
		// _offset and _bmpW once, when it is constructed.
		_context = this;
		// 动画
		initImageView();
		// textView
		initTextView();
		// 页卡内容
		initViewPager();

	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		findViewById(R.id.ll_focuslist_return).setOnClickListener(this);
		_viewPager = (ViewPager) findViewById(R.id.vp_focuslist_vp);
		_views = new ArrayList<View>();
		getLayoutInflater();
		LayoutInflater inflater =  LayoutInflater.from(this);
		// Each page is its own inflated layout holding a ListView; the list views get adapters
		// only when PageTask finishes.
		_viewBand = inflater.inflate(R.layout.activity_setting_message_reminder_brandlist, null);
		_viewShop = inflater.inflate(R.layout.activity_setting_message_reminder_shoplist, null);
		_brandListView = (ListView) _viewBand.findViewById(R.id.settingmessagereminder_brandlist); 
		_shopListView = (ListView) _viewShop.findViewById(R.id.settingmessagereminder_shoplist); 
		// 将View存入数组
		_views.add(_viewBand);
		_views.add(_viewShop);
		// 填充ViewPager的数据适配器
		MyViewPagerAdapter vpAdapter = new MyViewPagerAdapter(_views);
		// Page 0 is brands and page 1 is shops, matching the order the views were added and the
		// indexes given to the header listeners.
		_viewPager.setAdapter(vpAdapter);
		_viewPager.setCurrentItem(0);
		_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());        

		// The fetch starts only after both list views exist, since onPostExecute sets adapters on
		// them.
		PageTask asyncTask = new PageTask(_context);
		asyncTask.execute("");
	}
	/**
	 * 初始动画
	 */
	private void initImageView() {

		_imgImageCursorView = (ImageView) findViewById(R.id.iv_focuslist_ivcursor);
		// The drawable is decoded only to read its width, which sizes the cursor's offset and
		// slide distance.
		_bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor within the left half: for a 720 px wide screen and a 100 px image,
		// (720 / 2 - 100) / 2 = 130, so the image starts 130 px from the left edge.
		_offset = (screenW / 2 - _bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(_offset, 0);
		_imgImageCursorView.setImageMatrix(matrix);// 设置动画初始位置

	}
	/**
	 * 初始textView
	 */
	private void initTextView() {
		_tvBrand = (TextView) findViewById(R.id.tv_focuslist_brand);
		_tvShop = (TextView) findViewById(R.id.tv_focuslist_shop);
		// Tapping a header only changes the page; the cursor animation then comes from the
		// page-change listener.
		_tvBrand.setOnClickListener(new MyOnClickListener(0));
		_tvShop.setOnClickListener(new MyOnClickListener(1));
	}
	/**
	 * 初始化已关注品牌
	 * 
	 * @param focusBrandDtos
	 */
	private void fillBrandSetting(List<FocusDto> focusBrandDtos) {

		FocusBrandListAdapter brandSettingAdapter = new FocusBrandListAdapter(
				_context, focusBrandDtos);
		// The adapter keeps this list and removes unfollowed brands from it.
		_brandListView.setAdapter(brandSettingAdapter);
	}

	/**
	 * 初始化已关注店铺
	 * 
	 * @param focusShopkDtos
	 */
	private void fillShopSetting(List<FocusDto> focusShopkDtos) {
		FocusShopListAdapter shopSettingAdapter = new FocusShopListAdapter(_context,
				focusShopkDtos);
		_shopListView.setAdapter(shopSettingAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_focuslist_return:
			this.finish();
			break;
		}
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			_viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between the cursor's positions on adjacent tabs; with the numbers above, 130 *
		 * 2 + 100 = 360 px, exactly half of the 720 px screen.
		 */
		int tabDistance = _offset * 2 + _bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Moves from the current tab's position to the new one's, e.g. from 0 to 360 px when
			// going from brands to shops; the old index is read before _currIndex is overwritten.
			Animation animation = new TranslateAnimation(tabDistance * _currIndex, tabDistance
					* position, 0, 0);
			_currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			_imgImageCursorView.startAnimation(animation);

		}
	}

	/**
	 * 填充ViewPager的适配器
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// Views are added at index 0 and returned as their own key, which isViewFromObject
			// matches by identity.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * 异步从服务器端获取数据
	 *
	 */
	class PageTask extends
			AsyncTask<String, android.R.integer, HashMap<String, Object>> {

		// 已关注品牌List<FocusDto>
		private List<FocusDto> brandSettingList;
		// 已关注店铺List<FocusDto>
		private List<FocusDto> shopSettingList;
		// 定义ProgressDialog对象 加载进度条
		private ProgressDialog progressDialog;
		// 判断进度条是否被点击取消
		private boolean progressDialogIsCanceled = false;
		public PageTask(Context context) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getText(R.string.search_focuslist));
			// Back cancels the dialog but not the task; the cancel only sets the flag, so the
			// fetch still finishes and its result is discarded.
			progressDialog.setCancelable(true);// 如果设置为false ，用户将无法通过按返回键取消。
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialogIsCanceled = true;
				}
			});
		}

		@Override
		protected void onProgressUpdate(android.R.integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.progressDialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			// The returned map is empty and serves only as a success marker; it stays null if
			// either fetch throws.
			HashMap<String, Object> resultHashMap = null;
			try {
				// Brand follows ("B") are fetched before shop follows ("S"); if the first call
				// throws, shopSettingList is never assigned.
				brandSettingList = Uitls.getFocusList(FocusListActivity.this,
						Uitls.getUserNo(FocusListActivity.this._context),
						"B");
				shopSettingList = Uitls.getFocusList(FocusListActivity.this,
						Uitls.getUserNo(FocusListActivity.this._context),
						"S");
				resultHashMap = new HashMap<String, Object>();
			
			} catch (Exception e) {
		
			}
			return resultHashMap;

		}

		@Override
		protected void onPostExecute(HashMap<String, Object> resultHashMap) {
			super.onPostExecute(resultHashMap);
			if (!this.progressDialogIsCanceled) {
				// A null marker or either null list shows the network error instead of filling one
				// page with partial data.
				if (resultHashMap == null || brandSettingList ==null || shopSettingList==null) {
					 //请检查网络后重试！
					Toast.makeText(FocusListActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
				} else {
						fillBrandSetting(brandSettingList);
						fillShopSetting(shopSettingList);
				}
			}

			// The dialog is dismissed on every outcome, including after a cancel, when it has
			// normally already closed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
