/*
 * Binds a list of similar products to list rows that show a price, a brand name and a style name.
 * getView inflates the similar-info row layout only when no recycled row is passed in. It caches
 * the row's three text views in a ViewHolder stored as the row's tag, so a reused row is rebound
 * without new lookups.
 */
package com.obdevik.jiequanr.productmng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDtlDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 同类商品
 */
public class ProductDetailOtherAddpter extends BaseAdapter {

	/**
	 * Backing list held as passed in; getCount reads its size on every call, so it must not be
	 * null.
	 */
	private List<ProductMoreThingDto> _list;
	private Context _context;

	public ProductDetailOtherAddpter(Context context,List<ProductMoreThingDto> list){
		this._context = context;
		this._list = list;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int index) {
		return _list.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position is returned as the id, so an id follows the slot rather than the product if
		// the list changes.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final ProductMoreThingDto dto = _list.get(index);
		final List<ProductMstEventDtlDto> dtls = dto.getDtls();
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.activity_product_detail_similarinfo, null, false);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.productdetail_tvsimilarinfoprice);
			holder.tvBrand = (TextView) convertView
					.findViewById(R.id.productdetail_tvsimilarinfobrand);
			holder.tvStyleName = (TextView) convertView
					.findViewById(R.id.productdetail_tvsimilarinfoname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the shop has at least one discount detail, the first detail's SaleAmt is shown; a
		// null or empty detail list falls back to the product's own price. For example, details
		// with SaleAmt 80 and 90 show ￥ followed by Uitls.getPrice of 80.
		if(dto !=null){
			/**
			 *  店内没有价格，就显示吊牌价
			 */
				if (dtls != null && dtls.size() > 0){ //店内有打折，
					holder.tvPrice.setText("￥" + Uitls.getPrice(dtls.get(0).SaleAmt));
				}else {
					holder.tvPrice.setText("￥" + Uitls.getPrice(dto.getPrice()));
				}
			holder.tvBrand.setText(dto.getBrandName());
			holder.tvStyleName.setText(dto.getStyleName());
		}
		return convertView;
	}
	
	private String getLowPrice(List<ProductMstEventDtlDto> dtolList){
		List<Double> listPrice = new ArrayList<Double>();
		for(ProductMstEventDtlDto dto : dtolList){
			listPrice.add(dto.getSaleAmt().doubleValue());
		}
		return null;
	}

	/**
	 * Holds the row's text views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		TextView tvPrice;
		TextView tvBrand;
		TextView tvStyleName;
	}

}
