package com.obdevik.jiequanr.productmng.dao;

import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;

import java.util.HashMap;
import java.util.List;

/**
 * Product Dao接口。
 */
public interface IProductDao {
	/**
	 * 根据产品样式代码、产品代码获取更多相似商品信息。<br>
	 * dto.getStyleCode() 样式代码。<br>
	 * dto.getBrandCode() 品牌代码。<br>
	 * dto.getShopCode() 店铺代码。<br>
	 * dto.getShopName() 店铺名称。<br>
	 * dto.getStyleName() 样式名称。<br>
	 * dto.getPrice() 价格。<br>
	 * dto.getImage() 图片。
	 * 
	 * @param paramsHM 参数
	 * @return List<ProductMoreThingDto> 更多相似商品列表DTO
	 */
	public List<ProductMoreThingDto> GetProductMoreThingDtoList(HashMap<String, Object> paramsHM);
}
