/*
 * Lets the user edit the phone number of the user info object held in
 * CustomerInformationActivity's static userInfoDto. Saving writes the trimmed number into that
 * shared object, then an AsyncTask sends it through CustomerMngService.UpdateUserBasicInfo. A
 * returned dto replaces the static one and the screen finishes with the layout id as result code.
 * A missing result restores the previous number and shows a network-error toast.
 */
package com.obdevik.jiequanr.customermng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Util;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyCustomerPhoneActivity extends Activity implements OnClickListener {

	private Context context;
	private UserInfoDto userInfoDto;
	private String oldPhone; // put back if the update fails
	private LinearLayout ll_customerphone_back;
	private EditText et_modifycustomerphone_content;
	private Button btn_modifycustomerphone_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_modifycustomerphone);
		context = this;
		initView();
		initData();
		// 200 ms after creation the soft keyboard is toggled once more; toggleSoftInput flips the
		// keyboard's current state, so this call and the one in initView work against each other.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_customerphone_back:// 跳转回上一个页面
			Intent customerphoneintent = new Intent();
			// The layout resource id is the result code, the same value used after a successful
			// save.
			setResult(R.layout.activity_customer_modifycustomerphone, customerphoneintent);
			finish();
			break;
		case R.id.btn_modifycustomerphone_save:
			// A value that trims to empty is refused with a toast and never reaches the server.
			if (et_modifycustomerphone_content.getText().toString().trim().equals("")) {
				Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Changes the shared dto before the server replies; a failed update puts the old
				// number back.
				oldPhone = userInfoDto.getPhoneNumber();
				userInfoDto.setPhoneNumber(et_modifycustomerphone_content.getText().toString().trim());
				ModifyCustomerPhoneActivityAsyncTask asynctask = new ModifyCustomerPhoneActivityAsyncTask(context);
				asynctask.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		ll_customerphone_back = (LinearLayout) findViewById(R.id.ll_customerphone_back);
		et_modifycustomerphone_content = (EditText) findViewById(R.id.et_modifycustomerphone_content);
		btn_modifycustomerphone_save = (Button) findViewById(R.id.btn_modifycustomerphone_save);
		// The phone keypad is used and input stops at 11 characters; unlike the email screen, no
		// character filter is attached.
		et_modifycustomerphone_content.setInputType(InputType.TYPE_CLASS_PHONE);
		et_modifycustomerphone_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		ll_customerphone_back.setOnClickListener(this);
		btn_modifycustomerphone_save.setOnClickListener(this);
		// Util.hideSoftInput is called first, and then the keyboard is toggled at once.
		Util.hideSoftInput(context, et_modifycustomerphone_content);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 获取当前用户信息
	 */
	private void initData() {
		// A reference, not a copy: setPhoneNumber in onClick changes the same object
		// CustomerInformationActivity holds.
		userInfoDto = CustomerInformationActivity.userInfoDto;
	}

	class ModifyCustomerPhoneActivityAsyncTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {

		private Context context;

		private CustomerMngService service;

		public ModifyCustomerPhoneActivityAsyncTask(Context context) {
			this.context = context;
			service = new CustomerMngService(context);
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
		protected Map<String, Object> doInBackground(Map<String, Object>... params) {
			Map<String, Object> result = new HashMap<String, Object>();
			// The server_url string resource is stored in the JieQuanr_Config preferences and
			// committed before the update request.
			SharedPreferences config = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = config.edit();
			editor.putString("server_url", context.getString(R.string.server_url));
			editor.commit();
			try {
				// A thrown exception is swallowed, leaving "result" absent, which onPostExecute
				// treats as failure.
				UserInfoDto userInfoDto = service.UpdateUserBasicInfo(ModifyCustomerPhoneActivity.this.userInfoDto);
				result.put("result", userInfoDto);
			} catch (Exception ex) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			UserInfoDto userInfoDto = (UserInfoDto) result.get("result");
			if (userInfoDto != null) {
				try {
					// On success the server's dto becomes the shared static object before the
					// screen closes.
					CustomerInformationActivity.userInfoDto = (UserInfoDto) result.get("result");
					Intent customerphoneintent = new Intent();
					setResult(R.layout.activity_customer_modifycustomerphone, customerphoneintent);
					finish();
				} catch (Exception ex) {
				}
			} else {
				// Puts back the number saved in onClick, so the shared object no longer holds the
				// rejected value.
				ModifyCustomerPhoneActivity.this.userInfoDto.setPhoneNumber(oldPhone);
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
