/*
 * Looks up the brands linked to one category through the ItemBrand table. Each enabled link is
 * joined to the Brand table by brand code, and the brand's code, name and image are returned as
 * CodeNameDto entries. Returns null when the category has no enabled link to an existing brand.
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
 * 说明:品类品牌关系Dao实现类
 */
public class ItemBrandDao implements IItemBrandDao {

    private SQLiteDatabase db;
    private AssetsDatabaseManager mg;

    public ItemBrandDao(Context context) {
        AssetsDatabaseManager.initManager(context);
        mg = AssetsDatabaseManager.getManager();
        db = mg.getDatabase("LocalData");
    }

    /**
     * 功能 查询品牌关系由品类
     * @param ItemCode 品类Code
     * @return 联想品牌信息列表
     */
    @Override
    public List<CodeNameDto> searchBrandByItem(String ItemCode) {
        List<CodeNameDto> list = new ArrayList<CodeNameDto>();
        // The UseChk filter is applied to the link row only, not to the brand, so a brand is
        // returned whenever its link is enabled. ItemCode must be non-null since toString is
        // called on it.
        Cursor c = db.rawQuery("select distinct B.BrandCode,B.BrandName,B.BrandImage from ItemBrand I inner join Brand B on I.BrandCode=B.BrandCode " +
                "and I.UseChk='1' and I.ItemCode=?",
                new String[]{ItemCode.toString()});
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
}
