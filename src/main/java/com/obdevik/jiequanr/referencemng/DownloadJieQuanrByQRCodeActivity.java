/*
 * Full-screen page that loads qrcode.html from the base address in the request_url string resource
 * into a WebView; the back bar simply finishes the activity.
 */
package com.obdevik.jiequanr.referencemng;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obdevik.jiequanr.R;

/**
 * 通过二维码下载捷卷日
 * */
public class DownloadJieQuanrByQRCodeActivity extends Activity {
	private LinearLayout ll_download_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//没有标题栏  
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    setContentView(R.layout.activity_download_jie_quanr_by_qrcode);
	    
	    ll_download_back = (LinearLayout) findViewById(R.id.ll_download_back);
	    
	    ll_download_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    init();
		
	}
	
	/**
	 * 调用html
	 * */
	private void init(){
		String requestUrl = getString(R.string.request_url);
		// The file name is appended directly, so the resource value has to end with a path
		// separator.
		String url = requestUrl+"qrcode.html";
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(url);
	}
}
