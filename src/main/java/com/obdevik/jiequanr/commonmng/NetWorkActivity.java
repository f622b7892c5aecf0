/*
 * Shows the no-network screen until it is closed.
 */
package com.obdevik.jiequanr.commonmng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdevik.jiequanr.R;

/**
 * 网络未连接: on leaving, returns RESULT_OK with "key", the network type (-1 still none).
 */
public class NetWorkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent().putExtra("key", NetWorkUtil.getAPNType(this)));
		super.finish();
	}
}
