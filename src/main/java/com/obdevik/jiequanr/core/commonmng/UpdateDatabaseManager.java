/*
 * Keeps its own static instance, separate from the parent's. initManager and getManager here
 * therefore manage a second singleton, whose getDatabase never copies from assets.
 */
package com.obdevik.jiequanr.core.commonmng;

import android.content.Context;

/**
 * 更新数据库管理: opens the downloaded update files/<name> ("Local"), as AssetsDatabaseManager does but
 * with no asset behind it. One handle per name; the first context given is kept.
 */
public class UpdateDatabaseManager extends AssetsDatabaseManager {
	private static UpdateDatabaseManager mInstance = null;

	private UpdateDatabaseManager(Context context) {
		super(context, false);
	}

	public static synchronized void initManager(Context context) {
		if (mInstance == null) {
			mInstance = new UpdateDatabaseManager(context);
		}
	}

	public static UpdateDatabaseManager getManager() {
		return mInstance;
	}
}
