/*
 * Lists favourite outfits from a list shared with its activity and lets each row remove its outfit
 * from the favourites or open its comments. getView rebinds row views and click listeners for each
 * non-null item. A confirmed removal sets the adapter-wide _flag and starts FavouriteDressTask,
 * which calls the service in the background and, on success, takes the item out of _list and
 * redraws. The comment button stores the row position in ProjectEnvironment.POSIATION so the
 * activity can update that row when the comment screen returns.
 */
package com.obdevik.jiequanr.dresscollocationmng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.core.dresscollocationmng.service.IDressCollocationMngService;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;
import com.obdevik.jiequanr.image.SmartImageView;
import com.obdevik.jiequanr.loginmng.LoginActivity;

import java.util.List;

public class FavouriteAdapter extends BaseAdapter {
	private static final String Delete = "delete";
	private static final String Agree = "Agree";
	private static final String DisAgree = "DisAgree";
	/**
	 * 上下文对象
	 */
	private Context _context;
	/**
	 * 数据源
	 */
	public List<DressColocationDetailDto> _list;
	/**
	 * 所在的ListView
	 */
	private ListView _listView;
	/**
	 * Read by FavouriteDressTask in both doInBackground and onPostExecute; it is set just before a
	 * task starts, and only ever to DisAgree.
	 */
	private String _flag = "";

