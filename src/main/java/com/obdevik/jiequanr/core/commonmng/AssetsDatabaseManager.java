/*
 * Hands out SQLiteDatabase handles by file name from a per-name map. On first use, the file is
 * created from the asset of the same name.
 */
package com.obdevik.jiequanr.core.commonmng;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地数据库管理: opens files/<name>, copied from the asset <name> when absent (unless fromAsset is
 * off). One handle per name, shared by every DAO; the first context given is kept.
 */
public class AssetsDatabaseManager {
	private static AssetsDatabaseManager mInstance = null;
	private Context context;
	private boolean fromAsset;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	protected AssetsDatabaseManager(Context context, boolean fromAsset) {
		this.context = context;
		this.fromAsset = fromAsset;
	}

	/**
	 * Only the first call creates the instance, and getManager returns null until then.
	 */
	public static synchronized void initManager(Context context) {
		if (mInstance == null) {
			mInstance = new AssetsDatabaseManager(context, true);
		}
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	public synchronized SQLiteDatabase getDatabase(String dbfile) {
		SQLiteDatabase db = databases.get(dbfile);
		// A cached handle that has been closed is not reused. The file is opened again and the new
		// handle replaces the old one in the map.
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = new File(context.getFilesDir(), dbfile);
		if (fromAsset && !file.exists()) {
			try {
				copyAsset(dbfile, file);
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return null;
			}
		}
		// OPEN_READWRITE without CREATE_IF_NECESSARY throws an SQLiteException on a missing file.
		// That is what a manager with fromAsset off does when its file has not been placed yet.
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		databases.put(dbfile, db);
		return db;
	}

	private void copyAsset(String assetName, File file) throws IOException {
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(assetName);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		out.close();
		in.close();
	}
}
