/*
 * Shows each string as one ImageView whose image is the drawable of that name, looked up in the
 * app package.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 品牌介绍图片：每个字符串是一张drawable的名称(小写后查找，与品牌logo相同)。
 */
public class BrandDetailedAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public BrandDetailedAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast to ImageView, which holds because this adapter creates nothing
		// else.
		ImageView img = convertView == null ? new ImageView(context) : (ImageView) convertView;
		img.setAdjustViewBounds(true);
		String name = list.get(position);
		// getIdentifier returns 0 when no drawable has the name, and a null name maps to 0 as
		// well. Resource 0 clears the image, so a recycled view then shows nothing.
		img.setImageResource(name == null ? 0 : context.getResources().getIdentifier(name.toLowerCase(), "drawable", "com.obdevik.jiequanr"));
		return img;
	}
}
