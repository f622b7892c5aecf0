/*
 * Shows a pull-to-refresh feed of dress collocation posts and lets a logged-in user post a new one
 * with an image and a description of at most 250 characters. Every server call runs in
 * GetShowDressTask, which copies the activity's _flag when it is built and reads _pagenumber in
 * the background. Its onPostExecute hands each fetched list to mUIHandler, which builds or extends
 * allDetailDtos and the adapter on the UI thread. Images come from the gallery or the camera
 * through a PopupWindow and onActivityResult, which set _bitmap and chooseImg. A successful save
 * clears the form and puts a locally built entry at the top of the list instead of reloading.
 */
package com.obdevik.jiequanr.dresscollocationmng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.commonmng.Util;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.DressCollocation;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;
import com.obdevik.jiequanr.loginmng.LoginActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 发表搭配
 */
public class ShowDressActivity extends Activity implements View.OnClickListener {
	private ImageView _image;
	private EditText _text;
	private Context _context;

	/**
	 * Holds the picked or captured image; the save task writes it to storage before uploading, and
	 * a successful save sets it back to null.
	 */
	private Bitmap _bitmap;
	// 展示搭配List
	public ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	public ShowDressAdapter _showDressAdapter;
	/**
	 * Stays null until the first non-empty page arrives; the handler tests it for null to choose
	 * between building the adapter with fillShowDressList and updating the adapter it already has,
	 * whose _list is this same list object.
	 */
	List<DressColocationDetailDto> allDetailDtos = null;

	// 服务操作标识
	private static final String FLAG_LOAD = "load";
	private static final String FLAG_REFRESH = "refresh";
	// 上传
	private static final String FLAG_SAVE = "save";
	private static final String FLAG_MORE = "more";
	/**
	 * Must be set before each GetShowDressTask is constructed, because the task copies it then and
	 * switches on the copy; a null value here would make those string switches throw.
	 */
	private String _flag;

	// 上传图片
	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	/**
	 * Set only after a bitmap has been loaded into _image, and reset after a successful save; the
	 * send button refuses to start a save while it is false.
	 */
	private Boolean chooseImg = false; // 是否选择图片
	/**
	 * Set just before the camera is launched, and read back in onActivityResult to find the photo;
	 * cleared once that photo loads.
	 */
	private String capturePath = null; // 相机拍摄图片路径
	/** 照相弹出popwindow */
	private PopupWindow popupWindow;

	private String _imagePathFromSD; // 上传图片的路径

	private String _description; // 描述
	/**
	 * A pull-down resets this to 1 and a pull-up increments it before its task starts; a failed
	 * load or more-request takes the step back.
	 */
	private int _pagenumber = 1; // 加载页

	/**
	 * Set when a more-page message carries no rows; while it is true, pull-ups start no task.
	 */
	private Boolean NoMore = false; // 加载数据更多没有数据

