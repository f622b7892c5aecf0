/*
 * Reuses RouteAdapter's binding unchanged and swaps in the route detail row layout and its text
 * view.
 */
package com.obdevik.jiequanr;

import android.content.Context;

import java.util.List;

/**
 * 路线详情列表：每行一步导航说明。
 */
public class RouteDetailAdapter extends RouteAdapter {

	public RouteDetailAdapter(Context context, List<String> list) {
		super(context, list, R.layout.route_detail_item, R.id.route_detail_item_text);
	}
}
