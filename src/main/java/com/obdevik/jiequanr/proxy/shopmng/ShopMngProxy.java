/*
 * Client calls for the shop endpoints: product and shop searches, style lookup, event products,
 * messages, a user lookup by shop code and image upload. Each method builds a URL on the
 * server_url preference, gets a request object from HttpRequestFactory by verb (GET, POST or
 * UPLOAD) and returns the result. The four search methods use the base URL cached at construction.
 * The message, user and upload methods reread the preference on every call, so a changed
 * server_url reaches only those. Message lists have their inDatetime text reformatted before they
 * are returned.
 */
package com.obdevik.jiequanr.proxy.shopmng;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.core.shopmng.dto.MessageDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDto;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.obdevik.jiequanr.core.shopmng.dto.StyleShopDto;
import com.obdevik.jiequanr.proxy.commonmng.HttpRequestFactory;
import com.obdevik.jiequanr.proxy.commonmng.IHttpRequest;
import com.obdevik.jiequanr.proxy.commonmng.JsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopMngProxy {
	private Context _context;
	/**
	 * Cached base URL used by GetProducts, GetShopInfoDtosProxy, GetSearchStyleInfo and
	 * GetProductMstEventDtl. It is "none" when the preference is absent and must end with a slash,
	 * because paths are appended directly.
	 */
	private String _server_url;

	public ShopMngProxy(Context context){
		_context=context;
		
    	SharedPreferences pref = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
    	_server_url= pref.getString("server_url", "none");
	}
	

	/**
	 * The eight arguments go into the query in the order listed. A null argument appears as the
	 * text "null". Typed names and style codes are URL-encoded.
	 */
	public List<ProductMstDto> GetProducts(String brandCode, String enterpriseCode, String shopCode, String productType,
			String productName, String styleCode, String phoneNo, String telPhone) {
		String url = _server_url+"api/ShopMng/GetProducts?brandCode=" + brandCode
				+ "&enterpriseCode=" + enterpriseCode + "&shopCode="
				+ shopCode + "&productType=" + productType + "&productName="
				+ Uri.encode(productName) + "&styleCode=" + Uri.encode(styleCode) + "&phoneNo="
				+ phoneNo + "&telPhone=" + telPhone;
		// A fresh request object is created per call; nothing is reused between requests.
		IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest(
				"GET", url, null);

		final Type listType = new TypeToken<List<ProductMstDto>>() {
		}.getType();// reflection类型

		// The list is returned as getResult gives it, with no null check here.
		List<ProductMstDto> productMstDtoList = httpRequest
				.getResult(listType);

		return productMstDtoList;
	}


	public List<ShopInfoDto> GetShopInfoDtosProxy(HashMap<String, Object> paramMap) {
		
		
		// BrandCode, ShopName, PhoneNo, TelPhone, StyleCode, ShowCount and TotalCount are optional
		// and become empty strings when absent. CounryCityCode (the map key is spelled this way),
		// EnterpriseCode, Latitude and Longitude are required, and a missing one throws
		// NullPointerException.
		String brandCode = ((paramMap.get("BrandCode")==null)?"":paramMap.get("BrandCode").toString());
		String countryCityCode = paramMap.get("CounryCityCode").toString();
		String enterpriseCode = paramMap.get("EnterpriseCode").toString();
		String shopName = ((paramMap.get("ShopName")==null)?"":paramMap.get("ShopName").toString());
		// Coordinates are sent as their toString text, so a Double 31.5 becomes "31.5" in the
		// query.
		String latitude = paramMap.get("Latitude").toString();
		String longitude = paramMap.get("Longitude").toString();
		String phoneNo = ((paramMap.get("PhoneNo")==null)?"":paramMap.get("PhoneNo").toString());
		String telPhone = ((paramMap.get("TelPhone")==null)?"":paramMap.get("TelPhone").toString());
		String styleCode = ((paramMap.get("StyleCode")==null)?"":paramMap.get("StyleCode").toString());
		String showCount = ((paramMap.get("ShowCount")==null)?"":paramMap.get("ShowCount").toString());
		String totalCount = ((paramMap.get("TotalCount")==null)?"":paramMap.get("TotalCount").toString());
		// NearYN, if present, must hold a Boolean, or the cast throws ClassCastException. An
		// absent value means false, and it prints as "true" or "false" in the query.
		Boolean nearYN = ((paramMap.get("NearYN")==null)?false:(Boolean) paramMap.get("NearYN"));

		// The first query key is lower-case brandcode while the rest are camel case. Only shopName
		// and styleCode go through Uri.encode, so a shop name containing spaces or "&" stays one
		// parameter.
		String url = _server_url+"api/ShopMng/GetShopInfos?brandcode="
				+ brandCode + "&countryCityCode=" + countryCityCode
				+ "&enterpriseCode=" + enterpriseCode + "&shopName=" + Uri.encode(shopName)
				+ "&latitude=" + latitude + "&longitude=" + longitude
				+ "&phoneNo=" + phoneNo + "&telPhone=" + telPhone
				+ "&styleCode=" + Uri.encode(styleCode) + "&showCount=" + showCount
				+ "&totalCount=" + totalCount + "&nearYN=" + nearYN;
		IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest(
				"GET", url, null);

		final Type listType = new TypeToken<List<ShopInfoDto>>() {
		}.getType();// reflection类型
		List<ShopInfoDto> shopInfoDtos = httpRequest
				.getResult(listType);

		return shopInfoDtos;
		

	}


	public List<StyleShopDto> GetSearchStyleInfo(String countryCityCode, String enterpriseCode, String styleCode,
			String latitude, String longitude) {
		// All five values come in as arguments and only styleCode is encoded. A null argument
		// prints as "null".
		String url = _server_url+"api/ShopMng/GetSearchStyleInfo?countryCityCode="
				+ countryCityCode + "&enterpriseCode=" + enterpriseCode + "&styleCode="
				+ Uri.encode(styleCode) + "&latitude=" + latitude + "&longitude="
				+ longitude;
		IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest(
				"GET", url, null);

		final Type listType = new TypeToken<List<StyleShopDto>>() {
		}.getType();// reflection类型
		List<StyleShopDto> styleShopDtosList = httpRequest
				.getResult(listType);

		return styleShopDtosList;
	}


	public List<ProductMstEventDto> GetProductMstEventDtl(
			HashMap<String, Object> paramMap) {
		// Every key is optional here and defaults to an empty string, so an empty map still yields
		// a request with all eleven parameters blank. The count key is spelled TotlCount both in
		// the map and in the query.
		String BrandCode = (paramMap.get("BrandCode") == null) ? "" : paramMap
				.get("BrandCode").toString();
		String EnterpriseCode = (paramMap.get("EnterpriseCode") == null) ? ""
				: paramMap.get("EnterpriseCode").toString();
		String ShopCode = (paramMap.get("ShopCode") == null) ? "" : paramMap
				.get("ShopCode").toString();
		String ProductType = (paramMap.get("ProductType") == null) ? ""
				: paramMap.get("ProductType").toString();
		String EventTypeCode = (paramMap.get("EventTypeCode") == null) ? ""
				: paramMap.get("EventTypeCode").toString();
		String ProductName = (paramMap.get("ProductName") == null) ? ""
				: paramMap.get("ProductName").toString();
		String StyleCode = (paramMap.get("StyleCode") == null) ? ""
				: paramMap.get("StyleCode").toString();
		String PhoneNo = (paramMap.get("PhoneNo") == null) ? "" : paramMap.get(
				"PhoneNo").toString();
		String TelPhone = (paramMap.get("TelPhone") == null) ? "" : paramMap
				.get("TelPhone").toString();
		String ShowCount = (paramMap.get("ShowCount") == null) ? "" : paramMap
				.get("ShowCount").toString();
		String totlCount = (paramMap.get("TotlCount") == null) ? "" : paramMap
				.get("TotlCount").toString();

		// Query names here are capitalised (BrandCode, ShopCode and so on), unlike the other
		// search endpoints.
		String url = _server_url+"api/ShopMng/GetProductMstEventDtl?BrandCode="
				+ BrandCode + "&EnterpriseCode=" + EnterpriseCode
				+ "&ShopCode=" + ShopCode + "&ProductType=" + ProductType
				+ "&EventTypeCode=" + EventTypeCode + "&ProductName=" + Uri.encode(ProductName)
				+ "&StyleCode=" + Uri.encode(StyleCode) + "&PhoneNo=" + PhoneNo
				+ "&TelPhone=" + TelPhone + "&ShowCount=" + ShowCount
				+ "&TotlCount=" + totlCount;

		IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest(
				"GET", url, null);

		final Type listType = new TypeToken<List<ProductMstEventDto>>() {
		}.getType();// reflection类型
		List<ProductMstEventDto> productMstEventDtoList = httpRequest
				.getResult(listType);

		return productMstEventDtoList;
	}


	public List<MessageDto> GetMessage(long TeamUserNo, long UserNo,
			String ShopCode, int ReadIndex, long MessageNo,
			long MeUserNo) {
		// Rereads server_url on every call instead of using the cached field. ShopCode prints
		// "null" when null, and the long and int arguments print as digits.
		SharedPreferences pref = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
    	String server_url= pref.getString("server_url", "none");
    	
		String url=server_url+"api/shopmng/GetMessage?TeamUserNo="
			     +TeamUserNo +"&UserNo="+UserNo +"&ShopCode="+ShopCode +"&ReadIndex="+ReadIndex+"&MessageNo="+MessageNo+"&MeUserNo="+MeUserNo;
	     IHttpRequest httpRequest= new HttpRequestFactory().CreateHttpRequest("GET", url, null);

	     final Type listType = new TypeToken<List<MessageDto>>() {
	     }.getType();//reflection类型
	     List<MessageDto> messageList= httpRequest.getResult(listType);
	     // A null or empty reply is returned at once, so callers must handle a null list
	     // themselves.
	     if(messageList==null || messageList.size()==0){
	    	 return messageList;
	     }
	     else{
	    	 // Each message's inDatetime is rewritten in place, with every "T" replaced by a
	    	 // space: a value shaped like dateTtime becomes date time. A message whose inDatetime
	    	 // is null throws NullPointerException here.
	    	 for(int i=0;i<messageList.size();i++){
	    		 messageList.get(i).setinDatetime(messageList.get(i).getinDatetime().replace("T", " "));
	    	 }
	    	 return messageList;
	     }
	     
	}
	
	/**
	 * Same as GetMessage without ReadIndex: it calls the GetRefresh endpoint and applies the same
	 * T-to-space rewrite to each message.
	 */
	public List<MessageDto> GetRefresh(long TeamUserNo, long UserNo,
			String ShopCode, long MessageNo, long MeUserNo) {
		SharedPreferences pref = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
    	String server_url= pref.getString("server_url", "none");
    	
		String url=server_url+"api/shopmng/GetRefresh?TeamUserNo="
			     +TeamUserNo +"&UserNo="+UserNo +"&ShopCode="+ShopCode+"&MessageNo="+MessageNo+"&MeUserNo="+MeUserNo;
	     IHttpRequest httpRequest= new HttpRequestFactory().CreateHttpRequest("GET", url, null);

	     final Type listType = new TypeToken<List<MessageDto>>() {
	     }.getType();//reflection类型
	     List<MessageDto> messageList= httpRequest.getResult(listType);
	     if(messageList==null || messageList.size()==0){
	    	 return messageList;
	     }
	     else{
	    	 for(int i=0;i<messageList.size();i++){
	    		 messageList.get(i).setinDatetime(messageList.get(i).getinDatetime().replace("T", " "));
	    	 }
	    	 return messageList;
	     }
	     
	}
	/**
	 * 发送消息
	 * @param messageDto
	 * @return HashMap<String,Object>键值对
	 */
	public HashMap<String, Object> PostMessage(MessageDto messageDto) {
		// Starts empty and stays empty on any failure, so callers should check for the IsSuccess
		// key before reading it.
		HashMap<String, Object> msg= new HashMap<String, Object>();
		// Declared outside the try so the code after the catch can read a result obtained before
		// an exception.
		JsonResult result= null;
		try {
			  
	    	SharedPreferences pref = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
	    	
	    	String server_url= pref.getString("server_url", "none");
	     
			String url = server_url+"api/ShopMng/PostMessage";
			final Gson gson = new Gson();
			String strParams = gson.toJson(messageDto);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The serialized message is the single value of an unnamed pair, as in the settings
			// PUT.
			params.add(new BasicNameValuePair("", strParams));
			Log.d("PostMessage","准备发送请求");
			IHttpRequest httpPost =new HttpRequestFactory().CreateHttpRequest("POST", url, params);
			// These branches only log; a null request object would make the next line throw, and
			// the catch would leave the returned map empty.
			if(httpPost!=null){
				Log.d("PostMessage","请求发送成功");
			}
			else{
				Log.d("PostMessage","请求发送失败");
			}
		    result = httpPost.getResult(JsonResult.class);
		   if(result!=null){
			   Log.d("PostMessage","有返回结果");
			   Log.d("PostMessage","result.IsSuccess is"+ result.IsSuccess);
			   Log.d("PostMessage","result.MessageNo is"+ result.MessageNo);
			   Log.d("PostMessage","result.MessageNo is"+ result.Message);
		   }
		   else{
			   Log.d("PostMessage","返回结果为空");
		   }

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("PostMessage",e.getMessage());
		}
		// Only IsSuccess and MessageNo are copied out; the server's Message text is logged above
		// but not returned.
		if(result!=null){
			msg.put("IsSuccess",result.IsSuccess);
			msg.put("MessageNo",result.MessageNo);
		}
		return msg;
	}


	/**
	 * Rereads server_url and expects one UserDto object rather than a list; shopCode is appended
	 * as given.
	 */
	public UserDto GetUserNoByShopCode(String shopCode) {
		SharedPreferences pref = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
    	String server_url= pref.getString("server_url", "none");
    	
		String url=server_url+"api/shopmng/GetUserNoByShopCode?ShopCode="
			     +shopCode;
	     IHttpRequest httpRequest= new HttpRequestFactory().CreateHttpRequest("GET", url, null);

	     final Type type = new TypeToken<UserDto>() {
	     }.getType();//reflection类型
	     UserDto userDto= httpRequest.getResult(type);
	     return userDto;
	}

	/**
	 * Returns the JsonResult from uploadImage, or null if creating the request or uploading
	 * throws.
	 */
	public JsonResult uploadImage(String filePath, String fileName) {
		JsonResult jsonResult=null;
		  try {
			// SharedPreferences 
		    	SharedPreferences pref = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
		    	String server_url= pref.getString("server_url", "none");
		    	
               // Posts to the UploadFile controller rather than ShopMng. The request is created
               // with the UPLOAD verb and no parameters, and the file path and name go to
               // uploadImage instead.
               String url =server_url+ "api/UploadFile/PostUploadFile";
              
               
				IHttpRequest uploadFileRequest= new HttpRequestFactory().CreateHttpRequest("UPLOAD", url, null);
				jsonResult = uploadFileRequest.uploadImage(filePath,fileName);
			} catch (Exception e) {

				e.printStackTrace();
			}
	    return jsonResult;
	}

	
}
