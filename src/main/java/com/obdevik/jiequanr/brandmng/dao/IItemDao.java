package com.obdevik.jiequanr.brandmng.dao;

import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;

import java.util.List;

/**
 * 说明：品类Dao 接口
 */
public interface IItemDao {
    /**
     * 功能  查询品类信息
     * @return 品类信息
     */
    List<ItemDto> searchItem();
}
