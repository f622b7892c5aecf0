/*
 * Shows the all-product layout and stores the server URL from string resources in the app's
 * private preferences. It then posts one fixed sample message through the shop service and reads
 * back the result list and the last message number from the returned map.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.shopmng.dto.MessageDto;
import com.obdevik.jiequanr.shopmng.service.ShopMngService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity{

	/**
	 * 函数名: onCreate
	 * 概要:   初始化数据
	 * 参数： @param savedInstanceState 保持状态
	 * 返回值： @return 返回空值
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_product);
		
		SharedPreferences settings = getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("server_url", this.getString(R.string.server_url)); // 服务器URL
		// commit writes synchronously, so the URL is already stored when the shop service is
		// created below.
		editor.commit();
		ShopMngService shopMngService=new ShopMngService(this);

		MessageDto message=new MessageDto();
		message.setTeamUserNo(23L);
		message.setUserNo(27L);
		message.setTeamChk(false);
		message.setShopCode("C4VR");
		message.setMessageContentInfo("110203040506070809010010203040");
		message.setImgAddress("");

		HashMap<String, Object> messageMap=new HashMap<String,Object>();
		messageMap=shopMngService.PostMessage(message,906L,27L);
		List<MessageDto> messageList=new ArrayList<MessageDto>();
		// The map is read by the keys result and LastMessageNo; a missing key yields null for
		// either.
		messageList=(List<MessageDto>) messageMap.get("result");
		Long lastMessageNo=(Long) messageMap.get("LastMessageNo");
		
		
		
	}
	
	

}
