/*
 * Keeps a LinearLayout and its TextView together as one holder.
 */
package com.obdevik.jiequanr.referencemng;

import android.widget.LinearLayout;
import android.widget.TextView;

class ButtonLayoutHolder {

	LinearLayout buttonLayout;
	TextView textView;
}
