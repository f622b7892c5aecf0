/*
 * Shows a brand picker with a list of categories on the left and a list of brands on the right,
 * both loaded off the UI thread by BrandChooseAsyncTask through BrandMngService. On start, the
 * left list and a grouped list of every category's brands load. Picking a category swaps the right
 * list to that category's brands, shown through ImgAdapter, and alladpter records which adapter is
 * in use. The intent's flag decides what a brand tap does: 0 opens the brand's shop introduction
 * screen, and any other value returns the brand to the caller. Tapping the search box hands off to
 * SearchActivity, whose result is passed straight back.
 */
package com.obdevik.jiequanr.brandmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.brandmng.service.BrandMngService;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;
import com.obdevik.jiequanr.shopmng.ShopList_BrandIntroductionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandChooseActivity extends Activity {
	private Context context;
	private Bundle bundle;
	
	private LinearLayout llMenu;
	private EditText searchview;
	private ListView leftlv, rightlv;
	private String queryHint = "品牌名";
	/**
	 * Holds "all" while rightlv shows the grouped RightListAdapter and an empty string once
	 * fillRightDate1 installs ImgAdapter; the right-list click handler reads it to pick which
	 * adapter to query.
	 */
	private String alladpter = "all";
	private ImgAdapter rightAdapter;
	private LeftListAdapter leftListAdapter;
	/**
	 * Category header rows for the grouped list; RightListAdapter renders and disables any row
	 * whose code is in this list. It is only appended to, so each grouped load adds the categories
	 * again, and duplicates do not change which rows count as headers.
	 */
	private List<CodeNameDto> rightTaglist = new ArrayList<CodeNameDto>();
	private RightListAdapter rightListAdapter;
	/**
	 * Read from the intent's flag extra: 0 means a brand tap opens the shop introduction, and any
	 * other value returns the brand as this screen's result.
	 */
	private int flag;

	/**
	 * City code from the City extra, forwarded as CounryCityCode when opening the introduction
	 * screen; it is null if the extra is absent.
	 */
	private String cityCode = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_brandchoose);

		context = getBaseContext();
		llMenu=(LinearLayout)findViewById(R.id.llMenu);
		
		// The launching intent must carry extras; a missing flag key reads as 0.
		bundle = getIntent().getExtras();
		flag= bundle.getInt("flag");
		cityCode = bundle.getString("City");
		llMenu.setVisibility(View.GONE);
		
		initViews();
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The search screen was started with its layout id as the request code, so that id
		// identifies its result here. A non-null result is passed on unchanged as this picker's
		// own result and the picker closes; a search that returns no data leaves the picker open.
		if (requestCode == R.layout.activity_search) {

			if (data != null) {
				Bundle resultdata = data.getExtras();

				Intent intent = new Intent();
				intent.putExtras(resultdata);
				setResult(RESULT_OK, intent);

				BrandChooseActivity.this.finish();
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		searchview = (EditText) this.findViewById(R.id.SearchView01);
		leftlv = (ListView) this.findViewById(R.id.ListView01);
		rightlv = (ListView) this.findViewById(R.id.ListView02);

		searchview.setHint(queryHint);
		
		// Starts both loads, whose results arrive later through onPostExecute, so leftListAdapter
		// and the right adapters stay null until the tasks finish.
		this.initDate();
		this.leftlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemDto dto = (ItemDto) leftListAdapter
						.getItem(position);
				// The first row added by fillLeftDate1 carries the code "all" and reloads the
				// grouped list of every brand; any other row loads just that category's brands.
				if (dto.getItemCode() == "all") {
					fillAllRightDate();
				} else {
					fillRightDate(dto.getItemCode());

				}
				// Marks the tapped row as selected and invalidates the list so the highlight moves
				// to it.
				leftListAdapter.setSelectedPosition(position);
				leftListAdapter.notifyDataSetInvalidated();
			}
		});
		this.rightlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=null;
				Bundle bundle=null;
				
				// Header rows in the grouped list are disabled by RightListAdapter.isEnabled, so
				// ListView does not deliver clicks on them.
				if (alladpter == "all") {
					if(flag==0){
						
						CodeNameDto dto = (CodeNameDto) rightListAdapter.getItem(position);
						intent=new Intent();
					  	intent.setClass(BrandChooseActivity.this, ShopList_BrandIntroductionActivity.class);
					  	
					  	bundle=new Bundle();			  	
					  	bundle.putString("EnterpriseCode", "0001");				  	
					  	bundle.putString("BrandCode",dto.getCode());					  							
						// Looks up a drawable in this package named after the lower-cased brand
						// code; getIdentifier returns 0 when there is no such drawable.
						bundle.putInt("ImgLogoID",getResources().getIdentifier(dto.getCode().toLowerCase(), "drawable", "com.obdevik.jiequanr"));
						bundle.putString("CounryCityCode", cityCode);
						intent.putExtras(bundle);
					  	
					  	BrandChooseActivity.this.startActivity(intent);						
							
					}else{
						CodeNameDto dto = (CodeNameDto) rightListAdapter.getItem(position);
						
						intent = new Intent();
						bundle = new Bundle();
						bundle.putString("name", dto.getName());
						bundle.putString("code", dto.getCode());
						bundle.putString("img", dto.getImg());
						intent.putExtras(bundle);
						// Returns the chosen brand to the caller under the keys name, code and
						// img, then closes.
						setResult(RESULT_OK, intent);
						BrandChooseActivity.this.finish();
					 						
					}

				} else {
					// Same two outcomes as the branch above, but the brand is read from the
					// per-category ImgAdapter.
					if(flag==0){
						
						CodeNameDto dto = (CodeNameDto) rightAdapter.getItem(position);
						intent=new Intent();
					  	intent.setClass(BrandChooseActivity.this, ShopList_BrandIntroductionActivity.class);
					  	
					  	bundle=new Bundle();			  	
					  	bundle.putString("EnterpriseCode", "0001");				  	
					  	bundle.putString("BrandCode",dto.getCode());					  							
						bundle.putInt("ImgLogoID",getResources().getIdentifier(dto.getCode().toLowerCase(), "drawable", "com.obdevik.jiequanr"));
						bundle.putString("CounryCityCode", cityCode);
						intent.putExtras(bundle);
					  	
					  	BrandChooseActivity.this.startActivity(intent);						
							
					}else{
					 CodeNameDto dto = (CodeNameDto) rightAdapter.getItem(position);
						
						intent = new Intent();
						bundle = new Bundle();
						bundle.putString("name", dto.getName());
						bundle.putString("code", dto.getCode());
						bundle.putString("img", dto.getImg());
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						BrandChooseActivity.this.finish();
					 						
					}

				
				
				}
				
			}
		});

		this.searchview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(BrandChooseActivity.this, SearchActivity.class);

				Bundle bundle = new Bundle();
				// The search screen is told to search brands and gets the same flag; its result
				// comes back through onActivityResult.
				bundle.putString("type", "Brand");
				bundle.putInt("brand_flag", BrandChooseActivity.this.flag);
				intent.putExtras(bundle);

				BrandChooseActivity.this.startActivityForResult(intent,
						R.layout.activity_search);

			}
		});
	}

	/**
	 * Loads the brands of one category in the background; the list reaches fillRightDate1.
	 */
	private void fillRightDate(String item) {

		BrandChooseAsyncTask asynctask = new BrandChooseAsyncTask(
				getBaseContext(), "getRightDate");
		asynctask.execute(item);

	}

	/**
	 * Installs the per-category ImgAdapter and clears alladpter so that clicks read from it. A
	 * null list from a failed load shows an empty list instead of leaving the grouped list in
	 * place.
	 */
	private void fillRightDate1(List<CodeNameDto> arg) {

		alladpter = "";
		if (arg != null) {

			rightAdapter = new ImgAdapter(getBaseContext(),
					arg);

			rightlv.setAdapter(rightAdapter);
		} else {
			List<CodeNameDto> list = new ArrayList<CodeNameDto>();

			rightAdapter = new ImgAdapter(getBaseContext(),
					list);

			rightlv.setAdapter(rightAdapter);
		}

	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		fillLeftDate();

		fillAllRightDate();

	}

	/**
	 * 加载左边的ListView数据
	 */
	private void fillLeftDate() {
		BrandChooseAsyncTask asynctask = new BrandChooseAsyncTask(
				getBaseContext(), "getLeftDate");
		asynctask.execute("");

	}

	/**
	 * Prepends an all-brands row with code "all" to the categories, so position 0 is always that
	 * row and category i sits at position i+1. A null list leaves the left list without an
	 * adapter.
	 */
	private void fillLeftDate1(List<ItemDto> arg) {

		if (arg != null) {
			List<ItemDto> list = new ArrayList<ItemDto>();
			ItemDto item=new ItemDto();
			item.setItemCode("all");
			item.setItemName("全部品牌");
			item.setItemImageName("icon_quanbupinpai");
			
			list.add(item);

			for (ItemDto category : arg) {
				list.add(category);
			}
			leftListAdapter = new LeftListAdapter(
					getBaseContext(), list);
			leftlv.setAdapter(leftListAdapter);
			leftlv.setDividerHeight(0);

		}

	}

	private void fillAllRightDate() {

		BrandChooseAsyncTask asynctask = new BrandChooseAsyncTask(
				getBaseContext(), "getAllRightDate");
		asynctask.execute("");

	}

	/**
	 * Installs the grouped list; on null, the current adapter and alladpter stay as they were.
	 */
	private void fillAllRightDate1(List<CodeNameDto> arg) {

		if (arg != null) {

			alladpter = "all";
			rightListAdapter = new RightListAdapter(
					getBaseContext(), arg, rightTaglist);
			rightlv.setAdapter(rightListAdapter);
		}
	}

	/**
	 * Runs one of three loads, named by flag, on a background thread and returns a map holding
	 * result1 (categories) and/or result2 (right-list rows). onPostExecute then routes the map to
	 * the matching fill method on the UI thread.
	 */
	class BrandChooseAsyncTask  extends AsyncTask<String,Integer,Map<String,Object>> {
		 private ProgressDialog progressDialog = null;	
		 private Context context =null;
		 /**
		  * Names the load to run; it shadows the activity's own flag field inside this class.
		  */
		 private String flag =null;
		 private BrandMngService service =null;
		
		public BrandChooseAsyncTask(Context context,String flag) {
			super();
			this.context=context;
			this.flag=flag;
			
			service=new BrandMngService(context);
			
			 progressDialog = new ProgressDialog(context);                   
             progressDialog.setTitle("请稍等...");                
             progressDialog.setMessage("页面初始化中...");                  
             progressDialog.setCancelable(false); 		    
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {			
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
				super.onPreExecute();
		}
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String,Object> result = new HashMap<String, Object>();
			
			List<ItemDto> result1 =new ArrayList<ItemDto>();
			List<CodeNameDto> result2=new ArrayList<CodeNameDto>();
			
			try {
				
				// A flag that matches none of the cases returns an empty map.
				switch (flag) {
				case "getRightDate":					
					result2 =service.searchBrandByItem(params[0].toString());						
					result.put("result2", result2);
					
					break;
				case "getLeftDate":
					
					result1 = service.searchItem();
					result.put("result1", result1);
					
					break;
				case "getAllRightDate":
					
					// Builds the grouped list from a header row per category, carrying the
					// category's code and name, followed by that category's brands. Example:
					// category A with brands x and y, and category B with brand z, give A, x, y,
					// B, z. A category whose brand query returns null gets no header either.
					result1 = service.searchItem();
					List<CodeNameDto> brands =new ArrayList<CodeNameDto>();
					if(result1 !=null ){
						for (int i = 0; i < result1.size(); i++) {
							brands =new ArrayList<CodeNameDto>();
							brands=service.searchBrandByItem(result1.get(i).getItemCode());
						
							if (brands != null) {
								CodeNameDto dto =new CodeNameDto();
								//品牌种类
								dto.setCode(result1.get(i).getItemCode());
								dto.setName(result1.get(i).getItemName());
								result2.add(dto);
								
								//品牌名称
								for (int j = 0; j < brands.size(); j++) {
									result2.add(brands.get(j));
								}
							}
								
						}
					}
					
					result.put("result1", result1);									
					result.put("result2", result2);
					
					break;
				default:
					break;
				}
				
			
				
			} catch (Exception e) {
				// Any exception from the service discards whatever was already gathered.
				result = null;
			}
			return result;
		}
		
        @Override
        protected void onPostExecute(Map<String,Object> result)                 
        {
        	
        	// A failed load (null map) and no category in use (null list) take the fill methods' null paths.
        	if (result == null) result = new HashMap<String, Object>();
            if(flag == "getLeftDate"  ){
            	       	
            	fillLeftDate1((List<ItemDto>)result.get("result1"));
          
            }
            else if(flag == "getAllRightDate" ){
            	        	
            	// Each category's code and name is added to rightTaglist before the adapter is
            	// built, so RightListAdapter can match header rows by code.
            	if (result.get("result1") != null)
            	for(ItemDto item :(List<ItemDto>)result.get("result1") ){
            		CodeNameDto dto=new CodeNameDto();
            		dto.setCode(item.getItemCode());
            		dto.setName(item.getItemName());
            		rightTaglist.add(dto);	
            	
            	}
            	
            	fillAllRightDate1((List<CodeNameDto>)result.get("result2"));
          
            }else if(flag == "getRightDate"){
            	          	
            	fillRightDate1((List<CodeNameDto>)result.get("result2"));
            }
 
        }

	}
}
