/*
 * Holds one shop-history entry keyed by a phone number and a page type, recording style, shop,
 * enterprise and brand codes, the shop's name and short address, and timestamps, all as Strings.
 */
package com.obdevik.jiequanr.core.referencemng.dto;

public class StyleShopHistoryDto {
	//user电话号码
	private String phoneNo;
	//页面类型
	private String Type;
	//品牌代码
    private String StyleCode;
    //店铺代码
    private String ShopCode;
    //店铺名
    private String ShopName;
    //企业代码
    private String EnterPriseCode;
    //品牌名
    private String BrandCode;
    //店铺短地址
    private String ShopAdress;
    //数据新增时间
    private String InDatetime;
    //数据更新时间
    private String ModiDatetime;
	/**
	 * phoneNo is the only field here starting in lowercase, and its setter uses this. to tell it
	 * apart from the same-named parameter.
	 */
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getStyleCode() {
		return StyleCode;
	}
	public void setStyleCode(String styleCode) {
		StyleCode = styleCode;
	}
	public String getShopCode() {
		return ShopCode;
	}
	public void setShopCode(String shopCode) {
		ShopCode = shopCode;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	/**
	 * The accessors here are getEnterPriseCode/setEnterPriseCode with a capital P, unlike
	 * getEnterpriseCode in the other classes, so shared copying code must call this spelling.
	 */
	public String getEnterPriseCode() {
		return EnterPriseCode;
	}
	public void setEnterPriseCode(String enterPriseCode) {
		EnterPriseCode = enterPriseCode;
	}
	public String getBrandCode() {
		return BrandCode;
	}
	public void setBrandCode(String brandCode) {
		BrandCode = brandCode;
	}
	public String getShopAdress() {
		return ShopAdress;
	}
	public void setShopAdress(String shopAdress) {
		ShopAdress = shopAdress;
	}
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
