/*
 * Stores and reads browsing history in the HistoryRecord table of the bundled "LocalData"
 * database. Each entry is written with a phone number, a record value and a type, and both its
 * insert and modify times are stamped with SQLite's current datetime. Entries can be removed per
 * type or listed per type as distinct raw values. For type '01', they can also be resolved to
 * brand code, name and image by matching the record value to Brand.BrandCode. Both read methods
 * return null when nothing matches.
 */
package com.obdevik.jiequanr.brandmng.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:历史记录Dao 实现类
 */
public class HistoryDao implements IHistoryDao {

    private SQLiteDatabase db;
    private AssetsDatabaseManager mg;

    public HistoryDao(Context context) {
        AssetsDatabaseManager.initManager(context);
        mg = AssetsDatabaseManager.getManager();
        db = mg.getDatabase("LocalData");
    }


    /**
     * 功能 查询历史浏览记录
     * @return 历史浏览记录
     */
    @Override
    public List<CodeNameDto> searchHistrory() {
        List<CodeNameDto> list = new ArrayList<CodeNameDto>();
        // Only type '01' rows take part, and only those whose record value equals an existing
        // brand code produce a row. Distinct collapses repeated visits to the same brand into one
        // row.
        Cursor c = db.rawQuery("select  distinct b.BrandCode,b.BrandName,b.BrandImage from HistoryRecord h inner join Brand b on h.Type='01' and h.HistoryRecord=b.BrandCode", null);
        if(c != null && c.getCount()>0){
            while(c.moveToNext()){
                CodeNameDto tempDto = new CodeNameDto();
                tempDto.setCode(c.getString(0));
                tempDto.setName(c.getString(1));
                tempDto.setImg(c.getString(2));
                list.add(tempDto);
            }
            c.close();
            return list;
        }
        return null;
    }

    /**
     * 功能 保存历史浏览记录
     * @param PhoneNo 手机号
     * @param HistoryRecord 历史记录
     * @param Type 历史记录类型
     */
    @Override
    public void saveHistory(String PhoneNo,String HistoryRecord,String Type) {
        // No duplicate check happens here; deciding whether the value is new is left to the
        // caller.
        db.execSQL("insert into HistoryRecord(PhoneNo,HistoryRecord,Type,InDateTime,ModiDateTime) values(?,?,?,datetime(),datetime())",new String[]{PhoneNo,HistoryRecord,Type});
    }

    /**
     * 功能 清空历史浏览记录
     * @param Type 历史记录类型
     */
    @Override
    public void cleanHistory(String Type) {
        // Removes every record of the given type, whatever its phone number. Type must be non-null
        // because toString is called on it.
        db.execSQL("delete from HistoryRecord where Type=?",new String[]{Type.toString()});
    }

    /**
     * 功能 查询历史浏览记录
     * @param Type 历史记录类型
     * @return 历史浏览列表
     */
    @Override
    public List<String> searchCommonHistory(String Type) {
        List<String> list = new ArrayList<String>();
        // Returns the distinct record values of one type. BrandMngService.saveHistory uses this
        // list to check for an existing entry before inserting.
        Cursor c = db.rawQuery("select distinct HistoryRecord from HistoryRecord where Type=?",new String[]{Type.toString()});
        if(c != null && c.getCount()>0){
            while(c.moveToNext()){
                list.add(c.getString(0));
            }
            c.close();
            return  list;
        }
        return null;
    }
}
