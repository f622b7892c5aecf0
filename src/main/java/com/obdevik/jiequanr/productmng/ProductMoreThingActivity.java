/*
 * Shows a paged list of products related to an enterprise code and a style code, and opens
 * ProductDetailActivity when a row is tapped. onCreate reads the codes and starts an InitPageTask,
 * and each tap on the "more" text raises _totleCount by _showCount and starts another task. The
 * task sends both codes, the page counts and the stored city code off the UI thread. Back on the
 * UI thread it replaces or extends _list, sets the "more" text and the more flag, and rebinds the
 * list. _totleCount and more are shared by the click handler, the dialog's cancel listener and the
 * task result.
 */
package com.obdevik.jiequanr.productmng;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;

import java.util.HashMap;
import java.util.List;

public class ProductMoreThingActivity extends Activity implements View.OnClickListener {
	/**
	 * Products shown so far. The first page's result replaces it, later pages are appended, and
	 * the same object is indexed by the row click handler.
	 */
	private List<ProductMoreThingDto> _list;
	private ProductMoreThingAdapter adapter;
	private String _enterpriseCode;// 企业代码
	private String _styleCode;// 样式代码
	/**
	 * Sent as ShowCount, the size of one page.
	 */
	private int _showCount = 10;// 每次显示个数
	/**
	 * Sent as TotleCount, the running total requested so far. onPostExecute treats the value 10 as
	 * the first page.
	 */
	private int _totleCount = 10;// 总共个数
	/**
	 * 0 while more pages may exist and 1 once a page returned fewer than 10 items. onClick starts
	 * a request only when it is 0.
	 */
	private int more = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_more_thing);
		InitView();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			_enterpriseCode = bundle.getString("EnterpriseCode");
			_styleCode = bundle.getString("StyleCode");
		}
		else {
			_enterpriseCode = "0001";
			_styleCode = "EEAB4A351O";
		}

		_list = null;
		InitPageTask task = new InitPageTask(this);
		task.execute("");
	}

	// 初始化画面
	private void InitView() {
		// The "more" text stays hidden until the first non-null result, so no second page can be
		// asked for before then.
		findViewById(R.id.tv_productmorething_more).setVisibility(View.GONE);
		findViewById(R.id.tv_productmorething_more).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_productmorething_more:
				if (more == 0) {
					// The requested total grows by one page each time, for example 10, then 20,
					// then 30.
					_totleCount = _totleCount + _showCount;
					InitPageTask task = new InitPageTask(this);
					task.execute("");
				}
				break;
			default:
				break;
		}
	}

	// 显示产品信息列表
	private void InitViewProductList(List<ProductMoreThingDto> _list) {
		ListView listViewShopList = (ListView) findViewById(R.id.lv_productmorething_shopinfo);
		// A null or empty list shows the "none" text instead of the list.
		if (_list == null || _list.size() == 0) {
			findViewById(R.id.tv_productmorething_none).setVisibility(View.VISIBLE);
			listViewShopList.setVisibility(View.INVISIBLE);
		}
		else {
			findViewById(R.id.tv_productmorething_none).setVisibility(View.GONE);
			listViewShopList.setVisibility(View.VISIBLE);
			// A new adapter is built on each call over the whole accumulated list.
			adapter = new ProductMoreThingAdapter(this, _list);
			listViewShopList.setAdapter(adapter);
		}

		// 点击事件
		listViewShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes the list the adapter shows. The tapped product's codes, shop name,
			// price as text and address go to the detail screen, along with the enterprise code.
			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(ProductMoreThingActivity.this, ProductDetailActivity.class);
				intent.putExtra("EnterpriseCode", _enterpriseCode);
				intent.putExtra("BrandCode", _list.get(position).getBrandCode());
				intent.putExtra("ShopCode", _list.get(position).getShopCode());
				intent.putExtra("ShopName", _list.get(position).getShopName());
				intent.putExtra("StyleCode", _list.get(position).getStyleCode());
				intent.putExtra("Price", _list.get(position).getPrice() + "");
				intent.putExtra("Address", _list.get(position).getAddress());
				startActivity(intent);
			}
		});
	}

	// 初始化画面内容任务
	class InitPageTask extends AsyncTask<String, Integer, List<ProductMoreThingDto>> {
		/**
		 * Shown for the whole request. Back can cancel it, but a touch outside cannot.
		 */
		private ProgressDialog progressDialog = null;
		private Context context;
		/**
		 * Set when the user cancels this task's progress dialog. onPostExecute then drops its
		 * result, leaving _list and the screen unchanged.
		 */
		private boolean progressDialogIsCanceled = false;

		public InitPageTask(Context context) {
			progressDialog = new ProgressDialog(context);
			this.context = context;

			progressDialog.setMessage(getText(R.string.search_morething));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialogIsCanceled = true;
					// The dropped page is asked for again by the next "more".
					_totleCount = _totleCount - _showCount;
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

		/**
		 * Runs off the UI thread. Any exception makes it return null, which onPostExecute reports
		 * as a network error.
		 */
		@Override
		protected List<ProductMoreThingDto> doInBackground(String... params) {
			List<ProductMoreThingDto> dtoList = null;
			try {
				// 服务端信息设定并保存
				HashMap<String, Object> hm = new HashMap<String, Object>();
				SharedPreferences configInfo = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
				SharedPreferences.Editor configInfoEditor = configInfo.edit();
				configInfoEditor.putString("server_url", context.getString(R.string.server_url));
				configInfoEditor.commit();

				// The first load sends ShowCount 10 and TotleCount 10, and after two "more" taps
				// TotleCount is 30.
				hm.put("EnterpriseCode", _enterpriseCode);
				hm.put("StyleCode", _styleCode);
				hm.put("ShowCount", _showCount);
				hm.put("TotleCount", _totleCount);
				hm.put("CountryCityCode", Uitls.getCityCodeFromShare(context).getCode());

				dtoList = Uitls.getProductMoreThing(ProductMoreThingActivity.this, hm);
				return dtoList;
			}
			catch (Exception e) {
				return dtoList;
			}
		}

		@Override
		protected void onPostExecute(List<ProductMoreThingDto> result) {
			// A result that arrives after its dialog was cancelled is dropped.
			if (!progressDialogIsCanceled) {
				if (result != null) {
					super.onPostExecute(result);
					TextView tv_more = (TextView) findViewById(R.id.tv_productmorething_more);
					tv_more.setVisibility(View.VISIBLE);
					// Example: the first page brings 10 items, so the list is replaced, "more" is
					// offered and more stays 0. A tap raises TotleCount to 20, a page of 7 comes
					// back, "no more" is shown, more becomes 1 and the list holds 17 items.
					if (_totleCount == 10) {
						_list = result;
						if (_list.size() < 10) {
							tv_more.setText(R.string.nomore_product);
							more = 1;
						}
						else {
							tv_more.setText(R.string.more_product);
							more = 0;
						}
					}
					else {
						// The literal 10 here, not _showCount, decides whether another page is
						// offered.
						if (result.size() < 10) {
							tv_more.setText(R.string.nomore_product);
							more = 1;
						}
						else {
							tv_more.setText(R.string.more_product);
							more = 0;
						}
						_list.addAll(result);
					}
					InitViewProductList(_list);
				}
				else {
					Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
				}
				// Dismissed only on this path, because cancelling has already closed the dialog.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
