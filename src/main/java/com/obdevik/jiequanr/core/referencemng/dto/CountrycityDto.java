/*
 * Holds one city record in a hierarchy: each entry carries its own code, a level number and the
 * code of the city above it, along with a name, coordinates, a hot-city flag and timestamps.
 */
package com.obdevik.jiequanr.core.referencemng.dto;

public class CountrycityDto {
	//城市code
	private String CountryCityCode;
	//城市名称
	private String CountryCityName;
	//城市层级
	private int Level;
	//更高层级城市code
	private String UpCountryCityCode;
	//使用有无
	private String UseChk;
	//城市代码
	private String Code;
	//经度
	private String Longitude;
	//纬度
	private String Latitude;
	//数据新增时间
	private String InDateTime;
	// 数据更新时间
	private String ModiDateTime;
	// 热门（已开通）城市
	private String HotCity;
	public String getHotCity() {
		return HotCity;
	}
	public void setHotCity(String hotCity) {
		HotCity = hotCity;
	}
	public String getCountryCityCode() {
		return CountryCityCode;
	}
	public void setCountryCityCode(String countryCityCode) {
		CountryCityCode = countryCityCode;
	}
	public String getCountryCityName() {
		return CountryCityName;
	}
	public void setCountryCityName(String countryCityName) {
		CountryCityName = countryCityName;
	}
	/**
	 * Level is an int, so an object whose level was never set reports 0 rather than null, and
	 * callers cannot tell that apart from an explicit 0.
	 */
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
	}
	/**
	 * Holds the parent entry's CountryCityCode as text only, so reaching the parent means looking
	 * up that code.
	 */
	public String getUpCountryCityCode() {
		return UpCountryCityCode;
	}
	public void setUpCountryCityCode(String upCountryCityCode) {
		UpCountryCityCode = upCountryCityCode;
	}
	public String getUseChk() {
		return UseChk;
	}
	public void setUseChk(String useChk) {
		UseChk = useChk;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	/**
	 * Coordinates are Strings, so arithmetic needs parsing first, and a null or non-numeric value
	 * fails at that parse, not here.
	 */
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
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
	

	
}
