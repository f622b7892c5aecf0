/*
 * Static helpers with no shared state. They show a short toast, hide the keyboard for an EditText,
 * read a photo's EXIF rotation and rotate a bitmap by it, turn a Uri into a file path, and build
 * file names.
 */
package com.obdevik.jiequanr.commonmng;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 通用工具: toasts, the soft keyboard, image rotation and image file names.
 */
public class Util {

	public static void toastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	// 读取图片的旋转角度; 0 when the file is missing or has no orientation
	public static int readPictureDegree(String path) {
		// Mirror and transpose orientations fall through to 0, the same as ORIENTATION_NORMAL.
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Filtering is on. At 90 or 270 degrees, a 400x300 input comes out 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (!"content".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
		// No cursor, or a cursor with no row, leaves the path null. Whenever a cursor exists, it
		// is closed.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	// 文件名(不含扩展名)
	public static String getImageNameByPath(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading-dot name whole. /sdcard/a.b.jpg gives a.b, /x/.nomedia stays
		// .nomedia, and a path with no slash is taken whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	// 新文件名: the list's entries from index on, then the current time
	public static String getNewName(List<String> list, int index) {
		StringBuilder name = new StringBuilder();
		for (int i = index; i < list.size(); i++) {
			name.append(list.get(i)).append('_');
		}
		// Each entry from index on is followed by an underscore, then a 17-digit timestamp in the
		// default time zone is appended. List [a, b, c] with index 1 gives b_c_ plus the
		// timestamp, and an index at or past the end gives the timestamp alone.
		return name.append(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())).toString();
	}
}
