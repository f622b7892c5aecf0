/*
 * Backs the event list on the product detail screen by turning each event DTO into one text row.
 * The row's wording depends on the DTO's type sequence: types 1, 2 and 3 show formatted amounts,
 * and any other type hides the row. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.obdevik.jiequanr.productmng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;

import java.util.List;

public class ProductDetailEventAddpter extends BaseAdapter 
{

	/**
	 * Held by reference, not copied; getCount needs it non-null, and setEventInfo builds this
	 * adapter only for a non-empty list.
	 */
	private List<ProductDetail_EventDto> _list = null;
	private Context _context;
	
	public ProductDetailEventAddpter(Context context,	List<ProductDetail_EventDto> list) {
		_context = context;
		_list = list;
		
	}
	
	@Override
	public int getCount() 
	{
		return _list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		  ProductDetail_EventDto _dto = _list.get(position);
		  // Rows with type sequence -1 are always enabled; every other row defers to BaseAdapter.
		  return _dto.getTypeSeq()==-1 ? true : super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		 ProductDetail_EventDto _dto = _list.get(position);

		ViewHolder viewHolder = null;
		// Inflates the row once and caches its TextView in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_product_detail_eventinfo, null, false);
						
			viewHolder.tvEventInfoItem = (TextView) convertView.findViewById(R.id.productdetail_eventinfoitem);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(_dto != null)
		{
			// 复用的行可能被隐藏过
			viewHolder.tvEventInfoItem.setVisibility(View.VISIBLE);
			// 满就送
			if (_dto.getTypeSeq() == 1) 
			{
				 // setScale(0) with no rounding mode accepts only whole amounts: 200.00 prints as
				 // 200, while 200.50 throws ArithmeticException.
				 viewHolder.tvEventInfoItem.setText("◆满"+_dto.getSaleBaseAmt().setScale(0)+"送"+_dto.getDiscountBaseAmt().setScale(0));
			}
			// 满就赠
			else if (_dto.getTypeSeq() == 2) {
				 viewHolder.tvEventInfoItem.setText("◆满"+_dto.getSaleBaseAmt().setScale(0)+"赠"+_dto.getDiscountBaseAmt().setScale(0));
			}
			// VIP积分
			else if (_dto.getTypeSeq() == 3) {
				viewHolder.tvEventInfoItem.setText("◆VIP会员" + _dto.getNormalMileageObtainValue().setScale(0)+ "%积分额外追加" + _dto.getEventMileageObtainValue().setScale(0));
			}
			
			else
			{
				// Unknown types are hidden rather than shown with stale text from a recycled row.
				viewHolder.tvEventInfoItem.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
	
	private static class ViewHolder
	{
		TextView tvEventInfoItem;
	}


}
