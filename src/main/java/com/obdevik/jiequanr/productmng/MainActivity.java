/*
 * Demo screen that, on creation, stores the configured server URL in shared preferences and
 * queries products through ProductMngService with a fixed set of filter values. It then shows in a
 * dialog how many results came back.
 */
package com.obdevik.jiequanr.productmng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;
import com.obdevik.jiequanr.productmng.service.ProductMngService;

import java.util.HashMap;
import java.util.List;

/**
 * Demo class
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_product);

		// Saves the server URL under "server_url" in "JieQuanr_Config" before the service is
		// created; commit writes synchronously.
		SharedPreferences config = getSharedPreferences("JieQuanr_Config", MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putString("server_url", getString(R.string.server_url));
		editor.commit();

		ProductMngService productMngService = new ProductMngService(this);
		// Every value put here is a String, including ShowCount and TotleCount, even though the
		// map allows any Object.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("BrandCode", "EE");
		map.put("EnterpriseCode", "0001");
		map.put("ShopCode", "C306");
		map.put("ProductType", "A");
		map.put("EventTypeCode", "01");
		map.put("ProductName", "");
		map.put("StyleCode", "EEAB4A351O");
		map.put("PhoneNo", "");
		map.put("TelPhone", "");
		map.put("ShowCount", "10");
		map.put("TotleCount", "20");
		map.put("CountryCityCode", "ZHCNAH0010");
		// The query is made directly inside onCreate and the size of its list is read right away;
		// e.g. ten results show the message 欢迎：10. The null button listener just closes the
		// dialog.
		List<ProductMoreThingDto> ProductMoreThingDtoList = productMngService.GetProductMoreThingDtoList(map);
		new AlertDialog.Builder(MainActivity.this)
				.setTitle("登录成功").setMessage("欢迎：" + ProductMoreThingDtoList.size())
				.setPositiveButton("确定", null).show();
	}
}
