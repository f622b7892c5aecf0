package com.obdevik.jiequanr.brandmng.dao;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

/**
 * 说明:历史记录Dao 接口
 */
public interface IHistoryDao {


    /**
     * 功能 查询历史浏览记录
     *
     * @return 历史浏览记录
     */
    List<CodeNameDto> searchHistrory();

    /**
     * 功能 保存历史浏览记录
     *
     * @param PhoneNo       手机号
     * @param HistoryRecord 历史记录
     * @param Type          历史记录类型
     */
    void saveHistory(String PhoneNo, String HistoryRecord, String Type);

    /**
     * 功能 清空历史浏览记录
     *
     * @param Type 历史记录类型
     */
    void cleanHistory(String Type);

    /**
     * 功能 查询历史浏览记录
     *
     * @param Type 历史记录类型
     * @return 历史浏览列表
     */
    List<String> searchCommonHistory(String Type);

}
