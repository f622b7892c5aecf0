/*
 * Holds the layout, image and text views of one button row.
 */
package com.obdevik.jiequanr.brandmng;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ButtonLayoutHolder {
	
	 LinearLayout buttonLayout;
	 ImageView imgView;
	 TextView textView;
		
}
