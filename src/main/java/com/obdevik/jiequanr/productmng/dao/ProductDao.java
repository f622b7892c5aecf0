package com.obdevik.jiequanr.productmng.dao;

import android.content.Context;

import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;
import com.obdevik.jiequanr.proxy.productmng.ProductMngProxy;

import java.util.HashMap;
import java.util.List;

/**
 * Product的Dao实现类。
 */
public class ProductDao implements IProductDao {
	/**
	 * The context is kept only to build the proxy.
	 */
	private Context _context;
	private ProductMngProxy _productMngProxy;

	/**
	 * 构造器
	 *
	 * @param context
	 */
	public ProductDao(Context context) {
		_context = context;
		_productMngProxy = new ProductMngProxy(_context);
	}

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
	@Override
	public List<ProductMoreThingDto> GetProductMoreThingDtoList(HashMap<String, Object> paramsHM) {
		// Delegates straight to the proxy. Nothing here catches errors or replaces a null result.
		return _productMngProxy.GetProductMoreThingDtoList(paramsHM);
	}
}
