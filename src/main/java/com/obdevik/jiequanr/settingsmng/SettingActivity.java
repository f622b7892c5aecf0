/*
 * Settings screen that asks the server whether a newer app or data version exists and sends the
 * user to the matching update. onCreate saves the server address, rebuilds the download and
 * version addresses from string resources and starts initPageTask. That task fetches the version
 * info in the background, then on the UI thread fills the version fields and _hasNewVersion, which
 * the version-row click reads later. A newer app version takes priority: a dialog offers to
 * download the versioned apk through DownloadManager and stores the download id and file name in
 * JieQuanr_Config. Otherwise a newer data version opens LodingPageOfUpdateActivity. Pressing
 * reload, or returning from the network screen with a network chosen, runs the check again.
 */
package com.obdevik.jiequanr.settingsmng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.LodingPageOfUpdateActivity;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;

/**
 * 设置
 * 
 * 
 */
public class SettingActivity extends Activity {

	private LinearLayout ll_setting_back;
	private TextView _tvMessageSetting;
	private TextView _tvVersion;
	private TextView _tvAboutUs;
	private Button _btnReload;
	public final static String appName = "JieQuanr";
	/**
	 * Static, so every instance shares the value; onCreate replaces this default with one built
	 * from request_url, and the update dialog replaces it again with the versioned file name.
	 */
	public static String downUrl = "http://10.202.101.22:8011/JieQuanr.apk";
	private AlertDialog.Builder builder = null;
	private DownloadManager manager;
	private DownloadCompleteReceiver receiver;
	private AlertDialog noticeDialog;
	/**
	 * These four fields are written only by initPageTask.onPostExecute and stay 0 until a check
	 * succeeds.
	 */
	private int newVersion;
	private int nowVersion;
	private int newdataVersion;
	private int nowdataVesion;
	private String newVersionName;
	private String nowVersionName;
	private String resultContent;
	/**
	 * True when the server has a newer app version, or when the app is current but the server has
	 * a newer data version; the version-row click branches on it.
	 */
	private Boolean _hasNewVersion = false;
	private static Boolean _isNetConnected = null;
	/**
	 * Overwritten in onCreate before initPageTask reads it.
	 */
	private String versionUrl = "http://10.202.101.22:8011/version.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);

		// 保存Url
		SharedPreferences config = getSharedPreferences(
				"JieQuanr_Config", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putString("server_url", getString(R.string.server_url));
		editor.commit();

		// 保存Url
		downUrl = getString(R.string.request_url) + appName + ".apk";
		versionUrl = getString(R.string.request_url) + "version.txt";

		// Used only by the update dialog, to queue the apk download.
		manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();

		// 初始化控件。注册内部类
		initPage();

		// 显示版本号
		initPage_Task();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 防止请求出错
		if (requestCode == R.layout.activity_network) {
			if (resultCode == Activity.RESULT_OK) // 从网络设置返回
			{
				// An extra "key" of -1 means no network was chosen, so only other values re-run
				// the version check.
				int networkType = data.getExtras().getInt("key");
				if (networkType != -1) // 获取智能网络
				{
					initPage_Task();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// 注册广播
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null)
			unregisterReceiver(receiver);// 反注册广播接收器
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initPage() {
		_tvMessageSetting = (TextView) findViewById(R.id.setting_message);
		_tvVersion = (TextView) findViewById(R.id.setting_version);
		_tvAboutUs = (TextView) findViewById(R.id.setting_aboutus);
		_btnReload = (Button) findViewById(R.id.setting_btnreload);
		ll_setting_back = (LinearLayout) findViewById(R.id.ll_setting_back);
		// Each view gets its own MyClickListener, but all of them dispatch on the view id, so they
		// behave the same.
		_tvMessageSetting.setOnClickListener(new MyClickListener());
		_tvVersion.setOnClickListener(new MyClickListener());
		_tvAboutUs.setOnClickListener(new MyClickListener());
		_btnReload.setOnClickListener(new MyClickListener());
		ll_setting_back.setOnClickListener(new MyClickListener());
	}

	/**
	 * 初始化页面方法
	 */
	private void initPage_Task() {
		// A new task is made on every call because an AsyncTask instance can run only once;
		// doInBackground ignores the "" argument.
		initPageTask task = new initPageTask();
		task.execute("");
	}

	/**
	 * 控件的点击事件
	 * */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.ll_setting_back:
				finish();
				break;
			case R.id.setting_message:
				// 跳转到消息提醒页面
				intent.setClass(SettingActivity.this,
						SettingMessageReminderActivity.class);
				startActivity(intent);

				break;
			case R.id.setting_version:
				// 判断是否有新版本，有的话跳转到下载对话框，无的话显示已是最新版本
				if (_hasNewVersion) {
					// The builder is kept across clicks, so each click sets its title, message,
					// buttons and key listener again before create().
					if (builder == null) {
						builder = new AlertDialog.Builder(SettingActivity.this);
					}
					if (newVersion > nowVersion) {
						builder.setTitle(R.string.newversion);
						builder.setMessage(resultContent);
						builder.setPositiveButton(R.string.gengxin,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// 开始下载更新
										// 下载地址、下载文件名
										downUrl = getString(R.string.request_url)
												+ appName
												+ "("
												+ newVersionName + ")" + ".apk";
										long refernece = Uitls.downloadData(
												manager, downUrl, appName + "("
														+ newVersionName + ")");
										// Stores the download id under "refernece" and the file
										// name under "file", in the same preferences file as
										// server_url.
										SharedPreferences sPreferences = getSharedPreferences(
												"JieQuanr_Config",
												MODE_PRIVATE);
										sPreferences.edit()
												.putLong("refernece", refernece)
												.commit();
										sPreferences
												.edit()
												.putString(
														"file",
														appName + "("
																+ newVersionName
																+ ")").commit();
									}
								});

						builder.setNegativeButton("以后再说",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK
										&& builder != null) {
									dialog.dismiss();
								}
								// Returning false leaves the default back-key handling in place
								// after the dismiss.
								return false;
							}
						});

