/*
 * Startup screen that shows the product layout and saves the server address from the string
 * resources into the JieQuanr_Config preferences. It then fetches the push settings of type "S"
 * for user number 1 and greets the user in a dialog that lists their names.
 */
package com.obdevik.jiequanr.settingsmng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;
import com.obdevik.jiequanr.settingsmng.service.SettingsMngService;

import java.util.List;

public class MainActivity extends Activity { 
	
	protected void onCreate(Bundle savedInstanceState) { 
		//加载activity_all_product布局,并显示在屏幕
		super.onCreate(savedInstanceState); 
	    setContentView(R.layout.activity_all_product);
	         
		//将服务器地址保存到JieQuanr_Config配置中
		SharedPreferences config = getSharedPreferences( 
	            "JieQuanr_Config", Activity.MODE_PRIVATE);   
		SharedPreferences.Editor editor = config.edit();
		editor.putString("server_url", getString(R.string.server_url));
		editor.commit();
		
		// The list comes back directly from the call, so the loop and the dialog run only after
		// the fetch finishes, all inside onCreate.
		List<PushSettingsDto> _list = new SettingsMngService(MainActivity.this).getPushSettingsListByUserNoAndType(1L, "S");
		String names = "";
		// Names are joined with no separator, e.g. "A" and "B" give "AB"; an empty list leaves the
		// greeting with no name.
		for (PushSettingsDto pushSettingsDto : _list) {
			names = names + pushSettingsDto.getName();
		}
		
		new AlertDialog.Builder(  MainActivity.this)
        .setTitle("登录成功")  
        .setMessage("欢迎："+ names)  
        .setPositiveButton("确定"  , null).show();
	}
}
