/*
 * Replaces ImageView's drawing with a circle filled through a BitmapShader. The drawable becomes a
 * bitmap, is scaled so its shorter side spans the circle's diameter, centred in the view, and
 * painted as one circle. The paint and matrix fields are reused across draws.
 */
package com.obdevik.jiequanr.commonmng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image cropped to the largest circle the view holds (user avatars).
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		// Drawables without a size (colours, shapes) are drawn as usual.
		if (drawable == null || w == 0 || h == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			super.onDraw(canvas);
			return;
		}
		// A BitmapDrawable's own bitmap is used directly. Any other drawable is rendered at its
		// intrinsic size into a fresh ARGB_8888 bitmap on every draw.
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(new Canvas(bitmap));
		}
		// Centre-crop the bitmap onto the circle.
		float radius = Math.min(w, h) / 2f;
		// Taking the larger ratio makes the bitmap cover the whole circle. For a 200x100 view and
		// a 400x300 bitmap, radius is 50 and scale is max(100/400, 100/300) = 0.333. That gives a
		// 133x100 image offset by (33, 0), so the circle centred at (100, 50) lies fully inside
		// it.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		// CLAMP repeats edge pixels beyond the bitmap, but with the covering scale the circle
		// never reaches them.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(w / 2f, h / 2f, radius, paint);
	}
}
