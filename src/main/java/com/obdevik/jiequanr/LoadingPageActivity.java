/*
 * Splash screen that prepares app state and then moves on to the next screen. onCreate saves the
 * server URLs, deletes the local data file after an app upgrade, increments the stored use count,
 * starts GetVersionTask, restores the logged-in user on a background thread and schedules a
 * 5-second fallback navigation. When the version check returns, it cancels that timer and then
 * either offers an APK download, opens the data-update screen or goes on directly. gotoNextPage
 * picks the next activity from the use value, which is read from JieQuanr_Config and set to 1
 * after a successful data update.
 */
package com.obdevik.jiequanr;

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
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.core.referencemng.service.IReferenceMngService;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;
import com.obdevik.jiequanr.referencemng.CityChooseActivity;
import com.obdevik.jiequanr.referencemng.NoticeActivity;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingPageActivity extends Activity {
	public final static String appName = "JieQuanr";
	/**
	 * Public and static; onCreate overwrites it from request_url and the update dialog overwrites
	 * it again with the versioned APK name.
	 */
	public static String downUrl = "http://update.example:8011/JieQuanr.apk";
	private String versionUrl = "http://update.example:8011/version.txt";
	/**
	 * Name of the file in the app files directory that is deleted after an upgrade.
	 */
	private String TargetFileName = "LocalData";
	/**
	 * Chooses the next screen: 0 opens NoticeActivity, 1 opens CityChooseActivity, and any other
	 * value opens MainActivity.
	 */
	int use = 0;
	Timer timer;
	int UseCount;
	Context mContext;// 上下文
	Intent intent;
	AlertDialog.Builder builder = null;
	IReferenceMngService referenceMngService;
	DownloadCompleteReceiver receiver;
	DownloadManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loading_page);
		mContext = LoadingPageActivity.this;
		downUrl = mContext.getString(R.string.request_url) + "JieQuanr.apk";
		versionUrl = mContext.getString(R.string.request_url) + "version.txt";

		SharedPreferences JieQuanr_Config = mContext.getSharedPreferences(
				"JieQuanr_Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = JieQuanr_Config.edit();
		// Both URLs are written on every launch, so the stored values always match the current
		// resources.
		editor.putString("server_url", mContext.getString(R.string.server_url));
		editor.putString("request_url",
				mContext.getString(R.string.request_url));
		editor.commit();

        // 检测本地数据是否需要从新生成
		int versionCodeOfText = JieQuanr_Config.getInt("versionCode", 0);
		int versionCode = Uitls.getVersionCode(mContext);
		if (versionCodeOfText < versionCode) {
			File file = mContext.getFilesDir();
			if (!file.exists()) {
				file.mkdirs();
			}
			File f = new File(file, TargetFileName);
			if (f.exists()) {
				f.delete();
			}
		}
		JieQuanr_Config.edit().putInt("versionCode", versionCode).commit();
			// 下载管理器及下载完成接收器
			manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			receiver = new DownloadCompleteReceiver();

       referenceMngService = new ReferenceMngService(this);
		// If reading the use count throws, the toast shows, the main thread sleeps 3 s and finish
		// is called. Execution still continues, so the task, login thread and timer start anyway.
		try {
			UseCount=referenceMngService.getUseCount();
			use = JieQuanr_Config.getInt("Use", use);
		} catch (Exception e) {
			Toast.makeText(mContext, "本地数据异常", Toast.LENGTH_LONG).show();
			SystemClock.sleep(3000);
			finish();
			// finish() in onCreate skips onResume, so the receiver is never registered.
			receiver = null;
		}
		
			// A count of 0, including after the exception above, is never incremented; a count of
			// 5 is stored back as the string "6".
			if (UseCount!= 0) {
					String strCount = Integer.toString(UseCount + 1);
					referenceMngService.setUseCount(strCount);
				}

		GetVersionTask task = new GetVersionTask();
		task.execute();//获取更新数据和判断加载页停留时间
		
		// 后台恢复登录用户信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ProjectEnvironment.LOGIN_USERINFO == null) {
					SharedPreferences msp = LoadingPageActivity.this
							.getSharedPreferences("UserInfo",
									Context.MODE_PRIVATE);
					String _openid = msp.getString("openid", "");
					String _accessToken = msp.getString("access_token", "");
					String _expiresIn = msp.getString("expires_in", "");
					String MAC = Uitls.getMac(mContext);
					ProjectEnvironment.MAC = MAC;
					// With no saved QQ credentials, the user is looked up by MAC, and a new MAC
					// user is registered when none is found. If any one of the three values is
					// set, the lookup is by openid instead. LOGIN_TYPEINFO is false for MAC users
					// and true for QQ users.
					if (_openid.equals("") && _accessToken.equals("")
							&& _expiresIn.equals("")) {
						// 引用本地MAC地址去搜索是否该终端是否已登录过
						UserInfoDto userInfoDto = Uitls.GetUserInfo(
								LoadingPageActivity.this, MAC, "", "", "",
								ProjectEnvironment.LOGIN_TYPE_MAC);
						if (userInfoDto != null) {
							ProjectEnvironment.LOGIN_USERINFO = userInfoDto;
							ProjectEnvironment.LOGIN_TYPEINFO = false;
						} else {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("nickname", "");
							hashMap.put("gender", "");
							hashMap.put("avatarPath", "");
							hashMap.put("countrycitycode", Uitls
									.getCityCodeFromShare(mContext).getCode());
							hashMap.put("ostype", ProjectEnvironment.OS_TYPE);
							hashMap.put("macaddress", ProjectEnvironment.MAC);
							hashMap.put("openid", "");
							hashMap.put("accessToken", "");
							hashMap.put("logintype",
									ProjectEnvironment.LOGIN_TYPE_MAC);
							UserInfoDto userInfoDto1 = Uitls.CheckUserInfo(
									mContext, hashMap);
							if (userInfoDto1 != null) {
								ProjectEnvironment.LOGIN_USERINFO=userInfoDto1;
								ProjectEnvironment.LOGIN_TYPEINFO=false;
							}
						}
					} else {
						// 通过openid获取当前qq用户
						UserInfoDto userInfoDto = Uitls.GetUserInfo(
								LoadingPageActivity.this, "", "", "", _openid,
								ProjectEnvironment.LOGIN_TYPE_QQ);
						if (userInfoDto != null) {
							ProjectEnvironment.LOGIN_USERINFO = userInfoDto;
							ProjectEnvironment.LOGIN_TYPEINFO = true;
						}
					}
					// The user number is set only once some user was found.
					if (ProjectEnvironment.LOGIN_USERINFO != null) {
						Uitls.setUserNo(mContext);
					}
				}
			}
		}).start();

		// Fallback path: after 5 s gotoNextPage runs on the Timer's thread, unless a version
		// result, onDestroy or the dialog path has cancelled it first.
		timer = new java.util.Timer();
		TimerTask tast = new TimerTask() {
			@Override
			public void run() {
				gotoNextPage(use);
			}
		};
		timer.schedule(tast, 5000);
	}

	/**
	 * Only the data-update screen's result is handled, and its Intent must have extras. "0" goes
	 * on with the current use value; "1" saves Use=1, so this and later launches go to city
	 * choice. Any other value does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Bundle用来传值
		Bundle bundle = data.getExtras();
		intent = new Intent();
		switch (requestCode) {
		case R.layout.activity_loding_page_of_update:
			if (bundle.getString("update").equals("0")) {
				gotoNextPage(use);
			} else if (bundle.getString("update").equals("1")) {
				//标记更新成功 
				SharedPreferences JieQuanr_Config = mContext.getSharedPreferences(
						"JieQuanr_Config", Context.MODE_PRIVATE);
				JieQuanr_Config.edit().putInt("Use",1).commit();
				use = 1;
				gotoNextPage(use);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// 注册下载完成广播接收器
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				
		super.onResume();
	}

	/**
	 * Cancelling the timer here stops a pending 5-second navigation after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		// 解注册下载完成广播接收器
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
		timer.cancel();
	}

	// 跳转指定页
	private void gotoNextPage(int Use) {
		if (Use == 0) {
			intent = new Intent(this, NoticeActivity.class);
		} else if (Use == 1) {
			// 选择城市
			intent = new Intent(this, CityChooseActivity.class);
			intent.putExtra("strat", "strat");
		} else {
			intent = new Intent(this, MainActivity.class);

		}
		startActivity(intent);
		finish();
	}

	// 跳转本地数据更新页
	private void updateLocalData() {
		// The request code is the layout id, which onActivityResult matches.
		intent = new Intent(this, LodingPageOfUpdateActivity.class);
		startActivityForResult(intent,
				R.layout.activity_loding_page_of_update);
	}

	// 用作版本更新的广播事件
		class DownloadCompleteReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
					return;
			}
		}

	/**
	 * result holds, in order, the app version code, the version name, the data version and the
	 * update message. Any exception gives null, which leads to the network-error path.
	 */
	public class GetVersionTask extends AsyncTask<Void, Void, String[]> {
		private AlertDialog noticeDialog;
		UserDto user = null;

		@Override
		protected String[] doInBackground(Void... params) {
			String[] result = null;
			try {
				CustomerMngService customerMngService = new CustomerMngService(
						mContext);
				result = Uitls.getNewVersion(versionUrl);

			} catch (Exception e) {
				result = null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(final String[] result) {
			// The 5 s timer (or a failed start) has already gone on and finished this screen.
			if (isFinishing()) {
				return;
			}
			if (result != null && result[0] != null && result.length > 0) {
				// Cancelled before any choice is shown, so the fallback cannot leave while the
				// dialog or data update is open. Entries 0 and 2 must parse as integers.
				timer.cancel();
				int newVesion = Integer.valueOf(result[0]);
				final String newVersionName = result[1];
				int nowVesion = Uitls.getVersionCode(LoadingPageActivity.this);
				int newdataVersion = Integer.valueOf(result[2]);
				int nowdataVesion = Uitls.getDataVersion(LoadingPageActivity.this);
				builder = new AlertDialog.Builder(LoadingPageActivity.this);
				// App updates come first. For example, server 12 against installed 11 shows the
				// dialog even if the data version is also newer. Data version is compared only
				// when the app is current.
				if (newVesion > nowVesion) {
					// 当检查到有新版本时，弹出更新提示框
					builder.setTitle(R.string.newversion);
					builder.setMessage(result[3]);
					builder.setPositiveButton(R.string.gengxin,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Builds request_url + "JieQuanr(" + name + ").apk". The
									// DownloadManager id and the file name are saved under
									// "refernece" and "file".
									downUrl = mContext
											.getString(R.string.request_url)
											+ "JieQuanr"
											+ "("
											+ newVersionName
											+ ")"
											+ ".apk";
									long refernece = Uitls.downloadData(manager,
											downUrl, "JieQuanr(" + newVersionName+ ")");
									//保存下载编号和文件名
									SharedPreferences s = getSharedPreferences(
											"JieQuanr_Config", MODE_PRIVATE);
									s.edit().putLong("refernece", refernece).commit();
									s.edit().putString("file", "JieQuanr(" + newVersionName+")").commit();
									gotoNextPage(use);
									finish();
								}
							});
					builder.setNegativeButton(R.string.yihouzaishuo,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									gotoNextPage(use);
								}
							});
					// Back also moves on. Returning false leaves the dialog's own back handling in
					// place.
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								if (builder != null) {
									gotoNextPage(use);
								}
							}
							return false;
						}
					});

					noticeDialog = builder.create();
					// Touching outside does not dismiss the dialog, so the user has to press a
					// button or Back to continue.
					noticeDialog.setCanceledOnTouchOutside(false);
					noticeDialog.show();

				} else {
					if (newdataVersion > nowdataVesion) {
						updateLocalData();
					}else{
					// Blocks the main thread for 1 s before moving on.
					SystemClock.sleep(1000);
					gotoNextPage(use);
					}
				}
			} else {
				// A failed or empty check still moves on, but the 5-second timer is not cancelled
				// on this path.
				Toast.makeText(LoadingPageActivity.this, R.string.network_error,
						Toast.LENGTH_LONG).show();
				gotoNextPage(use);
			}
		}
	}
}
