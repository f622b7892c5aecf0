/*
 * Gets product data through a ProductMngProxy built from the constructor's context, and every
 * method passes its parameter map to the proxy unchanged. getProductDetailList makes five proxy
 * calls in turn with one map and gathers the results under fixed keys. The other two methods each
 * return a single proxy result directly.
 */
package com.obdevik.jiequanr.productmng.service;

import android.content.Context;

import com.obdevik.jiequanr.core.productmng.dto.ProductDetailDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductPriceDiscountDto;
import com.obdevik.jiequanr.core.productmng.service.IProductMngService;
import com.obdevik.jiequanr.proxy.productmng.ProductMngProxy;

import java.util.HashMap;
import java.util.List;

/**
 * physical product Service
 */
public class ProductMngService implements IProductMngService {
	private Context _context;
	/**
	 * Created once per service and shared by all three methods.
	 */
	private ProductMngProxy _productMngProxy;

	public ProductMngService(Context context) {
		_context = context;
		_productMngProxy = new ProductMngProxy(context);
	}

	/**
	 * 返回产品详细信息：ProductDetailDtoList、ProductDetail_OtherDtoList、ProductDetail_EventDtoList、
	 * ImagesNameList、ProductPriceDiscountDtoList
	 */
	@Override
	public HashMap<String, Object> getProductDetailList(HashMap<String, Object> paraHM) {
		// A new map is built on each call, so callers never share result maps.
		HashMap<String, Object> returnHashMap = new HashMap<String, Object>();

		// 产品详细信息
		List<ProductDetailDto> productDetailDtoList = _productMngProxy.getProductDetailDtoList(paraHM);
		// 产品信息和其他产品
		List<ProductMoreThingDto> productDetail_OtherDtoList = _productMngProxy.GetProductMoreThingDtoList(paraHM);

		// 产品活动信息
		List<ProductDetail_EventDto> productDetail_EventDtoList = _productMngProxy.getProductDetail_EventDtoList(paraHM);
		// 产品图片名称
		List<String> imagesNameList = _productMngProxy.getProductImagesNameByBrandCodeAndStyleCode(paraHM);
		// 产品价格和折扣
		List<ProductPriceDiscountDto> productPriceDiscountDtoList = _productMngProxy.GetProcutPriceAndDiscount(paraHM);

		// Callers look results up under these key names. The five requests run one after another
		// on the calling thread, and an exception from any of them leaves the method without
		// returning a map.
		returnHashMap.put("ProductDetailDtoList", productDetailDtoList);
		returnHashMap.put("ProductDetail_OtherDtoList", productDetail_OtherDtoList);
		returnHashMap.put("ProductDetail_EventDtoList", productDetail_EventDtoList);
		returnHashMap.put("ImagesNameList", imagesNameList);

		returnHashMap.put("ProductPriceDiscountDtoList", productPriceDiscountDtoList);
		return returnHashMap;
	}

	// 根据品牌和样式代码获得更多其他商品信息
	@Override
	public List<ProductMoreThingDto> GetProductMoreThingDtoList(HashMap<String, Object> paraHM) {
		// The same request as the second step of getProductDetailList, without the other four
		// calls.
		return _productMngProxy.GetProductMoreThingDtoList(paraHM);
	}

	// 根据品牌和样式代码获得产品活动信息
	@Override
	public List<ProductDetail_EventDto> getProductDetail_EventDto(HashMap<String, Object> paraHashMap) {
		// Returns the proxy's event list as is, the same request getProductDetailList stores under
		// "ProductDetail_EventDtoList".
		return _productMngProxy.getProductDetail_EventDtoList(paraHashMap);
	}

}
