/*
 * Shows the titles of a list of PoiItem results in a list dialog. A tap passes the matching
 * PoiItem back through an optional listener.
 */
package com.obdevik.jiequanr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出POI搜索结果供用户选择起点或终点；点击一行后关闭并通知监听者。
 */
public class RouteSearchPoiDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface OnListItemClick {
		void onListItemClick(RouteSearchPoiDialog dialog, PoiItem item);
	}

	private List<PoiItem> poiItems;
	private OnListItemClick onListItemClick;

	public RouteSearchPoiDialog(Context context, List<PoiItem> poiItems) {
		super(context);
		this.poiItems = poiItems;
		setContentView(R.layout.route_search_poi_dialog);
		// Titles are built once, in the same order as poiItems, so row N maps straight to
		// poiItems.get(N). Later changes to the list are not reflected in the rows.
		List<String> titles = new ArrayList<String>();
		for (PoiItem item : poiItems) {
			titles.add(item.getTitle());
		}
		ListView list = (ListView) findViewById(R.id.route_search_poi_list);
		list.setAdapter(new RouteAdapter(context, titles, R.layout.route_search_poi_item, R.id.route_search_poi_title));
		list.setOnItemClickListener(this);
	}

	public void setOnListClickListener(OnListItemClick onListItemClick) {
		this.onListItemClick = onListItemClick;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is already dismissed when the listener runs, so the listener may open another
		// dialog. With no listener set, a tap just closes it.
		dismiss();
		if (onListItemClick != null) {
			onListItemClick.onListItemClick(this, poiItems.get(position));
		}
	}
}
