/*
 * Sets up the screen and stores the server URL from string resources in private preferences. It
 * then starts a worker thread that saves a sample collocation and deletes one comment through the
 * service.
 */
package com.obdevik.jiequanr.dresscollocationmng;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.DressCollocation;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationDto;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_product);
		SharedPreferences sp = this.getSharedPreferences("JieQuanr_Config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("server_url", getString(R.string.server_url));
		// commit writes synchronously, so the URL is stored before the worker thread starts.
		editor.commit();
		final DressCollocationMngService dressCollocationMngService = new DressCollocationMngService(this);
		// The service calls go over the network, so they run off the main thread.
		new Thread(new Runnable() {
			public void run() {
				// The sample's user id, description and image path are all set to fixed values
				// before it is passed to the save call.
				DressCollocation dressCollocation = new DressCollocation();
				dressCollocation.UserId = 5;
				dressCollocation.Description = "5";
				dressCollocation.ImagePath = "5";
				DressCollocationDto dres = dressCollocationMngService.SaveDressCollocation(dressCollocation);
				long id = dres.getId();
				// Asks the service to delete the comment with the fixed id 106 and holds its
				// boolean result.
				boolean deleted = dressCollocationMngService.DeleteDressCollocationCommentById(106L);
			}
		}).start();
	}
	
	
}