						noticeDialog = builder.create();
						// Touching outside cannot close the dialog, so the user must press a
						// button or back.
						noticeDialog.setCanceledOnTouchOutside(false);
						noticeDialog.show();

					} else {

						// Reached when the app is current, so _hasNewVersion must have been set by
						// a newer data version.
						if (newdataVersion > nowdataVesion) {
							intent = new Intent(SettingActivity.this,
									LodingPageOfUpdateActivity.class);
							startActivity(intent);
						}
					}
				} else
					Toast.makeText(SettingActivity.this, R.string.hasnewversion,
							Toast.LENGTH_LONG).show();
				break;
			case R.id.setting_aboutus:// 跳转到关于我们页面
				intent.setClass(SettingActivity.this,
						Setting_AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_btnreload:// 重新读取
				initPage_Task();
				break;
			}
		}
	}

	// 显示最新版本的异步请求类
	class initPageTask extends AsyncTask<String, android.R.integer, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			String[] result = null;
			try {
				// 获取服务器上的最新版本信息
				result = Uitls.getNewVersion(versionUrl);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String[] result) {

			super.onPostExecute(result);
			// The reply is read as result[0] app version code, result[1] its name, result[2] data
			// version code and result[3] release notes.
			if (result != null && result.length > 0 && result[0] != null) {
				newVersion = Integer.valueOf(result[0]);
				newVersionName = result[1];
				// Installed app and data versions are read here on the UI thread, just before they
				// are compared.
				nowVersion = Uitls.getVersionCode(SettingActivity.this);
				nowVersionName = Uitls.getVersionName(SettingActivity.this);
				newdataVersion = Integer.valueOf(result[2]);
				resultContent = result[3] == null ? "" : result[3].toString();
				nowdataVesion = Uitls.getDataVersion(SettingActivity.this);
				// 判断是否有新版本
				if (newVersion > nowVersion) {
					// E.g. server code 5 against installed code 4 shows the newest name and
					// enables the download dialog; 4 against 4 falls to the data check below.
					_tvVersion.setText("版本更新"
							+ "（" + "最新版本：" + newVersionName + "）");
					_hasNewVersion = true;
				} else {
					// With the app current, data versions of 3 on the server and 2 installed still
					// set _hasNewVersion, so the click opens the data update page.
					_tvVersion.setText("版本更新" + "（" +"已是最新版本）");
					// 应用已是最新，数据有新版本时点击进入数据更新
					_hasNewVersion = newdataVersion > nowdataVesion;
				}
			} else {
				Toast.makeText(SettingActivity.this, R.string.network_error,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Registered for ACTION_DOWNLOAD_COMPLETE in onResume; onReceive does nothing with the
	 * broadcast.
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}
}
