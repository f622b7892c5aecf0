/*
 * Holds one shop row tied to a style code, with codes, name, address, Float coordinates, a Double
 * distance and a BigInteger row number. Fields are public and also have getter/setter pairs, so
 * field access and accessors see the same stored value; nothing is validated or derived.
 */
package com.obdevik.jiequanr.core.shopmng.dto;

import java.math.BigInteger;

public class StyleShopDto {

    public String EnterpriseCode;
    public String CountryCityCode;
    public String ShopCode;
    public String ShopName;
    public Float Latitude;
    public Float Longitude;
    public String BrandCode;
    public String Address;
    public String StyleCode;
    /**
     * Null until set; nothing here computes it from the coordinates.
     */
    public Double Distance;
    /**
     * BigInteger has no primitive default, so getRowsNumber returns null until set, and arithmetic
     * on it must go through BigInteger methods.
     */
    public BigInteger RowsNumber;

    public String getEnterpriseCode() { return EnterpriseCode; }

    public void setEnterpriseCode(String enterpriseCode) { this.EnterpriseCode = enterpriseCode; }

    public String getCountryCityCode() { return CountryCityCode; }

    public void setCountryCityCode(String countryCityCode) { this.CountryCityCode = countryCityCode; }

    public String getShopCode() { return ShopCode; }

    public void setShopCode(String shopCode) { this.ShopCode = shopCode; }

    public String getShopName() { return ShopName; }

    public void setShopName(String shopName) { this.ShopName = shopName; }

    public Float getLatitude() { return Latitude; }

    public void setLatitude(Float latitude) { this.Latitude = latitude; }

    public Float getLongitude() { return Longitude; }

    public void setLongitude(Float longitude) { this.Longitude = longitude; }

    public String getBrandCode() { return BrandCode; }

    public void setBrandCode(String brandCode) { this.BrandCode = brandCode; }

    public String getAddress() { return Address; }

    public void setAddress(String address) { this.Address = address; }

    public String getStyleCode() { return StyleCode; }

    public void setStyleCode(String styleCode) { this.StyleCode = styleCode; }

    public Double getDistance() { return Distance; }

    public void setDistance(Double distance) { this.Distance = distance; }

    public BigInteger getRowsNumber() { return RowsNumber; }

    public void setRowsNumber(BigInteger rowsNumber) { this.RowsNumber = rowsNumber; }
}
