/*
 * Runs a message thread between a shop and one customer: it loads pages of messages from a shop
 * service, refreshes newer ones, and sends text and photos. onCreate binds the views, then
 * GetUserNoByShopCodeTask looks up the shop owner's user number; its onPostExecute fixes which
 * side the viewer is on (initQuanjuData) and only then loads the first page (initData). Text
 * sending, refreshing and page loading all go through InitDataAsyncTask, chosen by a flag string,
 * and each starts only while _state is FINISH. Photos are uploaded one at a time by
 * SendImageAsyncTask, and each finished upload starts the next one. All paths share the backing
 * list mDataArrays, the cursors loadMessageNo and refreshMessageNo, and the static UserNo,
 * TeamUserNo, ShopCode and teamSide, which outlive any one instance.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.core.shopmng.dto.MessageDto;
import com.obdevik.jiequanr.core.shopmng.service.IShopMngService;
import com.obdevik.jiequanr.shopmng.service.ShopMngService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 店家留言
 */

public class StoreFeedbackActivity extends Activity implements RefreshListView.IOnRefreshListener {

	/**
	 * PHOTO and CAMERA are the request codes for startActivityForResult and must stay equal to the
	 * case 1 and case 2 labels in onActivityResult. The list starts in FINISH so that the first
	 * load is allowed to run.
	 */
	public StoreFeedbackActivity() {
		PHOTO = 1;
		CAMERA = 2;
		SendImageIndex = 0;
		SendImageCurrentIndex = 0;
		_state = IListViewState.FINISH;
	}

	/**
	 * Holds LOADING from the moment initData, more, refresh or send starts a task until its result
	 * is handled; every onPostExecute path for the four flags used here sets it back to FINISH.
	 */
	private int _state;
	/**
	 * Static, so it carries over to later instances. initQuanjuData sets it true when the
	 * logged-in user owns the shop. It is written into each outgoing message's TeamChk and it
	 * picks the name label in addRows.
	 */
	public static boolean teamSide = true;// 2种解析方式判断

	/**
	 * Static and set by initQuanjuData; the tasks and camera() read them directly instead of
	 * getting them as parameters.
	 */
	public static long UserNo;
	public static long TeamUserNo;
	public static String ShopCode = null;

	public final String TAG = getClass().getSimpleName();
	private RefreshListView datalist;
	private Button btnsend;
	private ImageView btnrefresh;
	private EditText etcontent;
	private ImageView imgphoto;
	private ImageView imgmenu;
	private ImageView imgcamera;
	private TextView tvstore;
	private Bundle bundle;
	private Context context;
	private LinkedList<ChatMsgEntity> mDataArrays = new LinkedList<ChatMsgEntity>();
	private ChatMsgViewAdapter mAdapter;
	private String ShopName = null;
	private String customer;
	private String dzname;
	/**
	 * Page number passed to GetMessage: initData sets 1, the first page sets 2, and each non-empty
	 * older page adds 1.
	 */
	private int ReadIndex = 1;
	/**
	 * Cursor passed to GetMessage for older pages. A value of -1 marks a thread that was empty on
	 * first load, and OnRefresh then only ends the pull gesture.
	 */
	private long loadMessageNo = 0;
	/**
	 * Newest message number known here. It is passed to GetRefresh, PostMessage and
	 * PostImageMessage and is replaced by the LastMessageNo each of them returns.
	 */
	private long refreshMessageNo = 0;
	private LinearLayout llmenu;
	private LinearLayout llblank;
	/**
	 * Tracks whether llmenu is visible; while it is true the send button does nothing and the back
	 * key closes the menu.
	 */
	private boolean meunOpen = false;
	/**
	 * Set by camera() before launching the capture and read, then cleared, by the CAMERA branch of
	 * onActivityResult.
	 */
	private String pathCamera;
	private String imgNameCamera;
	/**
	 * Filled from the login info in initQuanjuData; it stays 0 when no one is logged in.
	 */
	private long currentUserNo;
	private long shopUserNo;
	private final int PHOTO;
	private final int CAMERA;
	/**
	 * SendImageIndex is the position inside the current photo batch; SendImageCurrentIndex is the
	 * mDataArrays index of the batch's first placeholder row.
	 */
	private int SendImageIndex;
	private int SendImageCurrentIndex;

	private void SwitchState(int state) {
		this._state = state;
	}

	private interface IListViewState {
		public static final int LOADING = 0;
		public static final int FINISH = 1;
	}