	// 更新UI线程中的信息
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	@SuppressWarnings("unchecked")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				NoMore = false;
				if (msg.obj != null) {
					List<DressColocationDetailDto> list = (List<DressColocationDetailDto>) msg.obj;
					if (!list.isEmpty()) {
						allDetailDtos = list;
						// _flag is compared by reference here, which holds only while every
						// assignment to _flag uses one of the FLAG_ constants; a copied or built
						// string would never match FLAG_REFRESH.
						if (_flag == FLAG_REFRESH && _showDressAdapter != null) {
							_showDressAdapter._list = allDetailDtos;
							_showDressAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						} else { // the first page shown: a load, or a refresh after a failed load
							fillShowDressList();
							_showDressAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
					} else {
						// An empty first page disables both pull directions and shows a prompt in
						// place of the list; a refresh that comes back empty also lands here,
						// because refreshes use WHAT_DID_LOAD_DATA.
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED); // 列表为空时禁用刷新
						TextView emptyView = new TextView(ShowDressActivity.this);
						emptyView.setGravity(Gravity.CENTER);
						emptyView.setText("你想做第一个发表搭配的人么?");
						mPullRefreshListView.setEmptyView(emptyView);
					}

				}
				break;
			// Only the save path sends this message, with a one-element list; addAll at index 0
			// puts it first, so a list of 10 rows becomes 11 with the new post at row 0.
			case WHAT_DID_REFRESH:
				NoMore = false;
				List<DressColocationDetailDto> list_refresh = (List<DressColocationDetailDto>) msg.obj;
				if (allDetailDtos != null) {

					// ．List.add（index,object）可以改变集合内部元素的位置
					allDetailDtos.addAll(0, list_refresh);
					_showDressAdapter._list = allDetailDtos;
					_showDressAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
					mListView.setSelection(0); // 刷新后定位到第一行
				} else { // 不存在allDetailDtos 列表赋值
					allDetailDtos = list_refresh;
					fillShowDressList();
				}
				break;
			case WHAT_DID_MORE:
				List<DressColocationDetailDto> list_more = (List<DressColocationDetailDto>) msg.obj;
				if (list_more.size() == 0) {
					NoMore = true;
				} else {
					NoMore = false;
					if (allDetailDtos == null) { // the first load failed: this page starts the list
						allDetailDtos = new ArrayList<DressColocationDetailDto>();
						fillShowDressList();
					}
					// Appends in server order, so a second page follows the first without
					// reordering.
					allDetailDtos.addAll(list_more);
					_showDressAdapter._list = allDetailDtos;
					_showDressAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();

				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android refuses window features requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_show_dress);
		// initView starts the first load before initListView finds the list view, which works
		// because onPostExecute runs on the main thread only after onCreate has returned.
		initView();
		initListView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PICK_IMAGE:
			// The picker returns no data when the user backs out without choosing.
			if (data == null) {
				popupWindow.dismiss();
				Util.toastMessage(ShowDressActivity.this, "未选择图片");
			} else {
				Uri uri = data.getData();
				Util.getRealFilePath(_context, uri); // 获取选择图片的绝对路径
				try {
					// Loads the full image through the content resolver; on an IOException the
					// popup stays open and chooseImg keeps its old value.
					_bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
					_image.setImageBitmap(_bitmap);
					popupWindow.dismiss();
					chooseImg = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case REQUEST_CODE_CAPTURE_CAMEIA:
			if (capturePath == null) {
				popupWindow.dismiss();
				Util.toastMessage(ShowDressActivity.this, "未选择图片");
			} else {
				// Rebuilds the file name from capturePath and reads the photo from the
				// CACHE_FILE_DRESS folder, the same folder getImageFromCamera named as the
				// camera's output.
				_bitmap = Uitls.getBitmap(_context, ProjectEnvironment.CACHE_FILE_DRESS,
						Util.getImageNameByPath(capturePath) + ".jpg");
				popupWindow.dismiss();
				if (_bitmap != null) {
					_image.setImageBitmap(_bitmap);
					chooseImg = true;
					capturePath = null;
				} else {
					Util.toastMessage(ShowDressActivity.this, "未选择图片");
				}
			}
			break;
		}

		// A result code equal to this layout id carries the new comment count in its extras; it is
		// written into the row whose index is held in ProjectEnvironment.POSIATION, then the list
		// redraws.
		switch (resultCode) {
		case R.layout.activity_dresscollocation_comment:
			Bundle _bundle = data.getExtras();
			int commentCount = _bundle.getInt("CommentCount");
			_bundle.getInt("Id");

			_showDressAdapter._list.get(ProjectEnvironment.POSIATION).setCommentCount(String.valueOf(commentCount));
			_showDressAdapter.notifyDataSetChanged();
			break;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_show_dress_return: // 发表搭配->返回
			this.finish();
			break;
		case R.id.tv_show_dress_send: // 发表搭配->发表
			// Without a login the send button only opens LoginActivity; the text and image stay as
			// they are.
			if (!ProjectEnvironment.LOGIN_TYPEINFO || ProjectEnvironment.LOGIN_USERINFO == null) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this._context, LoginActivity.class);
				this.startActivity(loginIntent);
			} else {
				// 业务判断
				if (_text.length() > 250) {// 不能大于250个字
					Util.toastMessage(ShowDressActivity.this, "描述不能大于250个字");
				} else {
					Util.hideSoftInput(_context, _text);
					this._description = _text.getText().toString();
					if (chooseImg) {
						// The flag is set before the task is built, because the task reads it in
						// its field initializer.
						_flag = FLAG_SAVE;
						GetShowDressTask _task = new GetShowDressTask(_context);
						_task.execute("");
					} else {
						Util.toastMessage(ShowDressActivity.this, "请先选择搭配图片");
					}
				}
			}
			break;

