/*
 * Holds one item's code, name, image name, use flag and timestamps, all Strings with plain getters
 * and setters.
 */
package com.obdevik.jiequanr.core.referencemng.dto;

public class ItemDto {
	// 商品代码
	private String ItemCode;
	// 商品名称
	private String ItemName;
	//商品图片地址
	private String ItemImageName;
	// 使用有无
	private String UseChk;
	// 数据新增时间
	private String InDateTime;
	// 数据更新时间
	private String ModiDateTime;

	
	
	public String getItemCode() {
		return ItemCode;
	}
	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	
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
	public String getItemImageName() {
		return ItemImageName;
	}
	/**
	 * The parameter has the same name as the field, so the this. qualifier is what makes the
	 * assignment reach the field; without it the parameter would be assigned to itself and the
	 * field would stay unchanged.
	 */
	public void setItemImageName(String ItemImageName) {
		this.ItemImageName = ItemImageName;
	}

}
