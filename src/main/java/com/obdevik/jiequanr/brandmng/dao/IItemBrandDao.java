package com.obdevik.jiequanr.brandmng.dao;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

/**
 * 说明:品类品牌关系Dao 接口
 */
public interface IItemBrandDao {
    /**
     * 功能 查询品牌关系由品类
     * @param ItemCode 品类Code
     * @return 联想品牌信息列表
     */
    List<CodeNameDto> searchBrandByItem(String ItemCode);
}
