/*
 * Binds a list of strings to rows, writing each string into one TextView of a row layout. The
 * two-argument constructor uses the route row, while the protected one lets subclasses and this
 * package choose another layout and text view.
 */
package com.obdevik.jiequanr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 路线结果列表：每行一条路线概要。
 */
public class RouteAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private int layout, textId;

	public RouteAdapter(Context context, List<String> list) {
		this(context, list, R.layout.route_item, R.id.route_item_text);
	}

	/**
	 * textId must name a TextView inside layout, or the cast in getView fails.
	 */
	protected RouteAdapter(Context context, List<String> list, int layout, int textId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row is reused as is, and only its text is rewritten.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(textId)).setText(list.get(position));
		return convertView;
	}
}
