/*
 * Serves brand, category and history lookups. Each call builds a fresh DAO from the stored Context
 * and passes its result straight back, except in two methods that add logic. searchItemBrand walks
 * every enabled category and concatenates the brands linked to each one. saveHistory inserts a
 * record only when that value is not yet stored for its type. The CodeNameDto lookups also assign
 * their list to the shared result field, so it holds whatever the last such call returned,
 * possibly null.
 */
package com.obdevik.jiequanr.brandmng.service;

import android.content.Context;

import com.obdevik.jiequanr.brandmng.dao.BrandDao;
import com.obdevik.jiequanr.brandmng.dao.HistoryDao;
import com.obdevik.jiequanr.brandmng.dao.IBrandDao;
import com.obdevik.jiequanr.brandmng.dao.IHistoryDao;
import com.obdevik.jiequanr.brandmng.dao.IItemBrandDao;
import com.obdevik.jiequanr.brandmng.dao.ItemBrandDao;
import com.obdevik.jiequanr.brandmng.dao.ItemDao;
import com.obdevik.jiequanr.core.brandmng.service.IBrandMngService;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:品牌信息Service 实现类
 */
public class BrandMngService implements IBrandMngService {

    private Context context;
    /**
     * Reassigned by each CodeNameDto lookup; searchItem uses its own local list instead.
     */
    private List<CodeNameDto> result = new ArrayList<CodeNameDto>();
    public BrandMngService(Context context){
        this.context = context;
    }

    @Override
    public List<ItemDto> searchItem() {
        List<ItemDto> result = new ArrayList<ItemDto>();
        ItemDao dao = new ItemDao(context);
        result = dao.searchItem();
        return result;
    }

    @Override
    public List<CodeNameDto> searchBrandByItem(String ItemCode) {

        IItemBrandDao dao = new ItemBrandDao(context);
        result = dao.searchBrandByItem(ItemCode);
        return result;
    }

    @Override
    public List<CodeNameDto> searchItemBrand() {
        ItemDao itemDao = new ItemDao(context);
        IItemBrandDao dao = new ItemBrandDao(context);
        List<ItemDto> items = itemDao.searchItem();
        result = new ArrayList<CodeNameDto>();
        // The items != null test in the loop condition covers the null that ItemDao returns when
        // no category is enabled. In that case the method returns an empty list, not null.
        for(int i = 0;items != null && i<items.size();i++){
            List<CodeNameDto>brands = new ArrayList<CodeNameDto>();
            // A brand linked to several categories is added once per category, so the merged list
            // can hold duplicates. For example, categories A (brands X, Y) and B (brand Y) give X,
            // Y, Y.
            brands = dao.searchBrandByItem(items.get(i).getItemCode());
            if(brands != null){
                for(int j = 0;j<brands.size();j++){
                    result.add(brands.get(j));
                }
            }
            }
        return result;
    }

    @Override
    public List<CodeNameDto> searchAllBrand() {

        IBrandDao dao = new BrandDao(context);
        result = dao.searchAllBrand();
        return result;
    }


    @Override
    public List<CodeNameDto> searchHistroy() {

        IHistoryDao dao = new HistoryDao(context);
        result = dao.searchHistrory();
        return result;
    }

    @Override
    public void cleanHistory(String Type) {
        IHistoryDao dao = new HistoryDao(context);
        dao.cleanHistory(Type);
    }

    @Override
    public void saveHistory(String PhoneNo,String HistoryRecord,String Type)
    {
        List<String> list = new ArrayList<String>();
        IHistoryDao dao = new HistoryDao(context);
        // searchCommonHistory returns null for a type with no records; the first branch below
        // handles that case.
        list=dao.searchCommonHistory(Type);
        if(list == null || list.size()==0)
        {
            dao.saveHistory(PhoneNo,HistoryRecord,Type);
        }else if(!list.contains(HistoryRecord)){
            dao.saveHistory(PhoneNo, HistoryRecord, Type);
        }
    }

    /**
     * 功能 通过字符串查询联想品牌信息
     * @param Info 字符串
     * @return 联想品牌信息列表
     */
    @Override
    public List<CodeNameDto> searchByText(String Info) {

        IBrandDao dao = new BrandDao(context);
        result = dao.searchByText(Info);
        return result;
    }

}
