/*
 * A compound layout that inflates custom_textimage into itself, keeps its image and text child
 * views, and exposes setText to change the label.
 */
package com.obdevik.jiequanr.commonmng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevik.jiequanr.R;

/**
 * 说明：SearchActivity/BrandChooseActivity 历史记录搜索
 *       SearchActivity 我要搜索  Button2/Button3
 */
public class Custom_TextImage extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    /**
     * The two-argument constructor lets the view be declared in XML layouts. The children are
     * looked up only after inflation has attached them to this layout, so the lookups find them.
     */
    public Custom_TextImage(Context context, AttributeSet attr){
        super(context,attr);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_textimage,this);
        imageView = (ImageView)this.findViewById(R.id.tv_custom_textimage_close);
        textView = (TextView)this.findViewById(R.id.tv_custom_textimage_text);
    }

    /**
     * Relies on the constructor having already found the text view; this changes only the label,
     * not the image.
     */
    public void setText(String str){
        textView.setText(str);
    }
}
