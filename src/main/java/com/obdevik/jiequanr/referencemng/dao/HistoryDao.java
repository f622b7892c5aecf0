/*
 * Lists the places saved in the history for one feature type. It joins HistoryRecord rows to their
 * CountryCity entries on code and returns each match as a CodeNameDto, or null when nothing
 * matches.
 */
package com.obdevik.jiequanr.referencemng.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao implements IHistoryDao {
	private AssetsDatabaseManager mg;
	private SQLiteDatabase db ;
	public HistoryDao(Context context) {
	// 初始化 AssetsDatabaseManager
	AssetsDatabaseManager.initManager(context);
	// 获取 AssetsDatabaseManager 管理器对象
	mg = AssetsDatabaseManager.getManager();		
	// 通过管理器对象获取数据库
	db = mg.getDatabase("LocalData");	
	}
	
	/*根据功能种类检索地址
	 *传递参数：功能种类
	 * */
	public List<CodeNameDto> searchHistrory(String Type){
		List<CodeNameDto> CityList = new ArrayList<CodeNameDto>();
		// The HistoryRecord column holds a place code; only enabled places of the given Type are
		// returned.
		String SQL="select c.CountryCityCode,c.CountryCityName from CountryCity c inner join HistoryRecord h on c.CountryCityCode=h.HistoryRecord where UseChK='1' and Type=?";
		//Set parameter
		String[] SelectionArgs={Type};
		Cursor cursor = null;
		cursor = db.rawQuery(SQL, SelectionArgs);
		// Rows keep the order the join produces, since no ORDER BY is applied.
		if (cursor!=null && cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				CodeNameDto city = new CodeNameDto();
				city.setCode(cursor.getString(0));
				city.setName(cursor.getString(1));
				//Add CityDto
				CityList.add(city);
			}
			cursor.close();
			return CityList;
		}
		return null;		
	}

	

}
