/*
 * Pairs one item code with one brand code and one enterprise code, with a use flag and
 * insert/update timestamps as Strings; an item tied to several brands needs several such objects.
 */
package com.obdevik.jiequanr.core.referencemng.dto;

public class ItemBrandDto {

	//商品code
	private String ItemCode;
	//品牌名
	private String BrandCode;
	//企业code
	private String EnterpriseCode;
	//使用有无
	private String UseChk;
	//数据新增时间
	private String InDateTime;
	//数据更新时间
	private String ModiDateTime;
	public String getItemCode() {
		return ItemCode;
	}
	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}
	public String getBrandCode() {
		return BrandCode;
	}
	public void setBrandCode(String brandCode) {
		BrandCode = brandCode;
	}
	public String getEnterpriseCode() {
		return EnterpriseCode;
	}
	public void setEnterpriseCode(String enterpriseCode) {
		EnterpriseCode = enterpriseCode;
	}
	/**
	 * UseChk is passed through as given, and no value is checked here.
	 */
	public String getUseChk() {
		return UseChk;
	}
	public void setUseChk(String useChk) {
		UseChk = useChk;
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
	
	
}
