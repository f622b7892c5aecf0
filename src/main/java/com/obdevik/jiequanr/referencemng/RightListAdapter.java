/*
 * Adapter for the right-hand list of the district chooser, rendering one flat list that mixes
 * district rows with pinyin-initial header rows. The second list names which entries are headers.
 * getView inflates a header layout showing the initial for those entries and a content layout
 * showing the name for the rest. isEnabled makes header rows untappable, so clicks land only on
 * districts.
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
 * 商圈选择Avtivity右侧列表适配器
 * */
public class RightListAdapter extends BaseAdapter{

	private List<CodeNameDto> list = null;
	private List<CodeNameDto> listTag = null;
	
	private Context context;
	private LayoutInflater inflater;
	
	public RightListAdapter(Context context, List<CodeNameDto> list, List<CodeNameDto> listTag) {
		this.context = context;
		this.list = list;
		this.listTag = listTag;
	}
	
	@Override
	public int getCount() {
		return this.list.size();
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
	public boolean isEnabled(int position) {
		CodeNameDto dto = (CodeNameDto) getItem(position);
		boolean selectable = false;
		for (CodeNameDto item : listTag) {  
			// Identity is tested, so only the header objects placed in both lists are disabled,
			// while a district sharing an initial stays tappable.
			if (item == dto) {
				return false;
			}
		}
		// Non-header rows defer to BaseAdapter, which reports them enabled.
		selectable = super.isEnabled(position);
		 
		return selectable;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 判定tag是否包含当前数据
		View view;
		if (listTag.contains(getItem(position))) {
			view = inflater.inflate(R.layout.activity_brand_brandchoose_group_list_item_tag, null, false);
			TextView textView = (TextView) view.findViewById(R.id.brandclass);
			textView.setText(this.list.get(position).getPinyin());
		} else {
			view = inflater.inflate(R.layout.activity_reference_districtchoose_rightitem, null, false);
			TextView textView = (TextView) view.findViewById(R.id.content);
			textView.setText(this.list.get(position).getName());
		}
		
		return view;
	}

}
