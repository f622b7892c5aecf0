/*
 * Calls the settings endpoints: a GET that lists push settings for a user and type, and a PUT that
 * sends a Focus object serialized to JSON. The GET builds on the base URL cached at construction.
 * The PUT rereads server_url from preferences on every call.
 */
package com.obdevik.jiequanr.proxy.settingsmng;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;
import com.obdevik.jiequanr.proxy.commonmng.HttpRequestFactory;
import com.obdevik.jiequanr.proxy.commonmng.IHttpRequest;
import com.obdevik.jiequanr.proxy.commonmng.JsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingsMngProxy {
	private Context _context;
	private String _server_url;

	public SettingsMngProxy(Context context){
		_context=context;
		
    	SharedPreferences pref = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
    	_server_url= pref.getString("server_url", "none");
	}

	public List<PushSettingsDto> getPushSettingsListByUserNoAndType(
			long userno, String type) {
		// userno is a long, so it prints as digits; type goes into the query as given, and null
		// prints as "null".
		String url = _server_url+"api/settingsmng/GetPushSettingsListByUserNoAndType?userno=" + userno + "&type=" + type;

		IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest("GET", url, null);

		final Type listType = new TypeToken<List<PushSettingsDto>>() {
		}.getType();// reflection类型

		List<PushSettingsDto> pushSettingsDtoList = httpRequest.getResult(listType);

		return pushSettingsDtoList;
	}

	/**
	 * Returns the server's Message text, or an empty string when anything in the try fails. That
	 * includes a null result, whose Message access throws and is caught.
	 */
	public String PutUpdatePushSettings(Focus focus) {
		String msg="";
		try {
			 
	    	SharedPreferences pref = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
	    	
	    	String server_url= pref.getString("server_url", "none");
			     
			String url = server_url+"api/settingsMng/PutUpdatePushSettings";

			// 把实体对象转成string
			final Gson gson = new Gson();
			String strParams = gson.toJson(focus);

			// 封装参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The whole JSON string is the value of one pair with an empty name, and no other
			// fields are added.
			params.add(new BasicNameValuePair("", strParams));

			IHttpRequest httpPut = new HttpRequestFactory().CreateHttpRequest("PUT", url, params);

			JsonResult result = httpPut.getResult(JsonResult.class);
			msg=result.Message;
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
}
