/*
 * Declares the product-management service contract: each of the three lookups takes a HashMap of
 * String keys to Object values as its query parameters, and returns either a typed DTO list or,
 * for the detail query, another HashMap.
 */
package com.obdevik.jiequanr.core.productmng.service;

import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;

import java.util.HashMap;
import java.util.List;

public interface IProductMngService {
	/**
	 * 获取商品其他信息列表
	 * @param listMap
	 * @return
	 */
	List<ProductMoreThingDto> GetProductMoreThingDtoList(HashMap<String, Object> listMap);
	/**
	 * 获取商品详细列表
	 * @param listMap
	 * @return
	 */
	HashMap<String, Object> getProductDetailList(HashMap<String, Object> listMap);
	/**
	 * 获取商品关联代办事项列表
	 * @param listMap
	 * @return
	 */
	
	List<ProductDetail_EventDto> getProductDetail_EventDto(HashMap<String, Object> listMap);

}
