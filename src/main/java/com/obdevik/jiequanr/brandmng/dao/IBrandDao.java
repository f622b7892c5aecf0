package com.obdevik.jiequanr.brandmng.dao;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

/**
 * 说明:品牌信息Dao接口
 */
public interface IBrandDao {

    /**
     * 功能 查询所有品牌信息
     * @return 所有品牌信息
     */
    List<CodeNameDto> searchAllBrand();

    /**
     * 功能 通过字符串查询联想品牌信息
     * @param Info 字符串
     * @return 联想品牌信息列表
     */
    List<CodeNameDto> searchByText(String Info);
}
