/*
 * Builds GET request URLs for the product endpoints and returns the server's replies as typed
 * lists. The base address comes from the server_url entry in the JieQuanr_Config preferences. Each
 * public method pulls its parameters out of a caller-supplied map and joins them into a query
 * string. It then asks HttpRequestFactory for a GET request and passes getResult a TypeToken type
 * for the list it expects. Calls share no state except the base URL fixed at construction.
 */
package com.obdevik.jiequanr.proxy.productmng;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevik.jiequanr.core.productmng.dto.ProductDetailDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductPriceDiscountDto;
import com.obdevik.jiequanr.proxy.commonmng.HttpRequestFactory;
import com.obdevik.jiequanr.proxy.commonmng.IHttpRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ProductMngProxy {
	private Context _context;
	/**
	 * Read once in the constructor and holds the text "none" when the preference is missing. Every
	 * URL appends "api/..." directly to it, so the stored value needs its trailing slash.
	 */
	private String _server_url;
	
	public ProductMngProxy(Context context){
		_context=context;
		
    	SharedPreferences pref = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
    	_server_url= pref.getString("server_url", "none");
	}
	
	public List<ProductDetailDto> getProductDetailDtoList(HashMap<String, Object> paramMap) {
		// All six keys are required: toString on a missing entry throws NullPointerException
		// before any request is made. Values go into the query as their plain toString text.
		String brandCode = paramMap.get("BrandCode").toString();
		String enterpriseCode = paramMap.get("EnterpriseCode").toString();
		String shopCode = paramMap.get("ShopCode").toString();
		String phoneNo = paramMap.get("PhoneNo").toString();
		String telPhone = paramMap.get("TelPhone").toString();
		String styleCode = paramMap.get("StyleCode").toString();

		String url = _server_url+"api/productmng/GetProductDetailDtoList?brandCode=" + brandCode + "&enterpriseCode=" + enterpriseCode
				+ "&shopCode=" + shopCode + "&phoneNo=" + phoneNo + "&telPhone=" + telPhone + "&styleCode=" + styleCode;

		IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest("GET", url, null);

		// The empty anonymous subclass lets TypeToken capture List<ProductDetailDto> at runtime; a
		// plain List.class would lose the element type to erasure.
		final Type listType = new TypeToken<List<ProductDetailDto>>() {
		}.getType();

		return httpRequest.getResult(listType);
	}
	
	

	public List<ProductMoreThingDto> GetProductMoreThingDtoList(HashMap<String, Object> paramMap) {
		// Required keys are EnterpriseCode, StyleCode, ShowCount, TotleCount and CountryCityCode,
		// spelled exactly so. For example, ShowCount 10 and TotleCount 50 put
		// "&showCount=10&totleCount=50" into the query.
		String enterpriseCode = paramMap.get("EnterpriseCode").toString();
		String styleCode = paramMap.get("StyleCode").toString();
		String showCount = paramMap.get("ShowCount").toString();
		String totleCount = paramMap.get("TotleCount").toString();
		String countryCityCode = paramMap.get("CountryCityCode").toString();

		String url = _server_url+"api/productmng/GetProductMoreThingDtoList?enterpriseCode=" + enterpriseCode
				+ "&styleCode=" + styleCode + "&showCount=" + showCount + "&totleCount=" + totleCount + "&countryCityCode="
				+ countryCityCode;
		IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest("GET", url, null);

		final Type listType = new TypeToken<List<ProductMoreThingDto>>() {
		}.getType();

		return httpRequest.getResult(listType);
	}

	
	
	
	public List<ProductDetail_EventDto> getProductDetail_EventDtoList(HashMap<String, Object> paramMap) {
		// Same pattern with six required keys; Flag is forwarded as the flag query value.
		String brandCode = paramMap.get("BrandCode").toString();
		String enterpriseCode = paramMap.get("EnterpriseCode").toString();
		String shopCode = paramMap.get("ShopCode").toString();
		String styleCode = paramMap.get("StyleCode").toString();
		String productCode = paramMap.get("ProductCode").toString();
		String flag = paramMap.get("Flag").toString();

		String url = _server_url+"api/productmng/GetProductDetail_EventDtoList?brandCode=" + brandCode + "&enterpriseCode=" + enterpriseCode
				+ "&shopCode=" + shopCode + "&styleCode=" + styleCode + "&productCode=" + productCode + "&flag=" + flag;

		IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest("GET", url, null);

		final Type listType = new TypeToken<List<ProductDetail_EventDto>>() {
		}.getType();

		return httpRequest.getResult(listType);
	}
		
		
		

		public List<String> getProductImagesNameByBrandCodeAndStyleCode(HashMap<String, Object> paramMap) {
			String brandCode = paramMap.get("BrandCode").toString();
			String styleCode = paramMap.get("StyleCode").toString();

			// This endpoint takes lower-case parameter names (brandcode, stylecode). Only
			// BrandCode and StyleCode are read from the map; other entries are ignored.
			String url = _server_url+"api/productmng/GetProductImagesNameByBrandCodeAndStyleCode?brandcode=" + brandCode + "&stylecode="
					+ styleCode;
			IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest("GET", url, null);

			// The element type is String, so the reply is read as a plain list of image names.
			final Type listType = new TypeToken<List<String>>() {
			}.getType();

			return httpRequest.getResult(listType);

		}


		public List<ProductPriceDiscountDto> GetProcutPriceAndDiscount(HashMap<String, Object> paramMap) {
			String brandCode = paramMap.get("BrandCode").toString();
			String enterpriseCode = paramMap.get("EnterpriseCode").toString();
			String shopCode = paramMap.get("ShopCode").toString();
			String styleCode = paramMap.get("StyleCode").toString();
			// EventTypeCode is the only optional key here. When it is absent the query ends with
			// "&eventTypeCode=" and an empty value, while the other four keys must be present.
			String eventTypeCode= (paramMap.get("EventTypeCode")==null?"":paramMap.get("EventTypeCode").toString());

			String url = _server_url
					+ "api/productmng/GetProcutPriceAndDiscount?brandcode=" + brandCode
					+ "&enterprisecode=" + enterpriseCode + "&shopcode=" + shopCode + "&styleCode=" + styleCode+"&eventTypeCode="+eventTypeCode;
			IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest("GET", url, null);

			final Type listType = new TypeToken<List<ProductPriceDiscountDto>>() {
			}.getType();// reflection类型

			return httpRequest.getResult(listType);
		}


		
		
	}
