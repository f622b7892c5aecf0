/*
 * Shows CodeNameDto entries as rows of one TextView each, binding only the name; item ids are
 * simply the positions.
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
 * One area and its business districts, one selectable name per row.
 */
public class DistrictChooseAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored by reference, so changing this list and calling notifyDataSetChanged updates the
	 * rows.
	 */
	private List<CodeNameDto> list;

	public DistrictChooseAdapter(Context context, List<CodeNameDto> list) {
		this.context = context;
		this.list = list;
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
			// Inflates only when no recycled view is given; the text is set on every bind, so a
			// reused row never keeps an old name.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_reference_districtchoose_rightitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.content)).setText(list.get(position).getName());
		return convertView;
	}
}
