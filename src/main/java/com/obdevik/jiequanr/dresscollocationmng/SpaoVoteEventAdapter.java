/*
 * Binds a list of outfit detail records to vote rows in a list view and lets the user cast one
 * vote per row that cannot be undone. getView fills each row from its record and wires the vote
 * button to a confirmation dialog. Confirming starts SpaoVoteTask, which calls the service's
 * InsertDressCollocationVote off the UI thread for the logged-in user. On success the task marks
 * the record as voted, adds one to its count and calls notifyDataSetChanged, so the row is rebuilt
 * with the voted look. The list is the caller's own list and is changed in place.
 */
package com.obdevik.jiequanr.dresscollocationmng;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.core.dresscollocationmng.service.IDressCollocationMngService;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;
import com.obdevik.jiequanr.image.SmartImageView;

import java.util.List;

public class SpaoVoteEventAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; the vote task writes vote state back into these same records.
	 */
	public List<DressColocationDetailDto> _list;
	private Context _context;

	// 构造函数（从Activity中获取list集合）
	public SpaoVoteEventAdapter(List<DressColocationDetailDto> list,
			Context context) {
		_list = list;
		_context = context;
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
		// The row index doubles as the id, so ids follow positions rather than records if the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpaoVoteEventAdapter.ViewHolder viewholder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag, which is why every field below must be rebound for each
		// position.
		if (convertView == null) {
			viewholder = new SpaoVoteEventAdapter.ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.spao_vote_event_item, null);
			viewholder.nickName = (TextView) convertView
					.findViewById(R.id.tv_spao_vote_event_item_nickname);
			viewholder.timer = (TextView) convertView
					.findViewById(R.id.tv_spao_vote_event_item_timer);
			viewholder.description = (TextView) convertView
					.findViewById(R.id.tv_spao_vote_event_item_description);
			viewholder.voteCount = (TextView) convertView
					.findViewById(R.id.tv_spao_vote_event_votecount);
			viewholder.vote = (TextView) convertView
					.findViewById(R.id.tv_spao_vote_event_item_vote);
			viewholder.headportrait = (SmartImageView) convertView
					.findViewById(R.id.siv_spao_vote_event_item_headportrait);
			viewholder.showDress = (SmartImageView) convertView
					.findViewById(R.id.siv_spao_vote_event_item_dress);

			// 绑定ViewHolder对象
			convertView.setTag(viewholder);
		} else {
			// 取出ViewHolder对象
			viewholder = (SpaoVoteEventAdapter.ViewHolder) convertView.getTag();
		}

		// Set on every bind because a recycled button may still carry an earlier row's position.
		viewholder.vote.setTag(position);

		// 给listview的每一项加载内容
		final DressColocationDetailDto dto = (DressColocationDetailDto) getItem(position);

		if (dto != null) {
			viewholder.nickName.setText(dto.getNickName());
			viewholder.timer.setText(dto.getApproximateDatetime());
			viewholder.description.setText(dto.getDescription());
			viewholder.voteCount.setText(dto.getVoteCount());
			// voteChk true means the user may still vote: a pink button reading 我投一票. False gives
			// the white 已投票 state, and the click handler below then does nothing.
			if (dto.getVoteChk()) {
				viewholder.vote.setTextColor(_context.getResources().getColor(
						R.color.white));
				viewholder.vote.setBackgroundColor(_context.getResources()
						.getColor(R.color.textPink));
				viewholder.vote.setText("我投一票");
			} else {
				viewholder.vote.setTextColor(_context.getResources().getColor(
						R.color.comment_timeColor));
				viewholder.vote.setBackgroundColor(_context.getResources()
						.getColor(R.color.white));
				viewholder.vote.setText("已投票");
			}
			viewholder.showDress.setImageUrl(dto.getImagePath());
			viewholder.headportrait.setImageUrl(dto.getAvatarPath());

			System.gc();

			final TextView voteadd = (TextView) convertView
					.findViewById(R.id.tv_spao_vote_event_item_voteadd);
			final TextView add = (TextView) convertView
					.findViewById(R.id.tv_spao_vote_event_votecount);

			// The array wrapper lets the dialog callback flip a flag captured by the anonymous
			// classes. It is created anew on each bind, so it only blocks a second confirmation
			// until the row is rebound; after that, voteChk alone guards.
			final Boolean[] clicked = { false };
			final int itemPosition = position;

			viewholder.vote.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Opens the confirmation only when the record is still votable and this
					// binding has not already confirmed.
					if (dto.getVoteChk() && !clicked[0]) {

						Dialog alertDialog = new AlertDialog.Builder(_context)
								.setMessage("投票后不能撤销!")
								.setTitle("确认投票?")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Set before the request starts so a second tap
												// while the task runs does not open another dialog.
												clicked[0] = true;
												SpaoVoteTask spaoVoteTask = new SpaoVoteTask(
														dto, itemPosition);
												spaoVoteTask.execute();
												// Shows the +1 view with the vote_add animation and
												// hides it again after 1000 ms, whatever the
												// request's outcome.
												voteadd.setVisibility(View.VISIBLE);
												voteadd.startAnimation(AnimationUtils
														.loadAnimation(
																_context,
																R.anim.vote_add));
												Handler handler = new Handler();
												handler.postDelayed(
														new Runnable() {
															public void run() {
																voteadd.setVisibility(View.GONE);
															}
														}, 1000);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create();// 创建
						alertDialog.show();// 显示
					}// if
				}// onClick
			});

		}
		return convertView;
	}

	/**
	 * Sends one vote in the background and updates the shared list on the UI thread. The varargs
	 * params are not used; the record and list index are fixed at construction.
	 */
	private class SpaoVoteTask extends
			AsyncTask<DressColocationDetailDto, android.R.integer, String> {

		private DressColocationDetailDto _dto;
		private int _position;

		public SpaoVoteTask(DressColocationDetailDto dto, int position) {
			this._dto = dto;
			this._position = position;
		}

		@Override
		protected String doInBackground(DressColocationDetailDto... params) {
			Boolean isSuccess = false;
			IDressCollocationMngService service = new DressCollocationMngService(
					_context);
			// Uses the logged-in user's id from ProjectEnvironment; only a true reply counts as
			// success.
			isSuccess = service.InsertDressCollocationVote(
					ProjectEnvironment.LOGIN_USERINFO.getId(), _dto.getId());

			// onPostExecute compares against this exact spelling, so both strings must change
			// together.
			String result = "Failure";
			if (isSuccess) {
				result = "Succes";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// On failure nothing changes and the row keeps its votable look. On success the count
			// string is parsed and incremented, e.g. "12" becomes "13". notifyDataSetChanged then
			// rebinds the visible rows, so this one shows 已投票.
			if (result.equals("Succes")) {
				_list.get(_position).setVoteChk(false);
				_list.get(_position).setVoteCount(
						String.valueOf(Integer.valueOf(_dto.getVoteCount()) + 1));
				notifyDataSetChanged();
			}
		}
	}


	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView nickName;
		TextView timer;
		TextView description;
		TextView voteCount;
		TextView vote;
		SmartImageView headportrait;
		SmartImageView showDress;
	}
}
