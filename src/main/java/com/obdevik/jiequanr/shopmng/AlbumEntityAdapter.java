/*
 * Binds AlbumEntity items to album_item cells. Also provides thumbnail, which PhotoEntityAdapter
 * reuses to load each photo's small image.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;

import java.util.List;

/**
 * 相册网格：每个相册显示第一张照片、相册名称和照片数量。
 */
public class AlbumEntityAdapter extends BaseAdapter {

	private Context context;
	private List<AlbumEntity> list;

	public AlbumEntityAdapter(Context context, List<AlbumEntity> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.album_item, parent, false);
		}
		AlbumEntity album = list.get(position);
		((TextView) convertView.findViewById(R.id.album_item_name)).setText(album.albumName);
		((TextView) convertView.findViewById(R.id.album_item_count)).setText("" + album.count);
		((ImageView) convertView.findViewById(R.id.album_item_cover)).setImageBitmap(album.photoList.isEmpty() ? null : thumbnail(album.photoList.get(0)));
		return convertView;
	}

	// 缩略图优先，没有时把原图缩小到100像素以内
	static Bitmap thumbnail(PhotoEntity photo) {
		try {
			// The original path is used only when MediaStore listed no thumbnail. Any exception
			// while loading, such as an unreadable file, returns null and leaves the image view
			// empty.
			return DisposeImage.revitionImageSize(photo.thumbnailPath != null ? photo.thumbnailPath : photo.photoPath, 100);
		} catch (Exception e) {
			return null;
		}
	}
}
