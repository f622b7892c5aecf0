/*
 * Shows the about screen: it reads this app's version name from the package manager, shows it
 * after a fixed prefix, and closes the screen when the back layout is tapped.
 */
package com.obdevik.jiequanr.settingsmng;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevik.jiequanr.R;

/**
 * 关于我们
 */
public class Setting_AboutUsActivity extends Activity {
	private String version; // 版本号
	private LinearLayout ll_aboutus_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_aboutus);
		// 获取当前程序的版本号 android:versionName
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// 当前应用的版本名称
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string here makes the label show just the prefix instead of ending in
			// "null".
			version = "";
		}
		TextView txtversion = (TextView) findViewById(R.id.settingaboutus_txtversion);
		txtversion.setText("街圈 V_" + version);
		
		ll_aboutus_back = (LinearLayout) findViewById(R.id.ll_aboutus_back);
		ll_aboutus_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing this activity returns to whatever screen opened it.
				finish();
			}
		});
	}
}
