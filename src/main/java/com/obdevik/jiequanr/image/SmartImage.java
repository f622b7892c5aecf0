/*
 * Contract for an image source that produces a Bitmap from an Android Context.
 */
package com.obdevik.jiequanr.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {

	abstract Bitmap getBitmap(Context context);

}
