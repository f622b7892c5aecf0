/*
 * Binds a list of outfit posts to rows inflated from one layout and handles three row actions:
 * favorite or unfavorite, delete (offered only on the logged-in user's own posts), and opening the
 * comment screen. A tap records its action in the shared _flag and then builds a ShowDressTask.
 * The task copies that flag when it is built, calls the matching service method off the UI thread,
 * and on success updates the row's dto or removes it from _list before asking the list view to
 * redraw. Each action requires a logged-in user; without one, the tap opens the login screen.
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
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.core.dresscollocationmng.service.IDressCollocationMngService;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;
import com.obdevik.jiequanr.image.SmartImageView;
import com.obdevik.jiequanr.loginmng.LoginActivity;

import java.util.List;

/**
 * 展示穿搭单个人适配器
 * 
 */
public class ShowDressForOneAdapter extends BaseAdapter {
	/**
	 * The task's switch statements compare _flag against these three strings, so _flag must hold
	 * one of them when a task is built.
	 */
	private static final String Agree = "Agree";// 点赞
	private static final String DisAgree = "DisAgree";// 取消点赞
	private static final String Delete = "delete";// 删除
	private Context _context;
	/**
	 * The action of the latest tap; each ShowDressTask keeps its own copy from when it was built.
	 */
	private String _flag = "";
	/**
	 * Public so the owning screen can swap in another list; getCount, getItem and the task's
	 * delete all read whichever list is current.
	 */
	public List<DressColocationDetailDto> _list;

