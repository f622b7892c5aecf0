/*
 * Shows one outfit's comment thread and lets the logged-in user post, reply to or delete comments.
 * onCreate copies the outfit's details from the intent extras, builds the views and starts an
 * "init" CommentActivityAsyncTask; sending and deleting start "save" and "delete" tasks the same
 * way. Each task calls the service in doInBackground and packs the outcome into a map, which
 * onPostExecute applies on the main thread to listEntity, the adapter, the header and
 * commentCount. Item clicks set the reply state, which a send uses and a keyboard hide clears.
 * Leaving returns the current count and outfit Id to the caller.
 */
package com.obdevik.jiequanr.dresscollocationmng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.CircleImageView;
import com.obdevik.jiequanr.commonmng.KeyboardListenRelativeLayout;
import com.obdevik.jiequanr.commonmng.KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.commonmng.Util;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.Comment;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationCommentDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.core.dresscollocationmng.service.IDressCollocationMngService;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("ShowToast")
public class CommentActivity extends Activity implements OnClickListener,
		OnItemClickListener, IOnKeyboardStateChangedListener {

	private EditText et_commentContent;// 评论内容
	private TextView btn_commentSend;// 评论发送按钮
	private LinearLayout ll_comment_back;// 返回
	private ListView lv_commentlist;// 评论列表
	private Context context;// 上下文
	private LinkedList<CommentEntity> listEntity;// 评论集合
	private CoommentAdapter adapter;
	private Bundle bundle;// 传递的参数
	private UserInfoDto userDto;// 用户信息
	private TextView tv_comment_CommentCount;// 评论总数
	private TextView tv_comment_DressCollocation_userName; // 用户昵称
	private TextView tv_comment_DressCollocation_userTime;// 搭配时间
	private ImageView img_commemnt_DressCollocationImg;// 搭配图片
	private CircleImageView img_comment_DressCollocation_userImg;// 用户头像
	private CircleImageView img_comment_userImg;// 用户的头像
	private TextView tv_comment_notice;// 提醒
	private KeyboardListenRelativeLayout kll_comment_KeyboardListenRelativeLayout;// 监听键盘类

	/**
	 * Set only by onKeyboardStateChanged; the back key and the list's scroll listener read it to
	 * decide whether to close the keyboard first.
	 */
	private boolean keyboardIsOpen;// 软键盘是否打开
	/**
	 * Set by an item click and cleared after a successful send or when the keyboard hides, so
	 * reply mode lasts only while the keyboard stays open; btn_commentSend_onclick reads it to
	 * pick the content prefix and the target user.
	 */
	private boolean isReply;// 判断是否是回复
	/**
	 * Cleared when a delete task starts and set back in onPostExecute, so further delete taps are
	 * ignored while one request is running.
	 */
	private boolean isDeleteFinish;// 判断删除是否完成
	/**
	 * Cleared in onClick before validation and set back on each rejection or in onPostExecute, so
	 * a second send tap during a request does nothing.
	 */
	private boolean isSendFinish;// 判断发送是否完成
	private String replyTargetUserName;// 被回复人昵称
	/**
	 * Starts as the outfit owner's id in initData and is overwritten by each comment click.
	 */
	private long replyTargetUserId;// 被回复人ID
	/**
	 * Starts from the CommentCount extra, moves by one on each successful save or delete, and is
	 * returned to the caller on exit.
	 */
	private int commentCount;// 评论总数
	private DressColocationDetailDto dressColocationDetailDto;// 搭配实体

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dresscollocation_comment);
		this.context = this;
		// Kept as a field because the exit paths read the Id extra from it again.
		bundle = this.getIntent().getExtras();
		dressColocationDetailDto = new DressColocationDetailDto();
		// 初始化控件
		initView();
		// 初始化数据
		initData();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// 评论列表
		listEntity = new LinkedList<CommentEntity>();
		adapter = new CoommentAdapter(context, listEntity);
		// 评论内容
		et_commentContent = (EditText) this.findViewById(R.id.et_commentContent);
		et_commentContent.clearFocus();

		// 评论发送按钮
		btn_commentSend = (TextView) this.findViewById(R.id.btn_commentSend);

		// 评论列表
		lv_commentlist = (ListView) this.findViewById(R.id.lv_commentlist);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_dresscollocation_comment_list_header, null);
		// The header is passed as not selectable, and it is added before setAdapter, the order
		// older ListView versions require for header views.
		lv_commentlist.addHeaderView(headerView, null, false);
		tv_comment_CommentCount = (TextView) headerView
				.findViewById(R.id.tv_comment_CommentCount);
		tv_comment_DressCollocation_userName = (TextView) headerView
				.findViewById(R.id.tv_comment_DressCollocation_userName);
		tv_comment_DressCollocation_userTime = (TextView) headerView
				.findViewById(R.id.tv_comment_DressCollocation_userTime);
		img_commemnt_DressCollocationImg = (ImageView) headerView
				.findViewById(R.id.img_commemnt_DressCollocationImg);
		img_comment_DressCollocation_userImg = (CircleImageView) headerView
				.findViewById(R.id.img_comment_DressCollocation_userImg);

		// 返回
		ll_comment_back = (LinearLayout) this
				.findViewById(R.id.ll_comment_back);

		// 提醒
		tv_comment_notice = (TextView) this
				.findViewById(R.id.tv_comment_notice);
		// 监听键盘类
		kll_comment_KeyboardListenRelativeLayout = (KeyboardListenRelativeLayout) this
				.findViewById(R.id.kll_comment_KeyboardListenRelativeLayout);

		// 用户头像
		img_comment_userImg = (CircleImageView) this
				.findViewById(R.id.img_comment_userImg);

		// 评论列表绑定数据
		lv_commentlist.setAdapter(adapter);
		// 设置单击监听
		lv_commentlist.setOnItemClickListener(this);
		// 设置滑动监听
		lv_commentlist.setOnScrollListener(new LvScrollEvent());

		// 发送按钮添加点击事件
		btn_commentSend.setOnClickListener(this);

		// 返回按钮添加单击事件
		ll_comment_back.setOnClickListener(this);
		// 添加监听器
		kll_comment_KeyboardListenRelativeLayout
				.setOnKeyboardStateChangedListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// 获取用户信息
		userDto = ProjectEnvironment.LOGIN_USERINFO;
		// 获取传过来的数据并设置值
		dressColocationDetailDto.setId(bundle.getInt("Id"));
		// Bundle.getInt yields 0 when the key is missing or holds another type, so the caller must
		// put Id and UserId as ints.
		dressColocationDetailDto.setUserId(bundle.getInt("UserId"));
		dressColocationDetailDto.setAvatarPath(bundle.getString("AvatarPath"));
		dressColocationDetailDto
				.setCommentCount(bundle.getString("CommentCount"));
		dressColocationDetailDto.setImagePath(bundle.getString("ImagePath"));
		dressColocationDetailDto.setNickName(bundle.getString("NickName"));
		dressColocationDetailDto.setApproximateDatetime(bundle
				.getString("ApproximateDatetime"));
		isReply = false;// 初始为只回复评论
		keyboardIsOpen = false;// 软键盘初始为关闭
		isSendFinish = true;// 初始为发送完成
		isDeleteFinish = true;// 初始为删除完成
		replyTargetUserId = dressColocationDetailDto.getUserId();// 被回复用户Id
		// The CommentCount extra must be a decimal integer string; Integer.valueOf throws on null
		// or non-numeric text, and this runs inside onCreate.
		commentCount = Integer.valueOf(dressColocationDetailDto
				.getCommentCount());// 评论总数

		// 设置头部信息
		tv_comment_DressCollocation_userName.setText(dressColocationDetailDto
				.getNickName());
		tv_comment_DressCollocation_userTime
				.setText(dressColocationDetailDto
						.getApproximateDatetime());
		// Placeholder until the init task replaces it with the loaded list size.
		tv_comment_CommentCount.setText("N/A");

		// 异步加载数据
		Map<String, Object> map = new HashMap<String, Object>();
		// The key matches the action name; doInBackground reads params[0].get("init") and casts it
		// to int, so the value must be an Integer.
		map.put("init", dressColocationDetailDto.getId());
		CommentActivityAsyncTask asynctask = new CommentActivityAsyncTask(
				context, "init");
		asynctask.execute(map);

	}

	/**
	 * 异步加载类
	 */
	class CommentActivityAsyncTask extends
			AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {

		/**
		 * Shadows the activity's context field; the service, the dialog and the caches all use
		 * this one.
		 */
		private Context context;
		private IDressCollocationMngService dresscollocationmngservice;
		private ProgressDialog progressDialog = null;
		private String action;

		public CommentActivityAsyncTask(Context context, String action) {

			this.context = context;
			this.action = action;
			dresscollocationmngservice = new DressCollocationMngService(context);
			progressDialog = new ProgressDialog(context);

			// 显示内容不同
			switch (action) {
			case "init":
				progressDialog.setMessage("正在加载评论...");
				break;
			case "save":

				break;
			case "delete":

				break;
			default:
				break;
			}
			// Non-cancelable, so during the initial load the dialog cannot be dismissed by the
			// user before onPostExecute closes it.
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// 显示进度条不同
			switch (action) {
			case "init":
				// Only the initial load shows the dialog; save and delete run with no visible
				// progress.
				progressDialog.show();
				break;
			case "save":

				break;
			case "delete":

				break;
			default:
				break;
			}
		}

		@Override
		protected Map<String, Object> doInBackground(
				Map<String, Object>... params) {

			Map<String, Object> result = new HashMap<String, Object>();

			// 保存服务器地址
			SharedPreferences config = context.getSharedPreferences(
					"JieQuanr_Config", MODE_PRIVATE);
			SharedPreferences.Editor editor = config.edit();
			editor.putString("server_url", context.getString(R.string.server_url));
			editor.commit();
			// Any exception is swallowed and the partly filled map is returned; onPostExecute
			// treats a missing "init" or "save" entry as a network error.
			try {
				// 请求Action不同
				switch (action) {
				case "init":

					// 跟本地缓存对比
					String imgName = Util
							.getImageNameByPath(dressColocationDetailDto
									.getImagePath());

					// 从搭配图片缓存中获取该图片image
					dressColocationDetailDto
							.setImage(Uitls.getImageByNameAndPath(context,
									ProjectEnvironment.CACHE_FILE_DRESS,
									imgName, dressColocationDetailDto
											.getImagePath()));
					// 从用户头像缓存中获取该图片image
					dressColocationDetailDto.setAvatar(Uitls
							.getImageByNameAndPath(
									context,
									ProjectEnvironment.CACHE_FILE_AVATAR,
									dressColocationDetailDto.getUserId() + "",
									dressColocationDetailDto.getAvatarPath()));
					// 从用户头像缓存中获取该图片
					Bitmap userImg = Uitls.getImageByNameAndPath(context,
							ProjectEnvironment.CACHE_FILE_AVATAR,
							userDto.getId() + "", userDto.getAvatarPath());

					// 获取搭配ID
					String id = (int) params[0].get("init") + "";

					// 根据搭配ID获得评论列表
					List<DressCollocationCommentDto> lv_commentlist_result = dresscollocationmngservice
							.GetDressCollocationCommentByDressCollocationId(id);

					// 清空集合 (the list the adapter shows changes only on the main thread, in onPostExecute)
					LinkedList<CommentEntity> loaded = new LinkedList<CommentEntity>();

					for (int i = 0; i < lv_commentlist_result.size(); i++) {

						// 创建类
						CommentEntity entity = new CommentEntity();

						// 评论实体
						DressCollocationCommentDto dto = lv_commentlist_result
								.get(i);

						entity.Id = dto.getId();
						entity.FromUserId = dto.getUserId();
						entity.FromUserName = dto.getNickName();
						// Only a non-empty avatar path is fetched; otherwise FromUserImage stays
						// null.
						if (dto.getAvatarPath() != null
								&& !dto.getAvatarPath().equals(""))
							entity.FromUserImage = Uitls
									.getImageByNameAndPath(
											context,
											"Avatar",
											dto.getUserId() + "",
											dto.getAvatarPath());
						entity.FromUserTime = dto.getApproximateDatetime();
						entity.ToUserId = dto.getReplyTargetUserId();
						entity.ToUserName = dto.getReplyTargetUserName();
						entity.Content = dto.getContent();

						// 将该实体添加到集合中
						loaded.add(entity);
					}

					result.put("list", loaded);
					// "init" carries the count as a string; a null entry is the failure signal
					// onPostExecute checks.
					if (lv_commentlist_result != null)
						result.put("init", lv_commentlist_result.size() + "");
					else
						result.put("init", null);

					// The logged-in user's avatar, shown next to the input box.
					result.put("userImg", userImg);

					break;
				case "save":

					// 获取评论实体
					Comment comment = (Comment) params[0].get("save");
					// 调用该方法保存评论信息到数据库
					Comment btn_commentSend_result = dresscollocationmngservice
							.SaveDressCollocationComment(comment);

					// 将该评论加入到评论列表中
					// 创建类
					CommentEntity entity = new CommentEntity();
					entity.Id = btn_commentSend_result.Id;
					entity.FromUserId = btn_commentSend_result.UserId;
					entity.FromUserName = userDto.getNickName();
					if (userDto.getAvatarPath() != null
							&& !userDto.getAvatarPath().equals(""))
						entity.FromUserImage = Uitls.getImageByNameAndPath(
								context, "Avatar",
								userDto.getId() + "", userDto.getAvatarPath());
					entity.FromUserTime = btn_commentSend_result.ApproximateDatetime;
					entity.ToUserId = btn_commentSend_result.ReplyTargetUserId;
					// Taken from the activity field as it stands when the task runs, not from the
					// service result.
					entity.ToUserName = replyTargetUserName;
					entity.Content = btn_commentSend_result.Content;

					// 将该实体添加到集合中
					result.put("entity", entity);

					// A non-null "save" entry is what onPostExecute treats as success.
					result.put("save", btn_commentSend_result);

					break;
				case "delete":
					// 获取要删除的评论实体
					CommentEntity toDelete = (CommentEntity) params[0].get("delete");

					// 删除评论
					Boolean btn_comment_delete_result = false;
					btn_comment_delete_result = dresscollocationmngservice
							.DeleteDressCollocationCommentById(toDelete.Id);

					if (btn_comment_delete_result == true) {
						Log.i("delete comment", "true");
						// 从集合中移除
						result.put("entity", toDelete);
					} else {
						Log.i("delete comment", "false");
					}

					// A false result still reaches onPostExecute, which shows a network error and
					// re-enables deleting.
					result.put("delete", btn_comment_delete_result);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}

			// 根据不同情况返回不同值
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {

			// 改变UI不同
			try {
				switch (action) {
				case "init":
					// The list, count and images are applied only when the load produced a count.
					if (result.get("init") != null) {
						// 设置头部信息
						tv_comment_CommentCount.setText((String) result
								.get("init"));
						// 设置搭配图片
						img_commemnt_DressCollocationImg
								.setImageBitmap(dressColocationDetailDto
										.getImage());
						// 设置用户图片
						img_comment_DressCollocation_userImg
								.setImageBitmap(dressColocationDetailDto
										.getAvatar());
						// 设置头像
						img_comment_userImg.setImageBitmap((Bitmap) result
								.get("userImg"));
						// 绑定数据源
						listEntity.clear();
						// Clear-then-addAll keeps the same list instance the adapter was built
						// with, so the adapter sees the new rows.
						listEntity.addAll((List<CommentEntity>) result.get("list"));
						adapter.notifyDataSetInvalidated();

					} else {

						Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case "save":
					if (result.get("save") != null) {
						// The new comment goes to the top; setSelection(0) then scrolls to
						// position 0, which is the header view.
						listEntity.addFirst((CommentEntity) result.get("entity"));
						// 更新评论列表
						adapter.notifyDataSetChanged();
						lv_commentlist.setSelection(0);
						// 评论总数加1
						commentCount = commentCount + 1;
						// The header shows commentCount, which began from the extra and not from
						// the loaded list size, so the two can differ after a save.
						tv_comment_CommentCount.setText(commentCount + "");
						// 并清空评论输入框
						et_commentContent.setText("");
						et_commentContent
								.setHint(R.string.activity_dresscollocation_comment_hint);
						isReply = false;
						isSendFinish = true;
						// 隐藏软键盘
						hideSoft();
					} else {
						isSendFinish = true;
						Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					}

					break;
				case "delete":
					if ((Boolean) result.get("delete")) {
						// Removal is by reference, since CommentEntity has no equals; it works
						// because the task carries the same instance the item click took from the
						// adapter.
						listEntity.remove(result.get("entity"));
						// 更新评论列表
						adapter.notifyDataSetChanged();
						// 评论总数减1
						commentCount = commentCount - 1;
						isDeleteFinish = true;
						tv_comment_CommentCount.setText(commentCount + "");
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();

					} else {
						isDeleteFinish = true;
						Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				default:
					break;
				}

				// 设置显示样式
				if (listEntity.size() == 0) {
					// 显示提醒
					lv_commentlist.setVisibility(View.GONE);
					tv_comment_notice.setVisibility(View.VISIBLE);

				} else {

					lv_commentlist.setVisibility(View.VISIBLE);
					tv_comment_notice.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}

			// 隐藏进度条
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoft() {

		// Uses the input box's window token, so it closes the keyboard that box opened.
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(et_commentContent.getWindowToken(),
				0);
	}

	/**
	 * 滑动事件类
	 */
	class LvScrollEvent implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Any scroll callback with the keyboard open closes it, so scrolling the list
			// dismisses the keyboard.
			if (keyboardIsOpen)
				hideSoft();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				System.out.println("开始滚动...");
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				System.out.println("停止...");
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				System.out.println("正在滑动...");
				break;
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 makes a held back key act only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 如果软键盘开着，则点击后退是关闭软键盘
			// 否则是回退到评论列表
			if (keyboardIsOpen) {
				// With the keyboard open, back only closes it; a second back press leaves the
				// screen.
				hideSoft();
			} else {
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				extras.putInt("CommentCount", commentCount);
				extras.putInt("Id", bundle.getInt("Id"));
				intent.putExtras(extras);
				// The result code is the layout resource id, so the caller must compare against
				// that same value; the extras carry the updated count and the outfit Id.
				CommentActivity.this.setResult(
						R.layout.activity_dresscollocation_comment, intent);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && keyboardIsOpen)
			hideSoft();
		return false;
	}

	@Override
	public void onClick(View v) {

		// 根据不同的ID进行不同的操作
		switch (v.getId()) {
		case R.id.ll_comment_back:
			// 返回
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putInt("CommentCount", commentCount);
			extras.putInt("Id", bundle.getInt("Id"));
			intent.putExtras(extras);
			CommentActivity.this.setResult(
					R.layout.activity_dresscollocation_comment, intent);
			// Same result as the back key, but the keyboard is also closed before finishing.
			hideSoft();
			finish();
			break;

		case R.id.btn_commentSend:
			// 判断是否发送完成
			if (isSendFinish) {
				isSendFinish = false;
				// 获取要评论的信息
				String content = et_commentContent.getText().toString().trim();
				// 判断评论的信息是否为空
				if (!content.equals("")) {
					// 判断评论的信息是否大于250
					if (content.length() > 250) {

						isSendFinish = true;
						Util.toastMessage(this, "评论不能大于250个字");
					} else {

						// 评论发送的单击事件管理
						btn_commentSend_onclick(content);
					}
				} else {
					isSendFinish = true;
					Util.toastMessage(this, "请输入内容");
				}
			}
			break;
		// 默认隐藏键盘
		default:
			hideSoft();
			break;
		}

	}

	/**
	 * 评论管理类
	 * 
	 * @param content
	 *            要评论的信息
	 */
	private void btn_commentSend_onclick(String content) {

		// 拼接数据评论实体
		Comment comment = new Comment();
		comment.UserId = userDto.getId();
		comment.DressCollocationId = dressColocationDetailDto.getId();

		// In reply mode the stored text is "@" plus the typed text, e.g. "nice" becomes "@nice";
		// the replied-to name appears only in the hint.
		if (isReply) {
			// 回复评论
			comment.Content = "@" + content;
			comment.ReplyTargetUserId = replyTargetUserId;
		} else {
			comment.Content = content;
			// A plain comment targets the outfit owner.
			comment.ReplyTargetUserId = dressColocationDetailDto.getUserId();
		}

		// 异步保存数据信息
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("save", comment);
		CommentActivityAsyncTask asynctask = new CommentActivityAsyncTask(
				context, "save");
		asynctask.execute(map);

	}

	@SuppressLint("InlinedApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 获取被单击评论信息
		final CommentEntity entity = (CommentEntity) adapter.getItem((int) id);

		hideSoft();

		// 如果评论的信息是自己的，点击则显示删除菜单
		// 否则进入评论
		if (entity.FromUserId == userDto.getId()) {

			// 定义显示框实例
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(
					R.layout.activity_dresscollocation_comment_pop, null);

			// The popup is full screen and focusable, so it receives key events such as back.
			final PopupWindow popupWindow = new PopupWindow(v,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			// 设置ListView点击外的异地必须设置这个属性否则达不到点击外的地方PoPuwindow消失的效果
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 在父布局最中间显示
			popupWindow.showAtLocation((View) this.findViewById(R.id.lv_commentlist),
					Gravity.CENTER, 0, 0);

			// Popupwindow触摸后退按钮也要消失
			v.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// 如果点击的是后退键
					if ((keyCode == KeyEvent.KEYCODE_BACK && event
							.getRepeatCount() == 0)) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});

			// 实例化弹出框的布局控件
			LinearLayout ll_comment_pop = (LinearLayout) v
					.findViewById(R.id.ll_comment_pop);
			TextView btn_comment_reply = (TextView) v
					.findViewById(R.id.btn_comment_reply);
			TextView btn_comment_delete = (TextView) v
					.findViewById(R.id.btn_comment_delete);
			TextView btn_comment_cancel = (TextView) v
					.findViewById(R.id.btn_comment_cancel);

			// 给布局控件添加点击事件
			ll_comment_pop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();

				}
			});

			btn_comment_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			btn_comment_reply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String hint = "@" + entity.FromUserName;
					et_commentContent.setHint(hint);
					et_commentContent.setFocusable(true);
					replyTargetUserId = entity.FromUserId;
					replyTargetUserName = entity.FromUserName;
					et_commentContent.setFocusable(true);
					et_commentContent.setFocusableInTouchMode(true);
					et_commentContent.requestFocus();
					et_commentContent.requestFocusFromTouch();

					// 弹出软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Opens the keyboard; when it later hides, onKeyboardStateChanged clears the
					// reply state set here.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					isReply = true;
					popupWindow.dismiss();
				}
			});

			btn_comment_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// 删除评论
					if (isDeleteFinish) {
						isDeleteFinish = false;
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("delete", entity);
						CommentActivityAsyncTask asynctask = new CommentActivityAsyncTask(
								context, "delete");
						asynctask.execute(map);

						popupWindow.dismiss();
					}
				}
			});

		} else {
			// Same reply setup as the popup's reply button, without a focus request.
			String hint = "@" + entity.FromUserName;
			et_commentContent.setHint(hint);
			replyTargetUserId = entity.FromUserId;
			replyTargetUserName = entity.FromUserName;

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			isReply = true;
		}
	}

	@Override
	public void onKeyboardStateChanged(int state) {

		// Keeps keyboardIsOpen in step with the layout's reported state.
		switch (state) {
		case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
			keyboardIsOpen = true;
			break;

		case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:
			keyboardIsOpen = false;

			// 隐藏软键盘，设置为默认回复
			isReply = false;
			et_commentContent
					.setHint(R.string.activity_dresscollocation_comment_hint);
			break;
		}

	}
}
