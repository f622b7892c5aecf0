package com.obdevik.jiequanr.core.commonmng;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新数据库管理: opens the downloaded update files/<name> ("Local"). One handle per name; the first
 * context given is kept.
 */
public class UpdateDatabaseManager {
	private static UpdateDatabaseManager mInstance = null;
	private Context context;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private UpdateDatabaseManager(Context context) {
		this.context = context;
	}

	public static synchronized void initManager(Context context) {
		if (mInstance == null) {
			mInstance = new UpdateDatabaseManager(context);
		}
	}

	public static UpdateDatabaseManager getManager() {
		return mInstance;
	}

	public synchronized SQLiteDatabase getDatabase(String dbfile) {
		SQLiteDatabase db = databases.get(dbfile);
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = new File(context.getFilesDir(), dbfile);
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		databases.put(dbfile, db);
		return db;
	}
}
