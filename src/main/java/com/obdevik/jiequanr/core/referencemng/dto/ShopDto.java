/*
 * Mutable bean for a shop: string codes and texts, a double position, text state fields and an int
 * Index. Each has a plain getter and setter that store values as given, with no checks.
 */
package com.obdevik.jiequanr.core.referencemng.dto;

/**
 * Shop reference record, one row of the Shop table.
 */
public class ShopDto {
	private String EnterpriseCode;
	private String BrandCode;
	private String ShopCode;
	private String CountryCityCode;
	private String ShopName;
	private String Address;
	private String TelPhone;
	/**
	 * Open and close dates and the two timestamp fields are plain strings. Nothing here parses
	 * them or checks that close comes after open.
	 */
	private String OpenDate;
	private String CloseDate;
	/**
	 * UseChk and XState are free strings, and the class puts no limit on their values.
	 */
	private String UseChk;
	/**
	 * Longitude and Latitude default to 0.0, so an unset position reads as 0.0, 0.0.
	 */
	private double Longitude;
	private double Latitude;
	private String InDateTime;
	private String ModiDateTime;
	private String XState;
	/**
	 * Index defaults to 0, and only setIndex assigns it within this class.
	 */
	private int Index;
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
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getTelPhone() {
		return TelPhone;
	}
	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}
	public String getOpenDate() {
		return OpenDate;
	}
	public void setOpenDate(String openDate) {
		OpenDate = openDate;
	}
	public String getCloseDate() {
		return CloseDate;
	}
	public void setCloseDate(String closeDate) {
		CloseDate = closeDate;
	}
	public String getUseChk() {
		return UseChk;
	}
	public void setUseChk(String useChk) {
		UseChk = useChk;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public String getInDateTime() {
		return InDateTime;
	}
	public void setInDateTime(String inDateTime) {
		InDateTime = inDateTime;
	}
	public String getModiDateTime() {
		return ModiDateTime;
	}
	public void setModiDateTime(String modiDateTime) {
		ModiDateTime = modiDateTime;
	}
	public String getXState() {
		return XState;
	}
	public void setXState(String xState) {
		XState = xState;
	}
	public int getIndex() {
		return Index;
	}
	public void setIndex(int index) {
		Index = index;
	}
}
