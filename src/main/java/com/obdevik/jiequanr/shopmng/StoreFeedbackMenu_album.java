/*
 * Lists the device's photo albums in a grid and hands the chosen album to StoreFeedbackMenu_photo
 * through the static selectAlbum, then relays that screen's result back to its own caller with
 * result code PHOTO. onCreate must init the AlbumHelper before initData reads the album list, and
 * initData must run before initView builds the adapter from that list.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.obdevik.jiequanr.R;

import java.util.ArrayList;
import java.util.List;

public class StoreFeedbackMenu_album extends Activity{

	private GridView gv_album;
	private AlbumEntityAdapter adapter;
	private List<AlbumEntity> albumlist;
	private AlbumHelper helper;
	private static final int PHOTO = 1;

	public static final String PHOTOLIST = "photolist";
	public static List<PhotoEntity> selectAlbum = new ArrayList<PhotoEntity>();
	public static Bitmap bimap;

	private Button btn_albumcancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_storefeedback_menu_album);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		initData();
		initView();
	}

	//接受从其他界面返回的图片资源数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO:
			// With no result intent, nothing is set and the album grid stays open.
			if (data == null) {
			} else {
				//判断是否有数据携带，有则带回结果，无则直接退出
				Bundle resultdata = data.getExtras();
				// An intent without extras, such as the one the photo screen's cancel button
				// returns, makes getExtras return null, so the else branch finishes without
				// passing data.
				if (resultdata != null) {
					Intent intent = new Intent();
					intent.putExtras(resultdata);
					setResult(PHOTO, intent);
					finish();
				} else {
					//直接退出
					Intent intent = new Intent();
					setResult(PHOTO, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	//获取所有相册的图片数据
	private void initData() {
		albumlist = helper.getImagesBucketList(false);
	}

	private void initView() {
		btn_albumcancel = (Button) findViewById(R.id.btn_albumcancel);
		gv_album = (GridView) findViewById(R.id.gv_album);
		adapter = new AlbumEntityAdapter(this, albumlist);
		gv_album.setAdapter(adapter);
		gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(StoreFeedbackMenu_album.this,
						StoreFeedbackMenu_photo.class);
				//通过静态变量把选中相册的图片传给图片选择页
				StoreFeedbackMenu_album.selectAlbum = albumlist.get(position).photoList;
				// selectAlbum now refers to the album's own photo list, so any flags the photo
				// screen changes land on these same entities.
				startActivityForResult(intent, PHOTO);
			}
		});

		btn_albumcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling answers with an empty intent under the same PHOTO code.
				Intent intent=new Intent();
				setResult(PHOTO, intent);
				finish();
			}
		});
	}
}
