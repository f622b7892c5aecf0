/*
 * Binds ProductMoreThingDto items to list rows that show an image, a style name, a shop name and a
 * price. Row views are recycled through a ViewHolder kept in each view's tag. The price shown is
 * the first event detail's sale amount when the product has event details, and otherwise the
 * product's own price.
 */
package com.obdevik.jiequanr.productmng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDtlDto;

import java.util.List;

public class ProductMoreThingAdapter extends BaseAdapter {
	private Context _context;
	/**
	 * Held by reference, so getCount and getView read its current contents at each call.
	 */
	private List<ProductMoreThingDto> _list;

	private static class ViewHolder {
		ImageView ivImage;
		TextView tvStyleName;
		TextView tvShopName;
		TextView tvPrice;
	}

	public ProductMoreThingAdapter(Context context, List<ProductMoreThingDto> list) {
		_context = context;
		_list = list;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is given. Its holder caches the four child
		// views so that reused rows skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_product_more_thing_item, null, false);
			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_productmorethingitem_image);
			viewHolder.tvStyleName = (TextView) convertView.findViewById(R.id.iv_productmorethingitem_productname);
			viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.iv_productmorethingitem_shopname);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.iv_productmorethingitem_price);

			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductMoreThingDto dto = _list.get(position);
		// All four fields are rewritten on every call, so a reused row keeps nothing from its
		// earlier product.
		viewHolder.ivImage.setImageBitmap(dto.getImage());
		viewHolder.tvStyleName.setText(dto.getStyleName());
		viewHolder.tvShopName.setText(dto.getShopName());
		List<ProductMstEventDtlDto> dtolist = dto.getDtls();

		// 如果是活动区分
		if (dtolist != null && dtolist.size() != 0) {
			// Both branches format through Uitls.getPrice and put the same sign before the amount.
			viewHolder.tvPrice.setText("\uffe5" + Uitls.getPrice(dtolist.get(0).getSaleAmt()));
		}
		// 普通区分
		else {
			viewHolder.tvPrice.setText("\uffe5" + Uitls.getPrice(dto.getPrice()));
		}
		return convertView;
	}
}
