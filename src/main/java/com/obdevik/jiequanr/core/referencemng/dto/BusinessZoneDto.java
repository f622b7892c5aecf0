/*
 * Links a business zone to a city code, a shop code, a brand code and an enterprise code, plus
 * insert and update timestamps, all as Strings with plain accessors.
 */
package com.obdevik.jiequanr.core.referencemng.dto;

public class BusinessZoneDto {
    //商圈ID（城市）
    private String CountryCityCode;
    //商圈ID（商圈）
    private String ShopCode;
    //品牌名称
    private String BrandCode;
    //企业代码
    private String EnterpriseCode;
    //数据新增时间
    private String InDatetime;
    //数据更新时间
    private String ModiDatetime;


    public String getEnterpriseCode() {
        return EnterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        EnterpriseCode = enterpriseCode;
    }

    public String getBrandCode() {
        return BrandCode;
    }

    public void setBrandCode(String brandCode) {
        BrandCode = brandCode;
    }

    public String getShopCode() {
        return ShopCode;
    }

    public void setShopCode(String shopCode) {
        ShopCode = shopCode;
    }

    public String getCountryCityCode() {
        return CountryCityCode;
    }

    public void setCountryCityCode(String countryCityCode) {
        CountryCityCode = countryCityCode;
    }

    /**
     * These accessors are spelled getInDatetime/getModiDatetime with a lowercase t, unlike
     * getInDateTime in BrandDto, so code that copies timestamps between the two classes must call
     * each name as written.
     */
    public String getInDatetime() {
        return InDatetime;
    }

    public void setInDatetime(String inDatetime) {
        InDatetime = inDatetime;
    }

    public String getModiDatetime() {
        return ModiDatetime;
    }

    public void setModiDatetime(String modiDatetime) {
        ModiDatetime = modiDatetime;
    }
}