	/**
	 * While the menu is open, back hides it and skips super, so the activity is not finished; any
	 * other key, or back with the menu closed, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (meunOpen) {
				llmenu.setVisibility(View.GONE);
				meunOpen = false;
			} else{
				flag = super.onKeyDown(keyCode, event);
			}

		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_storefeedback);
		context = this;
		bundle = getIntent().getExtras();
		// Without extras nothing is set up: no views are bound, no listeners are attached and
		// nothing is loaded.
		if (bundle != null) {
			ShopCode = bundle.getString("ShopCode");
			ShopName = Uitls.getShopName(context, ShopCode);
			initView();
			// The owner lookup must finish before any loading, because initQuanjuData sets the
			// numbers that every service call uses; initData is started from that task's
			// onPostExecute.
			GetUserNoByShopCodeTask asyncTask = new GetUserNoByShopCodeTask(context);
			asyncTask.execute("");
		}
	}

	/**
	 * Hides the soft keyboard first, then turns the returned pictures into placeholder rows and
	 * starts uploading them in order.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		HashMap<String, Object> photomap;
		switch (requestCode) {
		case 1:// PHOTO
			// The picker's result is read from the extras under the keys drr, thumbnailDrr,
			// imgnameDrr and selectCount. The cast of selectCount unboxes an Integer, so that key
			// must be present.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					photomap = new HashMap<String, Object>();
					ArrayList<String> drr = new ArrayList<String>();
					ArrayList<String> thumbnailDrr = new ArrayList<String>();
					ArrayList<String> imgnameDrr = new ArrayList<String>();
					drr = (ArrayList<String>) bundle.get("drr");
					thumbnailDrr = (ArrayList<String>) bundle.get("thumbnailDrr");
					imgnameDrr = (ArrayList<String>) bundle.get("imgnameDrr");
					int count = (Integer) bundle.get("selectCount");
					photomap.put("drr", drr);
					photomap.put("thumbnailDrr", thumbnailDrr);
					photomap.put("imgnameDrr", imgnameDrr);
					if (count != 0) {
						// SendImageCurrentIndex is taken before showPhoto appends rows, so it
						// points at the first new placeholder; the chain then starts at batch
						// position 0.
						SendImageIndex = 0;
						SendImageCurrentIndex = mDataArrays.size();
						showPhoto(photomap);
						sendPhoto(photomap, SendImageIndex);
					}
				}
			}
			break;
		case 2:// CAMERA
			// A cancelled capture adds nothing.
			if (resultCode != RESULT_CANCELED && pathCamera != "") {
				SendImageIndex = 0;
				SendImageCurrentIndex = mDataArrays.size();
				photomap = new HashMap<String, Object>();
				ArrayList<String> drr = new ArrayList<String>();
				ArrayList<String> thumbnailDrr = new ArrayList<String>();
				ArrayList<String> imgnameDrr = new ArrayList<String>();
				drr.add(pathCamera);
				imgnameDrr.add(imgNameCamera);
				String thumbnailSuffix = "_thumbnail" + ".jpg";
				Bitmap thumbnailBitmap = null;
				Bitmap normalBitmap = null;
				try {
					// Builds two copies with revitionImageSize, using 100 and 1000 as its size
					// argument. If an IOException occurs, both copies stay null.
					thumbnailBitmap = DisposeImage.revitionImageSize(pathCamera, 100);
					normalBitmap = DisposeImage.revitionImageSize(pathCamera, 1000);

				} catch (IOException e) {
					e.printStackTrace();
				}
				// The thumbnail is saved as the image name plus _thumbnail.jpg under thumbnail,
				// which is the same name getImageBitmap later reads.
				String temppath = DisposeImage.downloadToSDCard(context, "thumbnail", imgNameCamera + thumbnailSuffix, thumbnailBitmap);// 把缩略图保存到本地缓存中
				if (temppath != null) {
					thumbnailDrr.add(temppath);
				}
				DisposeImage.downloadToSDCard(context, "normal", imgNameCamera + ".jpg", normalBitmap);// 保存原图
				// Clearing both fields marks this capture as used, so a later result cannot pick
				// up the same path again.
				pathCamera = "";
				imgNameCamera = "";
				photomap = new HashMap<String, Object>();
				photomap.put("drr", drr);
				photomap.put("thumbnailDrr", thumbnailDrr);
				photomap.put("imgnameDrr", imgnameDrr);
				// A photo that could not be read or saved has no thumbnail: it is neither shown nor
				// sent, as sendPhoto needs the row showPhoto adds.
				if (temppath != null) {
					showPhoto(photomap);
					sendPhoto(photomap, SendImageIndex);
				}
			}
			break;
		default:
			break;
		}
	}

	// 将上传的图像添加到界面
	private void showPhoto(HashMap<String, Object> map) {
		// Appends one outgoing row per thumbnail, in PREPARE state with an empty date and text.
		// imgnameDrr must be at least as long as thumbnailDrr, or get(i) throws.
		ArrayList<String> drr = new ArrayList<String>();
		ArrayList<String> thumbnailDrr = new ArrayList<String>();
		ArrayList<String> imgnameDrr = new ArrayList<String>();
		drr = (ArrayList<String>) map.get("drr");
		thumbnailDrr = (ArrayList<String>) map.get("thumbnailDrr");
		imgnameDrr = (ArrayList<String>) map.get("imgnameDrr");
		for (int i = 0; i < thumbnailDrr.size(); i++) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setMsgType(false);
			entity.setimage(imgnameDrr.get(i));
			entity.setimgBitmap(getBitmapByPath(thumbnailDrr.get(i)));
			entity.setimgState(IimgState.PREPARE);
			entity.setDate("");
			entity.setMessage("");
			mDataArrays.add(entity);
		}
		mAdapter.refreshData(mDataArrays);
		// Scrolls to the last row so the new placeholders are in view.
		datalist.setSelection(mAdapter.getCount() - 1);
	}

	// 上传图像
	private void sendPhoto(HashMap<String, Object> map, int i) {
		// Uploads batch item i. An i at or past the size of drr ends the chain, which is how the
		// recursion from SendImageAsyncTask.onPostExecute stops.
		ArrayList<String> drr = new ArrayList<String>();
		ArrayList<String> thumbnailDrr = new ArrayList<String>();
		ArrayList<String> imgnameDrr = new ArrayList<String>();
		drr = (ArrayList<String>) map.get("drr");
		thumbnailDrr = (ArrayList<String>) map.get("thumbnailDrr");
		imgnameDrr = (ArrayList<String>) map.get("imgnameDrr");
		if (i < drr.size()) {
			MessageDto dto = new MessageDto();
			dto.setTeamUserNo(TeamUserNo);
			dto.setUserNo(UserNo);
			dto.setTeamChk(teamSide);
			dto.setShopCode(ShopCode);
			dto.setMessageContentInfo("");
			dto.setImgAddress(imgnameDrr.get(i));
			Map<String, Object> tempmap = new HashMap<String, Object>();
			tempmap.put("save", dto);
			tempmap.put("imgPath", drr.get(i));
			tempmap.put("imgName", imgnameDrr.get(i));
			tempmap.put("MessageNo", refreshMessageNo);
			// The whole batch map travels through the task, so onPostExecute can call back here
			// with the next index.
			tempmap.put("map", map);
			SendImageAsyncTask asynctask = new SendImageAsyncTask(context);
			// The placeholder row for item i is marked UPLOAD before the task starts. Example:
			// first placeholder at row 5 and i = 2 gives row 7.
			int currentPosition = SendImageCurrentIndex + i;
			ChatMsgEntity switchDto = new ChatMsgEntity();
			switchDto = mDataArrays.get(currentPosition);
			switchDto.setimgState(IimgState.UPLOAD);
			mDataArrays.set(currentPosition, switchDto);
			mAdapter.refreshData(mDataArrays);
			datalist.setSelection(mAdapter.getCount() - 1);
			asynctask.execute(tempmap);
		}
	}

	private interface IimgState {
		public static final int PREPARE = 1;
		public static final int UPLOAD = 2;
		public static final int FINISH = 3;
		public static final int ERROR = 4;
	}

	// 控件初始化
	public void initView() {
		// Binds the views and gives the adapter mDataArrays itself; later changes to that list
		// reach the screen only through mAdapter.refreshData.
		llblank = (LinearLayout) findViewById(R.id.ll_blank);
		llmenu = (LinearLayout) findViewById(R.id.llmenu);
		llmenu.setVisibility(View.GONE);
		imgphoto = (ImageView) findViewById(R.id.img_photo);

		imgcamera = (ImageView) findViewById(R.id.img_camera);
		tvstore = (TextView) findViewById(R.id.tvstorename);
		datalist = (RefreshListView) findViewById(R.id.listView);
		btnsend = (Button) findViewById(R.id.btn_send);
		btnrefresh = (ImageView) findViewById(R.id.btn_refresh);
		etcontent = (EditText) findViewById(R.id.et_content);
		imgmenu = (ImageView) findViewById(R.id.img_menu);
		tvstore.setText(ShopName);
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		datalist.setAdapter(mAdapter);
		// A pull gesture on the list calls OnRefresh, which loads older messages.
		datalist.setOnRefreshListener(this);

		btnsend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is sent only with the menu closed and only when it is not empty after
				// trimming.
				if (!meunOpen) {
					String tempContent = etcontent.getText().toString().trim();
					if (!tempContent.equals("")) {
						send(tempContent);
					}
				}
			}
		});

		// This button only opens the menu; the blank area, a list tap, and focus on or a click in
		// the input box close it.
		imgmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				if (meunOpen == false) {
					llmenu.setVisibility(View.VISIBLE);
					meunOpen = true;
				}
			}
		});

		llblank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				if (meunOpen == true) {
					llmenu.setVisibility(View.GONE);
					meunOpen = false;
				}
			}
		});
		// 监听listview单击事件
		datalist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View view1 = getWindow().peekDecorView();
				if (view1 != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view1.getWindowToken(), 0);
				}
				if (meunOpen == true) {
					llmenu.setVisibility(View.GONE);
					meunOpen = false;
				}
			}
		});
		// 当etcontent获取焦点时，收起菜单栏
		etcontent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (meunOpen == true) {
						llmenu.setVisibility(View.GONE);
						meunOpen = false;
					}
				}
			}

		});
		// 当etcontent被单击时，收起菜单栏
		etcontent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (meunOpen == true) {
					llmenu.setVisibility(View.GONE);
					meunOpen = false;
				}

			}
		});

		btnrefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		imgphoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
			}
		});

		imgcamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				camera();
			}
		});

	}

	/**
	 * Decodes the file at 2 bytes per pixel (RGB_565). It returns null, with the stack trace
	 * printed, when the file cannot be opened or decoded.
	 */
	public Bitmap getBitmapByPath(String path) {
		File file = new File(path);
		FileInputStream fileInputStream = null;
		Bitmap mbBitmap = null;
		try {
			fileInputStream = new FileInputStream(file);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			mbBitmap = BitmapFactory.decodeStream(fileInputStream, null, opt);
			fileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mbBitmap;
	}

	// 异步操作
	class InitDataAsyncTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {
		private Context context;
		private String flag;
		private IShopMngService service;
		private ProgressDialog progressDialog = null;

		/**
		 * Handles four operations chosen by flag: search loads the first page, more loads an older
		 * page, save posts text, and refresh fetches newer messages. The result map holds the list
		 * under result1, the last message number under result2 and success under result3; a null
		 * map means an exception happened.
		 */
		public InitDataAsyncTask(Context context, String flag) {
			this.context = context;
			this.flag = flag;
			this.service = new ShopMngService(context);
			this.progressDialog = new ProgressDialog(context);
			// Only search, more and refresh show this dialog (see onPreExecute), so save runs
			// without one. It cannot be cancelled, which keeps the user out of the list during the
			// load.
			switch (flag) {
			case "search":
				progressDialog.setMessage("正在加载留言...");
				break;
			case "more":
				progressDialog.setMessage("正在加载更多...");
				break;
			case "save":
				progressDialog.setMessage("正在发送留言...");
				break;
			case "refresh":
				progressDialog.setMessage("正在刷新留言...");
				break;
			}
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			switch (flag) {
			case "search":
				progressDialog.show();
				break;
			case "more":
				progressDialog.show();
				break;
			case "save":
				break;
			case "refresh":
				progressDialog.show();
				break;
			}
		}

		@Override
		protected Map<String, Object> doInBackground(Map<String, Object>... params) {
			Map<String, Object> result = new HashMap<String, Object>();
			List<MessageDto> templistDtos = new ArrayList<MessageDto>();
			// Defaults to the current cursor, so a branch that gets no new number leaves
			// refreshMessageNo unchanged.
			long lastMessageNo = refreshMessageNo;

			SharedPreferences preferences = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString("server_url", context.getString(R.string.server_url));
			editor.commit();
			try {
				// flag is compared with ==, which matches only the same interned literal. Every
				// caller in this class passes a literal.
				if (flag == "save") {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The casts below unbox; a missing LastMessageNo or IsSuccess throws, and the
					// catch turns that into a null result.
					map = service.PostMessage((MessageDto) params[0].get("save"), refreshMessageNo, currentUserNo);
					templistDtos = (List<MessageDto>) map.get("result");
					lastMessageNo = (Long) map.get("LastMessageNo");
					boolean isSuccess = (Boolean) map.get("IsSuccess");
					result.put("result1", templistDtos);
					result.put("result2", lastMessageNo);
					result.put("result3", isSuccess);
				} else if (flag == "search") {
					// 读取留言列表信息(初始化)
					templistDtos = service.GetMessage(TeamUserNo, UserNo, ShopCode, ReadIndex, loadMessageNo, currentUserNo);
					if (templistDtos != null && templistDtos.size() != 0) {
						// Thumbnails are read here, on the background thread, so addRows can use
						// them on the UI thread.
						templistDtos = getImageBitmap(templistDtos);
					}
					result.put("result1", templistDtos);
					// 读取留言列表信息(点击加载更多)
				} else if (flag == "more") {
					templistDtos = service.GetMessage(TeamUserNo, UserNo, ShopCode, ReadIndex, loadMessageNo, currentUserNo);
					if (templistDtos != null && templistDtos.size() != 0) {
						templistDtos = getImageBitmap(templistDtos);
					}
					result.put("result1", templistDtos);
					// 刷新留言
				} else if (flag == "refresh") {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map = service.GetRefresh(TeamUserNo, UserNo, ShopCode, refreshMessageNo, currentUserNo);
					templistDtos = (List<MessageDto>) map.get("result");
					lastMessageNo = (Long) map.get("LastMessageNo");

					if (templistDtos != null && templistDtos.size() != 0) {
						templistDtos = getImageBitmap(templistDtos);
					}
					result.put("result1", templistDtos);
					result.put("result2", lastMessageNo);
				}
			} catch (Exception e) {
				result = null;// 如果调用服务方法过程中产生异常则返回null，程序才能运行。

			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// On success, each flag hands its list to initDataDone, moreDone or refreshDone, and
			// those set _state back to FINISH.
			if (result != null) {
				// 判断传回的值中是否执行数据库操作成功
				if (flag == "save") {
					List<MessageDto> templistDtos = new ArrayList<MessageDto>();
					long lastMessageNo;
					templistDtos = (List<MessageDto>) result.get("result1");
					lastMessageNo = (Long) result.get("result2");
					boolean isSuccess = (Boolean) result.get("result3");
					// On success, the returned newer messages, presumably including the one just
					// sent, are appended and the cursor moves; on failure only the state is
					// released.
					if (isSuccess) {

						refreshDone(templistDtos, lastMessageNo);
					} else {
						Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show();
						SwitchState(IListViewState.FINISH);
					}
				}
				// 判断是否是初始页面信息读入
				else if (flag == "search") {
					List<MessageDto> listDtos = new ArrayList<MessageDto>();
					listDtos = (List<MessageDto>) result.get("result1");
					initDataDone(listDtos);

				}
				// 判断是否是加载更多的信息读取
				else if (flag == "more") {
					List<MessageDto> listDtos = new ArrayList<MessageDto>();
					listDtos = (List<MessageDto>) result.get("result1");
					moreDone(listDtos);
				}
				// 判断是否是刷新操作
				else if (flag == "refresh") {
					List<MessageDto> templistDtos = new ArrayList<MessageDto>();
					long lastMessageNo;
					templistDtos = (List<MessageDto>) result.get("result1");
					lastMessageNo = (Long) result.get("result2");
					refreshDone(templistDtos, lastMessageNo);
				}
			} else {// 异步出错
				Log.d(TAG, "异步出错");
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
				SwitchState(IListViewState.FINISH);
			}
			if (flag.equals("search")) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} else if (flag.equals("more")) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} else if (flag.equals("save")) {

			} else if (flag.equals("refresh")) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}

		}
	}

	// <summary>
	// 初始化信息
	// </summary>
	public void initData() {
		// Starts the first-page load; a call made while another load is running is ignored.
		if (_state == IListViewState.FINISH) {
			SwitchState(IListViewState.LOADING);
			ReadIndex = 1;
			InitDataAsyncTask asynctask = new InitDataAsyncTask(context, "search");
			asynctask.execute();
		}
	}

	// <summary>
	// 初始化异步信息处理
	// </summary>
	public void initDataDone(List<MessageDto> listDtos) {
		// Appends the first page in the order received. Both cursors are then taken from the
		// message number of that page's last element.
		if (listDtos != null && listDtos.size() != 0) {
			addRows(listDtos, 0);
			mAdapter.refreshData(mDataArrays);
			datalist.setSelection(mAdapter.getCount() - 1);
			int tempcount = listDtos.size();
			ReadIndex = 2;
			loadMessageNo = listDtos.get(tempcount - 1).getMessageNo();// 设置点击加载更多读取条件—第一条留言的最小值
			refreshMessageNo = listDtos.get(tempcount - 1).getMessageNo();// 设置刷新条件对小值
			SwitchState(IListViewState.FINISH);
		} else {
			SwitchState(IListViewState.FINISH);
			// An empty thread gets -1, which stops OnRefresh from asking for older pages.
			loadMessageNo = -1;

		}

	}

	@Override
	public void OnRefresh() {
		// Called by the list's pull gesture; with no older pages it only ends the gesture's
		// refresh display.
		if (loadMessageNo == -1)
			datalist.onRefreshComplete();
		else
			more();

	}

	// <summary>
	// 加载更多信息
	// </summary>
	private void more() {
		if (_state == IListViewState.FINISH) {
			SwitchState(IListViewState.LOADING);
			InitDataAsyncTask asynctask = new InitDataAsyncTask(context, "more");
			asynctask.execute();
		}
	}

	// <summary>
	// loadMore异步信息处理
	// </summary>
	private void moreDone(List<MessageDto> listDtos) {
		// Puts an older page on top of the list. Example: 10 rows come in, so count[1] is 10, and
		// selection 9 lands on the row just above the former top row.
		int[] count = new int[2];
		if (listDtos != null && listDtos.size() != 0) {
			count = addRows(listDtos, 1);
			// The rows added on top move the photo rows of a running upload chain down as well.
			SendImageCurrentIndex = SendImageCurrentIndex + count[1];
			mAdapter.refreshData(mDataArrays);
			datalist.onRefreshComplete();
			ReadIndex = ReadIndex + 1;
			datalist.setSelection(count[1] - 1);
		} else {
			datalist.onRefreshComplete();
		}
		SwitchState(IListViewState.FINISH);
	}

	// <summary>
	// 刷新最新信息
	// </summary>
	private void refresh() {
		// Fetches messages newer than refreshMessageNo, unless another load is running.
		if (_state == IListViewState.FINISH) {
			SwitchState(IListViewState.LOADING);
			InitDataAsyncTask asynctask = new InitDataAsyncTask(context, "refresh");
			asynctask.execute();
		}
	}

	// <summary>
	// refresh异步信息处理
	// </summary>
	private void refreshDone(List<MessageDto> listDtos, long lastMessageNo) {

		// The input box is cleared only when at least one new row arrives; refreshMessageNo takes
		// lastMessageNo even when the list is empty.
		if (listDtos != null && listDtos.size() != 0) {
			etcontent.setText("");
			addRows(listDtos, 0);
			mAdapter.refreshData(mDataArrays);
			datalist.setSelection(mDataArrays.size() - 1);
		}
		refreshMessageNo = lastMessageNo;
		SwitchState(IListViewState.FINISH);

	}

	/**
	 * Returns the row count before adding (size[0]) and the incoming count (size[1]). State 0
	 * appends; state 1 inserts at the top.
	 */
	private int[] addRows(List<MessageDto> listDtos, int state) {
		int[] size = new int[2];
		size[1] = listDtos == null ? 0 : listDtos.size();
		size[0] = mDataArrays.size();
		if (listDtos != null && listDtos.size() != 0) {
			if (state == 0) {
				for (int i = 0; i < listDtos.size(); i++) {
					ChatMsgEntity entity = new ChatMsgEntity();
					// Every row gets the same label, chosen by side; the label texts are set in
					// initQuanjuData.
					if (teamSide) {
						entity.setName(customer);
					} else {
						entity.setName(dzname);
					}
					// Messages whose TeamChk matches teamSide get msgType false. The
					// others keep the entity's default type.
					if (teamSide && listDtos.get(i).getTeamChk() || (teamSide == false && listDtos.get(i).getTeamChk() == false)) {
						entity.setMsgType(false);
					} else if (teamSide && listDtos.get(i).getTeamChk()) {
						entity.setMsgType(true);
					}
					// A row with an image address is drawn as a finished image with the thumbnail
					// from getImageBitmap, which can be null.
					if (listDtos.get(i).getImgAddress() != null && !listDtos.get(i).getImgAddress().equals("")) {
						entity.setimgState(IimgState.FINISH);
						entity.setimage(listDtos.get(i).getImgAddress());
						entity.setimgBitmap(listDtos.get(i).getimgBitmap());
					} else {
						entity.setimage("");
						entity.setimgBitmap(null);
					}
					entity.setMessage(listDtos.get(i).getMessageContentInfo());
					// Each message must carry a non-null inDatetime, or toString throws on the UI
					// thread.
					entity.setDate(listDtos.get(i).getinDatetime().toString());
					mDataArrays.add(entity);
				}
			} else if (state == 1) {
				// Walking backwards and calling addFirst keeps the server order at the top:
				// [A,B,C] inserts C, then B, then A, leaving A,B,C above the old rows.
				for (int i = listDtos.size() - 1; i >= 0; i--) {
					ChatMsgEntity entity = new ChatMsgEntity();
					if (teamSide) {
						entity.setName(customer);
					} else {
						entity.setName(dzname);
					}
					if (teamSide && listDtos.get(i).getTeamChk() || (teamSide == false && listDtos.get(i).getTeamChk() == false)) {
						entity.setMsgType(false);
					} else if (teamSide && listDtos.get(i).getTeamChk()) {
						entity.setMsgType(true);
					}
					if (listDtos.get(i).getImgAddress() != null && !listDtos.get(i).getImgAddress().equals("")) {
						entity.setimgBitmap(listDtos.get(i).getimgBitmap());
						entity.setimgState(IimgState.FINISH);
						entity.setimage(listDtos.get(i).getImgAddress());
					} else {
						entity.setimage("");
						entity.setimgBitmap(null);
					}
					entity.setMessage(listDtos.get(i).getMessageContentInfo());
					entity.setDate(listDtos.get(i).getinDatetime().toString());
					mDataArrays.addFirst(entity);
				}
			}
		}
		return size;

	}

	// <summary>
	// 发送留言
	// </summary>
	private void send(String content) {
		// Sends a text-only message with an empty image address, marked with teamSide; the state
		// stays LOADING until the save result is handled.
		if (_state == IListViewState.FINISH) {
			SwitchState(IListViewState.LOADING);
			MessageDto dto = new MessageDto();
			dto.setTeamUserNo(TeamUserNo);
			dto.setUserNo(UserNo);
			dto.setTeamChk(teamSide);
			dto.setShopCode(ShopCode);
			dto.setMessageContentInfo(content);
			dto.setImgAddress("");
			InitDataAsyncTask asynctask = new InitDataAsyncTask(context, "save");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("save", dto);
			asynctask.execute(map);
		}
	}

	/**
	 * Uploads one image file, then posts the image message only if the upload worked. It always
	 * returns a map, even after an exception, so the chain can go on.
	 */
	class SendImageAsyncTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {
		private Context context;
		private IShopMngService service;

		public SendImageAsyncTask(Context context) {
			this.context = context;
			this.service = new ShopMngService(context);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Map<String, Object> doInBackground(Map<String, Object>... params) {
			Map<String, Object> result = new HashMap<String, Object>();
			List<MessageDto> templistDtos = new ArrayList<MessageDto>();
			long lastMessageNo = refreshMessageNo;
			boolean uploaded = false;// 上传图片成功标识
			boolean posted = false;// 调用webservice成功标识
			SharedPreferences preferences = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString("server_url", context.getString(R.string.server_url));
			editor.commit();
			ShopMngService imgService = new ShopMngService(context);
			try {
				String imgPath = (String) params[0].get("imgPath");
				String imgName = (String) params[0].get("imgName");
				// Uploaded under the image name plus .jpg, which is the same file name camera()
				// and the save step use.
				imgName = imgName + ".jpg";
				uploaded = Uitls.uploadImage(context, imgPath, imgName);
				if (uploaded) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					MessageDto dto = (MessageDto) params[0].get("save");
					// Reads refreshMessageNo when the task runs, not the value put into the map by
					// sendPhoto.
					map = service.PostImageMessage(dto, refreshMessageNo, currentUserNo);
					templistDtos = (List<MessageDto>) map.get("result");
					lastMessageNo = (Long) map.get("LastMessageNo");
					posted = (Boolean) map.get("IsSuccess");
				}
				result.put("result1", templistDtos);
				result.put("result2", lastMessageNo);
				result.put("result3", uploaded);
				result.put("result4", posted);
				result.put("map", (HashMap<String, Object>) params[0].get("map"));
			} catch (Exception e) {
				result.put("result1", templistDtos);
				result.put("result2", lastMessageNo);
				result.put("result3", uploaded);
				result.put("result4", posted);
				result.put("map", (HashMap<String, Object>) params[0].get("map"));
			}
			return result;
		}

		/**
		 * The row is marked FINISH, with the local time as its date, only when both the upload and
		 * the post succeeded; otherwise it is marked ERROR. In both cases the next photo is
		 * started.
		 */
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The target row is the first placeholder plus the upload counter. Example: 5 rows
			// before picking 3 photos gives placeholders at 5, 6 and 7, and the second upload
			// (SendImageIndex 1) lands on row 6. Older rows that moreDone inserts ahead of the
			// placeholders during the chain move SendImageCurrentIndex along with them.
			int currentLocation = SendImageCurrentIndex + SendImageIndex;
			ChatMsgEntity switchDto = new ChatMsgEntity();
			switchDto = mDataArrays.get(currentLocation);
			if ((Boolean) result.get("result3") && (Boolean) result.get("result4")) {
				switchDto.setimgState(IimgState.FINISH);

				// The date is taken from the device clock at completion, not from the server.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new Date());
				
				switchDto.setDate(date);
				mDataArrays.set(currentLocation, switchDto);
				mAdapter.refreshData(mDataArrays);
				datalist.setSelection(mAdapter.getCount() - 1);
				// Appends the newer messages the post returned and moves refreshMessageNo.
				refreshDone((List<MessageDto>) result.get("result1"), (Long) result.get("result2"));
			} else {
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
				switchDto.setimgState(IimgState.ERROR);
				mDataArrays.set(currentLocation, switchDto);
				mAdapter.refreshData(mDataArrays);
			}
			// Advancing after a failure too means one failed photo does not stop the rest of the
			// batch.
			SendImageIndex = SendImageIndex + 1;
			sendPhoto((HashMap<String, Object>) result.get("map"), SendImageIndex);

		}
	}

	/**
	 * Needs mounted external storage, and creates jiequanr/normal under it if missing. The file
	 * name is built from the current time, so each capture gets its own file.
	 */
	private void camera() {
		Intent openCameraIntent;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/jiequanr/normal");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 指定开启系统相机的Action
			openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Calendar CD = Calendar.getInstance();
			int YY = CD.get(Calendar.YEAR);
			int MM = CD.get(Calendar.MONTH) + 1;
			int DD = CD.get(Calendar.DATE);
			int HH = CD.get(Calendar.HOUR_OF_DAY);
			int NN = CD.get(Calendar.MINUTE);
			int SS = CD.get(Calendar.SECOND);
			int MI = CD.get(Calendar.MILLISECOND);
			// The fields are concatenated without zero padding, so their lengths vary from one
			// capture to the next.
			String timeString = String.valueOf(YY) + String.valueOf(MM) + String.valueOf(HH) + String.valueOf(NN) + String.valueOf(SS) + String.valueOf(MI)
					+ String.valueOf(1);
			String ShopCode = StoreFeedbackActivity.ShopCode;
			String UserNo = String.valueOf(StoreFeedbackActivity.UserNo);
			// The order of shop code and user number in the name depends on which side the viewer
			// is on.
			if (teamSide) {
				imgNameCamera = ShopCode + "_" + UserNo + "_" + timeString;
			} else {
				imgNameCamera = UserNo + "_" + ShopCode + "_" + timeString;
			}
			File file = new File(dir, imgNameCamera + ".jpg");
			// Remembered so onActivityResult can find the picture; the camera writes the full
			// image to this file because of EXTRA_OUTPUT.
			pathCamera = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(openCameraIntent, CAMERA);
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The chosen pictures come back through case PHOTO of onActivityResult.
	 */
	private void photo() {
		Intent intent = new Intent(StoreFeedbackActivity.this, StoreFeedbackMenu_album.class);
		startActivityForResult(intent, PHOTO);
	}

	/**
	 * Loads cached thumbnails only for image-only messages, that is, those with an image address
	 * and empty text. A null text with an image address throws, which the calling task turns into
	 * a null result.
	 */
	private List<MessageDto> getImageBitmap(List<MessageDto> list) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).getImgAddress();
			if (list.get(i).getImgAddress() != null && !list.get(i).getImgAddress().equals("") && list.get(i).getMessageContentInfo().equals("")) {
				String imgName = list.get(i).getImgAddress() + "_thumbnail" + ".jpg";
				list.get(i).setimgBitmap(DisposeImage.getImage(context, "thumbnail", imgName));// 获取到缩略图
			}
		}
		return list;
	}

	/**
	 * 根据商家的UserNo与当前登录用户设置留言所需的UserNo、TeamUserNo及flag
	 * 
	 * @param dto
	 *            ：商家的UserNo所在的用户信息
	 */
	private void initQuanjuData(UserDto dto) {
		// The labels used by addRows are set here. When no one is logged in, currentUserNo keeps
		// its previous value.
		customer = "匿名顾客:";
		dzname = "店长:";
		if (ProjectEnvironment.LOGIN_USERINFO != null) {
			currentUserNo = ProjectEnvironment.LOGIN_USERINFO.getId();
		}
		// Is 0 when the owner lookup found nothing.
		shopUserNo = dto.UserNo;

		// Id names the screen that opened this one. Any other value leaves TeamUserNo, UserNo and
		// teamSide at whatever static values they held before.
		int id = bundle.getInt("Id");
		switch (id) {
		case R.layout.activity_message_list:
			// From the message list, the shop owner talks to the customer given in the extras, and
			// a customer talks to the owner.
			if (shopUserNo == currentUserNo) {
				TeamUserNo = currentUserNo;
				UserNo = bundle.getLong("UserNo");
				teamSide = true;
			} else {
				TeamUserNo = shopUserNo;
				UserNo = bundle.getLong("UserNo");
				teamSide = false;
			}
			break;
		// From the shop page, the viewer is always the customer.
		case R.layout.activity_shop_show:
			TeamUserNo = shopUserNo;
			UserNo = currentUserNo;
			teamSide = false;
			break;
		}
	}

	/**
	 * <summary>
	 * 线程获取UserNo
	 * </summary>
	 */
	class GetUserNoByShopCodeTask extends AsyncTask<String, android.R.integer, UserDto> {

		private Context context;
		private IShopMngService ShopMngService;

		public GetUserNoByShopCodeTask(Context context) {

			this.context = context;

		}

		/**
		 * Looks up the shop owner. A lookup that finds nothing becomes a UserDto with UserNo 0, so
		 * setup still runs; an exception gives null.
		 */
		@Override
		protected UserDto doInBackground(String... params) {
			UserDto result;
			try {
				UserDto userDto = new UserDto();
				userDto = Uitls.GetUserNoByShopCode(context, ShopCode);
				if (userDto == null) {
					userDto = new UserDto();
					userDto.UserNo = 0;
				}
				result = userDto;
			} catch (Exception e) {
				result = null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(UserDto result) {
			super.onPostExecute(result);
			// With null, only a network error is shown and no messages are loaded.
			if (result != null) {
				initQuanjuData(result);
				initData();

			} else {
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();

			}
		}

	}

}
