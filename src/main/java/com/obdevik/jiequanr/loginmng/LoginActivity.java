/*
 * Signs in through QQSignIn on a background thread, then registers or looks up the resulting
 * account with Uitls.CheckUserInfo. onClick checks the two fields and disables the tapped button.
 * LoginTask.doInBackground builds the request map from the session. onPostExecute re-enables the
 * button and, on success, publishes the user to ProjectEnvironment and saves the session. The
 * session field is written on the worker thread and read later on the UI thread, so onPostExecute
 * relies on doInBackground having set it.
 */
package com.obdevik.jiequanr.loginmng;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.tencent.qqsignin.QQSignIn;

import java.util.HashMap;

/**
 * QQ login. The signed-in QQ account is registered (or found) as a QQ user, becomes the
 * logged-in user, and its openid and token are stored in the "UserInfo" preferences that later
 * starts restore the login from.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private Context context;
	private EditText login_username;
	private EditText login_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		context = this;
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn_qq).setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read before the back check, so back reads them too. Only the account is
		// trimmed, so a password made of spaces counts as entered.
		String account = login_username.getText().toString().trim();
		String password = login_password.getText().toString();
		if (v.getId() == R.id.login_back) {
			finish();
		} else if (account.length() == 0 || password.length() == 0) {
			Toast.makeText(context, "请输入QQ号和密码", Toast.LENGTH_SHORT).show();
		} else {
			// The button stays disabled until onPostExecute, so a second tap cannot start a
			// parallel login.
			v.setEnabled(false);
			new LoginTask(v).execute(account, password);
		}
	}

	class LoginTask extends AsyncTask<String, Integer, UserInfoDto> {
		private View button;
		private QQSignIn.Session session;

		LoginTask(View button) {
			this.button = button;
		}

		@Override
		protected UserInfoDto doInBackground(String... params) {
			session = new QQSignIn(getString(R.string.request_url)).login(params[0], params[1]);
			// A null session means sign-in failed and ends the task with null, which onPostExecute
			// reports as a network error.
			if (session == null) {
				return null;
			}
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("nickname", session.nickname);
			// Only the exact string 男 becomes M; any other value, including null, is sent as F.
			hashMap.put("gender", "男".equals(session.gender) ? "M" : "F");
			hashMap.put("avatarPath", session.avatarUrl);
			hashMap.put("countrycitycode", Uitls.getCityCodeFromShare(context).getCode());
			hashMap.put("ostype", ProjectEnvironment.OS_TYPE);
			hashMap.put("macaddress", ProjectEnvironment.MAC);
			hashMap.put("openid", session.openid);
			hashMap.put("accessToken", session.accessToken);
			hashMap.put("logintype", ProjectEnvironment.LOGIN_TYPE_QQ);
			// Any exception from the registration call becomes null, so every failure reaches the
			// user as the same network-error toast.
			try {
				return Uitls.CheckUserInfo(context, hashMap);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserInfoDto result) {
			button.setEnabled(true);
			if (result == null) {
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			ProjectEnvironment.LOGIN_USERINFO = result;
			ProjectEnvironment.LOGIN_TYPEINFO = true;
			Uitls.setUserNo(context);
			// A non-null result means doInBackground got a session, so session is set here. commit
			// writes synchronously, before finish closes the screen.
			getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("openid", session.openid)
					.putString("access_token", session.accessToken)
					.putString("expires_in", session.expiresIn).commit();
			finish();
		}
	}
}
