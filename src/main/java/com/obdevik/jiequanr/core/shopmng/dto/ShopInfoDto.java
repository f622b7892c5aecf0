/*
 * Holds one shop row for listing: identity codes, name and address, Float coordinates, a Double
 * distance, a row number, event type code and name, brand name and focus data. All fields are
 * private and reached only through getter/setter pairs that store and return values unchanged,
 * with no validation.
 */
package com.obdevik.jiequanr.core.shopmng.dto;

public class ShopInfoDto {

    private String EnterpriseCode;
    private String CountryCityCode;
    private String ShopCode;
    private String ShopName;
    private String BrandCode;
    private String Address;
    private Float Latitude;
    private Float Longitude;
    /**
     * Stored as given; nothing here computes it from Latitude and Longitude, so it stays null
     * until setDistance is called.
     */
    private Double Distance;
    /**
     * Typed long here but BigInteger in StyleShopDto, so moving a row number between the two needs
     * an explicit conversion.
     */
    private long RowsNumber;
    private String EventTypeName;
    private String EventTypeCode;
    /**
     * Boxed, so getFocusYN returns null until set, and unboxing that null into a boolean throws a
     * NullPointerException.
     */
    private Boolean FocusYN;
    /**
     * A primitive int that reads 0 when never set, so an unset count cannot be told apart from a
     * real 0.
     */
    private int FocusBrandCount;
    private String BrandName;

    public String getEnterpriseCode() { return EnterpriseCode; }

    public void setEnterpriseCode(String enterpriseCode) { this.EnterpriseCode = enterpriseCode; }

    public String getCountryCityCode() { return CountryCityCode; }

    public void setCountryCityCode(String countryCityCode) { this.CountryCityCode = countryCityCode; }

    public String getShopCode() { return ShopCode; }

    public void setShopCode(String shopCode) { this.ShopCode = shopCode; }

    public String getShopName() { return ShopName; }

    public void setShopName(String shopName) { this.ShopName = shopName; }

    public String getAddress() { return Address; }

    public void setAddress(String address) { this.Address = address; }

    public Float getLatitude() { return Latitude; }

    public void setLatitude(Float latitude) { this.Latitude = latitude; }

    public Float getLongitude() { return Longitude; }

    public void setLongitude(Float longitude) { this.Longitude = longitude; }

    public String getBrandCode() { return BrandCode; }

    public void setBrandCode(String brandCode) { this.BrandCode = brandCode; }

    public Double getDistance() { return Distance; }

    public void setDistance(Double distance) { this.Distance = distance; }

    public long getRowsNumber() { return RowsNumber; }

    public void setRowsNumber(long rowsNumber) { this.RowsNumber = rowsNumber; }

    public String getEventTypeName() { return EventTypeName; }

    public void setEventTypeName(String eventTypeName) { this.EventTypeName = eventTypeName; }

    public String getEventTypeCode() { return EventTypeCode; }

    public void setEventTypeCode(String eventTypeCode) { this.EventTypeCode = eventTypeCode; }

    public Boolean getFocusYN() { return FocusYN; }

    public void setFocusYN(Boolean focusYN) { this.FocusYN = focusYN; }

    public int getFocusBrandCount() { return FocusBrandCount; }

    public void setFocusBrandCount(int focusBrandCount) { this.FocusBrandCount = focusBrandCount; }

    public String getBrandName() { return BrandName; }

    public void setBrandName(String brandName) { this.BrandName = brandName; }

}
