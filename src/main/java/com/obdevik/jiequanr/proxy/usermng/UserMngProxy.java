/*
 * Wraps the server's user, shop, customer-focus and upload endpoints. Every call rebuilds its URL
 * from the "server_url" value in the "JieQuanr_Config" preferences, with "none" as the fallback.
 * That value must therefore be stored, ending in a slash, before any call, because each "api/..."
 * path is appended to it directly. Most methods build an IHttpRequest through HttpRequestFactory,
 * chosen by a verb string, and let it deserialise the reply; PutUser alone drives Apache
 * HttpClient directly.
 */
package com.obdevik.jiequanr.proxy.usermng;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.usermng.domain.User;
import com.obdevik.jiequanr.proxy.commonmng.HttpRequestFactory;
import com.obdevik.jiequanr.proxy.commonmng.IHttpRequest;
import com.obdevik.jiequanr.proxy.commonmng.JsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UserMngProxy {
	private Context _context;
	public UserMngProxy(Context context){
		this._context=context;
	}
	/**
	 * Lists the shops of one brand with a GET request. The brand code is percent-encoded into the
	 * query, so a code like "A B" is sent as "A%20B". The TypeToken carries the List<ShopInfo>
	 * element type, which a plain Class object loses to erasure.
	 */
	public List<ShopInfo> GetShops(String brandCode){
		SharedPreferences settings = _context.getSharedPreferences("JieQuanr_Config",Context.MODE_PRIVATE); 
		String server_url=settings.getString("server_url", "none");
		String url=server_url+"api/ShopMng?brandCode="+Uri.encode(brandCode);
		IHttpRequest httpRequest=new HttpRequestFactory().CreateHttpRequest("GET",url , null);
		Type type = new TypeToken<List<ShopInfo>>() {}.getType();
		List<ShopInfo> shops=httpRequest.getResult(type);
		return shops;
	}
	/**
	 * Returns whatever User the request object deserialises from the reply. The path is used
	 * exactly as spelled, so it must match the server route.
	 */
	public User GetUserByUsernameAndPassword(String username,String password){
		SharedPreferences settings = _context.getSharedPreferences("JieQuanr_Config",Context.MODE_PRIVATE); 
		String server_url=settings.getString("server_url", "none");
		String url=server_url+"api/UserMng/GetUserByUsernameAndPassowrd?"+"username="+Uri.encode(username);
		// 密码放在POST表单中，不进URL
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("password", password));
		IHttpRequest httpRequest=new HttpRequestFactory().CreateHttpRequest("POST",url , parameters);
		User user=httpRequest.getResult(User.class);
		return user;	
	}
	/**
	 * Downloads an image from an absolute URL; unlike the other calls, it does not prefix
	 * server_url.
	 */
	public Bitmap GetBitmap(String url){
		IHttpRequest httpRequest=new HttpRequestFactory().CreateHttpRequest("BITMAP",url , null);
		Bitmap bitmap=httpRequest.getBitmap();
		return bitmap;
	}
	/**
	 * Updates a user with an HTTP PUT of a UTF-8 form that holds only Id, Name and Email; other
	 * User fields are not sent. Returns the server's copy of the user when the status is 200. For
	 * any other status, or any exception, it returns null and only prints the exception.
	 */
	public User PutUser(User user){
		User resultUser = null;
		try
		{ 	
			SharedPreferences settings = _context.getSharedPreferences("JieQuanr_Config",Context.MODE_PRIVATE); 
			String server_url=settings.getString("server_url", "none");
			String url=server_url+"api/UserMng";
	        HttpPut httpPutRequest = new HttpPut(url);  
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	        parameters.add(new BasicNameValuePair("Id", Integer.toString(user.Id)));
	        parameters.add(new BasicNameValuePair("Name", user.Name));
	        parameters.add(new BasicNameValuePair("Email", user.Email));
	        httpPutRequest.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
	        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();  
			HttpResponse httpResponse = defaultHttpClient.execute(httpPutRequest); 
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String result= EntityUtils.toString(httpResponse.getEntity());
				// Strips every line break so the body reaches Gson as a single line.
				result = result.replaceAll("\r\n|\n\r|\r|\n",""); 
				Gson gson=new Gson();
				resultUser =gson.fromJson(result, User.class );
			}
		} catch (Exception e)
		{ e.printStackTrace();
		}
		return resultUser;
	}
	/**
	 * Serialises the Focus to JSON, posts it as the value of a single form field with an empty
	 * name, and returns the server's Message. On any exception, including a null reply, it returns
	 * the empty string.
	 */
	public String PostFocus(Focus focus)
	{
		String msg="";
		try {
			SharedPreferences settings = _context.getSharedPreferences("JieQuanr_Config",Context.MODE_PRIVATE); 
			String server_url=settings.getString("server_url", "none");
			String url=server_url+"api/CustomerMng";
			//用Gson将对象序列化为json格式
			Gson gson = new Gson();
			String strParams = gson.toJson(focus);
			//设置参数
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("", strParams));
			IHttpRequest httpPost=new HttpRequestFactory().CreateHttpRequest("POST",url , parameters);
			JsonResult result=httpPost.getResult(JsonResult.class);
			msg=result.Message;	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;		
	}
	/**
	 * Uploads a local image file through the "UPLOAD" request type and returns null if building or
	 * sending the request throws.
	 */
	public JsonResult uploadImage(String imgPath,String imgName)
	{
		JsonResult result=null;
		try
		{
			SharedPreferences settings = _context.getSharedPreferences("JieQuanr_Config",Context.MODE_PRIVATE); 
			String server_url=settings.getString("server_url", "none");
			String url=server_url+"api/UploadFile";
			IHttpRequest uploadFileRequest=new HttpRequestFactory().CreateHttpRequest("UPLOAD",url , null);
			result=uploadFileRequest.uploadImage(imgPath, imgName);		
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;		
	}
}
