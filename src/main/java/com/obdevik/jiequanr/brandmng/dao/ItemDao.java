/*
 * Reads the enabled categories from the Item table of the bundled "LocalData" database into
 * ItemDto objects holding code, name and image name. It returns null instead of an empty list when
 * no category is enabled. BrandMngService.searchItemBrand guards against that null.
 */
package com.obdevik.jiequanr.brandmng.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:品类Dao 实现类
 */
public class ItemDao implements IItemDao{

    private SQLiteDatabase db;
    private AssetsDatabaseManager mg;

    public ItemDao(Context context) {
        AssetsDatabaseManager.initManager(context);
        mg = AssetsDatabaseManager.getManager();
        db = mg.getDatabase("LocalData");
    }

    /**
     * searchItem 查询品类信息
     * @return 品类信息
     */
    @Override
    public List<ItemDto> searchItem() {
        List<ItemDto> list = new ArrayList<ItemDto>();
        // The column order fixes the indexes read below: 0 is the category code, 1 the name, 2 the
        // image name.
        Cursor c = db.rawQuery("select distinct ItemCode,ItemName,ItemImageName from Item where UseChk=1",null);
        if(c != null && c.getCount()>0){
            while(c.moveToNext()){
                ItemDto tempDto = new ItemDto();
                tempDto.setItemCode(c.getString(0));
                tempDto.setItemName(c.getString(1));
                tempDto.setItemImageName(c.getString(2));
                list.add(tempDto);
            }
            c.close();
            return list;
        }
        return null;
    }
}
