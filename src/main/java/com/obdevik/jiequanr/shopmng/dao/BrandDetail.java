/*
 * Reads brand details from the LocalData database obtained from AssetsDatabaseManager, which the
 * constructor initialises before asking for it.
 */
package com.obdevik.jiequanr.shopmng.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class BrandDetail implements IBrandDetail {
	private SQLiteDatabase brandDB;

	public BrandDetail(Context context)
	{
		AssetsDatabaseManager.initManager(context);
		brandDB = AssetsDatabaseManager.getManager().getDatabase("LocalData");
	}

	// 品牌故事, top头图, 图片地址1-3; null when the brand has no row
	@Override
	public List<String> getBrandDetail(String pBrandCode) {
		List<String> detail = null;
		Cursor cursor = brandDB.rawQuery("select BrandStory,ImageTop,ImageAddress1,ImageAddress2,ImageAddress3 from Brand where BrandCode=?", new String[]{pBrandCode});
		// Only the first matching row is read. The list always has five entries in column order,
		// and an entry is null where its column is null.
		if (cursor.moveToNext()) {
			detail = new ArrayList<String>();
			for (int i = 0; i < 5; i++) {
				detail.add(cursor.getString(i));
			}
		}
		cursor.close();
		return detail;
	}
}
