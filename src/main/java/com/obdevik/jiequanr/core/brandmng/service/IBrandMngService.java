/*
 * Declares the brand service contract: saving and clearing search history by type, reading history
 * back, and listing brands in full, as recommendations, by text or by item category. Queries
 * return CodeNameDto lists, except the category listing, which returns ItemDto.
 */
package com.obdevik.jiequanr.core.brandmng.service;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;

import java.util.List;

/**
 * 品牌管理接口类
 *
 *  定义了统一的分类和搜索扩展接口
 *
 */

public interface IBrandMngService {


    public    void    saveHistory(String PhoneNo,String HistoryRecord,String Type);   //存储历史记录

    public     void     cleanHistory(String Type);        //清除历史记录

    public     List<CodeNameDto>  searchHistroy();        //搜索历史记录

    public     List<CodeNameDto>  searchAllBrand();       //搜索全部品牌

    public     List<CodeNameDto>  searchItemBrand();    //搜索推荐品牌

    public     List<ItemDto>     searchItem();     //查询品牌种类

    public     List<CodeNameDto>  searchByText(String text);    //通过文字查询品牌

    public     List<CodeNameDto>  searchBrandByItem(String item);    //通过种类查询品牌



}
