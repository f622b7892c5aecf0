/*
 * Holds one brand record with every field kept as a String, including timestamps, flags and image
 * references, and exposed through getter/setter pairs that read or assign the field without checks
 * or conversion.
 */
package com.obdevik.jiequanr.core.referencemng.dto;

/**
 * Fields start as null until set, so a caller reading an unset property such as BrandStory gets
 * null rather than an empty string.
 */
public class BrandDto {
	// 品牌种类代码
	private String BrandCode;
	// 企业代码
	private String EnterpriseCode;
	// 品牌名称
	private String BrandName;
	// 品牌故事
	private String BrandStory;
	// 品牌图片
	private String BrandImage;
	//top头图
	private String ImageTop;
    //图片地址
	private String ImageAddress1;
	/**
	 * Second and third image slots, paired with ImageAddress1, each with its own getter/setter
	 * pair.
	 */
	private String ImageAddress2;
	private String ImageAddress3;
	// 使用有无
	private String UseChk;
	// 数据新增时间
	private String InDateTime;
	// 数据更新时间
	private String ModiDateTime;
	//商品状态
	private String XState;
	
	
	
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
	public String getBrandName() {
		return BrandName;
	}
	public void setBrandName(String brandName) {
		BrandName = brandName;
	}
	public String getBrandStory() {
		return BrandStory;
	}
	public void setBrandStory(String brandStory) {
		BrandStory = brandStory;
	}
	public String getBrandImage() {
		return BrandImage;
	}
	public void setBrandImage(String brandImage) {
		BrandImage = brandImage;
	}
	

	public String getImageTop() {
		return ImageTop;
	}
	public void setImageTop(String imageTop) {
		ImageTop = imageTop;
	}
	public String getImageAddress1() {
		return ImageAddress1;
	}
	public void setImageAddress1(String imageAddress1) {
		ImageAddress1 = imageAddress1;
	}
	public String getImageAddress2() {
		return ImageAddress2;
	}
	public void setImageAddress2(String imageAddress2) {
		ImageAddress2 = imageAddress2;
	}
	public String getImageAddress3() {
		return ImageAddress3;
	}
	public void setImageAddress3(String imageAddress3) {
		ImageAddress3 = imageAddress3;
	}
	/**
	 * UseChk is a String rather than a boolean, so any flag value is passed through unchanged and
	 * its meaning is left to the code that sets it.
	 */
	public String getUseChk() {
		return UseChk;
	}
	public void setUseChk(String useChk) {
		UseChk = useChk;
	}
	/**
	 * Timestamps are held as text, so ordering or comparing them depends on the format the caller
	 * writes; nothing here parses them.
	 */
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
	
	
	

	
	
}
