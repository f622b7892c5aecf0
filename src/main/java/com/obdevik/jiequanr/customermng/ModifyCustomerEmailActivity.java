/*
 * Lets the user edit the email address of the user info object held in
 * CustomerInformationActivity's static userInfoDto. Saving writes the trimmed address into that
 * shared object first, then an AsyncTask sends it through CustomerMngService.UpdateUserBasicInfo.
 * On success the returned dto replaces the static one and the screen finishes with the layout id
 * as result code. On failure the earlier address goes back into the object and a network-error
 * toast is shown. A text watcher strips every character other than letters, digits, '@' and '.' as
 * the user types.
 */
package com.obdevik.jiequanr.customermng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ModifyCustomerEmailActivity extends Activity implements OnClickListener {

	private Context context;
	private UserInfoDto userInfoDto;
	private String oldEmail; // put back if the update fails
	private LinearLayout ll_customeremail_back;
	private EditText et_modifycustomeremail_content;
	private Button btn_modifycustomeremail_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_modifycustomeremail);
		context = this;
		initView();
		initData();
		// About 200 ms after creation the soft keyboard is toggled, giving the layout time to
		// attach first; toggleSoftInput flips the keyboard's current state rather than forcing it
		// open.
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
		case R.id.ll_customeremail_back:// 跳转回上一个页面
			Intent customeremailintent = new Intent();
			// Back returns the layout resource id as result code, the same code used after a
			// successful save.
			setResult(R.layout.activity_customer_modifycustomeremail, customeremailintent);
			finish();
			break;
		case R.id.btn_modifycustomeremail_save:
			// Only whitespace counts as empty, and nothing is sent to the server then.
			if (et_modifycustomeremail_content.getText().toString().trim().equals("")) {
				Toast.makeText(context, "邮箱地址不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Changes the shared dto before the server answers; a failed update puts the old
				// address back.
				oldEmail = userInfoDto.getEmail();
				userInfoDto.setEmail(et_modifycustomeremail_content.getText().toString().trim());
				ModifyCustomerEmailActivityAsyncTask asynctask = new ModifyCustomerEmailActivityAsyncTask(context);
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
		ll_customeremail_back = (LinearLayout) findViewById(R.id.ll_customeremail_back);
		et_modifycustomeremail_content = (EditText) findViewById(R.id.et_modifycustomeremail_content);
		btn_modifycustomeremail_save = (Button) findViewById(R.id.btn_modifycustomeremail_save);
		et_modifycustomeremail_content.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// Input is capped at 200 characters.
		et_modifycustomeremail_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		ll_customeremail_back.setOnClickListener(this);
		btn_modifycustomeremail_save.setOnClickListener(this);

		et_modifycustomeremail_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText fires this listener again, but the second pass finds nothing to strip
				// and stops; the cursor is then moved to the end. Example: typing "a b#c" leaves
				// "abc".
				String editable = et_modifycustomeremail_content.getText().toString();
				String str = stringFilter(editable.toString());
				if (!editable.equals(str)) {
					et_modifycustomeremail_content.setText(str);
					// 设置新的光标所在位置
					et_modifycustomeremail_content.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	/**
	 * 获取当前用户信息
	 */
	private void initData() {
		// Takes a reference, not a copy, so setEmail in onClick changes the object
		// CustomerInformationActivity also holds; initView runs first, so the views exist before
		// this data is read.
		userInfoDto = CustomerInformationActivity.userInfoDto;
	}

	private String stringFilter(String str) throws PatternSyntaxException {
		// 只允许字母、数字、@和.
		String regEx = "[^a-zA-Z0-9@.]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	class ModifyCustomerEmailActivityAsyncTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {

		private Context context;

		private CustomerMngService service;

		public ModifyCustomerEmailActivityAsyncTask(Context context) {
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
			// The server_url string resource is written into the JieQuanr_Config preferences with
			// a synchronous commit before the service call is made.
			SharedPreferences config = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = config.edit();
			editor.putString("server_url", context.getString(R.string.server_url));
			editor.commit();
			try {
				// Any exception is swallowed, so the map comes back without a "result" entry and
				// onPostExecute takes the failure branch.
				UserInfoDto userInfoDto = service.UpdateUserBasicInfo(ModifyCustomerEmailActivity.this.userInfoDto);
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
					// The dto returned by the server replaces the shared static one, so
					// CustomerInformationActivity sees the saved address.
					CustomerInformationActivity.userInfoDto = (UserInfoDto) result.get("result");
					Intent customeremailintent = new Intent();
					setResult(R.layout.activity_customer_modifycustomeremail, customeremailintent);
					finish();
				} catch (Exception ex) {
				}
			} else {
				ModifyCustomerEmailActivity.this.userInfoDto.setEmail(oldEmail);
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
