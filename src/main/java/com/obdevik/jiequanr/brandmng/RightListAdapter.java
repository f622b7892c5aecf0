/*
 * Adapts a mixed list of category headers and brands for the brand picker's grouped view. A row
 * counts as a header when its code equals the code of any entry in listTag. Header rows show their
 * name and are disabled; brand rows show a logo drawable named after the lower-cased img value.
 * Both lists are held by reference, so later additions show up on the next redraw.
 */
package com.obdevik.jiequanr.brandmng;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

public class RightListAdapter  extends BaseAdapter{
	private Context context;
	private  LayoutInflater inflater;
	private List<CodeNameDto> listTag = null;
	private List<CodeNameDto> list = null;
	
	public RightListAdapter(Context context, List<CodeNameDto> list,List<CodeNameDto> listTag) {
		this.context = context;
		this.list = list;
		this.listTag = listTag;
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
	public boolean isEnabled(int position) {
		// TextUtils.equals treats two null codes as equal, so a row with a null code is disabled
		// if any tag also has a null code.
		CodeNameDto dto=(CodeNameDto)getItem(position);
		for(CodeNameDto item :listTag){
			if(TextUtils.equals(item.getCode(), dto.getCode())){
				return  false;		
			}		
		}	
		return super.isEnabled(position);
	}
	

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		CodeNameDto dto =new CodeNameDto();
		dto = (CodeNameDto)getItem(position);
		
		boolean flag=false;
		 // Tag codes must be non-null, since equals is called on them; one match is enough to make
		 // the row a header.
		 for(CodeNameDto item :listTag){
			
			if(item.getCode().equals( dto.getCode())){
				flag=true;
				
			}			
		
		}	
		 
		 
		 if(flag){
			itemView = inflater.inflate(R.layout.activity_brand_brandchoose_group_list_item_tag, null, false);			
			TextView brandClass =  (TextView) itemView.findViewById(R.id.brandclass);
			brandClass.setText(list.get(position).getName());
		 }
		 else{
			itemView = inflater.inflate(R.layout.activity_brand_brandchoose_group_list_item, null, false);
			ImageView photo =  (ImageView)itemView.findViewById(R.id.photo);
			
			// Brand rows need a non-null img, whose lower-cased value names the drawable; an
			// unknown name gives the id 0.
			int img=context.getResources().getIdentifier(list.get(position).getImg().toLowerCase(), "drawable","com.obdevik.jiequanr");			
			photo.setImageResource(img); 
			
		 }				

		return itemView;

	}
	


}