	public ShowDressForOneAdapter(Context context,
			List<DressColocationDetailDto> list) {
		_context = context;
		_list = list;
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
		// The id is the row position, so ids shift whenever a post is removed from _list.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ShowDressViewHolder viewHolder = null;
		// A freshly inflated row gets a holder stored as its tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			viewHolder = new ShowDressViewHolder();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.custom_showdress_item, null);

			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_nickname);// 昵称
			viewHolder.timer = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_timer);// 时间
			viewHolder.description = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_description);// 描述
			viewHolder.agreeCount = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_agreecount);// 点赞收藏数
			viewHolder.commentCount = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_commentcount);// 评论数

			viewHolder.agreeImage = (ImageView) convertView
					.findViewById(R.id.iv_custom_showdress_item_agree);// 点赞图片
			viewHolder.commImage = (ImageView) convertView
					.findViewById(R.id.iv_custom_showdress_item_comment);// 评论图片
			viewHolder.remove = (ImageView) convertView
					.findViewById(R.id.iv_custom_showdress_item_remove);// 删除

			viewHolder.headportrait = (SmartImageView) convertView
					.findViewById(R.id.siv_custom_showdress_item_headportrait); // 头像
			viewHolder.showDress = (SmartImageView) convertView
					.findViewById(R.id.siv_custom_showdress_item_dress);// 穿搭图

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShowDressViewHolder) convertView.getTag();
		}

		final DressColocationDetailDto dto = (DressColocationDetailDto) getItem(position);

		// When dto is null the views are not rebound, so a recycled row keeps the contents of its
		// previous binding.
		if (dto != null) {
			viewHolder.nickName.setText(dto.getNickName());
			viewHolder.timer.setText(dto.getApproximateDatetime());
			viewHolder.description.setText(dto.getDescription());
			// The favorite count is held as a string; the task parses it with Integer.valueOf to
			// add or subtract one, so it must be a decimal number.
			viewHolder.agreeCount.setText(dto.getFavoriteCount());
			viewHolder.commentCount.setText(dto.getCommentCount());

			if (dto.getFavoriteChk()) {
				viewHolder.agreeImage.setImageResource(R.drawable.iconfont_ttpodicon_red);
			} else {
				viewHolder.agreeImage.setImageResource(R.drawable.iconfont_ttpodicon_gray);
			}

			// The delete icon is shown only when a user is logged in and that user's id equals the
			// post's user id; in every other case it is hidden.
			if (ProjectEnvironment.LOGIN_USERINFO != null) {
				if (dto.getUserId() == ProjectEnvironment.LOGIN_USERINFO.getId()) {
					viewHolder.remove.setVisibility(View.VISIBLE);
				} else {
					viewHolder.remove.setVisibility(View.GONE);
				}
			} else {
				viewHolder.remove.setVisibility(View.GONE);
			}

			viewHolder.showDress.setImageUrl(dto.getImagePath());
			viewHolder.headportrait.setImageUrl(dto.getAvatarPath());

			System.gc();

			// 跳转
			final Intent intent = new Intent();
			// This label is shown with the agree_add animation after a favorite tap and hidden
			// again 1000 ms later.
			final TextView agree = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_agreeadd);
			TextView view = (TextView) convertView
					.findViewById(R.id.tv_custom_showdress_item_agreecount);

			// Listeners are reattached on every bind so they capture this row's dto and position
			// rather than those of the recycled view's previous post.
			viewHolder.agreeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the login flag and the user info must be set; otherwise the tap opens
					// LoginActivity.
					if (ProjectEnvironment.LOGIN_TYPEINFO
							&& ProjectEnvironment.LOGIN_USERINFO != null) {
						// 判断是否已点赞
						if (dto.getFavoriteChk()) {
							// 取消点赞
							_flag = DisAgree;
							// _flag is written before the task is built because the task copies it
							// in its field initializer; swapping these steps would send the
							// previous action.
							ShowDressTask showDressTask = new ShowDressTask(dto);
							showDressTask
									.execute(new DressColocationDetailDto[] {});

							_list.get(position).setFavoriteChk(true);
							notifyDataSetChanged();
						} else {
							// 点赞
							_flag = Agree;
							ShowDressTask showDressTask = new ShowDressTask(dto);
							showDressTask
									.execute(new DressColocationDetailDto[] {});
							agree.setVisibility(View.VISIBLE);
							agree.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.agree_add));
							// The label is hidden after one second whether or not the request
							// succeeds.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									agree.setVisibility(View.GONE);
								}
							}, 1000);

						}
					} else {
						// 进行登录
						intent.setClass(_context, LoginActivity.class);
						_context.startActivity(intent);
					}
				}
			});

			viewHolder.remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ProjectEnvironment.LOGIN_TYPEINFO
							&& ProjectEnvironment.LOGIN_USERINFO != null) {
						// Only the positive button starts the delete task; the negative button
						// just closes the dialog.
						Dialog alertDialog = new AlertDialog.Builder(_context)
								.setMessage("确认删除?")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												_flag = Delete;
												ShowDressTask showDressTask = new ShowDressTask(dto);
												showDressTask
														.execute(new DressColocationDetailDto[] {});
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create();// 创建对话框
						alertDialog.show();// 显示对话
					} else {
						intent.setClass(_context, LoginActivity.class);
						_context.startActivity(intent);
					}
				}
			});

			viewHolder.commImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ProjectEnvironment.LOGIN_TYPEINFO
							&& ProjectEnvironment.LOGIN_USERINFO != null) {
						// 去评论
						ProjectEnvironment.POSIATION = position;
						intent.setClass(_context, CommentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("Id", dto.getId());
						bundle.putInt("UserId", dto.getUserId());
						bundle.putString("AvatarPath", dto.getAvatarPath());
						bundle.putString("CommentCount", dto.getCommentCount());
						bundle.putString("ImagePath", dto.getImagePath());
						bundle.putString("NickName", dto.getNickName());
						bundle.putString("ApproximateDatetime", dto.getApproximateDatetime());
						intent.putExtras(bundle);

						((Activity) _context).startActivityForResult(intent,
								R.layout.activity_show_dress);
					} else {
						// 进行登录
						intent.setClass(_context, LoginActivity.class);
						_context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Runs one favorite, unfavorite or delete request. doInBackground only calls the service, and
	 * onPostExecute applies the result on the UI thread.
	 */
	private class ShowDressTask extends
			AsyncTask<DressColocationDetailDto, android.R.integer, String> {
		private DressColocationDetailDto _dto;
		/**
		 * Snapshot taken at construction, so a later tap that changes the adapter's _flag does not
		 * change this task's action.
		 */
		private String _flag = ShowDressForOneAdapter.this._flag;

		public ShowDressTask(DressColocationDetailDto dto) {
			_dto = dto;
		}

		@Override
		protected String doInBackground(DressColocationDetailDto... params) {
			Boolean success = false;
			IDressCollocationMngService dressCollocationMngService = new DressCollocationMngService(
					ShowDressForOneAdapter.this._context);
			// Any _flag other than the three actions leaves success false, and the task reports
			// "Failure".
			switch (_flag) {
			case Agree:
				// LOGIN_USERINFO is read again on the background thread, so it must still be set
				// when the task runs, not only when the row was tapped.
				success = dressCollocationMngService.InsertDressCollocationFavorite(
						ProjectEnvironment.LOGIN_USERINFO.getId(),
						_dto.getId());
				break;
			case DisAgree:
				success = dressCollocationMngService
						.DeleteDressCollocationFavoriteById(
								ProjectEnvironment.LOGIN_USERINFO.getId(),
								_dto.getId());
				break;
			case Delete:
				success = dressCollocationMngService
						.DeleteDressCollocationById(_dto.getId());
				break;
			default:
				break;
			}
			if (success) {
				// onPostExecute compares against this exact spelling, so both literals must change
				// together.
				return "Succes";
			} else {
				return "Failure";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On failure nothing changes on screen and no message is shown.
			if (result.equals("Succes")) {
				switch (_flag) {
				case Agree:
					_dto.setFavoriteChk(true);
					// Example: a count of "12" becomes "13" and the icon turns red on the next
					// bind.
					_dto.setFavoriteCount(
							String.valueOf(Integer.valueOf(
									_dto.getFavoriteCount()).intValue() + 1));
					notifyDataSetChanged();
					break;
				case DisAgree:
					_dto.setFavoriteChk(false);
					// Example: a count of "5" becomes "4" and the icon turns gray.
					_dto.setFavoriteCount(
							String.valueOf(Integer.valueOf(
									_dto.getFavoriteCount()).intValue() - 1));
					notifyDataSetChanged();
					break;
				case Delete:
					// The post itself is removed: an earlier removal may have moved it since its row
					// was bound.
					_list.remove(_dto);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Holds one row's views, cached as the row view's tag.
	 */
	static class ShowDressViewHolder {
		TextView nickName;
		TextView timer;
		TextView description;
		TextView agreeCount;
		TextView commentCount;
		ImageView agreeImage;
		ImageView commImage;
		ImageView remove;
		SmartImageView headportrait;
		SmartImageView showDress;
	}
}
