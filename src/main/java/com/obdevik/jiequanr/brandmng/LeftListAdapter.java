/*
 * Adapts a list of ItemDto to category rows. Each icon is looked up by name at bind time, and the
 * background colour comes from a single selected index that the owner moves with
 * setSelectedPosition.
 */
package com.obdevik.jiequanr.brandmng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;

import java.util.List;

/**
 * Category list: each row shows the category's icon (the drawable named by ItemImageName) and
 * name, and the selected row is highlighted. The list is kept by reference.
 */
public class LeftListAdapter extends BaseAdapter {
	private Context context;
	private List<ItemDto> list;
	/**
	 * Starts at 0, so the first row shows as selected before any pick is made.
	 */
	private int selectedPosition = 0;

	public LeftListAdapter(Context context, List<ItemDto> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index, so the caller must call notifyDataSetChanged for the highlight to
	 * move. An index outside the list highlights no row.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.left_list_item, parent, false);
		}
		ItemDto dto = list.get(position);
		// A null name, or one getIdentifier cannot find (it returns 0), gives id 0 and clears the
		// icon. This way a recycled row never keeps another category's icon.
		String image = dto.getItemImageName();
		((ImageView) convertView.findViewById(R.id.left_list_item_icon)).setImageResource(image == null ? 0
				: context.getResources().getIdentifier(image, "drawable", "com.obdevik.jiequanr"));
		((TextView) convertView.findViewById(R.id.left_list_item_name)).setText(dto.getItemName());
		// The colour is set on every bind, not only for the selected row, because a recycled row
		// would otherwise keep the highlight of the row it showed before.
		convertView.setBackgroundColor(context.getResources().getColor(position == selectedPosition ? R.color.choose_bg : R.color.white));
		return convertView;
	}
}
