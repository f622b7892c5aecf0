/*
 * Binds PhotoEntity items to photo_item cells and toggles selection on tap. Each click keeps two
 * records in step: the photo's isSelected flag and the public map. The new map size then goes to
 * the optional TextCallback. At the limit, the handler gets an empty message 0 instead, so the
 * owner can react.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obdevik.jiequanr.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片网格：点击切换选中状态，最多选9张。map保存选中照片(照片ID -> 原图路径)。
 */
public class PhotoEntityAdapter extends BaseAdapter {

	public interface TextCallback {
		void onListen(int count);
	}

	private static final int MAX = 9;
	private Context context;
	private List<PhotoEntity> list;
	private Handler handler;
	private TextCallback textCallback;
	/**
	 * LinkedHashMap keeps the selection in tap order; the map is public so the owner can read the
	 * chosen paths.
	 */
	public Map<String, String> map = new LinkedHashMap<String, String>();

	public PhotoEntityAdapter(Context context, List<PhotoEntity> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	public void setTextCallback(TextCallback textCallback) {
		this.textCallback = textCallback;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
		}
		final PhotoEntity photo = list.get(position);
		((ImageView) convertView.findViewById(R.id.photo_item_image)).setImageBitmap(AlbumEntityAdapter.thumbnail(photo));
		final ImageView selected = (ImageView) convertView.findViewById(R.id.photo_item_selected);
		selected.setVisibility(photo.isSelected ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled cell acts on the photo it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only new selections are blocked, so a chosen photo can always be cleared. For
				// example, with 9 chosen, tapping a tenth sends message 0 and changes nothing.
				if (!photo.isSelected && map.size() >= MAX) {
					handler.sendEmptyMessage(0);
					return;
				}
				photo.isSelected = !photo.isSelected;
				if (photo.isSelected) {
					map.put(photo.photoId, photo.photoPath);
				} else {
					map.remove(photo.photoId);
				}
				selected.setVisibility(photo.isSelected ? View.VISIBLE : View.GONE);
				if (textCallback != null) {
					textCallback.onListen(map.size());
				}
			}
		});
		return convertView;
	}
}
