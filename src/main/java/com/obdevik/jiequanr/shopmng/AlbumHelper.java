/*
 * Reads the device's images with two MediaStore queries. The first builds a map from image id to
 * thumbnail path. The second lists every image, attaches its thumbnail and groups it by bucket
 * display name. One lazily created instance keeps the ContentResolver from init and the last
 * result, so init must run before the first query.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从MediaStore读取手机中的图片，按相册分组。没有图片时返回空列表。
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	private List<AlbumEntity> albumList;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * @param refresh true时重新查询，false时使用上次的结果
	 */
	public List<AlbumEntity> getImagesBucketList(boolean refresh) {
		// The cached list is returned as the same object each time, so all callers share it.
		if (!refresh && albumList != null) {
			return albumList;
		}
		// 缩略图：图片ID -> 缩略图路径
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// If an image has several thumbnail rows, the last one read wins.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		// LinkedHashMap keeps albums in the order their first image appears in the media query,
		// and that is the order of the returned list.
		LinkedHashMap<String, AlbumEntity> buckets = new LinkedHashMap<String, AlbumEntity>();
		cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				PhotoEntity photo = new PhotoEntity();
				photo.photoId = cur.getString(0);
				photo.photoPath = cur.getString(1);
				photo.thumbnailPath = thumbnails.get(photo.photoId);
				String name = cur.getString(2);
				// Images are grouped by display name alone, so folders with equal names form one
				// album; a null name is a valid key and forms its own album.
				AlbumEntity album = buckets.get(name);
				if (album == null) {
					album = new AlbumEntity();
					album.albumName = name;
					album.photoList = new ArrayList<PhotoEntity>();
					buckets.put(name, album);
				}
				album.photoList.add(photo);
				// For albums built here, count always equals photoList.size().
				album.count++;
			}
			cur.close();
		}
		albumList = new ArrayList<AlbumEntity>(buckets.values());
		return albumList;
	}
}
