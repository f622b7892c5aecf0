/*
 * Shows one shop's products in a paged grid, filtered by event type and style code. onCreate reads
 * the brand, shop and city codes from the intent, and InitPageTask then loads the first page and
 * the new-message count. Tapping the "more" view runs UpdataTask and pulling up the grid runs
 * GetDataTask; both append the next page to dataList. Paging state is held in the shared fields
 * showCount, totalCount and more: the caller adds showCount to totalCount before a fetch, and the
 * task subtracts it again when the page is not shown. The search, events and function screens
 * report back through onActivityResult, which either reloads the page with new filters or opens
 * the feedback or shop-info screen.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.commonmng.Util;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDto;
import com.obdevik.jiequanr.productmng.ProductDetailActivity;
import com.obdevik.jiequanr.referencemng.dao.CityDao;
import com.obdevik.jiequanr.referencemng.dao.ICityDao;
import com.obdevik.jiequanr.shopmng.service.ShopMngService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;
import java.util.List;

public class ShopShowActivity extends Activity implements View.OnClickListener
{
	
	private Context _context; 
	/**
	 * Page size, sent as ShowCount in every request map.
	 */
	private int showCount = ProjectEnvironment.SHOPSHOW_PAGEDATA_COUNT;
	/**
	 * Row count up to and including the page being requested, sent as TotlCount. It starts at one
	 * page and each load-more adds showCount, so with a page size of 10 the second request carries
	 * 20.
	 */
	private int totalCount = ProjectEnvironment.SHOPSHOW_PAGEDATA_COUNT;	
	private TextView mcxxTextView;
	private GridView mGridView;
	private PullToRefreshGridView mPullRefreshGridView;
	private ShopShowAdapter adapter;
	private int _id;
	private int _imageLogo;
	/**
	 * Values 1 to 6 pick the ProductType and EventTypeCode pair in the three task switches; any
	 * other value falls to the default "A" query.
	 */
	private int _eventType = 1;
	/**
	 * List the item click listener indexes by position. InitPageTask sets it to the same object as
	 * dataList, so pages appended later are reached here as well.
	 */
	private List<ProductMstEventDto> _data; 
	private List<ProductMstEventDto> dataList;
	/**
	 * 0 means another page may exist; 1 means the last page was short or the list was empty. Both
	 * load-more paths check it before fetching.
	 */
	private int more = 0;
	/**
	 * Set by InitPageTask; a nonzero value shows the point badge and is passed to the function
	 * screen.
	 */
	private int newMessageCount = 0;
	/**
	 * These defaults hold only when the intent has no extras; with extras, onCreate overwrites
	 * them, and a missing key leaves null.
	 */
	private String _brandCode = "EE";
	private String _enterpriseCode = "0001";
	private String _counryCityCode;
	private String _shopCode = "C306";
	/**
	 * Empty until the search screen returns a style code; sent as StyleCode.
	 */
	private String _styleCode ="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_show);
		_context = this;
		// Brand, shop and city codes arrive as extras; EventType keeps its default of 1 when
		// absent.
		Bundle bundle =getIntent().getExtras();
		if(bundle!=null)
		{
			
			_brandCode= bundle.getString("BrandCode");
			_shopCode = bundle.getString("ShopCode");
			_counryCityCode =bundle.getString("CounryCityCode") ;
			_eventType = bundle.getInt("EventType", _eventType);
			TextView txtBrand =(TextView)findViewById(R.id.txt_shopshow_brandname);
			ICityDao cityDao = new CityDao(_context);			
			// The title shows the brand name looked up by code through CityDao.
			txtBrand.setText(cityDao.getBrandName(_brandCode));
		}
		// Views and the grid must be set up before InitPageTask runs, because its onPostExecute
		// reads them and sets the grid's adapter.
		initVisble();
		initPullToRefreshGridView();		
		InitPageTask task= new InitPageTask(ShopShowActivity.this);
		task.execute("");
	}

	/**
	 * Enables pull-up only. A pull-up repeats the "more" tap logic but runs GetDataTask, which
	 * updates the existing adapter instead of building a new one.
	 */
	private void initPullToRefreshGridView()
	{
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.prg_shopshow);	
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullRefreshGridView.setPullLabel("上拉加载更多...");
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(new MyOnItemClickListener(1));
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				TextView tv_more = (TextView) findViewById(R.id.tv_shopshow_more);
				// With more at 1 no task is started, so the refresh state has to be closed here;
				// otherwise the header would keep spinning.
				if(ShopShowActivity.this.more==0)
				{
					// Hidden while the page loads; GetDataTask makes it visible again on success.
					tv_more.setVisibility(View.GONE);
					ShopShowActivity.this.totalCount += ShopShowActivity.this.showCount;
					new GetDataTask().execute();
				}
				else
				{
					mPullRefreshGridView.onRefreshComplete();
					Util.toastMessage(ShopShowActivity.this, "亲~ 没有更多商品了");
				}
				
			}
		});
	}

	/**
	 * Hides the empty text, the more view and the badge until the first load decides them, and
	 * routes the four buttons to onClick.
	 */
	private void initVisble()
	{
		findViewById(R.id.tv_shopshow_none).setVisibility(View.GONE);
		findViewById(R.id.tv_shopshow_more).setVisibility(View.GONE);
		findViewById(R.id.iv_shopshow_point).setVisibility(View.GONE);
		findViewById(R.id.tv_shopshow_more).setOnClickListener(this);
		findViewById(R.id.iv_shopshow_search).setOnClickListener(this);
		findViewById(R.id.iv_shopshow_events).setOnClickListener(this);
		findViewById(R.id.iv_shopshow_fuc).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		Bundle b = new Bundle();
		switch (v.getId())
		{
		case R.id.iv_shopshow_search:
			intent.setClass(this, ShopShowOfSearchActivity.class);
			intent.putExtra("Stylecode", this._styleCode);
			startActivityForResult(intent, R.layout.activity_shop_show_of_search);
			break;
		case R.id.iv_shopshow_events:
			intent.setClass(this, ShopShowOfEvents.class);
			intent.putExtra("EventType", this._eventType);
			startActivityForResult(intent, R.layout.activity_shop_show_of_events);
			break;
		case R.id.iv_shopshow_fuc:	
			// The badge is cleared once the function screen is opened.
			findViewById(R.id.iv_shopshow_point).setVisibility(View.GONE);
			intent.setClass(this, ShopShowOfFucActivity.class);
			b.putString("BrandCode",_brandCode);
			b.putString("EnterpriseCode",_enterpriseCode);
			b.putString("ShopCode",_shopCode);
			b.putLong("NewMessageCount",newMessageCount);
			intent.putExtras(b);
			startActivityForResult(intent, R.layout.activity_shop_show_of_fuc);
			break;	
		case R.id.tv_shopshow_more:
			// dataList is null while InitPageTask reloads the page or after it failed: the tap is
			// then ignored.
			if(ShopShowActivity.this.more==0&&dataList!=null)
			{
				// Raised before the fetch; UpdataTask.onPostExecute lowers it again if the page is
				// cancelled or fails.
				ShopShowActivity.this.totalCount += ShopShowActivity.this.showCount;
				// An empty list means the first page had no products, so a toast is shown instead
				// of a fetch.
				if(dataList.size()==0)
				{
					
					Toast.makeText(this, R.string.none_product ,Toast.LENGTH_LONG).show();
					
				}
				else
				{
					new UpdataTask(this).execute("");
				}
			}
			
			break;
		default:
			break;
		}				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null)
		{			
			Intent intent = new Intent();
			Bundle bundle=data.getExtras();
			ScrollView scrollView =(ScrollView)findViewById(R.id.sv_shopshow_view);
			InitPageTask task = new InitPageTask(ShopShowActivity.this);
			switch (requestCode)
			{
			case R.layout.activity_shop_show_of_search:
				// InitPageTask resets paging, so the new style filter always starts from the first
				// page.
				_styleCode = bundle.getString("StyleCode");	
				task.execute("");
				scrollView.smoothScrollTo(0, 0);
				break;
			case R.layout.activity_shop_show_of_events:			
				String eventType= bundle.getString("EventType");
				
				// Maps the strings "1" to "6" to the int codes; any other string leaves _eventType
				// as it was, yet the page still reloads.
				if(eventType.equals("1"))
					_eventType=1;
				else if(eventType.equals("2"))
					_eventType=2;
				else if(eventType.equals("3"))
					_eventType=3;
				else if(eventType.equals("4"))
					_eventType=4;
				else if(eventType.equals("5"))
					_eventType=5;
				else if(eventType.equals("6"))
					_eventType=6;
				task.execute("");
				scrollView.smoothScrollTo(0, 0);
				break;
			case R.layout.activity_shop_show_of_fuc:
				// FucType "1" opens feedback, passing this layout id under "Id"; "3" opens the
				// shop-info dialog; any other value does nothing.
				String fuc =bundle.getString("FucType");
				if(fuc.equals("1"))
				{
					intent.putExtra("ShopCode",_shopCode);
					intent.putExtra("Id",R.layout.activity_shop_show);
					intent.setClass(this, StoreFeedbackActivity.class);
					
					startActivity(intent);
				}
				else if(fuc.equals("3"))
				{
					intent.setClass(_context, ShopShowDialogOfshopinfo.class);
					Bundle b = new Bundle();
					b.putString("BrandCode",_brandCode);
					b.putString("EnterpriseCode",_enterpriseCode);
					b.putString("ShopCode",_shopCode);
					intent.putExtras(b);
					startActivity(intent);
				}
				break;			
			}
		}
	}

	/**
	 * Replaces the adapter with a new one over the given list, so the grid is rebuilt from the
	 * list's start.
	 */
	private void initGridView(List<ProductMstEventDto> data)
	{
		adapter = new ShopShowAdapter(_context, data);
		mGridView.setAdapter(adapter);
	}
	
	/**
	 * Loads the next page after a "more" tap, under a cancelable progress dialog. Cancelling only
	 * sets a flag: the background work continues, and its result is dropped in onPostExecute.
	 */
	class UpdataTask extends AsyncTask<String, Integer, List<ProductMstEventDto>>
	{

		private int id;
		private ProgressDialog progressDialog = null;
		private boolean progressDialogIsCanceled = false;
		
		public UpdataTask(Context context) 
		{
			this.progressDialog = new ProgressDialog(context);
			this.progressDialog.setMessage(getText(R.string.search_shopshow));
			this.progressDialog.setCancelable(true);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					progressDialogIsCanceled = true;
				}
			});
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			this.progressDialog.show();
		}
		
		@Override
		protected List<ProductMstEventDto> doInBackground(String... params) 
		{
			
			List<ProductMstEventDto> result = null;
			
			try
			{
				HashMap<String, Object> data = new HashMap<String, Object>();
				
				// Writes the server_url string resource into the "JieQuanr_Config" preferences
				// before every fetch.
				SharedPreferences config = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = config.edit();
				editor.putString("server_url", _context.getString(R.string.server_url));
				editor.commit();
				
				HashMap<String, Object> hashMap = null;
				// Event types map to request fields as follows: 1 gives "A" with no event code, 2
				// gives "1", and 3 to 6 give "2" with codes "04", "03", "01" and "02".
				// InitPageTask and GetDataTask repeat this table, so any change must be made in
				// all three.
				switch (_eventType)
				{
				case 1:
					hashMap = newHashMap("A","",showCount,totalCount);
					break;
				case 2:
					hashMap = newHashMap("1","",showCount,totalCount);
					break;
				case 3:
					hashMap = newHashMap("2","04",showCount,totalCount);
					break;
				case 4:
					hashMap = newHashMap("2","03",showCount,totalCount);
					break;
				case 5:
					hashMap = newHashMap("2","01",showCount,totalCount);
					break;	
				case 6:
					hashMap = newHashMap("2","02",showCount,totalCount);
					break;	
				default:
					hashMap = newHashMap("A","",showCount,totalCount);
					Toast.makeText(_context, "ShopShow有异常 请处理",Toast.LENGTH_LONG ).show();
					break;
				}
				ShopMngService shopMngService = new ShopMngService(_context);
				
				data.put("data", shopMngService.GetProductMstEventDtl(hashMap)); 				
				// The page that gets shown is the one returned by Uitls.getProductsInfoNew for the
				// same request map.
				result=Uitls.getProductsInfoNew(_context, hashMap);
				
			}
			catch(Exception ex)
			{
			}
			catch(Throwable ex)
			{
			}
			// Any exception or error leaves result null, which onPostExecute reports as a network
			// error.
			return result;
		}
		
		@Override
		protected void onPostExecute(List<ProductMstEventDto> result) 
		{
			super.onPostExecute(result);
			// A page that is not shown, cancelled or failed, is asked for again by the next tap.
			if(progressDialogIsCanceled||result==null)
			{
				ShopShowActivity.this.totalCount -= ShopShowActivity.this.showCount;
			}
			if(!progressDialogIsCanceled)
			{
				if(result!=null)
				{
					TextView tv_none = (TextView) findViewById(R.id.tv_shopshow_none);
					TextView tv_more = (TextView) findViewById(R.id.tv_shopshow_more);
					tv_none.setVisibility(View.GONE);
					tv_more.setVisibility(View.VISIBLE);
					// A page shorter than the page size marks the end. For example, with a page
					// size of 10, a page of 4 rows sets more to 1 and shows the "no more" text.
					if(result.size() < ProjectEnvironment.SHOPSHOW_PAGEDATA_COUNT)
					{
						tv_more.setText(R.string.nomore_product);
						ShopShowActivity.this.more = 1;
						ShopShowActivity.this.dataList.addAll(result);
						
					}
					else
					{
						tv_more.setText(R.string.more_product);
						ShopShowActivity.this.more = 0;
						ShopShowActivity.this.dataList.addAll(result);
						
					}

					// Builds a new adapter over the grown list instead of notifying the old one.
					initGridView(dataList);
				}
				else
				{
					Toast.makeText(ShopShowActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
				}
			}
			if (progressDialog != null && progressDialog.isShowing()) 
				progressDialog.dismiss();
		}
	}
	
	/**
	 * Loads the first page for the current filters, together with the new-message count. It runs
	 * from onCreate and again after the search or events screen returns.
	 */
	class InitPageTask extends AsyncTask<String, Integer, List<ProductMstEventDto>>
	{

		private ProgressDialog progressDialog = null;
		private boolean progressDialogIsCanceled = false;
		
		public InitPageTask(Context context)
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getText(R.string.search_shopshow));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					progressDialogIsCanceled = true;
				}
			});
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{

			super.onProgressUpdate(values);

		}

		@Override
		protected void onPreExecute()
		{

			super.onPreExecute();
			// Cleared here on the UI thread, which reads them, rather than in doInBackground.
			adapter=null;
			dataList=null;
			progressDialog.show();
		}

		@Override
		protected List<ProductMstEventDto> doInBackground(String... params)
		{
			List<ProductMstEventDto> result = null;
			try
			{
				
				// Resets paging, so a reload after several load-more calls again asks for one page
				// with ShowCount and TotlCount both equal to the page size.
				showCount = ProjectEnvironment.SHOPSHOW_PAGEDATA_COUNT;
				totalCount = ProjectEnvironment.SHOPSHOW_PAGEDATA_COUNT;	
				
				HashMap<String, Object> hashMap = null;
				switch (_eventType)
				{
				case 1:
					hashMap = newHashMap("A","",showCount,totalCount);
					break;
				case 2:
					hashMap = newHashMap("1","",showCount,totalCount);
					break;
				case 3:
					hashMap = newHashMap("2","04",showCount,totalCount);
					break;
				case 4:
					hashMap = newHashMap("2","03",showCount,totalCount);
					break;
				case 5:
					hashMap = newHashMap("2","01",showCount,totalCount);
					break;	
				case 6:
					hashMap = newHashMap("2","02",showCount,totalCount);
					break;	
				default:
					hashMap = newHashMap("A","",showCount,totalCount);
					Toast.makeText(_context, "ShopShow有异常 请处理",Toast.LENGTH_LONG ).show();
					break;
				}
					
				ShopMngService shopMngService = new ShopMngService(_context);
				
				// The first page comes straight from the service, while later pages come from
				// Uitls.getProductsInfoNew.
				result = shopMngService.GetProductMstEventDtl(hashMap);
				// Runs after result is set, so if this lookup throws (for example, when
				// LOGIN_USERINFO is null), products still show and newMessageCount keeps its old
				// value.
				newMessageCount = Uitls.getNewMessageCount(_context,ProjectEnvironment.LOGIN_USERINFO.getId(),_shopCode);
				
			}
			catch(Exception ex)
			{
			}
			catch(Throwable ex)
			{
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<ProductMstEventDto> result)
		{
			super.onPostExecute(result);
			
			// When cancelled, nothing is shown and dataList stays null, so load-more taps are
			// ignored until the next reload succeeds.
			if(!progressDialogIsCanceled)
			{
				if(result != null)
				{
					TextView tv_none = (TextView) findViewById(R.id.tv_shopshow_none);
					TextView tv_more = (TextView) findViewById(R.id.tv_shopshow_more);
					ImageView iv_point=(ImageView) findViewById(R.id.iv_shopshow_point);
					if(newMessageCount != 0)
					{
						iv_point.setVisibility(View.VISIBLE);
					}
					dataList=result ;
					if(dataList==null||dataList.size()==0)
					{
						tv_none.setVisibility(View.VISIBLE);
						tv_more.setVisibility(View.GONE);
						tv_more.setText(R.string.more_product);
						ShopShowActivity.this.more = 1;
					}
					else
					{
						tv_none.setVisibility(View.GONE);
						tv_more.setVisibility(View.VISIBLE);
						tv_more.setText(R.string.more_product);
						ShopShowActivity.this.more = 0;
					}
					// Runs after the branch above and overrides it for a short first page; for
					// example, 3 rows with a page size of 10 set more to 1 and show "no more".
					if(dataList.size() < ProjectEnvironment.SHOPSHOW_PAGEDATA_COUNT)
					{
						tv_more.setText(R.string.nomore_product);
						ShopShowActivity.this.more = 1;
					}
					// Sharing the list object lets later addAll calls reach the click listener's
					// positions.
					_data =dataList; 
					initGridView(dataList);
				}
				else
				{
					Toast.makeText(ShopShowActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
				}
			}
			if (progressDialog != null && progressDialog.isShowing()) 
				progressDialog.dismiss();
		}
	}
	
	/**
	 * Builds the request map read by ShopMngService and Uitls. Filters come from the activity
	 * fields, PhoneNo carries the value of Uitls.getMac, and the paging counts come from the
	 * arguments.
	 */
	private HashMap<String,Object> newHashMap
	(String ProductType,String EventTypeCode,int ShowCount,int TotlCount)
	{
		HashMap<String,Object> hashMap = new HashMap<String,Object>();
			
		hashMap.put("BrandCode", _brandCode);
		hashMap.put("EnterpriseCode", _enterpriseCode);
		hashMap.put("ShopCode", _shopCode);
		hashMap.put("ProductType", ProductType);
		hashMap.put("EventTypeCode", EventTypeCode);
		hashMap.put("ProductName", "");
		hashMap.put("StyleCode", _styleCode);
		hashMap.put("PhoneNo", Uitls.getMac(_context));
		hashMap.put("TelPhone", "");
		hashMap.put("ShowCount", ShowCount);
		hashMap.put("TotlCount", TotlCount);
		return hashMap;
		}
	
	class MyOnItemClickListener implements AdapterView.OnItemClickListener
	{

		int index;

		public MyOnItemClickListener(int index)
		{
			this.index = index;
		}

		/**
		 * Opens ProductDetailActivity for the tapped product, passing the shop codes plus that
		 * product's style, price and address, all taken from _data at the tapped position.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			// Any exception, such as a null _data or a position out of range, is swallowed and no
			// screen opens.
			try
			{

				Intent intent = new Intent();
				intent.setClass(ShopShowActivity.this, ProductDetailActivity.class);
				intent.putExtra("BrandCode", _brandCode);
				intent.putExtra("ShopCode", _shopCode);
				intent.putExtra("ShopName", _data.get(position).getShopName());
				intent.putExtra("EnterpriseCode", _enterpriseCode);
				intent.putExtra("StyleCode", _data.get(position).getStyleCode());
				// The price is sent as a string built by concatenation.
				intent.putExtra("Price", ""+_data.get(position).getPrice());
				intent.putExtra("CounryCityCode", _counryCityCode);
				intent.putExtra("Address", _data.get(position).getAddress());
				startActivity(intent);
			}
			catch(Exception ex)
			{
			}

		}

	}

	/**
	 * Sends a Focus through Uitls.updateFocusList off the UI thread.
	 */
	class FoucsTask extends AsyncTask<Focus, android.R.integer, String>
	{

		private Focus _focus;

		public FoucsTask(Focus focus)
		{
			_focus = focus;
		}

		@Override
		protected String doInBackground(Focus... params)
		{
			String result = null;
			try
			{
				result = Uitls.updateFocusList(_context,_focus);
			}
			catch(Exception e)
			{

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Only the exact string "Succes" counts as success; any other string shows the network
			// error toast.
			switch(result)
			{
				case "Succes":
					Toast.makeText(_context, R.string.success, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(_context, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			}

		}

	}
	
	
	/**
	 * Pull-up loader. It shows no dialog, and it closes the grid's refresh state in onPostExecute
	 * on both the success and failure paths.
	 */
	class GetDataTask extends AsyncTask<String, Integer, List<ProductMstEventDto>>
	{
		@Override
		protected List<ProductMstEventDto> doInBackground(String... params) 
		{
			List<ProductMstEventDto> result = null;
			
			try
			{
				HashMap<String, Object> data = new HashMap<String, Object>();
				
				HashMap<String, Object> hashMap = null;
				switch (_eventType)
				{
				case 1:
					hashMap = newHashMap("A","",showCount,totalCount);
					break;
				case 2:
					hashMap = newHashMap("1","",showCount,totalCount);
					break;
				case 3:
					hashMap = newHashMap("2","04",showCount,totalCount);
					break;
				case 4:
					hashMap = newHashMap("2","03",showCount,totalCount);
					break;
				case 5:
					hashMap = newHashMap("2","01",showCount,totalCount);
					break;	
				case 6:
					hashMap = newHashMap("2","02",showCount,totalCount);
					break;	
				default:
					hashMap = newHashMap("A","",showCount,totalCount);
					Toast.makeText(_context, "ShopShow有异常 请处理",Toast.LENGTH_LONG ).show();
					break;
				}
				
				
				ShopMngService shopMngService = new ShopMngService(_context);
				
				data.put("data", shopMngService.GetProductMstEventDtl(hashMap)); 
				
				// As in UpdataTask, the rows shown come from Uitls.getProductsInfoNew for the same
				// request map.
				result=Uitls.getProductsInfoNew(_context, hashMap);
					
				
			}
			catch(Exception ex)
			{
			}
			catch(Throwable ex)
			{
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(List<ProductMstEventDto> result) 
		{
			super.onPostExecute(result);

			// dataList is null when the page's first load failed or was cancelled, or is reloading.
			if(result != null && dataList != null)
			{
				
				TextView tv_none = (TextView) findViewById(R.id.tv_shopshow_none);
				TextView tv_more = (TextView) findViewById(R.id.tv_shopshow_more);
				tv_none.setVisibility(View.GONE);
				tv_more.setVisibility(View.VISIBLE);
				// The short-page rule is the same as in UpdataTask: fewer rows than the page size
				// sets more to 1.
				if(result.size() < ProjectEnvironment.SHOPSHOW_PAGEDATA_COUNT)
				{
					tv_more.setText(R.string.nomore_product);
					ShopShowActivity.this.more = 1;
					ShopShowActivity.this.dataList.addAll(result);
					
				}
				else
				{
					tv_more.setText(R.string.more_product);
					ShopShowActivity.this.more = 0;
					ShopShowActivity.this.dataList.addAll(result);
					
				}
				// Gives the grown list to the existing adapter and notifies it, instead of
				// creating a new adapter as initGridView does.
				adapter._productList =ShopShowActivity.this.dataList;
				adapter.notifyDataSetChanged();
				// Call onRefreshComplete when the list has been refreshed.
				mPullRefreshGridView.onRefreshComplete();

			}
			else
			{
				// The page is not shown: the next pull-up asks for it again.
				ShopShowActivity.this.totalCount -= ShopShowActivity.this.showCount;
				Toast.makeText(ShopShowActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
				mPullRefreshGridView.onRefreshComplete();
			}
			
		}
		
	}
	
}
