/*
 * Serves reference data to the rest of the app by creating a CityDao or HistoryDao on the stored
 * context for each call and passing the results through. The district methods walk the hierarchy
 * themselves: they fetch a city's areas, query the districts of each area and merge them into one
 * list. Bitmaps come through ReferenceMngProxy instead of the database.
 */
package com.obdevik.jiequanr.referencemng.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.referencemng.service.IReferenceMngService;
import com.obdevik.jiequanr.proxy.referencemng.ReferenceMngProxy;
import com.obdevik.jiequanr.referencemng.dao.CityDao;
import com.obdevik.jiequanr.referencemng.dao.HistoryDao;

import java.util.ArrayList;
import java.util.List;

public class ReferenceMngService  implements IReferenceMngService  {

	private Context context;
	/**
	 * Overwritten by each list method and returned as is, so a caller's list is the one this field
	 * points to until the next call replaces it.
	 */
	private List<CodeNameDto> result=new ArrayList<CodeNameDto>();	
	
	/**
	 * Keeps only the context; each method opens its own DAO when it is called.
	 */
	public ReferenceMngService(Context context) {
		this.context=context;
	}

	
	public List<CodeNameDto> searchHistory(String Type) {
		HistoryDao dao = new HistoryDao(context);
		result=dao.searchHistrory(Type);
		return result;
	}	
	
	public List<CodeNameDto> searchHotCity() {
		CityDao dao = new CityDao(context);
		result=dao.searchHotCity();
		return result;
	}
	/*获取所有城市
	 * */
	public List<CodeNameDto> searchAllCity() {
		CityDao dao = new CityDao(context);
		result=dao.searchAllCity();
		return result;
	}
	
	/*根据城市CODE获取区域
	 *传递参数：城市CODE
	 * */
	public List<CodeNameDto> searchAreaByCity(String cityCode) {
		CityDao dao = new CityDao(context);
		result=dao.searchAreaByCity(cityCode);
		return result;
	}	
	
	/*根据区域AREA获取其下属DISTRICT
	 *传递参数：AREA CODE
	 * */
	public List<CodeNameDto> searchDistrictByArea(String areaCode) {
		CityDao dao = new CityDao(context);
		result=dao.searchDistrictByArea(areaCode);
		return result;
	}

	/*根据城市CODE获取其下属DISTRICT
	 *传递参数：CITY CODE
	 * */	
    public List<CodeNameDto> searchDistrictByCity(String cityCode) {
        CityDao dao = new CityDao(context);
        List<CodeNameDto> arealist=dao.searchAreaByCity(cityCode);
        // Builds a fresh list, so unlike the plain DAO calls this returns an empty list rather
        // than null when the city has no areas or districts.
        result=new ArrayList<CodeNameDto>();
        if(arealist==null)return result;
		for (CodeNameDto item : arealist) {
			// Runs one query per area: a city with 3 areas costs 1 + 3 queries, and districts are
			// appended area by area in the order the areas came back.
			List<CodeNameDto> districts=dao.searchDistrictByArea(item.getCode());
			// The DAO returns null for an area without districts, so that area is skipped.
			if(districts==null)continue;
				for (CodeNameDto district : districts) {
					result.add(district);
				}
		}
        return result;
    }

	
	/*根据城市下属区域及检索文字获取DISTRICT
     *传递参数：检索文字、CITY CODE
     * */
	public List<CodeNameDto> searchDistrictByText(String querystring,String cityCode) {
		CityDao dao = new CityDao(context);
		List<CodeNameDto> arealist=dao.searchAreaByCity(cityCode);
		result=new ArrayList<CodeNameDto>();
		if(arealist==null)return result;
		for (CodeNameDto item : arealist) {
			// Walks the areas as searchDistrictByCity does, but each per-area query also filters
			// names by the contains-match text.
			List<CodeNameDto> districts=dao.searchDistrictByText(querystring,item.getCode());
			if(districts==null)continue;
				for (CodeNameDto district : districts) {
					result.add(district);
				}
		}
		return result;
	}	
	
	/*根据城市名称LIKE获取城市CODE
	 *传递参数：检索文字
	 * */
	public List<CodeNameDto> searchaCityByText(String querystring) {
		CityDao dao = new CityDao(context);
		result=dao.searchaCityByText(querystring);
		return result;
	}
	
	/*根据传递的ID进行位置信息保存
	 * MacAddress
	 * CityCode
	 * */
	public void saveCityCode(String MacAddress, String CityCode) {
		CityDao dao = new CityDao(context);
		String storedCityCode=null;
		//Check City 
		if(dao.searchCityCode(MacAddress)!=null){
			storedCityCode=dao.searchCityCode(MacAddress).getCode();
		}else{
			storedCityCode=null;
		}
		if(storedCityCode!=null){
			dao.updateCityCode(MacAddress, CityCode);
		}else{
			dao.insertCityCode(MacAddress,CityCode );
		}
	}
	
	/*根据传递的ID进行位置信息检查
	 *MacAddress
	 * */
	public CodeNameDto searchCityCode(String MacAddress) {
		CityDao dao = new CityDao(context);
		
		CodeNameDto result = new CodeNameDto();
		
		result=dao.searchCityCode(MacAddress);
		
		return result;
	}

	/*获取使用次数
	 * */
	public int getUseCount() {
		CityDao dao = new CityDao(context);
		
		// Passes -1 through when the Use table is empty.
		return dao.getUseCount();
	}	
	
	public void setUseCount(String count) {
		CityDao dao = new CityDao(context);
		
		dao.setUseCount(count);
	}
	
	public int getDataVersion() {
		CityDao dao = new CityDao(context);
		
		// Returns -1 when the Version table has no rows.
		return dao.getdDataVersion();
	}
	
	public Bitmap GetBitmap(String url) {
		ReferenceMngProxy proxy=new ReferenceMngProxy(context);
		return proxy.GetBitmap(url);	
	}

    /**
     * Returns null when no level-2 row has that code.
     */
    public CodeNameDto searchCityByCityCode(String citycode){
        CityDao dao=new CityDao(context);
        return dao.searchCityByCityCode(citycode);
    }

}
