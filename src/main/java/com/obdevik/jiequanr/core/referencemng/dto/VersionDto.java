/*
 * Holds reference-data version counters: an overall versioncode plus one int each for brand, item,
 * business zone, country city, shop and item-brand, each 0 until set.
 */
package com.obdevik.jiequanr.core.referencemng.dto;

/**
 * 参照数据版本对象
 *
 */
public class VersionDto {
	private int versioncode;
	
    /**
     * Every counter is a primitive int, so an unset value reads as 0 and cannot be told apart from
     * a real 0, and no check here rejects negative numbers.
     */
    private int Brand;
    private int Item;
    private int BusinessZone;
    private int CountryCity;
    private int Shop;
    private int ItemBrand;
	public int getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}
	public int getBrand() {
		return Brand;
	}
	public void setBrand(int brand) {
		Brand = brand;
	}
	public int getItem() {
		return Item;
	}
	public void setItem(int item) {
		Item = item;
	}
	public int getBusinessZone() {
		return BusinessZone;
	}
	public void setBusinessZone(int businessZone) {
		BusinessZone = businessZone;
	}
	public int getCountryCity() {
		return CountryCity;
	}
	public void setCountryCity(int countryCity) {
		CountryCity = countryCity;
	}
	public int getShop() {
		return Shop;
	}
	public void setShop(int shop) {
		Shop = shop;
	}
	public int getItemBrand() {
		return ItemBrand;
	}
	public void setItemBrand(int itemBrand) {
		ItemBrand = itemBrand;
	}
    
    
    

}
