/*
 * Runs the user tab as a fragment. It shows the signed-in user's nickname and avatar above a
 * five-cell menu grid whose cells open other screens. Login state lives in the ProjectEnvironment
 * statics, and onCreateView starts a worker thread that may restore a saved login and then calls
 * onActivityResult with request code 0 to refresh the header. Results for request code 0 (login)
 * and 1 (profile) update the header, and a logged-in user starts MineActivityAsyncTask, which
 * loads the avatar off the UI thread.
 */
package com.obdevik.jiequanr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.commonmng.CircleImageView;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.customermng.CustomerInformationActivity;
import com.obdevik.jiequanr.customermng.FocusListActivity;
import com.obdevik.jiequanr.customermng.MessageListActivity;
import com.obdevik.jiequanr.dresscollocationmng.FavouriteActivity;
import com.obdevik.jiequanr.dresscollocationmng.ShowDressForOneActivity;
import com.obdevik.jiequanr.loginmng.LoginActivity;
import com.obdevik.jiequanr.referencemng.DownloadJieQuanrByQRCodeActivity;
import com.obdevik.jiequanr.settingsmng.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabUser extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{

	/**
	 * Inflated once and reused by every later onCreateView, so initView and initData run only on
	 * the first call.
	 */
	private View childView = null;
	private TextView  btn_customer_mine_set;
	private CircleImageView img_customer_mine_userImg;
	private TextView tv_customer_mine_userName;
	private GridView gv_customer_mine_menu;
	private LinearLayout ll_customer_mine_Login;
	private Context context;
	/**
	 * Holds a user only while LOGIN_TYPEINFO is true; MineActivityAsyncTask reads its id and
	 * avatar path in the background.
	 */
	private UserInfoDto userDto;
	private TabUserGridAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Runs on every onCreateView. It restores a saved login from the "UserInfo" preferences
		// only when no user is held in ProjectEnvironment, then shows it on the UI thread as after
		// a login.
		new Thread(new Runnable(){
			@Override
			public void run(){
				//检查是否授权，如果已经授权就读取用户信息
				if(ProjectEnvironment.LOGIN_USERINFO == null){
					SharedPreferences msp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					//取得相应的值，如果没有该值，说明还未登陆过，则返回三个空字符串
					String _openid = msp.getString("openid", "");
					String _accessToken = msp.getString("access_token", "");
					String _expiresIn = msp.getString("expires_in", "");
					// Any one of the three stored values being non-empty triggers a lookup, but
					// only the openid is passed, always with the QQ login type.
					if(!_openid.equals("") || !_accessToken.equals("") || !_expiresIn.equals("")){
						
						UserInfoDto userInfoDto = Uitls.GetUserInfo(getActivity(), "", "", "", _openid, ProjectEnvironment.LOGIN_TYPE_QQ);
						if(userInfoDto != null){
							// Both statics are set because every login check in this class tests
							// LOGIN_TYPEINFO together with LOGIN_USERINFO.
							ProjectEnvironment.LOGIN_USERINFO = userInfoDto;
							ProjectEnvironment.LOGIN_TYPEINFO = true;
							getActivity().runOnUiThread(new Runnable(){
								@Override
								public void run(){
									// Reuses this fragment's own result handler with request code
									// 0, so the restored user gets the same nickname and avatar
									// refresh as a fresh login; it is posted to the UI thread
									// because it touches views.
									onActivityResult(0, 0, null);
								}
							});
						}
					}
					// Sits inside the outer null check, so it is reached only when the restore
					// above has just set a user.
					if(ProjectEnvironment.LOGIN_USERINFO != null){
						Uitls.setUserNo(getActivity());
					}
				}
			}
		}).start();
		
		// On later calls the cached view keeps its state and the inflater is not used.
		if(childView == null){
			//加载資源文件 childView找到試圖的根
			childView = inflater.inflate(R.layout.tab_wode, container, false);
			context = this.getActivity();

			initView();
			initData();
		}
		//得到childView的父親
		ViewGroup parent = (ViewGroup)childView.getParent();
		//如果有父親
		if(parent != null){
			//將子試圖從父親的容器制空
			parent.removeView(childView);
		}
		// The framework attaches the returned view to the new container, which fails if the view
		// still has a parent, hence the detach above.
		return childView;
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		//requestCode標識請求是從哪個Activity返回的
		//requestCode是ActivityForResult的第二個參數，而非第三個參數
		switch(requestCode){
		//登陸返回
		case 0:
			// A user left in LOGIN_USERINFO is ignored while LOGIN_TYPEINFO is false, so the
			// header then stays as it is.
			userDto = ProjectEnvironment.LOGIN_TYPEINFO ? ProjectEnvironment.LOGIN_USERINFO : null;
			if (userDto != null) {
				tv_customer_mine_userName.setText(userDto.getNickName());
				MineActivityAsyncTask asynctask = new MineActivityAsyncTask(context);
				@SuppressWarnings("unchecked")
				Map<String,Object>[] noParams = new Map[0];
				asynctask.execute(noParams);
			}
			break;
		//編輯個人資料或者，在個人資料中點退出按鈕至登陸界面，這裡做判會的更改
		case 1:
			// Only a logout is handled here; if the user is still logged in, the nickname and
			// avatar are not refreshed after editing.
			if(!ProjectEnvironment.LOGIN_TYPEINFO){
				tv_customer_mine_userName.setText("请登录");
				img_customer_mine_userImg.setImageResource(R.drawable.noheadportrait);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		MenuEntity menuEntity = new MenuEntity();
		menuEntity = (MenuEntity) adapter.getItem(position);
		Intent intent = new Intent();
		// menuCode equals the cell's index in getData, so 0 to 4 are, in order, dress matches,
		// favourites, follows, messages and the QR share. Codes 0 and 1 need a login and otherwise
		// open LoginActivity with request code 0, so returning refreshes the header. Codes 2 to 4
		// open without any check.
		switch(menuEntity.menuCode){
		//我的搭配
		case 0:
			if(ProjectEnvironment.LOGIN_TYPEINFO && ProjectEnvironment.LOGIN_USERINFO != null){
				intent.setClass(getActivity(),ShowDressForOneActivity.class);
				Bundle bundle = new Bundle();
				// The logged-in user's own id and nickname are passed, so the target screen shows
				// that user's dress matches.
				bundle.putInt("toUserId", ProjectEnvironment.LOGIN_USERINFO.getId());
				bundle.putString("toNickName", ProjectEnvironment.LOGIN_USERINFO.getNickName());
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				intent.setClass(context,LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case 1:
			if(!ProjectEnvironment.LOGIN_TYPEINFO || ProjectEnvironment.LOGIN_USERINFO == null){
				intent.setClass(context,LoginActivity.class);
				startActivityForResult(intent, 0);
			}else{
				intent.setClass(context,FavouriteActivity.class);
				startActivity(intent);
			}
			break;
		case 2:
			
				intent.setClass(context,FocusListActivity.class);
				startActivity(intent);
			break;
		case 3:
			
			intent.setClass(context,MessageListActivity.class);
			startActivity(intent);
			break;
		case 4:
			intent.setClass(context,DownloadJieQuanrByQRCodeActivity.class);
			startActivity(intent);
		}
		
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.btn_customer_mine_set://设置按钮
			Intent intent1 = new Intent();
			intent1.setClass(context,SettingActivity.class);
			startActivity(intent1);
			break;
		// 用户登录框
		case R.id.ll_customer_mine_Login:
			// A logged-in user goes to the profile with request code 1, whose result can reset the
			// header on logout; otherwise login uses code 0.
			if(ProjectEnvironment.LOGIN_TYPEINFO && ProjectEnvironment.LOGIN_USERINFO != null){
				Intent intent = new Intent();
				intent.setClass(context,CustomerInformationActivity.class);
				startActivityForResult(intent, 1);
			}else{
				Intent intent = new Intent();
				intent.setClass(context,LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 函数名 ： initView
	 * 功能 ： 控件初始化
	 */
	private void initView() {
		
		//设置按钮
		btn_customer_mine_set = (TextView) childView.findViewById(R.id.btn_customer_mine_set);
		//用户图像
		img_customer_mine_userImg = (CircleImageView) childView.findViewById(R.id.img_customer_mine_userImg);
		//用户名
		tv_customer_mine_userName = (TextView) childView.findViewById(R.id.tv_customer_mine_userName);
		//GridView
		gv_customer_mine_menu = (GridView) childView.findViewById(R.id.gv_customer_mine_menu); 
		 //用户登录框
		ll_customer_mine_Login = (LinearLayout) childView.findViewById(R.id.ll_customer_mine_Login);
		
		
		btn_customer_mine_set.setOnClickListener(this);
		//设置GridView每项的监听
		gv_customer_mine_menu.setOnItemClickListener(this);
		ll_customer_mine_Login.setOnClickListener(this);
		
		// Mirrors the request-code-0 branch of onActivityResult, so the first inflation already
		// shows a user who logged in earlier.
		userDto = ProjectEnvironment.LOGIN_TYPEINFO ? ProjectEnvironment.LOGIN_USERINFO : null;

		if( userDto == null){
			tv_customer_mine_userName.setText("请登录");
		}else{
			tv_customer_mine_userName.setText(userDto.getNickName());
			MineActivityAsyncTask asynctask = new MineActivityAsyncTask(context);
			@SuppressWarnings("unchecked")
			Map<String,Object>[] noParams = new Map[0];
			asynctask.execute(noParams);
		}
	}

	/**
	 * 
	 * 函数名 ： initData
	 * 功能 ： 設定GridView的图片和文字
	 */
	private void initData() {

		// onItemClick looks cells up through this adapter, so it must be set before the grid can
		// be clicked.
		adapter = new TabUserGridAdapter(context,getData());
		gv_customer_mine_menu.setAdapter(adapter);
	}

	/**
	 * 
	 * 函数名 ： getData
	 * 功能 ： 得到GridView的图片和文字
	 */
	private List<MenuEntity> getData() {
		
		List<MenuEntity> entityList = new ArrayList<MenuEntity>();
		MenuEntity entity;
		
		List<Integer> resourceList= new ArrayList<Integer>();
		List<String> textList = new ArrayList<String>();
		
		resourceList.add(R.drawable.icon_customer_mine_dresscollocation);
		textList.add("我的搭配");
	
		resourceList.add(R.drawable.icon_customer_mine_love);
		textList.add("我喜欢的");
		
		resourceList.add(R.drawable.icon_customer_mine_intrest);
		textList.add("我的关注");
				
		resourceList.add(R.drawable.icon_customer_mine_notes);
		textList.add("消息列表");
		
		resourceList.add(R.drawable.icon_customer_mine_download);		
		textList.add("分享街圈二维码");
				
		// Both lists are filled in step, and each index becomes the menuCode. Reordering entries
		// changes which screen a cell opens: "消息列表" at index 3 gives menuCode 3, which opens
		// MessageListActivity.
		for (int i = 0; i < resourceList.size(); i++) {
			entity = new MenuEntity(i, resourceList.get(i),textList.get(i));
			entityList.add(entity);
		}
		
		return entityList;
	}
	
	/**
	 * Holds the grid cells. Item ids are plain positions, and each cell view is built from one
	 * MenuEntity.
	 */
	private class TabUserGridAdapter extends BaseAdapter{

		private Context _context;
		private List<MenuEntity> list = new ArrayList<MenuEntity>();
		
		public TabUserGridAdapter(Context context,List<MenuEntity> dataList){
			this._context = context;
			this.list = dataList;
		}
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
			
			// Caches the three child lookups per recycled cell so findViewById runs only when a
			// cell is first inflated.
			class Holder{
				public View rightView;
				ImageView imgView;
				TextView textView;
			}
			
			Holder holder;
			MenuEntity menuEntity = list.get(position);
			
			if(convertView == null){
				// Inflates through the fragment's context field rather than the adapter's
				// _context.
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tab_wode_item, null, false);
				holder = new Holder();
				holder.imgView = (ImageView) convertView.findViewById(R.id.img_customer_mine_ItemImage);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_customer_mine_ItemText);
				holder.rightView = convertView.findViewById(R.id.view_customer_mine_rightview);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			//去除右侧的竖线
			if ((position+1) % 3 == 0) {
				// Assumes three columns, so the third cell of each row drops its right divider.
				// With five cells, position 2 gives 3 % 3 == 0 and is hidden, while position 4
				// gives 5 % 3 == 2 and stays visible.
				holder.rightView.setVisibility(View.GONE);
			} else {
				// Set explicitly because a recycled cell may still have its divider hidden from an
				// earlier position.
				holder.rightView.setVisibility(View.VISIBLE);
			}
			
			holder.imgView.setBackgroundResource(menuEntity.menuImg);
			holder.textView.setText(menuEntity.menuText);
			return convertView;
		}
		
	}
	
	/**
	 * One grid cell: menuCode selects the action in onItemClick, menuImg is a drawable resource
	 * id, and menuText is the label.
	 */
	private class MenuEntity{
		
		public MenuEntity(){}
		
		public MenuEntity(int menuCode,int menuImg,String menuText){
			this.menuCode = menuCode;
			this.menuImg = menuImg;
			this.menuText = menuText;
		}
		
		public int menuCode;
		public int menuImg;
		public String menuText;
	}
	
	/**
	 * Started only when a logged-in user is shown. doInBackground writes the server URL into
	 * config and loads the avatar, and onPostExecute shows it or a network error toast.
	 */
	class MineActivityAsyncTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {
		private Context context;

		public MineActivityAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Map<String, Object> doInBackground(
				Map<String, Object>... params) {
			Map<String, Object> result = new HashMap<String, Object>();

			// The server_url string resource is copied into "JieQuanr_Config" on every run; commit
			// writes synchronously, which is acceptable here off the UI thread.
			SharedPreferences config = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = config.edit();
			editor.putString("server_url", context.getString(R.string.server_url));
			editor.commit();
			
			Bitmap userImg = null;

			try{
				// Fetches the avatar under the avatar cache directory, using the user id as the
				// file name. Any exception leaves "userImg" out of the result, which onPostExecute
				// treats as a network error.
				userImg = Uitls.getImageByNameAndPath(context,ProjectEnvironment.CACHE_FILE_AVATAR,userDto.getId() + "",userDto.getAvatarPath());
				result.put("userImg", userImg);
			}catch(Exception e){
				
			}
				
			return result;
		}

		@Override
		protected void onPostExecute(final Map<String, Object> result) {
			// Runs on the UI thread. Both a missing image and a failed fetch lead to the toast,
			// while errors from setting the bitmap are dropped.
			if (result.get("userImg") != null) {
				try{
					img_customer_mine_userImg.setImageBitmap((Bitmap)result.get("userImg"));
				}catch(Exception e){
				}
			} else {
				 Toast.makeText(context,R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
