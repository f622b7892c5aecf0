/*
 * Downloads a database file from the configured server into the app's files directory when the
 * update button is pressed, shows the progress, then reports back to the calling activity. A
 * background thread runs DownFile, which posts message 0 (length known), 1 (bytes written) and 2
 * (finished) to a handler on the main thread. The handler updates the bar and texts, and on 2 runs
 * UpdateLocal to rebuild local tables before finishing with an update flag. The shared run flag
 * lets the close action stop the copy loop, and makes the finish path report "0" instead of
 * applying data.
 */
package com.obdevik.jiequanr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.core.referencemng.dto.BrandDto;
import com.obdevik.jiequanr.core.referencemng.dto.BusinessZoneDto;
import com.obdevik.jiequanr.core.referencemng.dto.CountrycityDto;
import com.obdevik.jiequanr.core.referencemng.dto.ItemBrandDto;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;
import com.obdevik.jiequanr.core.referencemng.dto.ShopDto;
import com.obdevik.jiequanr.core.referencemng.dto.VersionDto;
import com.obdevik.jiequanr.db.UpdateLocalData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class LodingPageOfUpdateActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Replaced in onCreate by the request_url string resource plus the same file name, so this
	 * value only matters before onCreate runs.
	 */
	private String Path = "http://203.0.113.22:8011/LocalData.db3";
	private String SaveFileName = "Local";
	private String TargetFileName = "LocalData";
	private ProgressBar progressBar;
	/**
	 * DownedFileLength adds up the bytes written by the download thread. FileLength holds the
	 * server's content length and serves as both the bar maximum and the percent denominator.
	 */
	private int DownedFileLength = 0, FileLength;
	private TextView textView, textViewkb, btn;
	private URLConnection connection;
	private InputStream inputStream;
	private OutputStream outputStream;
	Thread thread;
	/**
	 * Cleared only by the close action. The copy loop checks it after each read, and the finish
	 * message uses it to choose between applying data and reporting no update.
	 */
	Boolean run = true;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loding_page_of_update);

		// 给界面添加事件
		LinearLayout ll_lodingupdate = (LinearLayout) findViewById(R.id.ll_lodingupdate);
		ll_lodingupdate.setOnClickListener(this);
		findViewById(R.id.tv_loding_over).setOnClickListener(this);
		context = this;

		this.Path = getString(R.string.request_url) + "LocalData.db3";

		initview();
	}

	// 初始化控件
	private void initview() {
		// Starts the byte count at zero for this page.
		DownedFileLength = 0;
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		textView = (TextView) findViewById(R.id.tv_lodingupdate_precent);
		textViewkb = (TextView) findViewById(R.id.tv_lodingupdate_kb);
		Button btnupdate = (Button) findViewById(R.id.btn_updatedata);
		btnupdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download runs off the main thread because it does blocking network and file
				// I/O. Each press starts a new thread.
				thread = new Thread() {
					public void run() {
						try {
							DownFile(LodingPageOfUpdateActivity.this.Path,
									LodingPageOfUpdateActivity.this);
						} catch (Exception ex) {
							// A failed download (e.g. an unreachable server gives no stream) is told; the
							// page stays open to retry or skip.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				};

				thread.start();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽所有按键事件
		return false;
	}

	/*
	 * 点击空白处关闭页面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity acts like the close text: the download is told to
		// stop and the page finishes with update "0".
		onClick(findViewById(R.id.tv_loding_over));
		return true;
	}

	/**
	 * 文件下载
	 * 
	 * @param url
	 * @param context
	 */
	private void DownFile(String url, Context context) {
		// Failures here are only printed. A missing connection or stream then makes the copy below
		// throw an unchecked exception, which reaches the caller's catch.
		try {
			URL urlLoad = new URL(url);
			connection = urlLoad.openConnection();
			if (connection.getReadTimeout() == 5) {
				Log.i("---------->", "当前网络有问题");
			}
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		File filesDir = context.getFilesDir(); // 存储在应用所在目录 data/data/包名
												// /files
		if (!filesDir.exists()) {

			filesDir.mkdirs(); // 如果该目录不存在就创建
		}
		// The download always goes to the SaveFileName file, kept apart from the TargetFileName
		// file.
		File downloadFile = new File(filesDir, SaveFileName);// 在该目录下创建文件

		if (downloadFile.exists()) {
			try {
				downloadFile.createNewFile(); // 创建文件
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		Message m = new Message();
		try {
			// Opening the stream truncates any earlier partial download, so each run starts with
			// an empty file.
			outputStream = new FileOutputStream(downloadFile);
			byte buffer[] = new byte[4096];
			FileLength = connection.getContentLength();
			// 将文件总长度装入message传给Handler
			m.what = 0;
			// Message 0 must come before any message 1 so that the bar maximum is set first. The
			// handler reads FileLength from the field, not from the message.
			handler.sendMessage(m);
			int readLength = -1;
			// The read happens before run is checked, so the buffer read after a stop request is
			// dropped, not written.
			while ((readLength = inputStream.read(buffer)) != -1 && run) {// 将数据写入文件，并且每次写入一定数据就通知Handler更新进度
				outputStream.write(buffer, 0, readLength);
				DownedFileLength += readLength;
				Log.i("-------->", DownedFileLength + "");
				Message m1 = new Message();
				m1.what = 1;
				// Sends one message per chunk of up to 4096 bytes. For example, with FileLength
				// 8192, two full chunks give progress 4096 and then 8192.
				handler.sendMessage(m1);
			}
			inputStream.close();
			outputStream.close();
			Message m2 = new Message();
			m2.what = 2;
			// Message 2 is sent both at normal end of stream and after a stop request. The handler
			// tells the two apart with run.
			handler.sendMessage(m2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件重命名
	 */
	private void ChangeLocalData() {
		// Acts only when the downloaded file exists. The TargetFileName file is scheduled for
		// removal at VM exit, and the download is renamed onto that name.
		File filesDir = context.getFilesDir(); // 存储在应用所在目录 data/data/包名 /files
		File newfile = new File(filesDir, SaveFileName);
		File oldfile = new File(filesDir, TargetFileName);
		if (newfile.exists()) {
			try {
				oldfile.deleteOnExit();
				newfile.renameTo(oldfile);
			} catch (Exception ex) {
				Log.e("Rename Error", ex.getMessage());
			}
		}

	}

	/**
	 * 文件删除
	 */
	private void DeleteFile() {
		File filesDir = context.getFilesDir(); // 存储在应用所在目录 data/data/包名
												// /files
		File oldfile = new File(filesDir, SaveFileName);
		if (oldfile.exists()) {
			// deleteOnExit only schedules removal for when the VM exits, so the file stays until
			// then.
			oldfile.deleteOnExit();
		}
	}

	// 处理下载进度消息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressBar.setMax(FileLength);
					Log.i("文件长度----------->", progressBar.getMax() + "");
					break;
				case 1:
					progressBar.setProgress(DownedFileLength);
					// Example: 2048 of 8192 bytes gives 2048*100/8192 = 25, shown as 25% and
					// 2KB/8KB. Integer division truncates, so 1500 bytes shows as 1KB.
					int percent = DownedFileLength * 100 / FileLength;
					textView.setText(percent + "%");
					textViewkb.setText(DownedFileLength / 1024 + "KB/"
							+ FileLength / 1024 + "KB");
					break;
				case 2:
					// 更新数据
					Intent intent = new Intent(LodingPageOfUpdateActivity.this, LoadingPageActivity.class);
					// Local tables are refreshed only when the copy ran to completion. A stopped
					// download returns update "0".
					if (run) {
						UpdateLocal();
				        intent.putExtra("update", "1");
					}else {
						intent.putExtra("update", "0");
					}
					// The result code is the layout resource id, so the caller must compare
					// against that same value. The update extra carries the outcome.
					LodingPageOfUpdateActivity.this.setResult(
							R.layout.activity_loding_page_of_update, intent);
					finish();
					break;
				}
			}
		}
	};

	
	/**
	 * 更新本地数据
	 */
	private void UpdateLocal() {
		String filepath = String.format("/data/data/" + context.getPackageName()
				+ "/files",
				context.getApplicationInfo().packageName);
		String dbfilePath = filepath + "/" + "Local";
		File f = new File(dbfilePath);
		if (f.exists()) {
			Log.i("","");
		}
		UpdateLocalData updateLocalData = new UpdateLocalData(context);
		// All table rewrites share one transaction. endTransaction in finally closes it on every
		// path, and setTransactionSuccessful is reached only when every step below succeeded.
		updateLocalData.db.beginTransaction();
		try {
			VersionDto versionDto = updateLocalData.getVersionInfo();
			// A table is rebuilt only when its version flag is exactly 1. Its rows are cleared,
			// then every row from the matching list is inserted, so stale rows never mix with new
			// ones.
			if (versionDto.getItem() == 1) {
				updateLocalData.clearItem();
				for (ItemDto itemDto : updateLocalData.getItemDtoList()) {
					updateLocalData.setItem(itemDto);
				}
			}

			if (versionDto.getBrand() == 1) {
				updateLocalData.clearBrand();
				for (BrandDto brandDto : updateLocalData.getBrandDtolist()) {
					updateLocalData.setBrand(brandDto);
				}
			}
			if (versionDto.getItemBrand() == 1) {
				updateLocalData.clearItemBrand();
				for (ItemBrandDto itemBrandDto : updateLocalData
						.getItemBrandDtoList()) {
					updateLocalData.setItemBrand(itemBrandDto);
				}
			}

			if (versionDto.getBusinessZone() == 1) {
				updateLocalData.clearBusinessZone();
				for (BusinessZoneDto businessZoneDto : updateLocalData
						.getBusinessZoneDtoList()) {
					updateLocalData.setBusinessZone(businessZoneDto);
				}
			}

			if (versionDto.getCountryCity() == 1) {
				updateLocalData.clearCountryCity();
				for (CountrycityDto countrycityDto : updateLocalData
						.getCountrycityDtoList()) {
					updateLocalData.setCountryCity(countrycityDto);
				}
			}
			if (versionDto.getShop() == 1) {
				updateLocalData.clearShop();
				for (ShopDto shopDto : updateLocalData.getShopDtoList()) {
					updateLocalData.setShop(shopDto);
				}
			}
			// Version info is saved last, inside the same transaction, so it advances together
			// with the tables.
			updateLocalData.setVersionInfo(versionDto);
			updateLocalData.db.setTransactionSuccessful();
			Toast.makeText(context, R.string.updatedata_success,
					Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			Log.e("Update Error", ex.toString());
			Log.e("Update Error", ex.toString());
			Log.e("Update Error", ex.toString());
			Log.e("Update Error", ex.toString());
			Log.e("Update Error", ex.toString());
			Log.e("Update Error", ex.toString());
			Log.e("Update Error", ex.toString());
			Toast.makeText(context, R.string.updatedata_ex, Toast.LENGTH_LONG)
			.show();
		} finally {
			updateLocalData.db.endTransaction();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_loding_over:
			// Clearing run ends the copy loop at its next check and keeps the finish message from
			// applying data.
			run = false;
			Intent intent = new Intent(this, LoadingPageActivity.class);
			intent.putExtra("update", "0");
			setResult(R.layout.activity_loding_page_of_update, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
