/*
 * Plain mutable carrier for a brand or shop entry: a code and display name, image, pinyin, brand,
 * enterprise and style codes, shop address, and coordinates. Every field has a public getter and
 * setter that store and return the value unchanged, with no validation, so any field may be null
 * until set.
 */
package com.obdevik.jiequanr.core.commonmng;

import java.math.BigDecimal;

/**
 * 品牌dto
 */
public class CodeNameDto {

    private String Code;
    private String Name;
    private String Img;
    /**
     * Kept independent of Name; nothing in the class derives one from the other.
     */
    private String Pinyin;
    private String BrandCode;
    private String EnterPriseCode;//企业编码
    private String StyleCode;
    private String ShopAdress;

    /**
     * Coordinates use BigDecimal rather than double, so decimal degree values keep their exact
     * digits; they stay null when not supplied.
     */
    private BigDecimal Longitude;//经度
    private BigDecimal Latitude;//纬度

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getBrandCode() {
        return BrandCode;
    }

    public void setBrandCode(String brandCode) {
        this.BrandCode = brandCode;
    }

    public String getCode() {
        return Code;
    }

    public String getEnterPriseCode() {
        return EnterPriseCode;
    }

    public void setEnterPriseCode(String enterPriseCode) {
        EnterPriseCode = enterPriseCode;
    }

    public String getStyleCode() {
        return StyleCode;
    }

    public void setStyleCode(String styleCode) {
        StyleCode = styleCode;
    }

    public String getShopAdress() {
        return ShopAdress;
    }

    public void setShopAdress(String shopAdress) {
        ShopAdress = shopAdress;
    }

    public void setLongitude(BigDecimal longitude) {
        Longitude = longitude;
    }

    public BigDecimal getLongitude() {
        return Longitude;
    }

    public void setLatitude(BigDecimal latitude) {
        Latitude = latitude;
    }

    public BigDecimal getLatitude() {
        return Latitude;
    }

    public String getPinyin() {
        return Pinyin;
    }

    public void setPinyin(String pinyin) {
        Pinyin = pinyin;
    }
}
