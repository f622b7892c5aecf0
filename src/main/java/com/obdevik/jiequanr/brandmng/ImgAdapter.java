/*
 * Adapts a list of CodeNameDto to image-only rows. Each item's img text is resolved to a drawable
 * id at bind time and shown in the row's ImageView; nothing else of the item is drawn.
 */
package com.obdevik.jiequanr.brandmng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

/**
 * The brand logos of one category: each row shows the drawable named by the lower-cased img. The
 * list is kept by reference, so the owner may change it and call notifyDataSetChanged.
 */
public class ImgAdapter extends BaseAdapter {
	private Context context;
	private List<CodeNameDto> list;

	public ImgAdapter(Context context, List<CodeNameDto> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_brand_brandchoose_group_list_item, parent, false);
		}
		// Android resource names are lower case, hence the toLowerCase. getIdentifier returns 0
		// when no drawable matches, and setImageResource(0) leaves the row blank. getImg must not
		// be null for any item.
		int img = context.getResources().getIdentifier(list.get(position).getImg().toLowerCase(), "drawable", "com.obdevik.jiequanr");
		((ImageView) convertView.findViewById(R.id.photo)).setImageResource(img);
		return convertView;
	}
}
