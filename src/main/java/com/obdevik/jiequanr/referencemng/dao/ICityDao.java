/*
 * Declares the place and user lookups backed by the local database. They cover listing cities,
 * areas and districts by level and parent, searching by name, and storing a city code per MAC
 * address. They also read the use count, data version, city level and brand names. In CityDao,
 * list methods return null on no match, and single lookups return null or -1.
 */
package com.obdevik.jiequanr.referencemng.dao;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

public interface ICityDao {

	/*获取热门城市
	 * */
	public List<CodeNameDto> searchHotCity();
	
	/*获取所有城市
	 * */
	public List<CodeNameDto> searchAllCity();
	
	/*根据城市CODE获取区域
	 *传递参数：城市CODE
	 * */
	public List<CodeNameDto> searchAreaByCity(String cityCode);
	
	/*根据区域AREA获取其下属DISTRICT
	 *传递参数：AREA CODE
	 * */
	public List<CodeNameDto> searchDistrictByArea(String areaCode);

	/*根据区域AREA及名称LIKE获取其下属DISTRICT
     *传递参数：检索文字、AREA CODE
     * */
	public List<CodeNameDto> searchDistrictByText(String querystring,String areaCode);

	/*根据城市名称LIKE获取城市CODE
	 *传递参数：检索文字
	 * */
	public List<CodeNameDto> searchaCityByText(String querystring);
	
	
	/*根据传递的ID进行位置信息登録
	 *MacAddress
	 * CityCode
	 * */
	public void insertCityCode(String MacAddress,String CityCode);
	
	/*根据传递的ID进行位置信息更新
	 *MacAddress
	 * CityCode
	 * */
	public void updateCityCode(String MacAddress,String CityCode);	
	
	/*根据传递的ID进行位置信息检查
	 *MacAddress
	 * */
	public CodeNameDto searchCityCode(String MacAddress);
	
	/*获取使用次数
	 * */
	public int getUseCount();
	
	/*设置使用次数
	 * */
	public void setUseCount(String count);
	
	
	/*获取当前数据版本
	 * */
	public int getdDataVersion();

    /*根据传递的citycode获取city
     *citycode
     * */
    public CodeNameDto searchCityByCityCode(String citycode);

    /*返回指定品牌CODE的品牌名称
	 * */
    public String getBrandName(String BrandCode);

	/*返回指定城市的等级
	 * */
	public int getCityLevel(String CountryCityCode);	
}
