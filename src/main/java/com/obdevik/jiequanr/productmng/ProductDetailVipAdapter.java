/*
 * Renders the VIP promotion list as a mix of header rows and product rows. A row whose
 * ConditionSeq is -1 is a header: it shows the HTML-formatted event type name and is reported as
 * disabled, so the list delivers no clicks for it. Other rows show a product name, a price or the
 * gift label, and a bitmap. TypeSeq picks the product and price fields: 6 splits into A and B
 * zones, 8 uses the condition product, and every other type uses the preferential product. Views
 * are cached per row in a ViewHolder kept in the row's tag.
 */
package com.obdevik.jiequanr.productmng;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;

import java.math.BigDecimal;
import java.util.List;

public class ProductDetailVipAdapter extends BaseAdapter {

	private List<ProductDetail_EventDto> _list;
	private Context _context;

	public ProductDetailVipAdapter(Context context,List<ProductDetail_EventDto> list) {
		this._context = context;
		this._list = list;
	}

	@Override
	public int getCount() {
		return _list.size();
	}
	
	@Override
	public boolean isEnabled(int index) {
		// Returning false for header rows keeps ProductDetailVipEventActivity's click handler from
		// receiving them.
		ProductDetail_EventDto dto = _list.get(index);
		if (dto.getConditionSeq() == -1)
			return false;
		else{
			return super.isEnabled(index);
		}
	}

	@Override
	public Object getItem(int index) {
		return _list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ProductDetail_EventDto dto = _list.get(index);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.activity_productvipeventitembody, null, false);

			holder.tvHeadView = (TextView) convertView
					.findViewById(R.id.productvipeventitem_tvhead);
			holder.tvABView = (TextView) convertView
					.findViewById(R.id.productvipeventitem_tvab);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.productvipeventitem_ivimg);
			holder.txtPreferentialProductName = (TextView) convertView
					.findViewById(R.id.productvipeventitem_tvstylename);
			holder.txtPrice = (TextView) convertView
					.findViewById(R.id.productvipeventitem_tvprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// VIP活动头标题
		if (dto.getConditionSeq() == -1) {
			// Headers built by the activity's fillListView carry ConditionSeq -1 and an HTML event
			// type name.
			holder.tvHeadView.setVisibility(View.VISIBLE);
			holder.tvHeadView.setText(Html.fromHtml(dto.getEventTypeName().toString()));
			// A recycled row may still show an A/B zone row's label, name, price and image.
			holder.tvABView.setVisibility(View.GONE);
			holder.txtPreferentialProductName.setText("");
			holder.txtPrice.setText("");
			holder.imageView.setImageBitmap(null);
		}
		// VIP活动内容
		else {
			// Both labels are hidden first because a recycled view may last have been a header or
			// an A/B row; the branches below show the zone label again where needed.
			holder.tvHeadView.setVisibility(View.GONE);
			holder.tvABView.setVisibility(View.GONE);
			// A区、B区商品
			if (dto.getTypeSeq() == 6
					&& dto.getConditionProductName() != null) {
				// A zone shows the condition product. If the same row also has a preferential
				// code, the B branch below runs too and overwrites the label, name, price and
				// image, so that row shows as B.
				holder.tvABView.setVisibility(View.VISIBLE);
				holder.tvABView.setText("A区");
				holder.txtPreferentialProductName.setText(dto
						.getConditionProductName());
				BigDecimal tempPrice = dto.getConditionPrice();
				// compareTo returns 1 only for a price above zero, so a null, zero or negative
				// price shows the gift label; e.g. 0.00 gives 赠品 while 12.50 gives ￥12.50.
				if (tempPrice != null
						&& tempPrice
								.compareTo(BigDecimal.ZERO) == 1)
					holder.txtPrice.setText("￥"
							+ tempPrice.toString());
				else
					holder.txtPrice.setText("赠品");
				holder.imageView.setImageBitmap(dto.getImgBitMap());
			}
			if (dto.getTypeSeq() == 6
					&& dto.getPreferentialProductCode() != null) {
				holder.tvABView.setVisibility(View.VISIBLE);
				holder.tvABView.setText("B区");
				holder.txtPreferentialProductName.setText(dto
						.getPreferentialProductName());
				BigDecimal tempPrice = dto.getPreferentialPrice();
				if (tempPrice != null
						&& tempPrice
								.compareTo(BigDecimal.ZERO) == 1)
					holder.txtPrice.setText("￥"
							+ tempPrice.toString());
				else
					holder.txtPrice.setText("赠品");
				holder.imageView.setImageBitmap(dto.getImgBitMap());
			}
			// 下列任意件数优惠商品	
			if (dto.getTypeSeq() == 8) {
				// Type 8 rows list the products that must be bought, so the condition product and
				// its price are shown.
				holder.txtPreferentialProductName.setText(dto
						.getConditionProductName());
				BigDecimal tempPrice = dto.getConditionPrice();
				if (tempPrice != null
						&& tempPrice
								.compareTo(BigDecimal.ZERO) == 1)
					holder.txtPrice.setText("￥"
							+ tempPrice.toString());
				else
					holder.txtPrice.setText("赠品");
				holder.imageView.setImageBitmap(dto.getImgBitMap());
			}
			// Every remaining type, including 4, 5, 10 and 11, shows the preferential product and
			// its discounted price.
			if (dto.getTypeSeq() != 6 && dto.getTypeSeq() != 8) {
				holder.txtPreferentialProductName.setText(dto
						.getPreferentialProductName());
				// 优惠金额
				BigDecimal tempPrice = dto.getPreferentialPrice();
				if (tempPrice != null
						&& tempPrice
								.compareTo(BigDecimal.ZERO) == 1)
					holder.txtPrice.setText("￥"
							+ tempPrice.toString());
				else
					holder.txtPrice.setText("赠品");
				holder.imageView.setImageBitmap(dto.getImgBitMap());
			}
			
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	private static class ViewHolder {
		TextView tvHeadView;
		TextView tvABView;
		ImageView imageView;
		TextView txtPreferentialProductName;
		TextView txtPrice;
	}

}
