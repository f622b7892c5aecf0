/*
 * Shows the detail screen for one product style. Launch extras name the brand, enterprise, shop
 * and style. InitPageTask then fetches the detail data and images off the UI thread and, on
 * success, fills the price, discount, shop, event and related-item sections and the image pager.
 * onCreate must bind the views in initControls before the task starts, because onPostExecute
 * writes to them. Tapping a related item overwrites the shared code fields and reruns the same
 * task, while the other clickable rows open further activities with the current codes as extras.
 */
package com.obdevik.jiequanr.productmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.CustomListView;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.SwitchImageViewPager;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetailDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductPriceDiscountDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailActivity extends Activity 
{
	// 当前要显示页面的索引
	private int currentPosition = 0;
	/**
	 * Assigned only when a load returns at least one bitmap; each page view is linked to its index
	 * through setObjectForPosition.
	 */
	private SwitchImageViewPager _imageViewPager;
	
	//品牌编码
	private String _brandCode;
	//厂商编码
	private String _enterpriseCode;
	//店铺编码
	private String _shopCode;
	//店铺名称
	private String _shopName;
	//店铺地址
	private String _shopAddress;
	//款号编码
    private String _styleCode;
    //商品编码
    private String _productCode = "";
    //国家城市编码
    private String _counryCityCode;
    //特价
    private BigDecimal _price;
    //原价
    private String _oldPrice;
    //折扣力度
    private String _discount;
    //手机码
    private String _phoneNo;
    //固定电话
    private String _telPhone;
    //图片集合
    private List<Bitmap> bitmaps = null;
    //ImageSwitcher logo
    private int _imageLogo;
    
     // style编码   
    private TextView _tvStyleCode;
    private float downX; 
    //style名称
    private TextView _tvStyleName;
    //库存
    private TextView _tvStock;
    //活动详细
    private LinearLayout _eventLayout;
    //连带搭配
    private LinearLayout _similarLayout;
    //活动详细信息
    private CustomListView _lvEventInfo;
    //连带搭配信息
    private CustomListView _lvSimilorInfo;
    //查询活动详细信息
    private RelativeLayout _rlSearchEventInfo;
    //更多商品信息
    private RelativeLayout _rlMore;
    //其它商店信息查询
    private RelativeLayout _rlOtherShop;
    //图文讲述
    private RelativeLayout _rlCanvers;
    //尺寸信息
    private Spinner _spSize;
    //颜色尺寸信息
    private ImageView _ivSolorAndSize;
    //规格适配器
    private SpinnerAdapter _spinnerAdapter;
     //活动适配器
    private ProductDetailEventAddpter _eventAddpter;
    //其它商品适配器
    private ProductDetailOtherAddpter _otherAddpter;
    
    // 用于包裹小圆点ImageView
    private LinearLayout linearLayout;
    /**
     * One dot per image, in the same order as the bitmaps; the dot at the selected index gets the
     * black drawable and the rest get white.
     */
    private List<ImageView> tips;
    
    // 绑定适配器数据源内容 
    private int[] imgIds; 
    /**
     * Detail rows from the latest successful load; the first row supplies the price, style code
     * and style name, and every row's quantity is added into allStock.
     */
    private List<ProductDetailDto> detailDtolist;
    //库存
    private int allStock=0;
    //金额相关
    private TextView _tvpricenew;
    //原价格
    private TextView _tvOldPrice;
    //折扣相关
    private TextView _tvDiscount;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_detail);
		
		// Each launch rewrites the server_url entry in the JieQuanr_Config preferences from the
		// string resource, before any load starts.
		SharedPreferences item_config = getSharedPreferences("JieQuanr_Config", MODE_PRIVATE);
		SharedPreferences.Editor editor = item_config.edit();
		editor.putString("server_url", getString(R.string.server_url));
		editor.commit();
				
		//获取上个画面传递过来的参数
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {

			_brandCode = bundle.getString("BrandCode");   
			_enterpriseCode = bundle.getString("EnterpriseCode");
			_shopCode = bundle.getString("ShopCode");
			// Missing shop name or address becomes an empty string, so setProductDetail never sets
			// null text.
			_shopName = bundle.getString("ShopName") == null ? "" : bundle.getString("ShopName").toString();
			_styleCode = bundle.getString("StyleCode");
			// Without a passed city code, the city stored through Uitls.getCityCodeFromShare is
			// used for the request and the search screen.
			_counryCityCode = bundle.getString("CounryCityCode") == null ? Uitls.getCityCodeFromShare(this).getCode() : bundle.getString("CounryCityCode");	
			_imageLogo = bundle.getInt("ImageLogo");
		    // The phone number is read only when Uitls.getMac returns non-null; otherwise an empty
		    // string goes into the request map.
		    _phoneNo = Uitls.getMac(this) == null ? "" : Uitls.getPhoneNo(this);
		    _shopAddress = bundle.getString("Address") == null ? "" : bundle.getString("Address").toString();
			// initControls must run before initImageSwitcher, because the task's onPostExecute
			// uses the text views and dot container bound there.
			initControls();
		    initImageSwitcher();
		} else {
			// With no extras there are no codes to query, so the main layout is hidden, an error
			// toast is shown and no load starts.
			findViewById(R.id.productdetail_llmain).setVisibility(View.GONE);
			Toast.makeText(ProductDetailActivity.this, R.string.network_error,Toast.LENGTH_LONG).show();
		}
		
	} 

	/**
	 * 初始化控件
	 */
	private void initControls() 
	{
		
	    //金额相关
		_tvpricenew = (TextView) findViewById(R.id.productdetail_tvpricenew);
		// The new price is drawn fake-bold, and the old price below gets a strike-through line.
		_tvpricenew.getPaint().setFakeBoldText(true);
		_tvOldPrice = (TextView) findViewById(R.id.productdetail_tvpriceold);
		_tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		_tvDiscount = (TextView) findViewById(R.id.productdetail_tvpricediscount);
		
		
		_tvStyleCode = (TextView) findViewById(R.id.productdetail_tvstylecodevalue);
		_tvStyleName = (TextView) findViewById(R.id.productdetail_tvsproductnamevalue);
		_ivSolorAndSize = (ImageView) findViewById(R.id.productdetail_ivcolorandsize);
		_eventLayout = (LinearLayout) findViewById(R.id.productdetail_eventlayout);
		_similarLayout = (LinearLayout) findViewById(R.id.productdetail_similarlayout);
		_lvEventInfo = (CustomListView) findViewById(R.id.productdetail_lveventinfo);
		_lvSimilorInfo = (CustomListView) findViewById(R.id.productdetail_lvsimilarinfo);
		_rlSearchEventInfo = (RelativeLayout) findViewById(R.id.productdetail_rlsearcheventinfo);
		_rlMore = (RelativeLayout) findViewById(R.id.productdetail_rlmore);
		_rlOtherShop = (RelativeLayout) findViewById(R.id.productdetail_rlothershop);
		_rlCanvers = (RelativeLayout) findViewById(R.id.productdetail_rlcanvers);
		
		linearLayout = (LinearLayout) findViewById(R.id.productdetail_viewGroup);
		// MyOnClickListener dispatches on view id, so one class serves every clickable row.
		_rlSearchEventInfo.setOnClickListener(new MyOnClickListener());
		_rlMore.setOnClickListener(new MyOnClickListener());
		_rlOtherShop.setOnClickListener(new MyOnClickListener());
		
		_ivSolorAndSize.setOnClickListener(new MyOnClickListener());
		_lvSimilorInfo.setOnItemClickListener(new MyOnItemClickListener());
	}
	
	private void initImageSwitcher()
	{
		//初始化画面并显示
		InitPageTask _task = new InitPageTask(this);
		// Each call starts a fresh task with its own progress dialog; doInBackground ignores the
		// String argument.
		_task.execute(new String[]{""});
	}
	
	/**
	 * 把图片加载加载到ViewPager
	 * @param bitmaps bitmap
	 */
	private void fillViewPager(List<Bitmap> bitmaps)
	{
		// A null or empty list leaves the pager and dots as they were.
		if(bitmaps != null && bitmaps.size()>0)
		{
			_imageViewPager = (SwitchImageViewPager) this.findViewById(R.id.productdetail_vproductimage);
			// A new adapter is built per load over the list passed in, so the page count equals
			// bitmaps.size().
			_imageViewPager.setAdapter(new PagerAdapter() {
			
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
			
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {

					container.removeView((View) object);
				
				}
				
				@Override
				 public Object instantiateItem(ViewGroup container, int position) {  
					ImageView localImageView = new ImageView(ProductDetailActivity.this);  
					localImageView.setImageBitmap(bitmaps.get(position));  
					localImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);  
					container.addView(localImageView);  
					_imageViewPager.setObjectForPosition(localImageView, position);  
					return localImageView;  
				}  
			
			
				@Override
				public int getCount() {
					return bitmaps.size();
				}
			}); 
			
			// Dots appear only for two or more images.
			if(bitmaps.size()>1)
			{
				linearLayout.setVisibility(View.VISIBLE);
				
				if(tips == null){
					tips = new ArrayList<ImageView>();
				}
				
				// Old dots are dropped before rebuilding so a reload does not append to them; for
				// example, 3 images followed by a reload with 2 gives 2 dots, not 5.
				if(tips != null && tips.size()>0)
				{
					tips.clear();
				}
				
				if(linearLayout != null && linearLayout.getChildCount()>0)
				{
					linearLayout.removeAllViewsInLayout();
				}
				

				// 将小圆点图片添加到tips集合中
				for (int i = 0; i < bitmaps.size(); i++) {
					
					ImageView mImageView = new ImageView(this);

					tips.add(mImageView);
					
					// 添加布局参数
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, // width
									ViewGroup.LayoutParams.WRAP_CONTENT)); // height
					
					// 3 px on each side spaces the dots apart.
					mParams.rightMargin = 3;
					mParams.leftMargin = 3;

					mImageView.setBackgroundResource(R.drawable.guide_dot_white);
					linearLayout.addView(mImageView, mParams);
				}
				// 默认选中第一页
				setImageBackground(0);
			}
			//只有一张图片时不显示小圆点
			else{
				linearLayout.setVisibility(View.GONE);
			}

			_imageViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}
	
	}
	
	
	// 设置选中的tip的背景
	private void setImageBackground(int selectItems) {
		// Marks exactly one dot; for selectItems 1 with three dots the result is white, black,
		// white.
		for (int i = 0; i < tips.size(); i++) {
			if (i == selectItems) {
				tips.get(i).setBackgroundResource(R.drawable.guide_dot_black);
			} else {
				tips.get(i).setBackgroundResource(R.drawable.guide_dot_white);
			}
		}
	}
	
	// 图片页面切换监听
	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {		
			
			// Keeps the shown page index and moves the dot highlight to match the swipe.
			currentPosition = position;
			setImageBackground(position);
		
			Log.i("ASDFG", "图片切换成功");
		}
	}
	
	/**
	 * 设置活动信息
	 * @param productEventInfoList dto
	 */
	private void setEventInfo(List<ProductDetail_EventDto> productEventInfoList) 
	{
		// The event section is shown only when events exist; otherwise the whole layout is hidden.
		if(productEventInfoList != null && productEventInfoList.size() >0)
		{
			findViewById(R.id.productdetail_eventlayout).setVisibility(View.VISIBLE);
			ListView _lvEventInfo = (ListView) findViewById(R.id.productdetail_lveventinfo);
			_eventAddpter = new ProductDetailEventAddpter(this,productEventInfoList);
			_lvEventInfo.setAdapter(_eventAddpter);
		}
		else
		{
			_eventLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置产品信息
	 * @param detailList 产品信息
	 */
	private void setProductDetail(List<ProductDetailDto> detailList)
	 {
		if (detailList != null && detailList.size() > 0) 
		{
			// Only the first row's style code and name are shown; the shop name and address come
			// from the fields, not from the DTO.
			ProductDetailDto _dto = detailList.get(0);
			
			_tvStyleCode.setText(_dto.getStyleCode());
			_tvStyleName.setText(_dto.getStyleName());

			TextView tv = (TextView)findViewById(R.id.productdetail_tvcurrentshopname);
			tv.setText(_shopName);
			
			tv = (TextView)findViewById(R.id.productdetail_tvcurrentshopaddress);
			tv.setText( _shopAddress);

		}
		else 
		{
			// With no detail rows, the whole main layout is hidden.
			findViewById(R.id.productdetail_llmain).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置搭配信息，信息
	 * @param similarlist 搭配信息
	 */
	private void setProductMoreThingInfo(List<ProductMoreThingDto> similarlist) 
	{
			
		//连带搭配信息
		ListView lvsimilor = (ListView) findViewById(R.id.productdetail_lvsimilarinfo);
		
		// The related-items section and its adapter follow the same show-or-hide rule as events;
		// item clicks later read from this adapter.
		if (similarlist != null && similarlist.size() > 0) 
		{
			findViewById(R.id.productdetail_similarlayout).setVisibility(View.VISIBLE);
			_otherAddpter = new ProductDetailOtherAddpter(ProductDetailActivity.this, similarlist);
			lvsimilor.setAdapter(_otherAddpter);
		}
		else
		{
			findViewById(R.id.productdetail_similarlayout).setVisibility(View.GONE);
		}
		
		
	}
		
	//加载画面
	class InitPageTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

		/**
		 * Set when the user cancels the dialog; onPostExecute then skips every UI update for this
		 * load.
		 */
		private ProgressDialog progressDialog = null;
		private boolean progressDialogIsCanceled = false;
	
		public InitPageTask(Context context) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getText(R.string.search_productdetial));
			// The back key can cancel the dialog, but a touch outside it cannot.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					progressDialogIsCanceled = true;
				}
			});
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
		protected HashMap<String, Object> doInBackground(String... params)
		{
			HashMap<String, Object> returnHsshMap = new HashMap<String, Object>();
			
			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			// 品牌编码
			hashMap.put("BrandCode", _brandCode);
			hashMap.put("EnterpriseCode", _enterpriseCode);
			hashMap.put("ShopCode", _shopCode);
			hashMap.put("StyleCode", _styleCode);
			hashMap.put("ProductCode", "");
			hashMap.put("PhoneNo", _phoneNo);
			hashMap.put("TelPhone", "");
			hashMap.put("ShowCount", 2);
			hashMap.put("TotleCount", 10);
			hashMap.put("CountryCityCode", _counryCityCode);
			hashMap.put("Flag", 0);
		
			returnHsshMap = new HashMap<String, Object>();
			
			// Any exception from the query or from image loading makes the result null, which
			// onPostExecute reports with the network error toast.
			try 
			{
				//查询数据
				returnHsshMap = Uitls.getProductDetailData(ProductDetailActivity.this, hashMap);
				
				List<String> imgList = (List<String>) returnHsshMap
						.get("ImagesNameList");

				//取得图片信息
				
				// A new list each load: the pager's adapter still reads the previous one.
				bitmaps=new ArrayList<Bitmap>();

				if(imgList != null && imgList.size() > 0)
				{
					for(String imgName : imgList)
					{
						// One bitmap per image name, fetched with the current brand and style
						// codes.
						Bitmap bitmap = Uitls.getImage(ProductDetailActivity.this, _brandCode, _styleCode, imgName);
						bitmaps.add(bitmap);
					}
				}
				else
				{
					// With no image names, one placeholder image is loaded, so the pager still
					// gets a single page.
					Bitmap bitmap = BitmapFactory.decodeResource(ProductDetailActivity.this.getResources(), R.drawable.noimage);
					bitmaps.add(bitmap);
				}
				

			} catch (Exception e) {
				returnHsshMap = null;
			}

			return returnHsshMap;
		}
	
		@Override
		protected void onPostExecute(HashMap<String, Object> result) 
		{
			super.onPostExecute(result);
			
			// A cancelled load changes nothing on screen; the dialog was already closed by the
			// cancel itself.
			if (!progressDialogIsCanceled) 
			{
				if (result != null) 
				{
					
					ScrollView sv = (ScrollView) findViewById(R.id.productdetail_scrollview);
					// Scrolls back to the top so a reload from a related item starts at the image.
					sv.smoothScrollTo(0, 0);

					// 产品信息
					List<ProductDetailDto> productDetailDtoList = (List<ProductDetailDto>) result.get("ProductDetailDtoList");
					// 活动信息
					List<ProductDetail_EventDto> productEventInfoList = (List<ProductDetail_EventDto>) result.get("ProductDetail_EventDtoList");		
					//搭配相关
					List<ProductMoreThingDto> otherinfolist = (List<ProductMoreThingDto>)result.get("ProductDetail_OtherDtoList");
					
					//值段信息(原价和特价)
					List<ProductPriceDiscountDto> productPriceDiscountDtoList = (List<ProductPriceDiscountDto>) result.get("ProductPriceDiscountDtoList");
		
					detailDtolist = productDetailDtoList; 
					//产品信息
					if (detailDtolist != null && detailDtolist.size() > 0) 
					{
	                    //总库存量
						allStock=0;
						// The first detail row's price is the base price, shown alone or struck
						// through as the old price.
						_price =  detailDtolist.get(0).getPrice(); 
						for(ProductDetailDto dto : detailDtolist)
						{
							  allStock += dto.getQty();
						}
		
						//计算折扣
						if(productPriceDiscountDtoList != null && productPriceDiscountDtoList.size() > 0)
						{
							 //显示金额和折扣
							 _tvDiscount.setVisibility(View.VISIBLE);
						     _tvOldPrice.setVisibility(View.VISIBLE);
							
						     //获取值段折后金额
							 BigDecimal price1 = productPriceDiscountDtoList.get(0).getSaleAmt();
		
							 //计算金额区间
							 BigDecimal price2 = productPriceDiscountDtoList.get(productPriceDiscountDtoList.size()-1).getSaleAmt();
							 String newPrice = "￥"+Uitls.getPrice(price1)+"-"+Uitls.getPrice(price2);
							
							 //折扣率保留小数点后一位
							 
							 price1 = productPriceDiscountDtoList.get(0).getDiscountRate().multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_DOWN);
							 String sDiscountRate = price1 + "折起";
							 _tvpricenew.setText(newPrice);
							 _tvOldPrice.setText(Uitls.getPrice(_price).toString());
							 _tvDiscount.setText(sDiscountRate);
							
						}
						else
						{
							//没有值段时直接显示价格
							_tvpricenew.setText("￥"+Uitls.getPrice(_price).toString());
							_tvDiscount.setVisibility(View.GONE);
						    _tvOldPrice.setVisibility(View.GONE);
						}

                        //设置产品相关（款号名称品牌店铺）
						setProductDetail(detailDtolist);
						//设置活动信息
						setEventInfo(productEventInfoList);
						//设置连带搭配，其它商品信息
						setProductMoreThingInfo(otherinfolist);
						//填充图片轮播
						fillViewPager(bitmaps);
						
					} 
					//产品详细为空时候显示错误信息
					else 
					{
						Toast.makeText(ProductDetailActivity.this, R.string.network_error,Toast.LENGTH_LONG).show();
					}

				} else {
					// A null result means the query threw an exception.
					Toast.makeText(ProductDetailActivity.this, R.string.network_error,Toast.LENGTH_LONG).show();
				}

				// The dialog is dismissed only on the non-cancelled path.
				if (progressDialog != null && progressDialog.isShowing()) 
				{
					progressDialog.dismiss();
				}
			}
		}
	
	}
	
	
	public class MyOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			Intent intent = new Intent();
			// The clicked row's id selects the target activity and the extras passed to it.
			switch (view.getId())
			{
				//搜索款的活动
				case R.id.productdetail_rlsearcheventinfo:
					intent.setClass(ProductDetailActivity.this, ProductDetailVipEventActivity.class);

					intent.putExtra("BrandCode", _brandCode);
					intent.putExtra("EnterpriseCode", _enterpriseCode);
					intent.putExtra("ShopCode", _shopCode);
					intent.putExtra("StyleCode", _styleCode);
					intent.putExtra("ProductCode", _productCode);
					intent.putExtra("ShopAddress", _shopAddress);
					intent.putExtra("ShopName", _shopName);
					startActivity(intent);
					break;
				//更多商品信息
				case R.id.productdetail_rlmore:
					intent.setClass(ProductDetailActivity.this, ProductMoreThingActivity.class);
					intent.putExtra("EnterpriseCode",_enterpriseCode);
					intent.putExtra("StyleCode", _styleCode);
					startActivity(intent);
					break;
					
				
				//搜索其它商店款的售卖情况
				case R.id.productdetail_rlothershop:
					
					intent.setClass(ProductDetailActivity.this, SearchActivity.class);
					// The search screen receives this layout's id under "ID", with type "Style"
					// and the current city, enterprise and style codes.
					intent.putExtra("ID", R.layout.activity_product_detail);
					intent.putExtra("type", "Style");
					intent.putExtra("CountryCityCode", _counryCityCode);
					intent.putExtra("EnterpriseCode",_enterpriseCode);
					intent.putExtra("StyleCode", _styleCode);
					
					startActivity(intent);
					break;
					
				default:
					break;
					
			}
			
		}
		
	}
	
	/**
	 * Switches this screen to the tapped related item in place. Brand, shop (with its name and
	 * address) and style codes are replaced, while enterprise code and city code are kept. Then the
	 * full load runs again.
	 */
	public class  MyOnItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
		{
			// Reads from the adapter built by the most recent setProductMoreThingInfo, so the
			// position indexes that load's related items.
			ProductMoreThingDto dto = (ProductMoreThingDto)_otherAddpter.getItem(position);
			_brandCode=dto.getBrandCode();
			_shopCode=dto.getShopCode();
			_shopName=dto.getShopName();
			_shopAddress=dto.getAddress();
			_styleCode=dto.getStyleCode();
			// This price is replaced by the first detail row's price when the reload returns
			// detail rows.
			_price=dto.getPrice();
			ScrollView sv = (ScrollView) findViewById(R.id.productdetail_scrollview);
			sv.smoothScrollTo(0, 0);
			// Reruns the full load with a new task and progress dialog.
			initImageSwitcher();

			
		}
		
	}
	
	
	
}
