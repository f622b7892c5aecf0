/*
 * Feeds CodeNameDto rows into a list view in one of four layouts chosen by flag: city names, brand
 * logos, style codes with shop names, or text rows whose first row also shows an image. When
 * dataflag is 0, the constructor appends a final "clean" entry to the given list. In layouts 1 and
 * 2, getView draws that last position as the clear-history row rather than as data. The adapter
 * keeps the caller's list itself, so the appended entry is visible to the caller and is counted by
 * getCount.
 */
package com.obdevik.jiequanr.commonmng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

/**
 * 说明: SearchActivity/BrandChooseActivity 热词/历史记录适配器
 */
public class CodeNameAdapter extends BaseAdapter {

    private Context context;
    private List<CodeNameDto> list = null;
    /**
     * Selects the layout in getView: 0 is city, 1 brand image, 2 style search, 3 text with a
     * leading image. Any other value returns the passed-in view unchanged.
     */
    private int flag;
    private int dataflag; //0-清空 1-历史记录

    /**
     * The list must be non-null, since its size is read when dataflag is 0. The clear entry is
     * added only to a non-empty list, so an empty history shows no rows. For example, three brands
     * with dataflag 0 give a count of four, and position 3 is the clear entry.
     */
    public CodeNameAdapter(Context context,List<CodeNameDto> list,int flag,int dataflag) {
        this.context = context;
        this.flag = flag;
        this.dataflag = dataflag;
        this.list = list;
        if(dataflag == 0){
            if(list.size()!=0)
            {
                // The style layout shows its label through the style code field, so the entry
                // stores its text there. The other layouts read the name and, for flag 1, the
                // "clean" code.
                if(flag == 2){
                    CodeNameDto lastListTag = new CodeNameDto();
                    lastListTag.setCode("clean");
                    lastListTag.setStyleCode("清空搜索记录");
                    list.add(lastListTag);
                }else {
                    CodeNameDto lastListTag = new CodeNameDto();
                    lastListTag.setCode("clean");
                    lastListTag.setName("清空搜索记录");
                    lastListTag.setImg("clean");
                    list.add(lastListTag);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A new row view is inflated on every call, and convertView is returned only when flag is
        // outside 0 to 3.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        if (flag == 0) {
            view = inflater.inflate(R.layout.activity_reference_citychoose_historyitem, null, false);
            TextView tvCityName = (TextView) view.findViewById(R.id.tvCityName);
            tvCityName.setText(list.get(i).getName());
        } else if (flag == 1) {
            view = inflater.inflate(R.layout.activity_brand_brandchoose_historyitem, null, false);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView clear = (TextView) view.findViewById(R.id.clear);
            if(dataflag == 1){
                img.setVisibility(View.VISIBLE);
                clear.setVisibility(View.GONE);
                // The drawable is looked up by name from the lower-cased brand code in this
                // package. For example, code "AB01" needs a drawable named ab01.
                int imgId = context.getResources().getIdentifier(list.get(i).getCode().toLowerCase(), "drawable", "com.obdevik.jiequanr");
                img.setImageResource(imgId);
            }else{
                // Every position except the last is a brand logo; the last is the appended clear
                // entry, whose name holds the clear label.
                if(i!=list.size()-1){
                    img.setVisibility(View.VISIBLE);
                    clear.setVisibility(View.GONE);
                    int imgId = context.getResources().getIdentifier(list.get(i).getCode().toLowerCase(), "drawable", "com.obdevik.jiequanr");
                    img.setImageResource(imgId);
                }else{
                    img.setVisibility(View.GONE);
                    clear.setVisibility(View.VISIBLE);
                    clear.setText(list.get(i).getName());

                }
            }
        } else if (flag == 2) {
            view = inflater.inflate(R.layout.activity_search_style, null, false);
            TextView styleCode = (TextView) view.findViewById(R.id.tv_search_stylecode);
            TextView shopName = (TextView) view.findViewById(R.id.tv_search_shopname);
            View v1 = view.findViewById(R.id.v_searchstyle1);
            View v2 = view.findViewById(R.id.v_searchstyle2);
            if(dataflag == 1){
                shopName.setVisibility(View.VISIBLE);
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                styleCode.setText(list.get(i).getStyleCode());
                shopName.setText(list.get(i).getName());
            }else{
                // For the last position, the shop name is hidden and v1 and v2 are shown next to
                // the clear label stored in the style code.
                if(i!=list.size()-1){
                    shopName.setVisibility(View.VISIBLE);
                    v1.setVisibility(View.GONE);
                    v2.setVisibility(View.GONE);
                    styleCode.setText(list.get(i).getStyleCode());
                    shopName.setText(list.get(i).getName());
                }else{
                    shopName.setVisibility(View.GONE);
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    styleCode.setText(list.get(i).getStyleCode());

                }
            }
        }else if (flag == 3) {
            view = inflater.inflate(R.layout.activity_brand_brandchoose_historyitem, null, false);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView clear = (TextView) view.findViewById(R.id.clear);
            if(dataflag == 1){
                img.setVisibility(View.GONE);
                clear.setVisibility(View.VISIBLE);
                clear.setText(list.get(i).getName());
            }else{
                // Position 0 also shows an image found by the code exactly as stored, without the
                // lower-casing used for flag 1. Later rows show text only, so the appended clear
                // entry is drawn as an ordinary text row here.
                if(i==0){
                    img.setVisibility(View.VISIBLE);
                    clear.setVisibility(View.VISIBLE);
                    clear.setText(list.get(i).getName());
                    int imgId = context.getResources().getIdentifier(list.get(i).getCode(), "drawable", "com.obdevik.jiequanr");
                    img.setImageResource(imgId);
                }else{
                    img.setVisibility(View.GONE);
                    clear.setVisibility(View.VISIBLE);
                    clear.setText(list.get(i).getName());
                }
            }
        }
        return view;
    }
}
