/*
 * Binds a linked list of comment entities to list rows, one comment layout per row. getView reuses
 * a recycled row through the holder stored in its tag, then fills avatar, name, time and content,
 * and shows the reply-to label only for content that begins with "@".
 */
package com.obdevik.jiequanr.dresscollocationmng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.CircleImageView;

import java.util.LinkedList;

/**
 * 评论List列表显示适配器
 * 
 */
public class CoommentAdapter extends BaseAdapter {
	// 评论List集合
	private LinkedList<CommentEntity> list;

	/**
	 * Keeps the caller's list object, not a copy, so changes to it show after
	 * notifyDataSetChanged; getCount and getView read it directly, so it must not be null.
	 */
	public CoommentAdapter(Context ctx, LinkedList<CommentEntity> comments) {
		this.context = ctx;
		list = comments;
	}

	// 上下文对象
	private Context context;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CommentEntity entity = list.get(position);
		// A row is inflated only when none can be recycled; its view lookups are cached in a
		// ViewHolder set as the tag, which the else branch reads back.
		if (convertView == null) {
			// 从布局文件转换成View视图
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.activity_dresscollocation_comment_item, null,
					false);
			// 决定每一行的信息显示
			holder = new ViewHolder();
			holder.fromUserImage = (CircleImageView) convertView
					.findViewById(R.id.cimg_comment_fromUserImage);
			holder.fromUserName = (TextView) convertView
					.findViewById(R.id.tv_comment_fromUserName);
			holder.fromUserTime = (TextView) convertView
					.findViewById(R.id.tv_comment_fromUserTime);
			holder.toUserName = (TextView) convertView
					.findViewById(R.id.tv_comment_ToUserName);
			holder.fromUserContent = (TextView) convertView
					.findViewById(R.id.tv_comment_fromUserContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (entity.FromUserImage != null) {
			holder.fromUserImage.setImageBitmap(entity.FromUserImage);
		}
		holder.fromUserName.setText(entity.FromUserName);
		holder.fromUserTime.setText(entity.FromUserTime + "说：");

		// A reply shows "@" plus ToUserName as its label, and every "@" is stripped from the
		// content, so "@lee ok" is shown as "lee ok".
		if (entity.Content.startsWith("@")) {
			holder.toUserName.setVisibility(View.VISIBLE);
			holder.toUserName.setText("@" + entity.ToUserName);
			holder.fromUserContent.setText(entity.Content.replace("@", ""));
		} else {
			// Hiding the label matters here because a recycled row may still show the label from
			// an earlier reply.
			holder.toUserName.setVisibility(View.GONE);
			holder.fromUserContent.setText(entity.Content);
		}
		return convertView;
	}

	class ViewHolder {
		private CircleImageView fromUserImage;
		private TextView fromUserName;
		private TextView fromUserTime;
		private TextView toUserName;
		private TextView fromUserContent;
	}

}
