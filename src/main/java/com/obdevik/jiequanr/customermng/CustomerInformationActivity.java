/*
 * Shows the logged-in user's profile from the shared ProjectEnvironment.LOGIN_USERINFO and lets
 * the user edit phone or email, or log off. onCreate builds the views and then fills them, and the
 * fill step starts a background task that loads the avatar into the round image. Edits happen in
 * child activities started for a result; on return, onActivityResult rereads the shared user
 * object and refreshes only the field whose result code matches. Logging off clears the shared
 * login state and stored tokens, then a background thread registers a fresh device-based user
 * while the screen closes.
 */
package com.obdevik.jiequanr.customermng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.CircleImageView;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 * 
 */
public class  CustomerInformationActivity extends Activity implements View.OnClickListener {
	private Context context;
	private Button btn_customerinfo_logoff;//退出登陆
	private RelativeLayout rl_customerinfo_phone;//修改电话
	private RelativeLayout rl_customerinfo_email;//修改邮箱
	private LinearLayout ll_customerinfo_back;//返回
	private TextView tv_customerinfo_userEmail;
	private TextView tv_customerinfo_userName;
	private TextView tv_customerinfo_userSex;
	private TextView tv_customerinfo_userPhone;
	private CircleImageView img_comment_DressCollocation_userImg;
	/**
	 * Static, so the avatar task and the logoff thread read and replace the same user object the
	 * screen shows; it is reloaded from ProjectEnvironment.LOGIN_USERINFO in initData and
	 * onActivityResult.
	 */
	public static UserInfoDto userInfoDto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_customer_customerinformation);
        // context is set before initView and initData, which hand it to the click handlers and the
        // avatar task; initView must run before initData because initData writes into the
        // TextViews that initView looks up.
        context = this;
           //初始化视图
        this.initView();
        //初始化数据
        this.initData();
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The shared user object is reread here rather than relying on the static field, so the
		// views show whatever ProjectEnvironment holds after the child screen returns.
		userInfoDto=ProjectEnvironment.LOGIN_USERINFO;
		if(userInfoDto!=null){
			// resultCode is compared with layout resource ids: only a code equal to the email or
			// phone layout id refreshes that one TextView, and any other code, including a
			// cancelled result, changes nothing on screen.
			switch (resultCode) {
			case R.layout.activity_customer_modifycustomeremail:
				tv_customerinfo_userEmail.setText(userInfoDto.getEmail());
				break;	
			case R.layout.activity_customer_modifycustomerphone:
				tv_customerinfo_userPhone.setText(userInfoDto.getPhoneNumber());
				break;	
            default:
                    break;
            }
			ProjectEnvironment.LOGIN_USERINFO=userInfoDto;
		}
	}


	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		        case R.id.ll_customerinfo_back://后退
		    	
					finish();	
					break;
		        case R.id.rl_customerinfo_phone://修改电话
			    
					intent.setClass(context,ModifyCustomerPhoneActivity.class);
					// Both edit screens use request code 0, so onActivityResult tells them apart
					// only by resultCode.
					startActivityForResult(intent, 0);	
					break;
		        case R.id.rl_customerinfo_email: //修改邮箱
			   
					intent.setClass(context,ModifyCustomerEmailActivity.class);
					startActivityForResult(intent, 0);	
					break;
		        case R.id.btn_customerinfo_logoff://注销
			    
		        	// The dialog is built on each tap; only the positive button does anything, and
		        	// the negative listener just lets the dialog close.
		        	Dialog dialog=new AlertDialog.Builder(context).setMessage("确认退出?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                               // Login state is cleared in memory first, so code that reads
                               // ProjectEnvironment sees no logged-in user even before the
                               // replacement user below arrives.
                               ProjectEnvironment.LOGIN_TYPEINFO = false;
                                        ProjectEnvironment.LOGIN_USERINFO = null;
                                        // The stored keys are overwritten
                                        // with empty strings rather than removed.
                                        SharedPreferences msp = getSharedPreferences(
                                                        "UserInfo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor mEditor = msp.edit();
                                        mEditor.putString("openid", "");
                                        mEditor.putString("access_token", "");
                                        mEditor.putString("expires_in", "");
                                        mEditor.commit();// 提交修改
                                        // The network call runs off the UI thread, and finish()
                                        // below does not wait for it, so the replacement user may
                                        // be stored after this screen is gone.
                                        new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                        
                                                        
                                                        // The request sends empty profile and token fields
                                                        // together with the city code, OS type, MAC address
                                                        // and the MAC login type, so Uitls.CheckUserInfo is
                                                        // given only device details to identify the user.
                                                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                                        hashMap.put("nickname",  "");
                                                        hashMap.put("gender",  "");
                                                        hashMap.put("avatarPath", "");
                                                        hashMap.put("countrycitycode", Uitls.getCityCodeFromShare(context).getCode());
                                                        hashMap.put("ostype",ProjectEnvironment.OS_TYPE);
                                                        hashMap.put("macaddress",ProjectEnvironment.MAC);
                                                        hashMap.put("openid", "");
                                                        hashMap.put("accessToken", "");
                                                        hashMap.put("logintype",ProjectEnvironment.LOGIN_TYPE_MAC);
                                                        userInfoDto = Uitls.CheckUserInfo(context, hashMap);
                                                        // A null result leaves
                                                        // ProjectEnvironment.LOGIN_USERINFO null from the
                                                        // logoff step; only a returned user is stored,
                                                        // marked as not logged in, and its number saved
                                                        // through Uitls.setUserNo.
                                                        if (userInfoDto != null) {
                                                            ProjectEnvironment.LOGIN_USERINFO =  userInfoDto;
                                                            ProjectEnvironment.LOGIN_TYPEINFO = false;
                                                            Uitls.setUserNo(context);
                                                        }
                                                }
                                        }).start();
                                        finish();
                        }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                }).create();
                dialog.show();
                		
					break;
			
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		// Only the back, phone, email and logoff views get click listeners; the name, sex, phone,
		// email and avatar views are display-only.
		ll_customerinfo_back = (LinearLayout) findViewById(R.id.ll_customerinfo_back);
		rl_customerinfo_phone = (RelativeLayout) findViewById(R.id.rl_customerinfo_phone);
		rl_customerinfo_email = (RelativeLayout) findViewById(R.id.rl_customerinfo_email);
		btn_customerinfo_logoff = (Button) findViewById(R.id.btn_customerinfo_logoff);
		tv_customerinfo_userName =(TextView)findViewById(R.id.tv_customerinfo_userName);
		tv_customerinfo_userSex =(TextView)findViewById(R.id.tv_customerinfo_userSex);
		tv_customerinfo_userPhone =(TextView)findViewById(R.id.tv_customerinfo_userPhone);
		tv_customerinfo_userEmail =(TextView)findViewById(R.id.tv_customerinfo_userEmail);
		img_comment_DressCollocation_userImg=(CircleImageView)findViewById(R.id.img_comment_DressCollocation_userImg);
		ll_customerinfo_back.setOnClickListener(this);
		rl_customerinfo_phone.setOnClickListener(this);
		rl_customerinfo_email.setOnClickListener(this);
		btn_customerinfo_logoff.setOnClickListener(this);
	}

	
	/**
	 * 初始数据
	 */
	private void initData(){
		// When ProjectEnvironment holds no user, nothing is filled in and no avatar task starts.
		userInfoDto=ProjectEnvironment.LOGIN_USERINFO;
		if(userInfoDto!=null){
			tv_customerinfo_userName.setText(userInfoDto.getNickName());
			// Any gender value other than exactly "M" is shown as 女.
			if(userInfoDto.getGender().equals("M")){
				tv_customerinfo_userSex.setText("男");
			}else{
				tv_customerinfo_userSex.setText("女");
			}
		
			tv_customerinfo_userPhone.setText(userInfoDto.getPhoneNumber());
			tv_customerinfo_userEmail.setText(userInfoDto.getEmail());
			// The avatar load starts only after the text fields are filled, so a slow or failed
			// download never delays the rest of the profile.
			CustomerInformationActivityAsyncTask asynctask=new CustomerInformationActivityAsyncTask(context);
			asynctask.execute();
		}
	}
	/**
	 * 头像
	 * 
	 */
	class CustomerInformationActivityAsyncTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {
	        /**
	         * The activity passed in from initData, used for preferences, resources and the Toast.
	         */
	        private Context context;

	        public CustomerInformationActivityAsyncTask(Context context) {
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

	        @Override
	        protected Map<String, Object> doInBackground(Map<String, Object>... params) {
	                Map<String, Object> result = new HashMap<String, Object>();
	            

	                // Before loading the avatar, the server address from the string resource is
	                // written into the JieQuanr_Config preferences and committed synchronously on
	                // this background thread.
	                SharedPreferences config = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
	                SharedPreferences.Editor editor = config.edit();

	     

	                editor.putString("server_url", context.getString(R.string.server_url));

	                editor.commit();
	                Bitmap userImg;
	                try {
	                 // The avatar is looked up by cache folder, the user id as a string and the
	                 // avatar path; any exception is swallowed, leaving no "userImg" entry in the
	                 // result.
	                 userImg = Uitls.getImageByNameAndPath(context, ProjectEnvironment.CACHE_FILE_AVATAR,userInfoDto.getId()+"",userInfoDto.getAvatarPath());
	                 result.put("userImg", userImg);
	                } catch (Exception e) {

	                }
	         
	               
	                 
	                // The map is never null; without a bitmap it reaches onPostExecute with no
	                // usable "userImg" entry, which is read as a network error.
	                return result;
	        }

	        @Override
	        protected void onPostExecute(Map<String, Object> result) {
	                // Both a missing entry and a null bitmap take the else branch and show the
	                // network_error toast, leaving the image view as it was.
	                if (result.get("userImg") != null) {
	                	try {
	                		img_comment_DressCollocation_userImg.setImageBitmap((Bitmap)result.get("userImg"));
						} catch (Exception e) {
						}
	                  
	                } else {
	                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
	                }
	        }
	}
}
