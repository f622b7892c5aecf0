/*
 * Reads active brands from the bundled "LocalData" SQLite database, either all of them or only
 * those whose name contains a search text. Each result row becomes a CodeNameDto holding the brand
 * code, name and image. Both queries select the same three columns in the same order and map them
 * the same way. Both return null rather than an empty list when no row matches, so callers must
 * check for null.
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
 * 说明:品牌信息Dao实现类
 */
public class BrandDao implements IBrandDao {

    private SQLiteDatabase db;
    private AssetsDatabaseManager mg;

    /**
     * initManager runs with this context before getManager, so the shared manager is set up first.
     * The database handle is then kept for every query on this instance.
     */
    public BrandDao(Context context) {
        AssetsDatabaseManager.initManager(context);
        mg = AssetsDatabaseManager.getManager();
        db = mg.getDatabase("LocalData");
    }

    @Override
    public List<CodeNameDto> searchAllBrand() {
        List<CodeNameDto> list = new ArrayList<CodeNameDto>();
        // UseChk='1' keeps only enabled brands, and distinct removes identical code/name/image
        // rows. The column order fixes the indexes read below: 0 is the code, 1 the name, 2 the
        // image.
        Cursor c = db.rawQuery("select distinct BrandCode,BrandName,BrandImage from Brand where UseChk='1'",null);
        if(c != null && c.getCount()>0) {
            while (c.moveToNext()) {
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
     * 功能 通过字符串查询联想品牌信息
     * @param Info 字符串
     * @return 联想品牌信息列表
     */
    @Override
    public List<CodeNameDto> searchByText(String Info) {
        List<CodeNameDto> list = new ArrayList<CodeNameDto>();
        // The text is wrapped in % wildcards and bound as a parameter. For example, "ad" matches
        // any enabled brand whose name contains "ad" anywhere in it.
        Cursor c = db.rawQuery("select distinct BrandCode,BrandName,BrandImage from Brand where UseChk='1' and BrandName like ?", new String[]{"%"+Info+"%"});
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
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
}
