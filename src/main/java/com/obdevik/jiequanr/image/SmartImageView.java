/*
 * Loading runs on AsyncTask's shared thread pool, and the outcome is handed back to the main
 * thread through a static Handler. A null bitmap, from a failed decode or download, leaves the
 * current image untouched.
 */
package com.obdevik.jiequanr.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that shows the image at a URL. The image is read from the disk cache
 * (getCacheDir()/web_image_cache/, the place Uitls.clear removes from) or fetched off the main
 * thread and stored there.
 */
public class SmartImageView extends ImageView {
	/**
	 * Static and bound to the main looper, so results are posted to the UI thread even though
	 * loading runs elsewhere.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private String url;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		// The URL is recorded before the empty check, so a null or empty URL still causes any
		// pending load for an earlier URL to be dropped. The image already shown stays.
		this.url = url;
		if (url == null || url.length() == 0) {
			return;
		}
		final File file = new File(getContext().getCacheDir().getAbsolutePath() + "/web_image_cache/",
				url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+"));
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
				// A cached file that fails to decode is treated as missing and fetched again.
				final Bitmap result = bitmap != null ? bitmap : download(url, file);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may have been given another URL meanwhile.
						if (result != null && url.equals(SmartImageView.this.url)) {
							setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Waits up to 5 s to connect and 10 s per read. The bytes are written to the cache only if
	 * they decode to a bitmap, and any exception yields null, so nothing is shown.
	 */
	private static Bitmap download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