	public FavouriteAdapter(Context context,
			List<DressColocationDetailDto> detailDtos, ListView listView) {
		_context = context;
		// FavouriteActivity passes its allDetailDtos here, so removals through _list also shrink
		// the activity's list; it must not be null, since getCount calls size().
		_list = detailDtos;
		_listView = listView;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FavouriteDressViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FavouriteDressViewHolder();
			// Inflated with no parent; the holder caches the row's views in the tag so recycled
			// rows skip the lookups.
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.custom_showdress_item, null);
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_nickname);
			viewHolder.timer = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_timer);
			viewHolder.description = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_description);
			viewHolder.agreeCount = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_agreecount);
			viewHolder.commentCount = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_commentcount);
			viewHolder.agreeImage = (ImageView) convertView
					.findViewById(R.id.iv_custom_showdress_item_agree);
			viewHolder.commImage = (ImageView) convertView
					.findViewById(R.id.iv_custom_showdress_item_comment);
			viewHolder.remove = (ImageView) convertView
					.findViewById(R.id.iv_custom_showdress_item_remove);
			viewHolder.headportrait = (SmartImageView) convertView
					.findViewById(R.id.siv_custom_showdress_item_headportrait);
			viewHolder.showDress = (SmartImageView) convertView
					.findViewById(R.id.siv_custom_showdress_item_dress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FavouriteDressViewHolder) convertView.getTag();
		}
		// Text, images and listeners are bound only for a non-null item.
		final DressColocationDetailDto dto = (DressColocationDetailDto) getItem(position);
		if (dto != null) {
			viewHolder.nickName.setText(dto.getNickName());
			viewHolder.timer.setText(dto.getApproximateDatetime());
			viewHolder.description.setText(dto.getDescription());
			viewHolder.agreeCount.setText(dto.getFavoriteCount());
			viewHolder.commentCount.setText(dto.getCommentCount());
			viewHolder.remove.setVisibility(View.GONE);

			// The heart icon is red when getFavoriteChk is true and gray otherwise.
			if (dto.getFavoriteChk()) {
				viewHolder.agreeImage
						.setImageResource(R.drawable.iconfont_ttpodicon_red);
			} else {
				viewHolder.agreeImage
						.setImageResource(R.drawable.iconfont_ttpodicon_gray);
			}

			// 设置搭配图片
			viewHolder.showDress.setImageUrl(dto.getImagePath());
			// 设置头像
			viewHolder.headportrait.setImageUrl(dto.getAvatarPath());
			System.gc();
			final Intent intent = new Intent();
			final TextView agreeadd = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_agreeadd);
			final TextView agreecount = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_agreecount);
			// Set again on each bind, replacing the listener of the row's earlier item, so the
			// captured position and dto belong to what the row now shows.
			viewHolder.agreeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 确认后从喜爱中删除
					Dialog dialog = new AlertDialog.Builder(_context)
							.setMessage("确认要从喜爱中删除么?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// _flag must be set before the task starts. On success
											// the task removes this dto from _list.
											_flag = DisAgree;
											FavouriteDressTask showDressTask = new FavouriteDressTask(dto);
											showDressTask
													.execute(new DressColocationDetailDto[] {});
											// The item is marked and redrawn at once, before the
											// background call ends; it leaves the list only when
											// the task reports success.
											_list.get(
													position)
													.setFavoriteChk(true);
											notifyDataSetChanged();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									}).create();
					dialog.show();
				}
			});

			viewHolder.commImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 判断是否登录
					if (ProjectEnvironment.LOGIN_TYPEINFO
							&& ProjectEnvironment.LOGIN_USERINFO != null) {

						// 判断登录
						ProjectEnvironment.POSIATION = position;
						// POSIATION, set just above, is how FavouriteActivity.onActivityResult
						// finds the row that gets the returned comment count; the Bundle carries
						// the outfit's id, author id, images, name, time and comment count.
						intent.setClass(_context, CommentActivity.class);
						Bundle bundle = new Bundle();// 向评论页传值
						bundle.putInt("Id", dto.getId());
						bundle.putInt("UserId", dto.getUserId());
						bundle.putString("AvatarPath", dto.getAvatarPath());
						bundle.putString("CommentCount", dto.getCommentCount());
						bundle.putString("ImagePath", dto.getImagePath());
						bundle.putString("NickName", dto.getNickName());
						bundle.putString("ApproximateDatetime",
								dto.getApproximateDatetime());
						intent.putExtras(bundle);
						((Activity) _context).startActivityForResult(intent,
								R.layout.activity_show_dress);

					} else {
						// Without a logged-in user the same Intent is pointed at the login screen
						// and started without asking for a result.
						intent.setClass(_context, LoginActivity.class);
						_context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 显示ViewHolder类
	 */
	static class FavouriteDressViewHolder {
		TextView nickName;
		TextView timer;
		TextView description;
		TextView agreeCount;
		TextView commentCount;
		ImageView agreeImage;
		ImageView commImage;
		ImageView remove;
		SmartImageView showDress;
		SmartImageView headportrait;
	}

	/**
	 * 喜欢的异步线程
	 * 
	 */
	private class FavouriteDressTask extends
			AsyncTask<DressColocationDetailDto, android.R.integer, String> {
		private DressColocationDetailDto _dto;

		public FavouriteDressTask(DressColocationDetailDto dto) {
			_dto = dto;
		}

		@Override
		protected String doInBackground(DressColocationDetailDto... params) {
			// Starts false, so any flag other than DisAgree reports "Failure".
			Boolean flag = false;
			IDressCollocationMngService service = new DressCollocationMngService(
					_context);
			switch (_flag) {
			case Delete:

				break;
			// 喜欢
			case Agree:

				break;
			case DisAgree:
				// The service's boolean becomes the "Succes" or "Failure" string that
				// onPostExecute compares.
				flag = service.DeleteDressCollocationFavoriteById(
						ProjectEnvironment.LOGIN_USERINFO.getId(), _dto.getId());
				break;
			default:
				break;
			}
			return flag ? "Succes" : "Failure";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact "Succes" spelling from doInBackground counts as success; on "Failure"
			// the list is left as it is.
			if (result.equals("Succes")) {
				switch (_flag) {
				case DisAgree:
					// The item itself is removed: an earlier removal may have moved it since its row was bound.
					_list.remove(_dto);
					notifyDataSetChanged();
					break;
				case Agree:

					break;
				default:
					break;
				}
			}
		}
	}
}
