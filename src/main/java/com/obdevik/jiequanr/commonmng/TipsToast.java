/*
 * Builds a Toast whose view is a horizontal row of an icon and a text. Both views are kept in
 * fields so they can be changed after creation.
 */
package com.obdevik.jiequanr.commonmng;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示
 */
public class TipsToast extends Toast {
	private ImageView icon;
	private TextView text;

	public TipsToast(Context context) {
		super(context);
	}

	/**
	 * The icon stays empty until setIcon is called.
	 */
	public static TipsToast makeText_2(Context context, String tips, int duration) {
		TipsToast toast = new TipsToast(context);
		LinearLayout layout = new LinearLayout(context);
		toast.icon = new ImageView(context);
		toast.text = new TextView(context);
		toast.text.setText(tips);
		layout.addView(toast.icon);
		layout.addView(toast.text);
		toast.setView(layout);
		toast.setDuration(duration);
		return toast;
	}

	/**
	 * setIcon and setText work only on toasts made by makeText_2, because the plain constructor
	 * leaves icon and text null.
	 */
	public void setIcon(int iconResId) {
		icon.setImageResource(iconResId);
	}

	@Override
	public void setText(CharSequence s) {
		text.setText(s);
	}
}
