/*
 * Backs a list of CodeNameDto names in which the row at selectedPosition gets the choose_bg
 * background and every other row gets white. The caller sets the position with setSelectedPosition
 * and must then have the list redraw, because the setter does not notify.
 */
package com.obdevik.jiequanr.referencemng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

/**
 * The 全部商圈 row and the areas of a city: one name per row, the selected row highlighted.
 */
public class DistrictChooseLeftAdapter extends BaseAdapter {
	private Context context;
	private List<CodeNameDto> list;
	/**
	 * Starts at 0, so the first row is highlighted before any choice is made.
	 */
	private int selectedPosition = 0;

	public DistrictChooseLeftAdapter(Context context, List<CodeNameDto> list) {
		this.context = context;
		this.list = list;
	}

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
			// The icon is hidden once, at inflation; recycled rows come from this adapter and so
			// stay hidden.
			convertView.findViewById(R.id.left_list_item_icon).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.left_list_item_name)).setText(list.get(position).getName());
		// Both colours are set on every bind, so a recycled row that was highlighted is reset.
		convertView.setBackgroundColor(context.getResources().getColor(position == selectedPosition ? R.color.choose_bg : R.color.white));
		return convertView;
	}
}
