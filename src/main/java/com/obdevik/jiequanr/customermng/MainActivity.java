/*
 * Stores the server address string from resources under "server_url" in the private
 * "JieQuanr_Config" preferences. It then asks CustomerMngService for user info with fixed
 * arguments and shows a dialog that greets the returned user number.
 */
package com.obdevik.jiequanr.customermng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;

public class MainActivity extends Activity { 

	final String ConfigFileName = "JieQuanr_Config"; 
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_all_product);
		
		//测试保存全局变量
        SharedPreferences config = getSharedPreferences(ConfigFileName, MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
        // 保存网站路径
		editor.putString("server_url", MainActivity.this.getString(R.string.server_url));
		// commit writes before returning, so the address is already stored when the service call
		// below runs.
		editor.commit();
		
		CustomerMngService customerMngService = new CustomerMngService(this);
		UserDto dto = customerMngService.GetUserInfo("02:00:00:00:00:01","");

		//测试数据库
		new AlertDialog.Builder(this).setTitle("登录成功").setMessage("欢迎：" + dto.UserNo).setPositiveButton("确定", null).show();
		
	} 
}
