/*
 * Binds a list of ShopInfoDto objects to recycled list rows, each showing a name, an address, a
 * distance and up to four icons chosen from the dto's event code string. The constructor fixes a
 * text width from the screen once. getView inflates a row only when no view is passed in for
 * reuse, and caches that row's child views in a ViewHolder stored as the view's tag. On every call
 * it then resets and fills those views from the item at the given position.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;

import java.util.List;

public class ShoplistAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy, so getCount and getItem follow any later changes made
     * to it.
     */
    private List<ShopInfoDto> _shopList;

    private Context            _context;
    
    int pxVlue;

    public ShoplistAdapter(Context context,List<ShopInfoDto> shoplist) {

        _context = context;

        _shopList = shoplist;
        
    	DisplayMetrics dm = _context.getResources().getDisplayMetrics();
		// Two thirds of the screen width in pixels, multiplied before dividing so integer division
		// truncates only once: a 1080 px wide screen gives 720, and a 1081 px one gives 2162 / 3 =
		// 720.
		pxVlue = dm.widthPixels * 2 / 3;
    }

    @Override
    public int getCount() {
        return _shopList.size();
    }

    @Override
    public Object getItem(int position) {
        return _shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list, not the shop.
        return position;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh inflation looks up child views and sets widths; a reused view gets its
		// holder back from the tag, already sized.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.shoplist_item, null, false);
			
			viewHolder.rlFirstRow = (RelativeLayout)convertView.findViewById(R.id.shoplistitem_firstrow);
			viewHolder.rlSecondRow = (RelativeLayout)convertView.findViewById(R.id.shoplistitem_secondrow);
			
			viewHolder.tvShopName = (TextView) convertView
					.findViewById(R.id.shoplistitem_shopname);
			// Name and address are capped at pxVlue once per inflated row, and recycled rows keep
			// this width.
			viewHolder.tvShopName.setWidth(pxVlue);
			viewHolder.tvShopAddress = (TextView) convertView
					.findViewById(R.id.shoplistitem_shopaddress);
			viewHolder.tvShopAddress.setWidth(pxVlue);
			viewHolder.tvDistance = (TextView) convertView
					.findViewById(R.id.shoplistitem_distance);
			viewHolder.ivSong = (ImageView) convertView.findViewById(R.id.shoplistitem_ivsong);
			viewHolder.ivJian = (ImageView) convertView.findViewById(R.id.shoplistitem_ivjian);
			viewHolder.ivZhe = (ImageView) convertView.findViewById(R.id.shoplistitem_ivzhe);
			viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.shoplistitem_ivvip);
			// The tag is how the else branch below finds the holder again without repeating
			// findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopInfoDto dto = (ShopInfoDto) getItem(position);
		// A null item leaves a recycled row showing whatever it held before.
		if (dto != null) {
			// The name is trimmed and passed through Uitls.ToDBC before display; the address below
			// goes through the same two steps.
			viewHolder.tvShopName.setText(Uitls.ToDBC(dto.getShopName().trim()));
			
			// Codes are found by substring search anywhere in the string, so separators don't
			// matter: "01,04" contains "04" and "01" and lands in the 04+01 branch. Branches run
			// from four codes down to one, so the first hit is the fullest combination. Codes fill
			// the slots in ascending order: the lowest goes to ivSong, the next to ivJian and the
			// third to ivZhe, where "01" is icon_song, "02" icon_jian, "03" icon_zhe and "04"
			// icon_vip.
			if(dto.getEventTypeCode() != null){
				// A recycled row still shows the previous shop's icons; each branch shows its own.
				viewHolder.ivSong.setVisibility(View.GONE);
				viewHolder.ivJian.setVisibility(View.GONE);
				viewHolder.ivZhe.setVisibility(View.GONE);
				viewHolder.ivVip.setVisibility(View.GONE);
				// All four codes: the three slots get icon_song, icon_jian and icon_zhe, and ivVip
				// is also made visible without its image being set here.
				if(dto.getEventTypeCode().indexOf("04") >= 0 && dto.getEventTypeCode().indexOf("03") >= 0
						&& dto.getEventTypeCode().indexOf("02") >= 0 && dto.getEventTypeCode().indexOf("01") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.VISIBLE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_song);
					viewHolder.ivJian.setImageResource(R.drawable.icon_jian);
					viewHolder.ivZhe.setImageResource(R.drawable.icon_zhe);
					
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivZhe.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
					viewHolder.ivVip.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("04") >= 0 && dto.getEventTypeCode().indexOf("03") >= 0
						&& dto.getEventTypeCode().indexOf("02") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.VISIBLE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_jian);
					viewHolder.ivJian.setImageResource(R.drawable.icon_zhe);
					viewHolder.ivZhe.setImageResource(R.drawable.icon_vip);
					
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivZhe.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("04") >= 0 && dto.getEventTypeCode().indexOf("03") >= 0
						&& dto.getEventTypeCode().indexOf("01") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.VISIBLE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_song);
					viewHolder.ivJian.setImageResource(R.drawable.icon_zhe);
					viewHolder.ivZhe.setImageResource(R.drawable.icon_vip);
					
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivZhe.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("04") >= 0 && dto.getEventTypeCode().indexOf("02") >= 0
						&& dto.getEventTypeCode().indexOf("01") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.VISIBLE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_song);
					viewHolder.ivJian.setImageResource(R.drawable.icon_jian);
					viewHolder.ivZhe.setImageResource(R.drawable.icon_vip);
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivZhe.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("03") >= 0 && dto.getEventTypeCode().indexOf("02") >= 0
						&& dto.getEventTypeCode().indexOf("01") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.VISIBLE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_song);
					viewHolder.ivJian.setImageResource(R.drawable.icon_jian);
					viewHolder.ivZhe.setImageResource(R.drawable.icon_zhe);
					
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivZhe.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("04") >= 0 && dto.getEventTypeCode().indexOf("03") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
				
					viewHolder.ivSong.setImageResource(R.drawable.icon_zhe);
					viewHolder.ivJian.setImageResource(R.drawable.icon_vip);
				
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("04") >= 0 && dto.getEventTypeCode().indexOf("02") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_jian);
					viewHolder.ivJian.setImageResource(R.drawable.icon_vip);
				
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("04") >= 0 && dto.getEventTypeCode().indexOf("01") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_song);
					viewHolder.ivJian.setImageResource(R.drawable.icon_vip);
					
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("03") >= 0 && dto.getEventTypeCode().indexOf("02") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_jian);
					viewHolder.ivJian.setImageResource(R.drawable.icon_zhe);
					
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("03") >= 0 && dto.getEventTypeCode().indexOf("01") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_song);
					viewHolder.ivJian.setImageResource(R.drawable.icon_zhe);
					
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("02") >= 0 && dto.getEventTypeCode().indexOf("01") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
					
					viewHolder.ivSong.setImageResource(R.drawable.icon_song);
					viewHolder.ivJian.setImageResource(R.drawable.icon_jian);
					viewHolder.ivSong.setVisibility(View.VISIBLE);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("04") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
				
					viewHolder.ivJian.setImageResource(R.drawable.icon_vip);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("03") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
				
					viewHolder.ivJian.setImageResource(R.drawable.icon_zhe);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("02") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
				
					viewHolder.ivJian.setImageResource(R.drawable.icon_jian);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else if(dto.getEventTypeCode().indexOf("01") >= 0){
					viewHolder.rlFirstRow.setVisibility(View.VISIBLE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
				
					viewHolder.ivJian.setImageResource(R.drawable.icon_song);
					viewHolder.ivJian.setVisibility(View.VISIBLE);
				}else{
					// None of the known codes: no icon rows, as without an event code string.
					viewHolder.rlFirstRow.setVisibility(View.GONE);
					viewHolder.rlSecondRow.setVisibility(View.GONE);
				}
			}else{
				// With no event code string, both rows and all four icons are hidden, so nothing
				// from a reused row remains.
				viewHolder.rlFirstRow.setVisibility(View.GONE);
				viewHolder.rlSecondRow.setVisibility(View.GONE);
				viewHolder.ivSong.setVisibility(View.GONE);
				viewHolder.ivZhe.setVisibility(View.GONE);
				viewHolder.ivJian.setVisibility(View.GONE);
				viewHolder.ivVip.setVisibility(View.GONE);
			}
			
			viewHolder.tvShopAddress.setText(Uitls.ToDBC(dto.getAddress().trim()));
			viewHolder.tvDistance.setText(Uitls.getDistance(dto.getDistance()));
		}
		// Returns the passed-in view when there was one, so the list keeps recycling the same row
		// objects.
		return convertView;
	}

    /**
     * Static, so a holder keeps no reference to the adapter; there is one holder per inflated row,
     * tied to it by setTag.
     */
    private static class ViewHolder {

        TextView  tvShopName;
        
        TextView tvShopAddress;
        
        TextView tvDistance;
        
        /**
         * Icon slots named by position. The image each shows depends on the event codes, not on
         * the slot name, so ivSong can show icon_jian.
         */
        ImageView ivSong;
        ImageView ivJian;
        ImageView ivZhe;
        ImageView ivVip;
        
        /**
         * The icon rows are toggled as a pair: both are shown for three or four codes, only the
         * first for one or two, and neither otherwise.
         */
        RelativeLayout rlFirstRow;
        RelativeLayout rlSecondRow;
    }

}
