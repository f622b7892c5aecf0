/*
 * Adds to ViewPager a map from page position to the object made for that page. Storing again for a
 * position replaces the earlier object.
 */
package com.obdevik.jiequanr.commonmng;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * A ViewPager of images that remembers the page object its adapter created for each position.
 */
public class SwitchImageViewPager extends ViewPager {
	private final HashMap<Integer, Object> objs = new HashMap<Integer, Object>();

	public SwitchImageViewPager(Context context) {
		super(context);
	}

	public SwitchImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(Object obj, int position) {
		objs.put(Integer.valueOf(position), obj);
	}
}
