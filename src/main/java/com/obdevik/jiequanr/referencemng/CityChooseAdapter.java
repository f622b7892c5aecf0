/*
 * Feeds the city list in CityChooseActivity from CodeNameDto rows whose code decides how each row
 * looks and behaves. "gps" and "hot" are section headers drawn with a tag layout, "00" is a
 * placeholder, and all other rows are selectable cities or retry prompts. The list is held by
 * reference, so the activity's edits show once it rebinds.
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

public class CityChooseAdapter extends BaseAdapter {
	private Context context;

	List<CodeNameDto> list = null;

	public CityChooseAdapter(Context context, List<CodeNameDto> list) {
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

	/**
	 * Headers and the locating placeholder cannot be clicked; every other row defers to the base
	 * rule.
	 */
	@Override
	public boolean isEnabled(int position) {
		 
		CodeNameDto dto=(CodeNameDto)getItem(position);
		return (dto.getCode()!= "gps"&& dto.getCode()!= "hot"&& dto.getCode()!= "00" ) ? super.isEnabled(position) : false; 

	}

	/**
	 * Inflates a fresh view on every call and ignores convertView, so rows never carry state from
	 * a recycled row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CodeNameDto dto=(CodeNameDto)getItem(position);
		if (dto.getCode()== "gps"|| dto.getCode()== "hot"){
			convertView = mInflater.inflate(
					R.layout.activity_brand_brandchoose_group_list_item_tag,
					null, false);
			TextView textView = (TextView) convertView
					.findViewById(R.id.brandclass);
			textView.setText(list.get(position).getName());
		}
		else {
			convertView = mInflater.inflate(
					R.layout.activity_reference_citychoose_historyitem, null, false);
			TextView textView = (TextView) convertView
					.findViewById(R.id.tvCityName);
			textView.setText(list.get(position).getName());
		}

		return convertView;
	}
}
