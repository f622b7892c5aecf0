/*
 * Binds product event records to list rows, each showing an image from a URL built from the brand
 * and style codes, the style name and a price. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag, and it picks the price text by whether the product has any detail
 * entries.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDtlDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDto;
import com.obdevik.jiequanr.image.SmartImageView;

import java.util.List;

public class ShopShowAdapter extends BaseAdapter{

	private Context _context;
	/**
	 * Public and read directly by getCount, getItem and getView; after changing it, the owner must
	 * call notifyDataSetChanged.
	 */
	public List<ProductMstEventDto> _productList;
	

	public ShopShowAdapter(Context context,List<ProductMstEventDto> productList) {
		_context = context;
		_productList = productList;
	}
	
	@Override
	public int getCount() {
		return _productList.size();
	}

	@Override
	public Object getItem(int position) {
		return _productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;


		// Inflates only when there is no recycled row; the holder saves repeated findViewById
		// calls.
		if(convertView == null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater =  (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			
			convertView = inflater.inflate(R.layout.activity_new_product_item, null,false);		
			viewHolder.iv_itemImage = (SmartImageView) convertView.findViewById(R.id.itemImage);
			viewHolder.tv_itemText = (TextView) convertView.findViewById(R.id.itemText);	
			viewHolder.tv_newprice = (TextView) convertView.findViewById(R.id.newprice);
			viewHolder.tv_oldprice = (TextView) convertView.findViewById(R.id.oldprice);
			
			convertView.setTag(viewHolder);

		}else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductMstEventDto productMstEventDto = _productList.get(position);
		
		// Example: brand B1 and style S1 give request_url +
		// "/JieQuanrImages/ProductImages/B1/S1/S1.JPG".
		String url = _context.getString(R.string.request_url) +"/" + "JieQuanrImages" +"/"+ "ProductImages/" +productMstEventDto.BrandCode+"/"+productMstEventDto.StyleCode+"/"+productMstEventDto.StyleCode+".JPG";
		viewHolder.iv_itemImage.setImageUrl(url);
		viewHolder.tv_itemText.setText(productMstEventDto.StyleName);

		// 原价加删除线
		viewHolder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		List<ProductMstEventDtlDto> dtolList = productMstEventDto.Dtls;
        // Dtls must be non-null. With no entries, only the integer part of Price is shown (199.5
        // gives "￥199") and the old price is blank. Otherwise the text reads "￥low-Price", with
        // low taken from the first entry's SaleAmt, and the old price is shown struck through.
        if(dtolList.size() == 0)
        {
        	viewHolder.tv_newprice.setText("￥"+productMstEventDto.Price.intValue());
        	viewHolder.tv_oldprice.setText("");
        }
        else{
        	
        	viewHolder.tv_newprice.setText("￥"+Uitls.getPrice(dtolList.get(0).SaleAmt)+"-"+productMstEventDto.Price.intValue());
        	viewHolder.tv_oldprice.setText("￥"+productMstEventDto.Price.intValue());
        }

		return convertView;
	}
	
	/**
	 * Static, so it holds no reference to the adapter.
	 */
	private static class ViewHolder {

		SmartImageView iv_itemImage;
		TextView tv_itemText;
		TextView tv_oldprice;
		TextView tv_newprice;
	}

}
