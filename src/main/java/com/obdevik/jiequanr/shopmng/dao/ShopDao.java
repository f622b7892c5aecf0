/*
 * Implements IShopDao as SQL on the "LocalData" SQLite database from AssetsDatabaseManager, which
 * the constructor opens into shopDB for every method. Reads map each cursor row into a ShopInfoDto
 * or CodeNameDto; writes go through execSQL with bound parameters. Shop history lives in
 * HistoryRecord under type '04', and style history in StyleShopHistory.
 */
package com.obdevik.jiequanr.shopmng.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShopDao implements IShopDao {
	private SQLiteDatabase shopDB;
	private AssetsDatabaseManager mg;
	private Context _context;

	public ShopDao(Context context)
	{
		//Get the database and open it
		AssetsDatabaseManager.initManager(context);
		mg = AssetsDatabaseManager.getManager();
		shopDB = mg.getDatabase("LocalData");	
		_context = context;
	}

	@Override
	public List<ShopInfoDto> getShopInfoDtosLocal(HashMap<String, Object> pHashMap) {
		
		List<ShopInfoDto> AllDataList = new ArrayList<ShopInfoDto>();
		// BrandCode is optional. "CounryCityCode" is required, because calling toString on a
		// missing value throws.
		String BrandCode = pHashMap.get("BrandCode") == null ? null : pHashMap.get("BrandCode").toString();
		String counryCityCode =pHashMap.get("CounryCityCode").toString();
		String strSqlString = null;
		String[] parmater = null;
		//Check the local database query criteria
		Log.i("LogSqlTest", "测试本地数据");
        // An empty or absent brand falls through to the city-only query. The city code is a prefix
        // match, so "0101" becomes "0101%".
        if(BrandCode != null && !BrandCode.equals("")){
        	strSqlString = "SELECT Distinct EnterpriseCode,CountryCityCode,BrandCode,ShopCode,ShopName,Latitude,Address,Longitude FROM Shop WHERE UseChk='Y' AND BrandCode=? And CountryCityCode Like?";
        	parmater = new String[]{BrandCode,counryCityCode + "%"};
        }else if (BrandCode == null || BrandCode.equals("")) {
	        strSqlString = "SELECT Distinct EnterpriseCode,CountryCityCode,BrandCode,ShopCode,ShopName,Latitude,Address,Longitude FROM Shop WHERE UseChk='Y' And CountryCityCode Like?";
	        parmater = new String[]{counryCityCode + "%"};
		}

		//Execute SQL statement
		Cursor cursor = shopDB.rawQuery(strSqlString,parmater);

		while(cursor.moveToNext()){
			ShopInfoDto dto = new ShopInfoDto();
			// Each text column is read with toString, so a NULL in any of them throws; the rows
			// must hold values.
			dto.setEnterpriseCode(cursor.getString(cursor.getColumnIndex("EnterpriseCode")).toString());
			dto.setCountryCityCode(cursor.getString(cursor.getColumnIndex("CountryCityCode")).toString());
			dto.setBrandCode(cursor.getString(cursor.getColumnIndex("BrandCode")).toString());
			dto.setShopCode(cursor.getString(cursor.getColumnIndex("ShopCode")).toString());
			dto.setShopName(cursor.getString(cursor.getColumnIndex("ShopName")).toString());
			dto.setAddress(cursor.getString(cursor.getColumnIndex("Address")).toString());
			dto.setLatitude(cursor.getFloat(cursor.getColumnIndex("Latitude")));
			dto.setLongitude(cursor.getFloat(cursor.getColumnIndex("Longitude")));
			AllDataList.add(dto);
		}
		cursor.close();
		return AllDataList;
	}

	@Override
	public List<CodeNameDto> getShopInfoHistory(String pPhoneNo) {
		List<CodeNameDto> list =new ArrayList<CodeNameDto>();
		//Select the shops in the history records of the given user
		Cursor cursor = shopDB.rawQuery("Select Distinct ShopCode,ShopName,BrandCode,EnterpriseCode From Shop S Inner Join HistoryRecord H on S.ShopCode=H.HistoryRecord and H.Type='04' and H.PhoneNo=?",new String[]{pPhoneNo});
		if (cursor != null) {
			while(cursor.moveToNext()){
				CodeNameDto codenamedto = new CodeNameDto();			
				codenamedto.setCode(cursor.getString(cursor.getColumnIndex("ShopCode")).toString());
				codenamedto.setName(cursor.getString(cursor.getColumnIndex("ShopName")).toString());
				codenamedto.setEnterPriseCode(cursor.getString(cursor.getColumnIndex("EnterpriseCode")).toString());
				codenamedto.setBrandCode(cursor.getString(cursor.getColumnIndex("BrandCode")).toString());
				list.add(codenamedto);
			}
			cursor.close();
		}else{
			return null;
		}

		return list;
	}	

	@Override
	public List<CodeNameDto> getShopInfoByShopName(String pShopName,String pCountryCityCode) {
		List<CodeNameDto> list =new ArrayList<CodeNameDto>();
		// The name is a substring match and the city code a prefix match; "abc" and "01" become
		// "%abc%" and "01%". Only shops of brands with UseChk=1 are returned.
		Cursor cursor = shopDB.rawQuery("SELECT Distinct S.ShopCode,S.ShopName,S.BrandCode,S.EnterpriseCode FROM Shop AS S INNER JOIN Brand AS Br ON Br.EnterpriseCode=S.EnterpriseCode AND Br.BrandCode=S.BrandCode AND Br.UseChk=1 INNER JOIN BusinessZone AS B ON S.EnterpriseCode=B.EnterpriseCode AND S.BrandCode=B.BrandCode AND S.ShopCode=B.ShopCode AND S.ShopName LIKE ? AND B.CountryCityCode LIKE ?",new String[]{"%" + pShopName + "%",pCountryCityCode + "%"});
		if (cursor != null) {
			while(cursor.moveToNext()){
				CodeNameDto codenamedto = new CodeNameDto();
				codenamedto.setCode(cursor.getString(cursor.getColumnIndex("ShopCode")).toString());
				codenamedto.setName(cursor.getString(cursor.getColumnIndex("ShopName")).toString());
				codenamedto.setEnterPriseCode(cursor.getString(cursor.getColumnIndex("EnterpriseCode")).toString());
				codenamedto.setBrandCode(cursor.getString(cursor.getColumnIndex("BrandCode")).toString());
				list.add(codenamedto);
			}
			cursor.close();
		}else{
			return null;
		}

		return list;
	}

	@Override
	public void saveShopInfoHistory(String pPhoneNo, CodeNameDto pDto,
			int pOpKind) {
		// 1 inserts and 0 deletes; any other value does nothing.
		if (pOpKind == 1) {
			//Execute the sql statement of insert

			if (pDto != null) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// The values fill historyrecord's columns by position: phone, shop code, type
				// '04', then the current day twice as "yyyy-MM-dd" text.
				shopDB.execSQL("Insert into historyrecord values(?,?,?,?,?)", 
						new String[]{pPhoneNo,pDto.getCode(),"04",sDateFormat.format(new Date()),sDateFormat.format(new Date())});
			}
		}else if (pOpKind == 0) {
			//Execute the sql statement of delete
			shopDB.execSQL("Delete from historyrecord where PhoneNo=? and Type='04'", new String[]{pPhoneNo.trim()});
		}
	}

	@Override
	public List<CodeNameDto> getStyleHistory(String mPhoneNo) {
		
		List<CodeNameDto> list = new ArrayList<CodeNameDto>();
		Log.i("TagSql", "测试Sql");
		// Reads every row of StyleShopHistory. No rows gives null instead of an empty list.
		String sql = "Select Distinct SP.ShopCode,SP.ShopName,SP.EnterPriseCode,SP.BrandCode,SP.ShopAdress,SP.StyleCode From StyleShopHistory SP";
		Cursor cursor = shopDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount()!= 0) {
			while (cursor.moveToNext()) {
				CodeNameDto dto =new CodeNameDto();
				dto.setCode(cursor.getString(cursor.getColumnIndex("ShopCode")).toString());
				dto.setName(cursor.getString(cursor.getColumnIndex("ShopName")).toString());
				dto.setEnterPriseCode(cursor.getString(cursor.getColumnIndex("EnterPriseCode")).toString());
				dto.setBrandCode(cursor.getString(cursor.getColumnIndex("BrandCode")).toString());
				dto.setShopAdress(cursor.getString(cursor.getColumnIndex("ShopAdress")).toString());
				dto.setStyleCode(cursor.getString(cursor.getColumnIndex("StyleCode")).toString());
				list.add(dto);
			}
			cursor.close();
		}else{
			cursor.close();
			return null;
		}
		return list;
	}

	@Override
	public void saveStyleHistory(String pPhoneNo, List<CodeNameDto> pList) {
		//Insert sql statement
		if (pList == null || pList.isEmpty()) {
			return;
		}

		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd");

		for (CodeNameDto dto : pList) {
			// Ten values fill the columns by position, with an empty string second and the current
			// day twice at the end. Each DTO is a separate insert.
			shopDB.execSQL("Insert into StyleShopHistory values(?,?,?,?,?,?,?,?,?,?)", 
					new String[]{pPhoneNo,"",dto.getStyleCode(),dto.getCode(),dto.getName(),dto.getEnterPriseCode(),dto.getBrandCode(),dto.getShopAdress(),sDateFormat.format(new Date()),sDateFormat.format(new Date())});
		}
	}

	public void deleteStyleHistory()
	{
		// Removes every row, for all phone numbers.
		shopDB.execSQL("delete from StyleShopHistory");
	}

	@Override
	public String getShopName(String ShopCode) {
		String shopName = null;
		Cursor cursor = shopDB.rawQuery("select ShopName from Shop where ShopCode=?",new String[]{ShopCode});
		// Only the first matching row is read; with none found, null is returned.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			shopName = cursor.getString(0);
		}
		cursor.close();
		return shopName;
	}

	@Override
	public String getBrandNameByBrandCode(String brandCode) {
		String brandName = null;
		Cursor cursor = shopDB.rawQuery("SELECT BrandName FROM Brand WHERE UseChk=1 AND BrandCode=?", new String[]{brandCode.trim()});
		// If several active rows match, the last one read wins; with none, the result stays null.
		// A null brandCode throws at trim.
		while (cursor.moveToNext()) {
			brandName = cursor.getString(cursor.getColumnIndex("BrandName")).toString();
		}
		cursor.close();
		return brandName;
	}
}
