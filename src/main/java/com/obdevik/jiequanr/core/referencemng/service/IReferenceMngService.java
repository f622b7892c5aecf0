package com.obdevik.jiequanr.core.referencemng.service;

import android.graphics.Bitmap;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

/**
 * City and district lookups return CodeNameDto pairs. GetBitmap ties this contract to the Android
 * Bitmap type.
 */
public interface IReferenceMngService {
    /**
     * 查询热门城市列表
     * @return
     */
    List<CodeNameDto> searchHotCity();

    /**
     * 查询所有城市列表
     * @return
     */
    List<CodeNameDto> searchAllCity();

    /**
     * 查询历史城市列表
     * @return
     */
    List<CodeNameDto> searchHistory(String type);

    /**
     * 根据字母检索查询城市列表
     * @param text
     * @return
     */
    List<CodeNameDto> searchaCityByText(String text);

    /**
     * 查询城市Code
     * @return
     */
    CodeNameDto searchCityCode(String macAddress);

    /**
     * Looks up a single city by its code, unlike searchCityCode, which looks up the city stored
     * for a MAC address.
     */
    CodeNameDto searchCityByCityCode(String cityCode);

    /**
     * 根据城市Code查询区域列表
     * @param cityCode
     * @return
     */
    List<CodeNameDto> searchAreaByCity(String cityCode);
    /**
     * 根据区域Code查询店主商圈列表
     * @param areaCode
     * @return
     */
    List<CodeNameDto> searchDistrictByArea(String areaCode);
    /**
     * 根据城市Code查询店主商圈列表
     * @param cityCode
     * @return
     */
    List<CodeNameDto> searchDistrictByCity(String cityCode);
    /**
     * 根据商圈搜索词查询店主商圈列表
     * @param searchText,cityCode
     * @return
     */
    List<CodeNameDto> searchDistrictByText(String searchText,String cityCode);

    /**
     * 保存当前城市Code
     * @param cityCode
     */
    void saveCityCode(String macAddress,String cityCode);

    /**
     * 获得城市图片文件
     * @param url
     * @return
     */
    Bitmap GetBitmap(String url);

    /**
     *  获得城市变化信息的记录数
     * @return
     */
    int getDataVersion();

    /**
     * Stores the given use count. getUseCount takes no argument and returns a plain int.
     */
    void setUseCount(String count);


    int getUseCount();
}
