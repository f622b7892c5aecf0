/*
 * Shows the VIP promotions that apply to one product in one shop, and opens the product detail
 * screen for a tapped promotion item. onCreate reads the product, shop and brand codes from the
 * launching intent's extras and, when they are present, calls initListView. initListView wires the
 * click handler and starts InitPageTask, which queries promotions through Uitls off the main
 * thread while a cancelable progress dialog shows. onPostExecute passes the result to
 * fillListView, which builds header rows and places each event's item rows under them before
 * creating the adapter.
 */
package com.obdevik.jiequanr.productmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailVipEventActivity extends Activity {
	
	/**
	 * Filled once from the intent extras; the codes become the query parameters, and the shop
	 * fields are forwarded on each click.
	 */
	private String _brandCode, _enterpriseCode, _shopCode, _styleCode, _productCode, _shopName,_shopAddress;
	private ListView _lvProductVipEvent;
	private ProductDetailVipAdapter _adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_productvipevent);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras the list is never set up and no query runs; only the error toast appears.
		if (bundle != null) {
			_brandCode = bundle.getString("BrandCode");
			_enterpriseCode = bundle.getString("EnterpriseCode");
			_shopCode = bundle.getString("ShopCode");
			_styleCode = bundle.getString("StyleCode");
			_productCode = bundle.getString("ProductCode");
			_shopAddress = bundle.getString("ShopAddress");
			_shopName = bundle.getString("ShopName");
			initListView();
		}else
			Toast.makeText(ProductDetailVipEventActivity.this,R.string.network_error,Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始化ListView
	 */
	private void initListView(){
		_lvProductVipEvent = (ListView)this.findViewById(R.id.productvipevent_lvproductvipevent);
		_lvProductVipEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter disables header rows, so clicks reaching here come from item rows.
				ProductDetail_EventDto dto = (ProductDetail_EventDto) _adapter.getItem(position);
				Intent intent = new Intent();				
				intent.setClass(ProductDetailVipEventActivity.this,
						ProductDetailActivity.class);
				// The brand code is the first two characters of the product code, e.g. "EE1001"
				// gives "EE". A code shorter than two characters throws here.
				if (dto.getTypeSeq() == 4 ||(dto.getTypeSeq() == 5)) {
					// Types 4 and 5 link to the offered or gift product.
					String brandCode = "";
					if (dto.getPreferentialProductCode() == null)
						brandCode = "";
					else
						brandCode = dto.getPreferentialProductCode()
								.substring(0, 2);
					intent.putExtra("BrandCode", brandCode);
					intent.putExtra("StyleCode",
							dto.getPreferentialProductCode());
				}
				// Type 6 picks the target by the event's PreferentialAmt: above zero links to the
				// A zone condition product, otherwise to the B zone preferential product. E.g.
				// PreferentialAmt 20 sends the condition code, while 0 or null sends the
				// preferential code.
				if (dto.getTypeSeq() == 6) {
					if (dto.getPreferentialAmt() != null
							&& dto.getPreferentialAmt()
									.compareTo(
											BigDecimal.ZERO) == 1) {
						String brandCode = "";
						if (dto.getConditionProductCode() == null)
							brandCode = "";
						else
							brandCode = dto
									.getConditionProductCode().substring(
											0, 2);
						intent.putExtra("BrandCode", brandCode);
						intent.putExtra("StyleCode",
								dto.getConditionProductCode());
					} else {
						String brandCode = "";
						if (dto.getPreferentialProductCode() == null)
							brandCode = "";
						else
							brandCode = dto
									.getPreferentialProductCode()
									.substring(0, 2);
						intent.putExtra("BrandCode", brandCode);
						intent.putExtra("StyleCode",
								dto.getPreferentialProductCode());
					}
				}
				//下列任意件数优惠商品
				if (dto.getTypeSeq() == 8) {
					// Type 8 links to the condition product that must be bought.
					String brandCode = "";
					if (dto.getConditionProductCode() == null)
						brandCode = "";
					else
						brandCode = dto
								.getConditionProductCode().substring(
										0, 2);					
					intent.putExtra("BrandCode", brandCode);
					intent.putExtra("StyleCode",
							dto.getConditionProductCode());
				}
				// Types 10, 11 and any other type get no BrandCode or StyleCode, only these shop
				// extras. The address read as ShopAddress is forwarded under the key Address.
				intent.putExtra("EnterpriseCode",_enterpriseCode);
				intent.putExtra("ShopCode",_shopCode);
				intent.putExtra("ShopName", _shopName);
				intent.putExtra("Address", _shopAddress);
				ProductDetailVipEventActivity.this.startActivity(intent);
			}
		});
		// The adapter does not exist yet; it is created only when onPostExecute fills the list.
		InitPageTask task = new InitPageTask(this);
		task.execute("");
	}
	/**
	 * Works in two passes. The first makes one header DTO per result row, with an HTML description
	 * chosen by TypeSeq; for example, type 4 with MinPreferentialQty 2 says two of the listed
	 * items can be bought at the offer price. The second walks the headers in order and appends
	 * each header followed by its matching rows. A null or empty result leaves the list without an
	 * adapter.
	 */
	private void fillListView(List<ProductDetail_EventDto> result) {
		if (result != null && result.size() > 0) {
			List<ProductDetail_EventDto> tagList = new ArrayList<ProductDetail_EventDto>();
			List<ProductDetail_EventDto> dtoList = new ArrayList<ProductDetail_EventDto>();
			for (ProductDetail_EventDto listdto : result) {
				ProductDetail_EventDto tempDto = new ProductDetail_EventDto();
				tempDto.setTypeSeq(listdto.getTypeSeq());
				tempDto.setEventNo(listdto.getEventNo());
				// -1 marks the row as a header for ProductDetailVipAdapter, which then shows the
				// event type name and disables the row.
				tempDto.setConditionSeq(-1);
				// Only types 4, 5, 6, 8, 10 and 11 receive an event type name here.
				if (listdto.getTypeSeq() == 4)
					tempDto.setEventTypeName("◆购买此商品（<font color='#8E538B'>"+ _styleCode+ "</font>）后，可以以优惠价格购买下列商品中的<font color='#8E538B'>"+ listdto.getMinPreferentialQty()+ "</font>件");
				else if (listdto.getTypeSeq() == 5)
					tempDto.setEventTypeName("◆购买此商品（<font color='#8E538B'>"+ _styleCode+ "</font>）后，可获以下赠品<font color='#8E538B'>"+ listdto.getMinPreferentialQty()+ "</font>件");
				else if (listdto.getTypeSeq() == 6) {
					if (listdto.getPreferentialAmt() != null
							&& listdto.getPreferentialAmt().compareTo(BigDecimal.ZERO) == 1)
						tempDto.setEventTypeName("◆购买此商品（<font color='#8E538B'>"
								+ _styleCode
								+ "</font>）后，并且购买A区域的商品，才可以以优惠价格购买B区域商品中的<font color='#8E538B'>"
								+ listdto.getMinPreferentialQty() + "</font>件");
					else
						tempDto.setEventTypeName("◆购买此商品（<font color='#8E538B'>"
								+ _styleCode
								+ "</font>）后，并且购买A区域的商品，才可获B区域赠品<font color='#8E538B'>"
								+ listdto.getMinPreferentialQty() + "</font>件");

				} else if (listdto.getTypeSeq() == 8) {
					if (listdto.getPreferentialAmt() != null
							&& listdto.getPreferentialAmt().compareTo(BigDecimal.ZERO) == 1)
						tempDto.setEventTypeName("◆购买下列任意<font color='#8E538B'>"
								+ listdto.getMinConditionQty()
								+ "</font>件商品后，此商品（<font color='#8E538B'>"
								+ _styleCode
								+ "</font>）可以以<font color=red>"
								+ "￥"
								+ listdto.getPreferentialPrice()
								+ "</font>购买");
					else
						tempDto.setEventTypeName("◆购买下列任意<font color='#8E538B'>"
								+ listdto.getMinConditionQty()
								+ "</font>件商品后，此商品（<font color='#8E538B'>"
								+ _styleCode
								+ "</font>）可以赠送给您");					
				} else if (listdto.getTypeSeq() == 10)
					tempDto.setEventTypeName("◆购买商品达到<font color='#CC0000'>"
							+ "￥"
							+ listdto.getConditionPrice()
							+ "</font>后，此商品（<font color='#8E538B'>" + _styleCode
							+ "</font>）可以赠送给您");
				else if (listdto.getTypeSeq() == 11)
					tempDto.setEventTypeName("◆购买商品达到<font color='#CC0000'>"
							+ "￥" + listdto.getConditionPrice()
							+ "</font>后，此商品(<font color='#8E538B'>"
							+ _styleCode
							+ "</font>)可以以<font color='#CC0000'>"
							+ "￥"
							+ listdto.getPreferentialPrice() + "</font>购买");
				// contains compares using the DTO's equals, so whether headers from rows of one
				// event collapse into one depends on that method; without an override, every
				// header is kept.
				if (tagList.size() == 0)
					tagList.add(tempDto);
				else if (!tagList.contains(tempDto))
					tagList.add(tempDto);
			}
			for (ProductDetail_EventDto tagdto : tagList) {
				dtoList.add(tagdto);
				// Rows are matched to a header by TypeSeq, and types 6 and 8 also require the same
				// EventNo.
				for (ProductDetail_EventDto listdto : result) {
					if (tagdto.getTypeSeq() == listdto.getTypeSeq()
							&& (listdto.getConditionSeq() != -1)
							&& (listdto.getTypeSeq() != 6)
							&& (listdto.getTypeSeq() != 8))
						dtoList.add(listdto);
					// A type 6 row is appended once for each of its condition and preferential
					// codes that is set, so a row with both codes appears twice.
					if (tagdto.getTypeSeq() == listdto.getTypeSeq()
							&& (listdto.getConditionSeq() != -1)
							&& listdto.getTypeSeq() == 6) {
						if (listdto.getConditionProductCode()!=null&&(listdto.getEventNo() == tagdto.getEventNo()))
							dtoList.add(listdto);
						if (listdto.getPreferentialProductCode()!=null&&(listdto.getEventNo() == tagdto.getEventNo()))
							dtoList.add(listdto);
					}
					// A type 8 row needs at least one product code to be listed.
					if (tagdto.getTypeSeq() == listdto.getTypeSeq()
							&& (listdto.getConditionSeq() != -1)
							&& listdto.getTypeSeq() == 8 && (listdto.getEventNo() == tagdto.getEventNo())&&
							(listdto.getPreferentialProductCode()!=null ||listdto.getConditionProductCode()!=null))
						dtoList.add(listdto);

				}
			}
			// The adapter receives dtoList in header-then-rows order, which decides how rows are
			// drawn and which rows are disabled.
			_adapter = new ProductDetailVipAdapter(this,dtoList);
			_lvProductVipEvent.setAdapter(_adapter);
		}
	}
	
	class InitPageTask extends AsyncTask<String, Integer, List<ProductDetail_EventDto>> {
		private ProgressDialog progressDialog = null;

		/**
		 * Set when the user cancels the dialog; the background query keeps running, but
		 * onPostExecute then discards its result.
		 */
		private boolean progressDialogIsCanceled = false;

		public InitPageTask(Context context) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getText(R.string.findingvipproduct));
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
		protected List<ProductDetail_EventDto> doInBackground(String... params) {
			List<ProductDetail_EventDto> result = null;
			// Any exception from the query becomes a null result, which onPostExecute reports with
			// the network error toast.
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("BrandCode", _brandCode);
				map.put("EnterpriseCode", _enterpriseCode);
				map.put("ShopCode", _shopCode);
				map.put("StyleCode", _styleCode);
				map.put("ProductCode", _productCode);
				map.put("Flag", 1);				
				result = Uitls.getProductDetail_EventDto(ProductDetailVipEventActivity.this,map);
			} catch (Exception e) {
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<ProductDetail_EventDto> result) {
			super.onPostExecute(result);
			if (!progressDialogIsCanceled) {
				if (result != null)
					fillListView(result);
				else
					Toast.makeText(ProductDetailVipEventActivity.this,
							R.string.network_error, Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed whether or not the result was used; after a cancel it is
			// already closed.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

}
