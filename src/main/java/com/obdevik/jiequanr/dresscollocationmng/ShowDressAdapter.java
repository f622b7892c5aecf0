/*
 * Binds a list of outfit posts to feed rows and turns taps on a row into like, unlike, delete,
 * profile and comment actions. getView reuses row views through ShowDressViewHolder, fills them
 * from the DressColocationDetailDto at that position, and attaches click listeners that either
 * open another screen or set the adapter's shared _flag and start a ShowDressTask. The task copies
 * that flag when it is built, runs the matching service call in the background and, on success,
 * edits the same list entries and calls notifyDataSetChanged so getView redraws the rows. Each of
 * the four listeners sends the user to LoginActivity instead when ProjectEnvironment shows no
 * logged-in user.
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

public  class ShowDressAdapter  extends BaseAdapter{
	//收藏和取消收藏标示
	private static final String Delete = "delete";
	/**
	 * These three values are the actions ShowDressTask switches on; only their being distinct
	 * matters.
	 */
	private static final String Agree = "Agree";
	private static final String DisAgree = "DisAgree";
	//上下文
	private  Context _context;
	/**
	 * Action chosen by the most recent click; it is read only when a ShowDressTask is constructed,
	 * so it has to be set before the `new ShowDressTask` call.
	 */
	private String _flag = "";
	//数据对象
	public  List<DressColocationDetailDto> _list;

	public  ShowDressAdapter(Context context, List<DressColocationDetailDto> list){
		// The list is kept by reference, so callers that replace or edit it must call
		// notifyDataSetChanged for the change to show.
		this._context = context;
		this._list = list;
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
		// The row id is the position, so ids shift once an earlier post is removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShowDressViewHolder viewHolder;
		// A recycled row carries its holder in the tag, so the findViewById lookups run once per
		// row view, while the text, images and listeners below are reset on every bind so they
		// match this position's dto.
		if(convertView == null){
			viewHolder = new ShowDressViewHolder();
			//布局
			convertView = LayoutInflater.from(_context).inflate(R.layout.custom_showdress_item, null);
			//组件
			viewHolder.nickName = (TextView) convertView.findViewById(R.id.tv_custom_showdress_item_nickname);
			viewHolder.timer = (TextView) convertView.findViewById(R.id.tv_custom_showdress_item_timer);
			viewHolder.description= (TextView) convertView.findViewById(R.id.tv_custom_showdress_item_description);
			viewHolder.agreeCount = (TextView) convertView.findViewById(R.id.tv_custom_showdress_item_agreecount);
			viewHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_custom_showdress_item_commentcount);
			viewHolder.agreeImage = (ImageView) convertView.findViewById(R.id.iv_custom_showdress_item_agree);
			viewHolder.commImage = (ImageView) convertView.findViewById(R.id.iv_custom_showdress_item_comment);
			viewHolder.remove  = (ImageView) convertView.findViewById(R.id.iv_custom_showdress_item_remove);
			viewHolder.headportrait = (SmartImageView)convertView.findViewById(R.id.siv_custom_showdress_item_headportrait);
			viewHolder.showDress = (SmartImageView) convertView.findViewById(R.id.siv_custom_showdress_item_dress);
			//为布局设置标示
			convertView.setTag(viewHolder);
		}else{
			//布局取出标示
			viewHolder = (ShowDressViewHolder) convertView.getTag();
		}
		final DressColocationDetailDto dto = (DressColocationDetailDto) getItem(position);
		if(dto!=null){
			viewHolder.nickName.setText(dto.getNickName());
			viewHolder.timer.setText(dto.getApproximateDatetime());
			// Counts are held as strings in the dto; ShowDressTask parses and rewrites the
			// favourite count after a like or unlike.
			viewHolder.agreeCount.setText(dto.getFavoriteCount());
			viewHolder.commentCount.setText(dto.getCommentCount());
			//获得描述
			if(dto.getDescription()==null || dto.getDescription().equals(""))
				viewHolder.description.setVisibility(View.GONE);
			else
			{
				viewHolder.description.setText(dto.getDescription());
				viewHolder.description.setVisibility(View.VISIBLE);	
			}
			//点赞
			if(dto.getFavoriteChk())
				viewHolder.agreeImage.setImageResource(R.drawable.iconfont_ttpodicon_red);
			else
				viewHolder.agreeImage.setImageResource(R.drawable.iconfont_ttpodicon_gray);
			// The remove icon shows only on the viewer's own posts: with a logged-in id of 7, only
			// posts whose userId is 7 get it.
			if(ProjectEnvironment.LOGIN_USERINFO!=null && dto.getUserId() == ProjectEnvironment.LOGIN_USERINFO.getId())
				viewHolder.remove.setVisibility(View.VISIBLE);
			else
				viewHolder.remove.setVisibility(View.GONE);
			//设置远程地址
			viewHolder.headportrait.setImageUrl(dto.getAvatarPath());
			viewHolder.showDress.setImageUrl(dto.getImagePath());
			System.gc();
			//头像点击事件
			final Intent intent = new Intent();
			viewHolder.headportrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The profile screen needs a login; its extras are the poster's id and
					// nickname, which ShowDressForOneActivity reads back by these keys.
					if(ProjectEnvironment.LOGIN_TYPEINFO && ProjectEnvironment.LOGIN_USERINFO!=null){
						intent.setClass(_context, ShowDressForOneActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("toUserId", dto.getUserId());
						bundle.putString("toNickName", dto.getNickName());
						intent.putExtras(bundle);
					}
					else
						intent.setClass(_context, LoginActivity.class);
					_context.startActivity(intent);
				}
			});
			//赞显示的 +1 组件 
			final TextView agree = (TextView) convertView.findViewById(R.id.tv_custom_showdress_item_agreeadd);
			//点赞数
			final TextView view  = (TextView) convertView.findViewById(R.id.tv_custom_showdress_item_agreecount);
			viewHolder.agreeImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if(ProjectEnvironment.LOGIN_TYPEINFO && ProjectEnvironment.LOGIN_USERINFO!=null){
						//取消赞
						if(dto.getFavoriteChk()){
							//设一个标示，开启取消赞的任务
							_flag = DisAgree;
							ShowDressTask showDressTask = new ShowDressTask(dto);
							showDressTask.execute(); 		
							_list.get(position).setFavoriteChk(true);
							ShowDressAdapter.this.notifyDataSetChanged();
						}else{
							//为点赞设值 开启点赞数 新增 任务
							_flag = Agree;
							// The +1 animation plays at once, before the server answers; the count
							// and icon change only when onPostExecute sees success.
							ShowDressTask showDressTask = new ShowDressTask(dto);
							showDressTask.execute(); 
							//动画浮现一个 +1 
							agree.setVisibility(View.VISIBLE);
							agree.startAnimation(AnimationUtils.loadAnimation(_context,R.anim.agree_add));
							//1秒消失
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									agree.setVisibility(View.GONE);
								}
							}, 1000);
						}
					}
					else
					{
						intent.setClass(_context, LoginActivity.class);
						_context.startActivity(intent);
					}
				}
			});
			viewHolder.remove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(ProjectEnvironment.LOGIN_TYPEINFO && ProjectEnvironment.LOGIN_USERINFO!=null){
						// Deletion runs only after the positive button; the negative button closes
						// the dialog and does nothing else.
						Dialog dialog = new AlertDialog.Builder(_context).setMessage("确认删除?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								_flag = Delete;
								ShowDressTask showDressTask = new ShowDressTask(dto);
								showDressTask.execute(); 
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {

							}
						}).create();
						dialog.show(); 		
					}
					else
					{
						intent.setClass(_context, LoginActivity.class);
						_context.startActivity(intent);
					}
				}
			});
			//评论
			viewHolder.commImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(ProjectEnvironment.LOGIN_TYPEINFO && ProjectEnvironment.LOGIN_USERINFO!=null){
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
						((Activity)_context).startActivityForResult(intent, R.layout.activity_show_dress);
					}else
					{
						intent.setClass(_context, LoginActivity.class);
						_context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * Holds the row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ShowDressViewHolder{
		TextView nickName;
		TextView timer;
		TextView commentCount;
		TextView agreeCount;
		TextView description;
		ImageView agreeImage;
		ImageView commImage;
		ImageView remove;
		SmartImageView headportrait;
		SmartImageView showDress;
	}
	
	/**
	 * 点赞、取消赞、删除 异步任务
	 */
	private class ShowDressTask extends AsyncTask<DressColocationDetailDto,Integer,String>{
		/**
		 * The post this task acts on; onPostExecute edits or removes this same object rather than
		 * whatever sits at the clicked position by then.
		 */
		private DressColocationDetailDto _dto ;
		// The action of the click that started this task; a later click sets the adapter's _flag anew.
		private String _flag = ShowDressAdapter.this._flag;
		public ShowDressTask(DressColocationDetailDto dto){
			this._dto = dto;
		}
		@Override
		protected String doInBackground(DressColocationDetailDto... params) {
			//返回标示
			Boolean success = false;
			//穿衣搭配的service
			IDressCollocationMngService service = new DressCollocationMngService(_context);
			// A flag value outside the three actions leaves success false, so the task reports
			// Failure and the list is left unchanged.
			switch (_flag) {
				//删除
				case Delete:
					success=service.DeleteDressCollocationById(_dto.getId());
					break;
				//点赞
				case Agree:
					// The listener only starts a like or unlike after checking LOGIN_USERINFO is
					// not null, which this call relies on.
					success=service.InsertDressCollocationFavorite(ProjectEnvironment.LOGIN_USERINFO.getId(),_dto.getId());
					break;
				//取消赞
				case DisAgree:
					success=service.DeleteDressCollocationFavoriteById(ProjectEnvironment.LOGIN_USERINFO.getId(), _dto.getId());
					break;
			}
			//返回结果
			return success?"Succes":"Failure";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On failure nothing is changed, so the row keeps its old icon and count.
			if(result.equals("Succes")){
				switch (_flag) {
					//删除
					case Delete:
						// The post itself is removed: an earlier removal may have moved it since its row was bound.
						_list.remove(_dto);
						ShowDressAdapter.this.notifyDataSetChanged();
						break;
					case Agree:
						_dto.setFavoriteChk(true);
						// The count string is parsed, raised and stored back: "12" becomes "13".
						_dto.setFavoriteCount(String.valueOf(Integer.valueOf(_dto.getFavoriteCount())+1));
						ShowDressAdapter.this.notifyDataSetChanged();
						break;
					case DisAgree:
						_dto.setFavoriteChk(false);
						// The same parse in reverse: "12" becomes "11".
						_dto.setFavoriteCount(String.valueOf(Integer.valueOf(_dto.getFavoriteCount())-1));
						ShowDressAdapter.this.notifyDataSetChanged();
						break;
				}
			}
		}
	}
	
}
