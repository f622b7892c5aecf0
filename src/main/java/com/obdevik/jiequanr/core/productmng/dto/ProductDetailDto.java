/*
 * Holds the details of one product variant: its product code with size, color and style codes and
 * names, remaining stock, shop code, price and image. The image is stored twice, as a text
 * ImageAddress and as a decoded Android Bitmap in ProductImg. These two are set independently, so
 * setting one does not fill the other.
 */
package com.obdevik.jiequanr.core.productmng.dto;

import android.graphics.Bitmap;

import java.math.BigDecimal;

/**
 * 获取商品详细信息实体类
 */
public class ProductDetailDto {

	private String  ProductCode;//商品代码
 	private String SizeCode;//大小代码
 	private String  SizeName;//大小名称
 	private String  ColorCode;//颜色代码
 	private String  ColorName;//颜色名称
 	/**
 	 * Qty is a primitive int, so an unset stock quantity reads as 0 rather than null and cannot be
 	 * told apart from zero remaining stock.
 	 */
 	private int  Qty;//剩余库存
 	private String  StyleCode;//款号
 	private String  StyleName;//款式名称
 	private String  ShopCode;//店舗编号
 	private Bitmap ProductImg;//商品图片
 	/**
 	 * BigDecimal keeps the amount exact. Compare prices with compareTo, because equals also
 	 * compares scale, so 10.0 and 10.00 are not equal.
 	 */
 	private BigDecimal Price;// 金額
	private String ImageAddress; // 图片（地址）
	
	public String getImageAddress() {
		return ImageAddress;
	}
	public void setImageAddress(String imageAddress) {
		this.ImageAddress = imageAddress;
	}
	public String  getProductCode() {
		return ProductCode;
	}
	public void setProductCode(String  productCode) {
		this.ProductCode = productCode;
	}
	public String  getSizeCode() {
		return SizeCode;
	}
	public void setSizeCode(String  sizeCode) {
		this.SizeCode = sizeCode;
	}
	public String  getSizeName() {
		return SizeName;
	}
	public void setSizeName(String  sizeName) {
		this.SizeName = sizeName;
	}
	public String  getColorCode() {
		return ColorCode;
	}
	public void setColorCode(String  colorCode) {
		this.ColorCode = colorCode;
	}
	public String  getColorName() {
		return ColorName;
	}
	public void setColorName(String  colorName) {
		this.ColorName = colorName;
	}
	public int  getQty() {
		return Qty;
	}
	public void setQty(int  qty) {
		this.Qty = qty;
	}
	public String  getStyleCode() {
		return StyleCode;
	}
	public void setStyleCode(String  styleCode) {
		this.StyleCode = styleCode;
	}
	public String  getStyleName() {
		return StyleName;
	}
	public void setStyleName(String  styleName) {
		this.StyleName = styleName;
	}
	public String  getShopCode() {
		return ShopCode;
	}
	public void setShopCode(String  shopCode) {
		this.ShopCode = shopCode;
	}
	public Bitmap getProductImg() {
		return ProductImg;
	}
	public void setProductImg(Bitmap productImg) {
		ProductImg = productImg;
	}
	public BigDecimal getPrice() {
		return Price;
	}
	public void setPrice(BigDecimal price) {
		Price = price;
	}
}
