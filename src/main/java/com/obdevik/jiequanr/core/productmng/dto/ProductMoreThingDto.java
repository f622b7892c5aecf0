/*
 * Describes one similar product: its brand, shop and style, a price, a list of
 * ProductMstEventDtlDto, and a decoded Bitmap.
 */
package com.obdevik.jiequanr.core.productmng.dto;

import android.graphics.Bitmap;

import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDtlDto;

import java.math.BigDecimal;
import java.util.List;

/**
 * 更多相似商品
 */
public class ProductMoreThingDto {
    public String BrandCode;
    public String BrandName;
    public String ShopCode;
    public String ShopName;
    public String Address;
    public String StyleCode;
    public String StyleName;
    /**
     * BigDecimal keeps the price exact, with no binary rounding.
     */
    public BigDecimal Price;
    public List<ProductMstEventDtlDto> Dtls;
    /**
     * Image is the only field with a setter and stays null until set. All fields are public, so
     * the getters are a convenience over direct access.
     */
    public Bitmap Image;

    public String getBrandCode() { return BrandCode; }

    public String getBrandName() { return BrandName; }

    public String getShopCode() { return ShopCode; }

    public String getShopName() { return ShopName; }

    public String getAddress() { return Address; }

    public String getStyleCode() { return StyleCode; }

    public String getStyleName() { return StyleName; }

    public BigDecimal getPrice() { return Price; }

    public List<ProductMstEventDtlDto> getDtls() { return Dtls; }

    public Bitmap getImage() { return Image; }

    public void setImage(Bitmap image) { this.Image = image; }
}
