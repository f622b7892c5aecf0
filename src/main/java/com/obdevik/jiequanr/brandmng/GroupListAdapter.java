/*
 * Adapts a list of strings in which entries also found in listTag render as section headers
 * showing their text. Every other entry renders as an image, looked up as a drawable of that name.
 * Header rows are disabled so they cannot be clicked.
 */
package com.obdevik.jiequanr.brandmng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<String> listTag = null;
	private List<String> list = null;
	
	public GroupListAdapter(Context context, List<String> list,List<String> listTag) {
		super(context, 0, list);
		this.context = context;
		this.list = list;
		this.listTag = listTag;
	}
	

	
	@Override
	public boolean isEnabled(int position) {
		// Example: with list [A, logo_a] and listTag [A], position 0 is disabled and position 1
		// keeps the default.
		return listTag.contains(getItem(position)) ? false: super.isEnabled(position);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (listTag.contains(getItem(position))) {

			// A new view is inflated on each call; convertView is not reused.
			v =LayoutInflater.from(getContext()).inflate(R.layout.activity_brand_brandchoose_group_list_item_tag, null);			
			TextView brandClass =  (TextView) v.findViewById(R.id.brandclass);
			brandClass.setText(list.get(position));
		} else {

			v = LayoutInflater.from(getContext()).inflate(R.layout.activity_brand_brandchoose_group_list_item, null);
			ImageView photo =  (ImageView)v.findViewById(R.id.photo);
			
			// A name with no matching drawable in this package gives the id 0.
			int img=context.getResources().getIdentifier(list.get(position), "drawable","com.obdevik.jiequanr");			
		    photo.setImageResource(img); 
			
		}

		return v;

	}
	
	

}
