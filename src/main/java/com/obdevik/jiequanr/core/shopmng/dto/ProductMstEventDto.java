/*
 * Holds one product-event record together with its shop: shop codes, name, address and location,
 * style and image data, price amounts, a list of ProductMstEventDtlDto detail rows, focus data and
 * an Android Bitmap. Fields are public, and every one except Image also has a getter/setter pair
 * that reads or writes it unchanged. Image has no accessors, so it can only be reached through the
 * field.
 */
package com.obdevik.jiequanr.core.shopmng.dto;

import android.graphics.Bitmap;

import java.math.BigDecimal;
import java.util.List;

public class ProductMstEventDto {
    public String EnterpriseCode;
    public String BrandCode;
    public String ShopCode;
    public String ShopName;
    public String Address;
    public String TelPhone;
    /**
     * Coordinates are Float here while Shop uses BigDecimal, so copying between them needs an
     * explicit conversion, and a Float keeps only about seven significant digits.
     */
    public Float Latitude;
    public Float Longitude;
    public String ImageAddress;
    /**
     * Price, BaseAmt and DiscountAmt are stored independently and none is derived from another, so
     * any relation among them has to be kept by whoever fills them.
     */
    public BigDecimal Price;
    public String   EventTypeCode;
    public String StyleCode;
    public String StyleName;
    /**
     * Held by reference: getDtls and setDtls neither copy nor guard the list, so it is null until
     * set and changes made through the returned list show up in this object.
     */
    public List<ProductMstEventDtlDto> Dtls;
    public BigDecimal BaseAmt;
    public BigDecimal DiscountAmt;
    public String EventName;
    /**
     * A primitive long that reads 0 when unset, unlike the boxed fields, which read null.
     */
    public long RowsNUMBER;
    public int FocusShopCount;
    /**
     * Boxed, so it is null until set, and unboxing it then throws a NullPointerException.
     */
    public Boolean FocusYN;
    public Bitmap Image;
    public String getEnterpriseCode() { return EnterpriseCode; }

    public void setEnterpriseCode(String enterpriseCode) { this.EnterpriseCode = enterpriseCode; }

    public String getBrandCode() { return BrandCode; }

    public void setBrandCode(String brandCode) { this.BrandCode = brandCode; }

    public String getShopCode() { return ShopCode; }

    public void setShopCode(String shopCode) { this.ShopCode = shopCode; }

    public String getShopName() { return ShopName; }

    public void setShopName(String shopName) { this.ShopName = shopName; }

    public String getAddress() { return Address; }

    public void setAddress(String address) { this.Address = address; }

    public String getTelPhone() { return TelPhone; }

    public void setTelPhone(String telPhone) { this.TelPhone = telPhone; }

    public Float getLatitude() { return Latitude; }

    public void setLatitude(Float latitude) { this.Latitude = latitude; }

    public Float getLongitude() { return Longitude; }

    public void setLongitude(Float longitude) { this.Longitude = longitude; }

    public String getImageAddress() { return ImageAddress; }

    public void setImageAddress(String imageAddress) { this.ImageAddress = imageAddress; }

    public BigDecimal getPrice() { return Price; }

    public void setPrice(BigDecimal price) { this.Price = price; }

    public String getEventTypeCode() { return EventTypeCode; }

    public void setEventTypeCode(String eventTypeCode) { this.EventTypeCode = eventTypeCode; }

    public String getStyleCode() { return StyleCode; }

    public void setStyleCode(String styleCode) { this.StyleCode = styleCode; }

    public String getStyleName() { return StyleName; }

    public void setStyleName(String styleName) { this.StyleName = styleName; }

    public long getRowsNUMBER() { return RowsNUMBER; }

    public void setRowsNUMBER(long rowsNUMBER) { this.RowsNUMBER = rowsNUMBER; }

    public int getFocusShopCount() { return FocusShopCount; }

    public void setFocusShopCount(int focusShopCount) { this.FocusShopCount = focusShopCount; }

    public Boolean getFocusYN() { return FocusYN; }

    public void setFocusYN(Boolean focusYN) { this.FocusYN = focusYN; }

    public List<ProductMstEventDtlDto> getDtls() { return Dtls; }

    public void setDtls(List<ProductMstEventDtlDto> dtls) { this.Dtls = dtls; }

    public BigDecimal getBaseAmt() { return BaseAmt; }

    public void setBaseAmt(BigDecimal baseAmt) { this.BaseAmt = baseAmt; }

    public BigDecimal getDiscountAmt() { return DiscountAmt; }

    public void setDiscountAmt(BigDecimal discountAmt) { this.DiscountAmt = discountAmt; }

    public String getEventName() { return EventName; }

    public void setEventName(String eventName) { this.EventName = eventName; }

}
