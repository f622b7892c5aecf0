package com.obdevik.jiequanr.shopmng.dao;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;

import java.util.HashMap;
import java.util.List;

/**
 * Store  Database Operation Interface
 * @package com.obdevik.jiequanr.shopmng.dao
 */
public interface IShopDao {
	
	/**
	 * @param pHashMap
	 * @return List<ShopInfoDto>	
	 */
	public List<ShopInfoDto> getShopInfoDtosLocal(HashMap<String, Object> pHashMap);

	/**
	 * @param pPhoneNo 
	 * @return List<CodeNameDto>
	 */
	public List<CodeNameDto> getShopInfoHistory(String pPhoneNo);
	
	/**
	 * @param pShopName 
	 * @return List<CodeNameDto>
	 */
	public List<CodeNameDto> getShopInfoByShopName(String pShopName,String pCountryCityCode);

	/**
	 * @param phoneNo
	 * @param dto
	 * @param opkind 0:Delete 1:Insert
	 */
	public void saveShopInfoHistory(String phoneNo, CodeNameDto dto, int opkind);
	/**
	 * @param phoneNo
	 */
	public List<CodeNameDto> getStyleHistory(String phoneNo);
	
	/**
	 * @param phoneNo
	 */
	void saveStyleHistory(String phoneNo, List<CodeNameDto> dtoList);

	/**
	 * This takes no phone number, so it clears style history for every user.
	 */
	void deleteStyleHistory();
	/**
	 * Lookups by code return a single name, or null when nothing matches.
	 */
	public String getShopName(String ShopCode);

    /**
     * The brand code is trimmed by ShopDao before matching, so it must not be null.
     */
    public String getBrandNameByBrandCode(String brandCode);
}
