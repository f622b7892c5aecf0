/*
 * Shows one brand's introduction as a text block plus two image grids, filled from
 * ShopMngService.getBrandDetail in a background task. onCreate reads the brand code, InitView
 * starts InitDataAsyncTask, and its onPostExecute hands the returned string list to
 * InitViewBrandDetail on the UI thread. The return control closes the screen.
 */
package com.obdevik.jiequanr.brandmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.shopmng.BrandDetailedAdapter;
import com.obdevik.jiequanr.shopmng.MyGridView;
import com.obdevik.jiequanr.shopmng.service.ShopMngService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrandIntrductionActivity extends Activity implements
		View.OnClickListener {
	private Context context;
	private Bundle bundle;

	private String brandCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_brandintrduction);

		// The brand code comes from the BrandCode extra; without it the brand is EE.
		bundle = getIntent().getExtras();
		if (bundle != null) {		
			brandCode=bundle.getString("BrandCode", "EE");
			
		} else {	
			//如果是空，使用品牌代码EE
			brandCode="EE";
		}
		InitView();
	}

	private void InitView() {
		context = BrandIntrductionActivity.this;
		findViewById(R.id.ll_brandintrdution_return).setOnClickListener(this);
		
		InitDataAsyncTask asynctask = new InitDataAsyncTask(context);
		//品牌介绍布局初始化
		asynctask.execute(brandCode);
	}
	
	//初始化品牌介绍布局
	private void InitViewBrandDetail(List<String> data){
		// The list is positional: index 0 is the description text, index 1 the single entry for
		// the top grid, and entries from index 2 onward fill the lower grid up to the first null.
		// Example: [text, t, a, b, null, c] shows t on top and a, b below, and c is dropped. A
		// null list leaves the layout untouched; a non-null list needs at least two entries or
		// get(1) throws.
		if (data != null){			
			List<String> listtop = new ArrayList<String>();
			List<String> listimg = new ArrayList<String>();			
			
		
			listtop.add(data.get(1));									
			for(int i=2;i<data.size();i++){
				if(data.get(i)!=null){					
					listimg.add(data.get(i));
				}else {
					break;
				}					
			}							

			MyGridView gvtop = (MyGridView) findViewById(R.id.gvTop);
			MyGridView gvimg = (MyGridView) findViewById(R.id.gvImg);
			
			// Transparent selectors keep grid cells from showing a highlight when touched.
			gvtop.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
			gvimg.setSelector(new ColorDrawable(Color.TRANSPARENT)); 

			
			TextView tvbrandcontent1=(TextView)findViewById(R.id.tvbrandcontent1);
			tvbrandcontent1.setText(data.get(0));
			
			BrandDetailedAdapter adaptertop = new BrandDetailedAdapter(context,listtop);								
			gvtop.setAdapter(adaptertop);	
			
			BrandDetailedAdapter adapterimg = new BrandDetailedAdapter(context,listimg);								
			gvimg.setAdapter(adapterimg);	
			

		}
	}

	//InitDataAsyncTask 初始化品牌介绍数据
	class InitDataAsyncTask extends	AsyncTask<String, Integer, HashMap<String, Object>> {
		private ProgressDialog progressDialog = null;
		private Context context;
		private ShopMngService service;

		public InitDataAsyncTask(Context context) {
			super();
			this.context = context;
			service = new ShopMngService(context);
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("页面初始化中...");
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> result = new HashMap<String, Object>();
			 // Stores the server_url string resource in the JieQuanr_Config preferences before
			 // querying; commit writes it synchronously on this background thread.
			 SharedPreferences config =
			 context.getSharedPreferences("JieQuanr_Config",
			 Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor = config.edit();
			 editor.putString("server_url",
			 context.getString(R.string.server_url));
			 editor.commit();

			List<String> list = new ArrayList<String>();
			 			 			 
			 // params[0] is the brand code passed to execute in InitView.
			 list=service.getBrandDetail(params[0].toString());
			 result.put("BrandInfoData", list);
			 

			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {

			super.onPostExecute(result);
			
			// doInBackground stores the detail list under BrandInfoData; a null value there leaves
			// the screen empty.
			List<String> brandInfoData=(List<String>) result.get("BrandInfoData");
			InitViewBrandDetail(brandInfoData);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_brandintrdution_return:
			BrandIntrductionActivity.this.finish();
			break;

		default:
			break;

		}

	}

}