		case R.id.iv_show_dress_image: // 发表搭配->图片选择
			Util.hideSoftInput(_context, _text);
			ShowChooseImagePopWindow(view);
			break;
		case R.id.tv_show_dress: // 发表搭配->回到顶部
			mListView.setSelection(0);
			break;
		}
	}

	/**
	 * 初始化dress
	 */
	private void initView() {
		// Finds the form views and wires their clicks to onClick.
		_image = (ImageView) super.findViewById(R.id.iv_show_dress_image);
		_text = (EditText) super.findViewById(R.id.et_show_dress_text);

		TextView _send = (TextView) super.findViewById(R.id.tv_show_dress_send);
		TextView _showDress = (TextView) super.findViewById(R.id.tv_show_dress);
		LinearLayout _return = (LinearLayout) super.findViewById(R.id.ll_show_dress_return);
		_context = this;

		// 初始化
		_flag = FLAG_LOAD;

		// 调用任务
		GetShowDressTask _task = new GetShowDressTask(_context);
		_task.execute("");

		_send.setOnClickListener(this);
		_return.setOnClickListener(this);
		_showDress.setOnClickListener(this);
		_image.setOnClickListener(this);
	}

	/**
	 * 初始化ListView
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	private void initListView() {
		LayoutInflater mInflater = getLayoutInflater();
		mInflater = LayoutInflater.from(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_showdress);
		// BOTH enables the pull-down refresh and the pull-up next-page gestures; an empty first
		// page later switches this to DISABLED.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullRefreshListView.getRefreshableView();

		// 设置刷新文字标签
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 下拉刷新
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 上拉刷新
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh asks for page 1 again and its result goes through WHAT_DID_LOAD_DATA,
				// which replaces the whole list rather than adding to it.
				_pagenumber = 1;
				_flag = FLAG_REFRESH;
				GetShowDressTask _task = new GetShowDressTask(_context);
				_task.execute("");
			}

			// 上拉
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NoMore) {
					_pagenumber += 1;
					_flag = FLAG_MORE;
					GetShowDressTask _task = new GetShowDressTask(_context);
					_task.execute("");
				}
			}
		});

	}

	/**
	 * 展示服务
	 */
	private class GetShowDressTask extends AsyncTask<String, android.R.integer, HashMap<String, Object>> {
		/**
		 * Shown only for a save, and dismissed at the end of onPostExecute whatever the outcome.
		 */
		private ProgressDialog progressDialog = null;
		// The task keeps the action it was started for; a later pull or send sets the activity's _flag anew.
		private String _flag = ShowDressActivity.this._flag;

		public GetShowDressTask(Context context) {
			progressDialog = new ProgressDialog(context);
			// String switches compare with equals; only a save gets a dialog message.
			switch (_flag) {
			case FLAG_LOAD:
				break;
			case FLAG_MORE:
				break;
			case FLAG_REFRESH:
				break;
			case FLAG_SAVE:
				progressDialog.setMessage("正在上传...");
				break;

			}
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			switch (_flag) {
			case FLAG_LOAD:
				break;
			case FLAG_MORE:
				break;
			case FLAG_REFRESH:
				break;
			case FLAG_SAVE:
				this.progressDialog.show();
				break;
			}
		}

		@Override
		@SuppressLint("NewApi")
		protected HashMap<String, Object> doInBackground(String... params) {
			DressCollocationMngService _service = new DressCollocationMngService(_context);
			List<DressColocationDetailDto> _list = null;
			switch (_flag) {
			case FLAG_LOAD:
			case FLAG_MORE:
			case FLAG_REFRESH:
				// A guest is queried with user id 0; a logged-in user's id is sent instead.
				if (ProjectEnvironment.LOGIN_USERINFO == null) {
					_list = _service.getDressCollocationByPageAndUserId(0, _pagenumber,
							ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT, 0);
				} else {
					_list = _service.getDressCollocationByPageAndUserId(0, _pagenumber,
							ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT, ProjectEnvironment.LOGIN_USERINFO.getId());
				}
				// A null list from the service falls through to return null, which onPostExecute
				// handles as a network error.
				if (_list != null) {
					HashMap<String, Object> _map = new HashMap<String, Object>();
					_map.put("dto", _list);
					return _map;
				}
				break;

			// Saving runs in four steps: pick a file name, write _bitmap to the external cache,
			// upload that file, then save the record whose ImagePath points at the uploaded name
			// under request_url.
			case FLAG_SAVE:
				try {
					int userId = ProjectEnvironment.LOGIN_USERINFO.getId();
					List<String> list = new ArrayList<String>();
					list.add(String.valueOf(userId));
					String imageName = Util.getNewName(list, 0) + ".jpg";

					// 保存图片到SD卡(保存路径：/ProjectEnvironment.UPLOADFILE_DRESS)
					Uitls.downloadToSDCard(_context, ProjectEnvironment.UPLOADFILE_DRESS, imageName, _bitmap);

					File file = new File(_context.getExternalCacheDir() + "/" + ProjectEnvironment.UPLOADFILE_DRESS
							+ "/" + imageName);
					_imagePathFromSD = file.getPath(); // 上传文件
					// If the file was not written, the upload is skipped but the record is still
					// saved.
					if (file.exists()) {
						_service.uploadImage(_imagePathFromSD, ProjectEnvironment.UPLOADFILE_DRESS, imageName);
					}
					DressCollocation _dressCollocation = new DressCollocation();

					_dressCollocation.UserId = userId;
					_dressCollocation.Description = _description;
					_dressCollocation.ImagePath = getString(R.string.request_url)
							+ "JieQuanrImages/DressCollocationImages/" + imageName;
					DressCollocationDto dressDetailDto = _service.SaveDressCollocation(_dressCollocation);

					if (dressDetailDto != null) {
						HashMap<String, Object> _map = new HashMap<String, Object>();
						_map.put("dto", dressDetailDto);
						return _map;
					}
				} catch (Exception e) {
					// Any exception during the save leaves the method returning null, so the UI
					// reports the network error.
					Log.w("ShowDress_save", e.getMessage());
				}
				break;
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(HashMap<String, Object> map) {
			super.onPostExecute(map);
			// A null map means the fetch or the save did not succeed; that case is handled in the
			// else branch below.
			if (map != null) {
				List<DressColocationDetailDto> _list = null;
				switch (_flag) {
				case FLAG_LOAD:
					_list = (List<DressColocationDetailDto>) map.get("dto");
					if (_list == null) {
						Util.toastMessage(ShowDressActivity.this, "获取数据失败");
					} else {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = _list;
						msg.sendToTarget();
					}
					break;
				case FLAG_MORE:
					_list = (List<DressColocationDetailDto>) map.get("dto");
					if (_list == null) {
						Util.toastMessage(ShowDressActivity.this, "获取数据失败");
					} else if (_list.size() == 0) {
						Util.toastMessage(ShowDressActivity.this, "已到最底层");
						mPullRefreshListView.onRefreshComplete();
					} else {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = _list;
						msg.sendToTarget();
					}
					break;
				case FLAG_REFRESH:
					_list = (List<DressColocationDetailDto>) map.get("dto");
					if (_list == null) {
						Util.toastMessage(ShowDressActivity.this, "获取数据失败");
					} else {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = _list;
						msg.sendToTarget();
					}
					break;
				case FLAG_SAVE:
					DressCollocationDto dto = (DressCollocationDto) map.get("dto");
					if (dto == null) {
						Util.toastMessage(ShowDressActivity.this, "上传失败");
					} else {

						// 新增到list假数据
						DressColocationDetailDto _detailDto = new DressColocationDetailDto();
						_detailDto.setApproximateDatetime(dto.getApproximateDatetime());
						_detailDto.setAvatarPath(ProjectEnvironment.LOGIN_USERINFO.getAvatarPath());// 用户图片
						_detailDto.setImagePath(dto.getImagePath());
						_detailDto.setCommentCount("0");
						_detailDto.setDescription(dto.getDescription());
						_detailDto.setFavoriteCount("0");
						_detailDto.setFavoriteChk(false);
						_detailDto.setId(dto.getId());
						_detailDto.setInDatetime(dto.getInDatetime());
						_detailDto.setModifyDatetime(dto.getModifyDatetime());
						_detailDto.setNickName(ProjectEnvironment.LOGIN_USERINFO.getNickName());
						_detailDto.setShowDatetime(dto.getShowDatetime());
						_detailDto.setUseChk(true);
						_detailDto.setUserId(dto.getUserId());

						// Resets the form so the same image cannot be sent twice without choosing
						// again.
						_text.setText("");
						_image.setImageResource(R.drawable.nodress);
						chooseImg = false;
						_bitmap = null;
						Util.toastMessage(ShowDressActivity.this, "上传成功");

						// The new row is delivered through WHAT_DID_REFRESH, which adds it at the
						// top and scrolls there.
						Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
						List<DressColocationDetailDto> list_refresh = new ArrayList<DressColocationDetailDto>();
						list_refresh.add(_detailDto);
						msg.obj = list_refresh;
						msg.sendToTarget();
					}
					break;

				}
			} else {
				if (_flag == FLAG_LOAD || _flag == FLAG_MORE) // the page did not come: the next pull asks for it again
					_pagenumber -= 1;
				// Stops the header or footer spinner even on failure, so the list does not stay in
				// its refreshing state.
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(ShowDressActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
			}

			// Dismisses only a dialog that is showing, which is the case only for saves.
			if (this.progressDialog != null) {
				if (this.progressDialog.isShowing()) {
					this.progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * fill Show dress
	 */
	public void fillShowDressList() {
		// Makes a new adapter over allDetailDtos each time; later updates assign the adapter's
		// _list and call notifyDataSetChanged instead of calling this again.
		_showDressAdapter = new ShowDressAdapter(_context, allDetailDtos);
		mListView.setAdapter(_showDressAdapter);
	}

	/**
	 * PopWindow 点击事件监听
	 */
	private class PopViewOnclickLinstener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The album and camera choices leave the popup open; onActivityResult dismisses it
			// once a result comes back.
			switch (v.getId()) {
			case R.id.tv_custom_choose_image_album:
				// 相册
				getImageFromAlbum();
				break;
			// 拍照
			case R.id.tv_custom_choose_image_camera:
				getImageFromCamera();
				break;
			case R.id.tv_custom_choose_image_cancel:
				popupWindow.dismiss();
				break;
			default:
				popupWindow.dismiss();
				break;
			}
		}

	}

	/**
	 * 显示PopWindow选择图片
	 * 
	 * @param view
	 */
	private void ShowChooseImagePopWindow(View view) {
		// Builds a new popup on each call and stores it in popupWindow, the field that
		// onActivityResult and the listeners dismiss.
		final View contentView = LayoutInflater.from(_context).inflate(R.layout.custom_choose_image, null);
		TextView tvAlbum = (TextView) contentView.findViewById(R.id.tv_custom_choose_image_album); // 相册
		TextView tvCarmea = (TextView) contentView.findViewById(R.id.tv_custom_choose_image_camera); // 拍照
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_custom_choose_image_cancel); // 取消

		tvAlbum.setOnClickListener(new PopViewOnclickLinstener());
		tvCancel.setOnClickListener(new PopViewOnclickLinstener());
		tvCarmea.setOnClickListener(new PopViewOnclickLinstener());
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is what lets touches outside a PopupWindow dismiss it on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		contentView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// A touch released below the inner panel closes the popup: with a panel 300 pixels
				// high, a release at y = 500 dismisses it, while one at y = 120 does not;
				// returning true consumes every touch.
				int height = contentView.findViewById(R.id.ll_custom_choose_image).getHeight();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		// Anchored to the root layout at the bottom; with MATCH_PARENT size it covers the whole
		// screen.
		popupWindow.showAtLocation((View) findViewById(R.id.ll_show_dress), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 获取相册图片
	 */
	protected void getImageFromAlbum() {
		// ACTION_PICK with an image type opens a gallery chooser whose result comes back under
		// REQUEST_CODE_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK);

		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * 获取拍照图片
	 */
	@SuppressLint("NewApi")
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		// The photo is written to external storage, so the camera is opened only while that
		// storage is mounted.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			String out_file_path = this.getExternalCacheDir() + "/" + ProjectEnvironment.CACHE_FILE_DRESS + "/";
			File dir = new File(out_file_path);
			// The camera app does not create missing folders, so the cache folder is made first.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The current time in milliseconds names each photo, so a new capture does not
			// overwrite an earlier one.
			capturePath = out_file_path + System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);

		} else {
			Toast.makeText(getApplicationContext(), "SD card not found", Toast.LENGTH_LONG).show();
		}
	}

}
