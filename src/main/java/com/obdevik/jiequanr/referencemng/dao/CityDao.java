/*
 * Reads and writes a local SQLite database of places, user location and app counters. Places live
 * in one CountryCity table whose level column separates cities (2), areas (3) and districts (4),
 * and each area or district points to its parent through UpCountryCityCode. The constructor opens
 * the database once and keeps it in db, which every method then queries with rawQuery or execSQL.
 * List lookups turn each row into a CodeNameDto of code and name, and return null rather than an
 * empty list when nothing matches. Single-value lookups fall back to null or -1.
 */
package com.obdevik.jiequanr.referencemng.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.ArrayList;
import java.util.List;

public class CityDao implements ICityDao {
	/**
	 * Manager obtained in the constructor and used there only to open the database.
	 */
	private AssetsDatabaseManager mg;
	/**
	 * Handle to the LocalData database; every query and update in this class runs on it.
	 */
	private SQLiteDatabase db ;
	/**
	 * Calls initManager before getManager, then opens LocalData by name; HistoryDao does the same,
	 * so both classes read the same tables.
	 */
	public CityDao(Context context) {
	// 初始化 AssetsDatabaseManager
	AssetsDatabaseManager.initManager(context);
	// 获取 AssetsDatabaseManager 管理器对象
	mg = AssetsDatabaseManager.getManager();		
	// 通过管理器对象获取数据库
	db = mg.getDatabase("LocalData");	
	}
	
	/*获取热门城市
	 * */
	public List<CodeNameDto> searchHotCity(){
		List<CodeNameDto> CityList = new ArrayList<CodeNameDto>();
		// Returns only enabled (UseChK '1') level-2 rows flagged HotCity '1', in whatever order
		// the table yields them.
		String SQL="select CountryCityCode,CountryCityName from CountryCity where  UseChK='1' and level='2' and HotCity='1'";
		String[] SelectionArgs={};
		Cursor cursor = null;
		cursor = db.rawQuery(SQL, SelectionArgs);
		// An empty result returns null instead of an empty list, so callers must test for null
		// before iterating.
		if (cursor!=null && cursor.getCount() > 0)
		{
			// Column 0 is the code and column 1 the name, in the order of the select list.
			while (cursor.moveToNext())
			{
				CodeNameDto city = new CodeNameDto();
				city.setCode(cursor.getString(0));
				city.setName(cursor.getString(1));
				CityList.add(city);
			}
			cursor.close();
			return CityList;
		}
		cursor.close();
		return null;		
	}
	
	/*获取所有城市
	 * */
	public List<CodeNameDto> searchAllCity(){
		List<CodeNameDto> CityList = new ArrayList<CodeNameDto>();
		// Same as the hot-city query without the HotCity filter, so it returns every enabled
		// level-2 row.
		String SQL="select CountryCityCode,CountryCityName from CountryCity where UseChK='1' and level='2'";
		String[] SelectionArgs={};
		Cursor cursor = null;
		cursor = db.rawQuery(SQL, SelectionArgs);
		if (cursor!=null && cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				CodeNameDto city = new CodeNameDto();
				city.setCode(cursor.getString(0));
				city.setName(cursor.getString(1));
				CityList.add(city);
			}
			cursor.close();
			return CityList;
		}
		cursor.close();
		return null;		
	}
	
	/*根据城市CODE获取区域
	 *传递参数：城市CODE
	 * */
	public List<CodeNameDto> searchAreaByCity(String cityCode){
		List<CodeNameDto> CityList = new ArrayList<CodeNameDto>();
		// Level-3 rows whose UpCountryCityCode equals the given city code are the areas under that
		// city; the code is bound as a parameter rather than joined into the SQL.
		String SQL="select CountryCityCode,CountryCityName from CountryCity where  UseChK='1' and level='3' and  UpCountryCityCode=?";
		//InSQL Parameter
		String[] SelectionArgs={cityCode};
		Cursor cursor = null;
		cursor = db.rawQuery(SQL, SelectionArgs);
		if (cursor!=null && cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				//Add Dto
				CodeNameDto city = new CodeNameDto();
				city.setCode(cursor.getString(0));
				city.setName(cursor.getString(1));
				CityList.add(city);
			}
			//Close the cursor
			cursor.close();
			//Return the Area List
			return CityList;
		}
		cursor.close();
		return null;		
	}
	
	/*根据区域AREA获取其下属DISTRICT
	 *传递参数：AREA CODE
	 * */
	public List<CodeNameDto> searchDistrictByArea(String areaCode){
		List<CodeNameDto> CityList = new ArrayList<CodeNameDto>();
		// Goes one level deeper: level-4 rows whose parent is the given level-3 area code.
		String SQL="select CountryCityCode,CountryCityName from CountryCity where  UseChK='1' and level='4' and UpCountryCityCode=?";
		//InSQL Parameter
		String[] SelectionArgs={areaCode};
		Cursor cursor = null;
		cursor = db.rawQuery(SQL, SelectionArgs);
		if (cursor!=null && cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				//Add Dto
				CodeNameDto city = new CodeNameDto();
				city.setCode(cursor.getString(0));
				city.setName(cursor.getString(1));
				CityList.add(city);
			}
			//Close the cursor
			cursor.close();
			//Return the District List
			return CityList;
		}
		cursor.close();
		return null;		
	}
    /*根据区域AREA及名称LIKE获取其下属DISTRICT
     *传递参数：检索文字、AREA CODE
     * */
    public List<CodeNameDto> searchDistrictByText(String querystring,String areaCode){
        List<CodeNameDto> CityList = new ArrayList<CodeNameDto>();
        // Combines the parent-area filter with a name match; the first placeholder takes areaCode
        // and the second the LIKE pattern.
        String SQL="select CountryCityCode,CountryCityName from CountryCity where  UseChK='1' and level='4' and UpCountryCityCode=? and CountryCityName like ?";
        //InSQL Parameter
        String[] SelectionArgs={areaCode,"%"+querystring+"%"};
        Cursor cursor = null;
        cursor = db.rawQuery(SQL, SelectionArgs);
        if (cursor!=null && cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                //Add Dto
                CodeNameDto city = new CodeNameDto();
                city.setCode(cursor.getString(0));
                city.setName(cursor.getString(1));
                CityList.add(city);
            }
            //Close the cursor
            cursor.close();
            //Return the District List
            return CityList;
        }
        cursor.close();
        return null;
    }
	/*根据城市名称LIKE获取城市CODE
	 *传递参数：检索文字
	 * */
	public List<CodeNameDto> searchaCityByText(String querystring){
		List<CodeNameDto> CityList = new ArrayList<CodeNameDto>();
		String SQL="select CountryCityCode,CountryCityName from CountryCity where  UseChK='1' and level='2' and CountryCityName like ?";
		//InSQL Parameter
		//Add %
		querystring="%"+querystring+"%";
		String[] SelectionArgs={querystring};
		Cursor cursor = null;
		cursor = db.rawQuery(SQL, SelectionArgs);
		if (cursor!=null && cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				//Add Dto
				CodeNameDto city = new CodeNameDto();
				city.setCode(cursor.getString(0));
				city.setName(cursor.getString(1));
				CityList.add(city);
			}
			//Close the cursor
			cursor.close();
			//Return the City List
			return CityList;
		}
		cursor.close();
		return null;		
	}	
	/*根据传递的ID进行位置信息登録
	 *MacAddress
	 * CityCode
	 * */
	public void insertCityCode(String MacAddress,String CityCode){
		//InSQL Parameter
		String[] SelectionArgs={MacAddress,CityCode};
		// Stores the MAC address with its chosen city code; SQLite datetime() fills all four time
		// columns with the current UTC time, and UseChk is set to 1.
		db.execSQL("insert into UserInfo(MacAddress,CountryCityCode,InDateTime,ModifyDateTime,FirstLoginDatetime,LastLoginDatetime,UseChk)" +
				" values(?,?,datetime(),datetime(),datetime(),datetime(),1)",SelectionArgs);		
	}
	/*根据传递的ID进行位置信息更新
	 *MacAddress
	 * CityCode
	 * */
	public void updateCityCode(String MacAddress,String CityCode){
		//InSQL Parameter
		String[] SelectionArgs={CityCode,MacAddress};
		db.execSQL("update UserInfo set CountryCityCode=? where MacAddress=?",SelectionArgs);		
	}
	/*根据传递的ID进行位置信息检查
	 *MacAddress
	 * */
	public CodeNameDto searchCityCode(String MacAddress){
		Cursor cursor = null;
		CodeNameDto city = null;
		// The inner join drops a UserInfo row whose code has no CountryCity match, so such a user
		// reads as null, the same as having no row.
		String SQL="select u.CountryCityCode,c.CountryCityName from UserInfo u inner join CountryCity c on u.CountryCityCode=c.CountryCityCode where u.MacAddress=?";
		String[] SelectionArgs={MacAddress};
		cursor = db.rawQuery(SQL, SelectionArgs);
		if (cursor!=null && cursor.getCount() > 0)
		{
			// Only the first matching row is read if a MAC address has several.
			cursor.moveToNext();
			city=new CodeNameDto();	
			city.setCode(cursor.getString(0));
			city.setName(cursor.getString(1));
		}
		cursor.close();
		return city;
	}
	
	/*根据传递的citycode获取city
	 *citycode
	 * */
	public CodeNameDto searchCityByCityCode(String citycode){
		Cursor cursor = null;
		CodeNameDto city = null;
		// Filters on Level and Code rather than CountryCityCode, and returns null when no row
		// matches.
		String SQL="select CountryCityCode,CountryCityName from CountryCity where Level='2' and Code=?";
		String[] SelectionArgs={citycode};
		cursor = db.rawQuery(SQL, SelectionArgs);
		if (cursor!=null && cursor.getCount() > 0)
		{
			cursor.moveToNext();
			city=new CodeNameDto();
			city.setCode(cursor.getString(0));
			city.setName(cursor.getString(1));
		}
		cursor.close();
		return city;
	}		
	/*获取使用次数
	 * */
	public int getUseCount(){
		Cursor cursor = null;
		// Reads the first row of the Use table; -1 signals that the table has no rows.
		String SQL="select u.Count from Use u";
		String[] SelectionArgs={};
		int usecount=-1;
		cursor = db.rawQuery(SQL, SelectionArgs);
		if (cursor!=null && cursor.getCount() > 0)
		{
			cursor.moveToNext();
			usecount=cursor.getInt(0);
		}
		cursor.close();
		return usecount;
	}
	
	/*设置使用次数
	 * */
	public void setUseCount(String count){
		// With no WHERE clause, every row in Use gets the new count; the count arrives as text and
		// is bound as a string.
		String SQL="update Use set Count=?";
		String[] SelectionArgs={count};
		db.execSQL(SQL,SelectionArgs);
	}
	
	/*获取当前数据版本
	 *
	 * */
	public int getdDataVersion(){
		Cursor cursor = null;
		// Returns versioncode from the first Version row, or -1 when the table is empty.
		String SQL="select v.versioncode from Version v";
		String[] SelectionArgs={};
		int version=-1;
		cursor = db.rawQuery(SQL, SelectionArgs);
		if (cursor!=null && cursor.getCount() > 0)
		{
			cursor.moveToNext();
			version=cursor.getInt(0);
		}
		cursor.close();
		return version;
	}	
	
	/*返回指定城市的等级
	 * */
	public int getCityLevel(String CountryCityCode){
		Cursor cursor = null;
		// Reads level as an int; -1 means the code was not found, which is distinct from the
		// levels 2, 3 and 4 this class queries by.
		String SQL="select c.level from CountryCity c where c.CountryCityCode=?";
		String[] SelectionArgs={CountryCityCode};
		int level=-1;
		cursor = db.rawQuery(SQL, SelectionArgs);
		if (cursor!=null && cursor.getCount() > 0)
		{
			cursor.moveToNext();
			level=cursor.getInt(0);
		}
		cursor.close();
		return level;
	}

	/*返回指定品牌CODE的品牌名称
	 * */
    public String getBrandName(String BrandCode){
        Cursor cursor = null;
        // Looks up the name in the Brand table of the same database; returns null when the code is
        // absent.
        String SQL="select b.BrandName from Brand b where b.BrandCode=?";
        String[] SelectionArgs={BrandCode};
        String brandname=null;
        cursor = db.rawQuery(SQL, SelectionArgs);
        if (cursor!=null && cursor.getCount() > 0)
        {
            cursor.moveToNext();
            brandname=cursor.getString(0);
        }
        cursor.close();
        return brandname;
    }

}
