/*
 * Runs a search screen for one of five kinds of item (Brand, City, District, Shop, Style), picked
 * by the "type" extra that every switch in the class branches on. On open, SearchAsyncTask loads
 * the saved history for that kind into the matching all…Data list and shows it in lvSearch. Typing
 * filters that cached list locally, while the search key, the button or Enter run
 * SearchByTextAsyncTask against the services and show server results. Tapping a row saves it to
 * history in the background and then either returns it to the caller with setResult or opens the
 * next screen. Item clicks read from whichever adapter the last fill method installed, so each
 * fill must rebuild the adapter for the current type.
 */
package com.obdevik.jiequanr.commonmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.brandmng.service.BrandMngService;
import com.obdevik.jiequanr.core.brandmng.service.IBrandMngService;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.referencemng.service.IReferenceMngService;
import com.obdevik.jiequanr.core.shopmng.dto.StyleShopDto;
import com.obdevik.jiequanr.core.shopmng.service.IShopMngService;
import com.obdevik.jiequanr.productmng.ProductDetailActivity;
import com.obdevik.jiequanr.referencemng.CharacterParser;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;
import com.obdevik.jiequanr.shopmng.ShopShowActivity;
import com.obdevik.jiequanr.shopmng.ShoplistActivity;
import com.obdevik.jiequanr.shopmng.service.ShopMngService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each CodeNameAdapter shown in lvSearch is built with a trailing 0 for history rows and 1 for
 * filter or search rows, and the first argument differs by type (1 for brands, 2 for styles, 0
 * otherwise).
 */
public class SearchActivity extends Activity {

	private EditText svSearch;// 搜索框
	private Context context;// 上下文环境
	private Button btnSearch;// 搜索按钮

	private CharacterParser characterParser;// 汉字转拼音英文字符

	private TextView tvHistory;// 查询记录标签第一行
	private TextView tvHistoryNull;
	private TextView tvSearchNull;
	private LinearLayout llHistory;

	private ListView lvSearch;// 最近搜索列表

	/**
	 * Set once in onCreate from the "type" extra; a value that is none of the five names makes
	 * every switch in this class do nothing.
	 */
	private String type = null;

	/**
	 * Replaced on every fill; the row click handler reads the tapped item from the adapter that
	 * matches type, so it must be the one currently set on lvSearch.
	 */
	private CodeNameAdapter brandAdapter;// 品牌列表适配器
	private CodeNameAdapter cityAdapter;// 城市列表适配器
	private CodeNameAdapter districtAdapter;// 商圈列表适配器
	private CodeNameAdapter shopAdapter;// 商场列表适配器
	private CodeNameAdapter styleAdapter;// 款号列表适配器

	/**
	 * Never changed in this class; both are sent as they stand with every style search.
	 */
	private String _latitude = "0"; // 纬度
	private String _longitude = "0";// 经度

	private Bundle bundle;
	/**
	 * Read from the "ImgLogoID" extra only for Shop, and forwarded as "ImageLogo" when a shop row
	 * is opened.
	 */
	private int _imgLogoID;
	/**
	 * Set by sendShop before saveHistory runs, because the Shop branches of the background tasks
	 * read this field instead of their parameters.
	 */
	private CodeNameDto _shopInfoDto;
	/**
	 * One-element list built by sendStyle; SaveHistoryAsyncTask reads it for style history, so it
	 * must be set before that task executes.
	 */
	private List<CodeNameDto> _styledto;

	/**
	 * Device id used as the owner key when saving and reading shop, style and brand history.
	 */
	private String PhoneNo = null;

	private IReferenceMngService citycodeService;

	/**
	 * History caches that SearchAsyncTask.onPostExecute fills; local filtering searches only these
	 * lists, and a clear-history row empties the matching one.
	 */
	private List<CodeNameDto> allBrandData = new ArrayList<CodeNameDto>();
	private List<CodeNameDto> allCityData = new ArrayList<CodeNameDto>();
	private List<CodeNameDto> allDistrictData = new ArrayList<CodeNameDto>();
	private List<CodeNameDto> allShopData = new ArrayList<CodeNameDto>();
	private List<CodeNameDto> allStyleData = new ArrayList<CodeNameDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		// Used later by sendCity to open the "JieQuanr_Config" preferences.
		context = getBaseContext();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneNo = telephonyManager.getDeviceId();

		// The extras are required: type, ID, brand_flag and the search parameters are all read
		// from this bundle.
		bundle = this.getIntent().getExtras();

		type = bundle.getString("type");

		// Runs before the listeners are attached, so the setText done in initViews for the
		// product-detail style case does not fire the text watcher.
		initViews();

		// 最近搜索列表单击事件
		lvSearch.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Routes the tapped row position to the send method for the current type, which
				// reads the item from that type's adapter.
				switch (type) {

				case "Brand":
					sendBrand(position);
					break;
				case "City":
					sendCity(position);
					break;
				case "District":
					sendDistrict(position);
					break;

				case "Shop":
					sendShop(position);
					break;

				case "Style":
					sendStyle(position);
					break;

				}

			}

		});

		// 监听事件：文字改变时=>执行搜索
		svSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank text puts back the history view and reloads history from storage; any
				// other text filters the cached history for the current type.
				String newText = s.toString().trim();
				if (newText.length() == 0) {
					// 显示历史记录区域
					llHistory.setVisibility(View.VISIBLE);
					tvHistory.setVisibility(View.VISIBLE);
					tvHistoryNull.setVisibility(View.GONE);
					tvSearchNull.setVisibility(View.GONE);
					// 清空时，查询历史记录
					initData();
				} else {
					// 查询历史记录为空时，显示无记录提示
					boolean HistoryIsNull = false;
					// Only the current type's cache is ever filled, so this check in effect asks
					// whether that one history list is empty; if it is, the no-history label is
					// shown and no filter runs.
					if (((allBrandData == null || allBrandData.size() == 0)
							&& (allCityData == null || allCityData.size() == 0)
							&& (allDistrictData == null || allDistrictData.size() == 0)
							&& (allShopData == null || allShopData.size() == 0) && (allStyleData == null || allStyleData
								.size() == 0))) {
						HistoryIsNull = true;
					}
					if (HistoryIsNull) {
						llHistory.setVisibility(View.GONE);
						tvHistory.setVisibility(View.VISIBLE);
						tvHistoryNull.setVisibility(View.VISIBLE);
						tvSearchNull.setVisibility(View.GONE);
					} else {
						llHistory.setVisibility(View.GONE);
						tvHistory.setVisibility(View.VISIBLE);
						tvHistoryNull.setVisibility(View.GONE);
						tvSearchNull.setVisibility(View.GONE);

						// Example: with type "Brand" and the text "ik", filterBrand keeps a cached
						// brand named "Nike" and lists it as a filter result.
						switch (type) {

						case "Brand":
							filterBrand(newText.toString());
							break;
						case "City":
							filterCity(newText.toString());
							break;
						case "District":
							filterDistric(newText.toString());
							break;

						case "Shop":
							filterShop(newText.toString());
							break;

						case "Style":
							filterStyle(newText.toString());
							break;

						}
					}

				}
			}
		});

		// 监听事件：点击键盘搜索键=>执行搜索
		svSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard search action is consumed; returning true tells the editor it
				// was handled, while false on a failed check leaves the default behaviour.
				boolean isDone = false;
				// 点击键盘搜索键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 失去焦点时，隐藏键盘
					InputMethodManager imm = (InputMethodManager) svSearch
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SearchActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// The trimmed text is what gets searched; the untrimmed length is checked
					// separately below.
					String query = v.getText().toString().trim();

					// Style codes are rejected if they contain any listed ASCII or full-width
					// punctuation, or if either the raw or the trimmed length falls outside 5 to
					// 20. For example, "AB#123" fails on '#', and "  AB1 " fails because it trims
					// to 3 characters even though its raw length is 6.
					if (type.equals("Style")) {
						EditText edtName = (EditText) findViewById(R.id.svSearch);
						int inputLength = edtName.getText().toString().length();// 计算编辑内容的长度
						String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
						Pattern p = Pattern.compile(regEx);
						Matcher m = p.matcher(query);
						if (m.find()) {
							Toast.makeText(SearchActivity.this, R.string.shuruweishu,
									Toast.LENGTH_SHORT).show();
							return false;
						}
						if (inputLength < 5 || inputLength > 20) {
							Toast.makeText(SearchActivity.this, R.string.shuruweishu,
									Toast.LENGTH_SHORT).show();
							return false;
						}

						if (query.length() < 5 || query.length() > 20) {
							Toast.makeText(SearchActivity.this, R.string.shuruweishu,
									Toast.LENGTH_SHORT).show();
							return false;
						}
					}

					SearchByText(query);

					isDone = true;
				}
				return isDone;
			}
		});

		// 监听事件：点击搜索按钮=>执行搜索
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击后，失去焦点，隐藏键盘
				InputMethodManager imm = (InputMethodManager) svSearch
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SearchActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Applies the same style checks as the keyboard search action before searching,
				// but has no return value to report.
				String query = svSearch.getText().toString().trim();
				if (type.equals("Style")) {
					EditText edtName = (EditText) findViewById(R.id.svSearch);
					int inputLength = edtName.getText().toString().length();// 计算编辑内容的长度
					String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(query);
					if (m.find()) {
						Toast.makeText(SearchActivity.this, R.string.shuruweishu,
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (inputLength < 5 || inputLength > 20) {
						Toast.makeText(SearchActivity.this, R.string.shuruweishu,
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (query.length() < 5 || query.length() > 20) {
						Toast.makeText(SearchActivity.this, R.string.shuruweishu,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				SearchByText(query);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Enter key hides the keyboard and searches the trimmed text directly, then returns
		// false so the key is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_ENTER) { // 回车键事件
			// 失去焦点，隐藏软件盘
			InputMethodManager imm = (InputMethodManager) svSearch.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String query = svSearch.getText().toString().trim();
			SearchByText(query);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 切换搜索内容 START **/

	/** 发送品牌 **/
	private void sendBrand(int position) {
		// "01" is the history type code passed to saveHistory and cleanHistory for brands.
		String historyType = "01";
		CodeNameDto dto = (CodeNameDto) brandAdapter.getItem(position);
		// A row whose code is the "clean" marker clears the stored brand history and the cache
		// instead of selecting a brand.
		if (dto.getCode() == "clean") {
			cleanHistory(historyType);
			allBrandData.clear();
		} else {
			svSearch.setFocusable(false);
			// Read from the field bundle before the local variable below hides it. A flag of 0
			// opens the shop list for the brand and closes this screen; any other value hands
			// name, code and img back to the caller as RESULT_OK.
			int flag = bundle.getInt("brand_flag");
			if (flag == 0) {
				saveHistory(dto.getCode(), historyType);
				svSearch.setFocusable(false);
				Intent intent = new Intent();
				intent.setClass(this, ShoplistActivity.class);
				// This local bundle hides the field of the same name for the rest of the block, so
				// later puts go into the new bundle only.
				Bundle bundle = new Bundle();
				bundle.putString("EnterpriseCode", "0001");
				bundle.putString("BrandCode", dto.getCode());
				bundle.putString("BrandName", dto.getName());
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes this search screen from the back stack, so going back from the
				// shop list skips it.
				finish();
			} else {
				saveHistory(dto.getCode(), historyType);
				svSearch.setFocusable(false);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", dto.getName());
				bundle.putString("code", dto.getCode());
				bundle.putString("img", dto.getImg());
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		}
	}

	/** 发送城市 **/
	private void sendCity(int position) {
		// "02" is the history type for cities, the same code SearchAsyncTask uses to load city
		// history.
		String historyType = "02";
		CodeNameDto dto = (CodeNameDto) cityAdapter.getItem(position);
		if (dto.getCode() == "clean") {
			cleanHistory(historyType);
			allCityData.clear();
		} else {
			// commit writes the preferences synchronously, so the chosen city is stored before the
			// result is returned and this screen finishes.
			SharedPreferences config = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = config.edit();
			editor.putString("CityName", dto.getName());
			editor.putString("CityCode", dto.getCode());
			editor.commit();
			saveHistory(dto.getCode(), historyType);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", dto.getName());
			bundle.putString("code", dto.getCode());
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

	}

	/** 发送商圈 **/
	private void sendDistrict(int position) {
		// "03" is the district history type, matching the code used when district history is
		// loaded.
		String historyType = "03";
		CodeNameDto dto = (CodeNameDto) districtAdapter.getItem(position);
		if (dto.getCode() == "clean") {
			cleanHistory(historyType);
			allDistrictData.clear();
		} else {
			saveHistory(dto.getCode(), historyType);
			svSearch.setFocusable(false);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", dto.getName());
			bundle.putString("code", dto.getCode());
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/** 发送商场 **/
	private void sendShop(int position) {
		// The item is kept in _shopInfoDto rather than a local because SaveHistoryAsyncTask reads
		// it from there in the background.
		String historyType = "04";
		_shopInfoDto = (CodeNameDto) shopAdapter.getItem(position);
		if (_shopInfoDto.getCode() == "clean") {
			cleanHistory(historyType);
			allShopData.clear();
		} else {
			saveHistory(_shopInfoDto.getCode(), historyType);
			Intent intent = new Intent();
			intent.setClass(this, ShopShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("BrandCode", _shopInfoDto.getBrandCode());
			bundle.putString("EnterpriseCode", _shopInfoDto.getEnterPriseCode());
			bundle.putString("ShopCode", _shopInfoDto.getCode());
			bundle.putInt("ImageLogo", _imgLogoID);
			intent.putExtras(bundle);
			// The screen is not finished here, so going back from the shop page returns to these
			// results.
			startActivity(intent);
		}
	}

	/** 发送款号 **/
	private void sendStyle(int position) {
		// "05" is passed along, but the Style branches of the history tasks ignore it and use
		// _styledto or delete all style history.
		String historyType = "05";
		CodeNameDto dto = (CodeNameDto) styleAdapter.getItem(position);
		List<CodeNameDto> styleDtoList = new ArrayList<CodeNameDto>();
		styleDtoList.add(dto);
		// Assigned before the clean check, so even a clear-history tap overwrites the previously
		// selected style.
		_styledto = styleDtoList;
		if (dto.getCode() == "clean") {
			cleanHistory(historyType);
			allStyleData.clear();
		} else {
			// Style history is keyed by the style code, not the row code, which for style rows
			// holds the shop code.
			saveHistory(dto.getStyleCode(), historyType);
			Intent intent = new Intent();
			intent.setClass(this, ProductDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("BrandCode", dto.getBrandCode());
			bundle.putString("EnterpriseCode", dto.getEnterPriseCode());
			// Style rows carry shop fields (see the mapping in
			// SearchByTextAsyncTask.onPostExecute), so the row's code and name are sent as the
			// shop.
			bundle.putString("ShopCode", dto.getCode());
			bundle.putString("ShopName", dto.getName());
			bundle.putString("StyleCode", dto.getStyleCode());
			bundle.putString("Price", "未知");
			bundle.putString("Address", dto.getShopAdress());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 清空历史记录
	 * 
	 * @param Type
	 **/

	private void cleanHistory(String Type) {
		// 清空历史记录 - 异步线程
		CleanHistoryAsyncTask asynctask = new CleanHistoryAsyncTask(getBaseContext());
		// The code is handed to doInBackground as params[0], though only the branch that is
		// neither Style nor Shop uses it.
		asynctask.execute(Type);
	}

	/**
	 * Clears stored history off the main thread; which store is cleared depends on the activity's
	 * type, not on the parameter alone.
	 */
	class CleanHistoryAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {

		/**
		 * Built in the constructor but never shown by this task.
		 */
		private ProgressDialog progressDialog = null;
		private Context context = null;
		private BrandMngService service = null;
		private IShopMngService shopservice;

		public CleanHistoryAsyncTask(Context context) {
			this.context = context;
			this.service = new BrandMngService(context);
			this.shopservice = new ShopMngService(context);
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("页面初始化中...");
			progressDialog.setCancelable(false);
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
		protected Map<String, Object> doInBackground(String... params) {
			// 清空历史记录
			if (type.equals("Style")) {
				// Style history is removed as a whole through the shop service, with no per-user
				// key.
				this.shopservice.deleteStyleHistory();
			} else if (type.equals("Shop")) {
				// Shop history goes through the same save call as SaveHistoryAsyncTask, with 0 as
				// the last argument instead of 1.
				this.shopservice.saveShopInfoHistory(PhoneNo, _shopInfoDto, 0);
			} else {
				service.cleanHistory(params[0].toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Passing null makes fillHistory show the no-history label and an empty list.
			fillHistory(null);

		}

	}

	/** 清空搜索记录 END **/

	/***********************************************/

	/** 保存历史记录 START **/
	/**
	 * 保存历史记录
	 * 
	 * @param HistoryRecord
	 * @param Type
	 */
	private void saveHistory(String HistoryRecord, String Type) {
		// 保存历史记录 - 异步线程
		SaveHistoryAsyncTask asynctask = new SaveHistoryAsyncTask(getBaseContext());
		asynctask.execute(HistoryRecord, Type);
	}

	/**
	 * Saves the tapped row to history off the main thread; params are the record code and the
	 * history type code, in that order.
	 */
	class SaveHistoryAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {

		private ProgressDialog progressDialog = null;
		private Context context = null;
		private BrandMngService service = null;
		private IShopMngService shopservice;

		public SaveHistoryAsyncTask(Context context) {
			this.context = context;
			this.service = new BrandMngService(context);
			this.shopservice = new ShopMngService(context);
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("页面初始化中...");
			progressDialog.setCancelable(false);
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
		protected Map<String, Object> doInBackground(String... params) {
			// 保存历史记录
			if (type.equals("Style")) {
				// Reads _styledto and _shopInfoDto when the task runs, so the send methods set
				// those fields before calling saveHistory.
				this.shopservice.saveStyleHistory(PhoneNo, _styledto);
			} else if (type.equals("Shop")) {
				this.shopservice.saveShopInfoHistory(PhoneNo, _shopInfoDto, 1);
			} else {
				// Brands, cities and districts are saved through the brand service, keyed by
				// PhoneNo, record code and type code.
				service.saveHistory(PhoneNo, params[0].toString(), params[1].toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
		}

	}

	/** 保存历史记录 END **/

	/***********************************************/

	private void initViews() {

		// ID tells where the screen was opened from; R.layout.activity_product_detail marks the
		// product detail screen.
		int id = bundle.getInt("ID");

		characterParser = CharacterParser.getInstance();

		svSearch = (EditText) findViewById(R.id.svSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		llHistory = (LinearLayout) findViewById(R.id.llHistory);
		tvHistory = (TextView) findViewById(R.id.tvHistory);
		tvHistoryNull = (TextView) findViewById(R.id.tvHistoryNull);
		tvSearchNull = (TextView) findViewById(R.id.tvSearchNull);
		lvSearch = (ListView) findViewById(R.id.lvSearch);

		llHistory.setVisibility(View.VISIBLE);
		tvHistory.setVisibility(View.VISIBLE);
		tvHistoryNull.setVisibility(View.GONE);
		tvSearchNull.setVisibility(View.GONE);

		// Each type sets its own hint and loads its history, except a Style search opened from
		// product detail.
		switch (type) {

		case "City":

			svSearch.setHint("城市名");
			initData();
			break;

		case "Brand":
			svSearch.setHint("品牌名");
			initData();
			break;

		case "District":

			svSearch.setHint("商圈名");
			initData();
			break;

		case "Shop":

			_imgLogoID = bundle.getInt("ImgLogoID");
			svSearch.setHint("卖场名");
			initData();
			break;

		case "Style":

			// Coming from product detail, all history views are hidden and the given StyleCode is
			// searched straight away instead of loading history.
			if (id == R.layout.activity_product_detail) {
				llHistory.setVisibility(View.GONE);
				tvHistory.setVisibility(View.GONE);
				tvHistoryNull.setVisibility(View.GONE);
				tvSearchNull.setVisibility(View.GONE);

				String styleCode = bundle.getString("StyleCode");
				svSearch.setText(styleCode);
				SearchByText(styleCode);

			} else {
				svSearch.setHint("款号");
				initData();
			}
			break;
		}

	}

	/** 搜索框过滤城市 START **/
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterCity(String filterStr) {
		// Keeps cities whose name, or upper-cased spelling from characterParser.getSelling, starts
		// with the text. For example, if the spelling is "BEIJING", typing "bei" matches because
		// the text is upper-cased too. Unlike brands and shops, this is a prefix match, not a
		// substring match.
		List<CodeNameDto> filterResult = new ArrayList<CodeNameDto>();
		if (!TextUtils.isEmpty(filterStr)) {
			filterResult.clear();
			for (CodeNameDto item : allCityData) {
				String pinyin = characterParser.getSelling(item.getName()).toUpperCase();
				if (item.getName().startsWith(filterStr) || item.getName() == filterStr
						|| pinyin.startsWith(filterStr.toUpperCase()) || pinyin == filterStr.toUpperCase()) {
					filterResult.add(item);
				}
			}

			// Shows the matches through fillFilterData, which falls back to an empty adapter when
			// nothing matched.
			fillFilterData(filterResult);
		} else {
			tvSearchNull.setVisibility(View.VISIBLE);
			fillFilterData(filterResult);
		}
	}

	/** 搜索框过滤城市 END **/

	/** 搜索框过滤品牌 START **/
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterBrand(String filterStr) {
		// Case-insensitive substring match on the name: for "Nike" and "ik", "NIKE".indexOf("IK")
		// is 1, so the item is kept.
		List<CodeNameDto> filterResult = new ArrayList<CodeNameDto>();
		if (!TextUtils.isEmpty(filterStr)) {
			filterResult.clear();
			for (CodeNameDto item : allBrandData) {
				if (item.getName().toUpperCase().indexOf(filterStr.toUpperCase()) != -1) {
					filterResult.add(item);
				}
			}
			fillFilterData(filterResult);
		} else {
			tvSearchNull.setVisibility(View.VISIBLE);
			fillFilterData(filterResult);
		}

	}

	/** 搜索框过滤品牌 END **/

	/** 搜索框过滤商圈 START **/
	private void filterDistric(String filterStr) {

		// Uses the same name or spelling prefix rule as filterCity, applied to the district
		// history.
		List<CodeNameDto> filterResult = new ArrayList<CodeNameDto>();
		if (!TextUtils.isEmpty(filterStr)) {
			filterResult.clear();
			for (CodeNameDto item : allDistrictData) {

				String pinyin = characterParser.getSelling(item.getName()).toUpperCase();
				if (item.getName().startsWith(filterStr) || item.getName() == filterStr
						|| pinyin.startsWith(filterStr.toUpperCase()) || pinyin == filterStr.toUpperCase()) {
					filterResult.add(item);
				}
			}

			fillFilterData(filterResult);
		} else {
			tvSearchNull.setVisibility(View.VISIBLE);
			fillFilterData(filterResult);
		}
	}

	/** 搜索框过滤商圈 END **/

	/** 搜索框过滤商场 START **/
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterShop(String filterStr) {
		// Case-insensitive substring match on the shop name, using the filter text trimmed once
		// more.
		List<CodeNameDto> filterResult = new ArrayList<CodeNameDto>();
		if (!TextUtils.isEmpty(filterStr)) {
			filterResult.clear();
			for (CodeNameDto item : allShopData) {
				if (item.getName().toUpperCase().indexOf(filterStr.toUpperCase().trim()) >= 0) {
					filterResult.add(item);
				}
			}

			fillFilterData(filterResult);
		} else {
			tvSearchNull.setVisibility(View.VISIBLE);
			fillFilterData(filterResult);
		}

	}

	/** 搜索框过滤商场 END **/

	/** 搜索框过滤款号 START **/
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterStyle(String filterStr) {
		// The blank check is done first here, the reverse of the order used by the other filters.
		List<CodeNameDto> filterResult = new ArrayList<CodeNameDto>();
		if (TextUtils.isEmpty(filterStr)) {
			tvSearchNull.setVisibility(View.VISIBLE);
			fillFilterData(filterResult);
		} else {
			if (filterResult != null) {
				filterResult.clear();
			}
			if (allStyleData != null) {
				for (CodeNameDto item : allStyleData) {
					// Searches the style code, not the name, ignoring case as for brands.
					if (item.getStyleCode().toUpperCase().indexOf(filterStr.toUpperCase()) != -1) {
						filterResult.add(item);
					}
				}

				fillFilterData(filterResult);
			} else {
				fillFilterData(filterResult);
			}
		}
	}

	/**
	 * 填充查询结果
	 * 
	 * @param list
	 */
	private void fillFilterData(List<CodeNameDto> list) {
		// Hides the history block but keeps the tvHistory label visible while filter results are
		// shown.
		llHistory.setVisibility(View.GONE);
		tvHistory.setVisibility(View.VISIBLE);
		tvHistoryNull.setVisibility(View.GONE);
		tvSearchNull.setVisibility(View.GONE);
		// Filter adapters use a trailing 1, which sets them apart from the history adapters built
		// in fillHistory. Every caller in this class passes a non-null list.
		if (list != null && list.size() != 0) {

			switch (type) {

			case "City":
				cityAdapter = new CodeNameAdapter(getBaseContext(), list, 0, 1);
				lvSearch.setAdapter(cityAdapter);
				break;

			case "Brand":
				brandAdapter = new CodeNameAdapter(getBaseContext(), list, 1, 1);
				lvSearch.setAdapter(brandAdapter);
				break;

			case "District":
				districtAdapter = new CodeNameAdapter(getBaseContext(), list, 0, 1);
				lvSearch.setAdapter(districtAdapter);
				break;

			case "Shop":
				shopAdapter = new CodeNameAdapter(getBaseContext(), list, 0, 1);
				lvSearch.setAdapter(shopAdapter);
				break;

			case "Style":
				styleAdapter = new CodeNameAdapter(getBaseContext(), list, 2, 1);
				lvSearch.setAdapter(styleAdapter);
				break;

			}

		} else if (list.size() == 0 || list == null) {
			List<CodeNameDto> listNull = new ArrayList<CodeNameDto>();
			// 填充空列表
			CodeNameAdapter adapter1 = new CodeNameAdapter(getBaseContext(), listNull, 0, 0);
			lvSearch.setAdapter(adapter1);
		}
	}

	/** 搜索框过滤款号 END **/

	/***********************************************/

	/** 初始化数据：查询历史记录 START **/
	private void initData() {
		// 查询所有历史记录 - 异步线程
		SearchAsyncTask asynctask = new SearchAsyncTask(getBaseContext());
		// The empty string is unused; SearchAsyncTask decides what to load from type.
		asynctask.execute("");
	}

	/**
	 * Loads the saved history for the current type in the background and replaces that type's
	 * cache with it on the main thread.
	 */
	class SearchAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {

		private ProgressDialog progressDialog = null;
		private Context context = null;
		private ReferenceMngService cityService;
		private ReferenceMngService districtService;
		private BrandMngService brandService;

		private ShopMngService shopMngService;

		public SearchAsyncTask(Context context) {
			this.context = context;
			this.cityService = new ReferenceMngService(context);
			this.districtService = new ReferenceMngService(context);
			this.brandService = new BrandMngService(context);
			shopMngService = new ShopMngService(context);
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("页面初始化中...");
			progressDialog.setCancelable(false);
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
		protected Map<String, Object> doInBackground(String... params) {
			// The list goes under the "result1" key; any exception turns the whole map to null,
			// which onPostExecute treats as no history.
			Map<String, Object> result = new HashMap<String, Object>();
			List<CodeNameDto> result1 = new ArrayList<CodeNameDto>();
			try {
				switch (type) {
				case "City":
					// Cities and districts share one service and are told apart by the type codes
					// "02" and "03", the same codes sendCity and sendDistrict save with.
					result1 = cityService.searchHistory("02");
					break;
				case "Shop":
					// Shop and style history are read per device through PhoneNo.
					result1 = shopMngService.getShopInfoHistory(PhoneNo);
					break;
				case "Brand":
					result1 = brandService.searchHistroy();
					break;
				case "District":
					result1 = cityService.searchHistory("03");
					break;
				case "Style":
					result1 = shopMngService.getStyleHistory(PhoneNo);
					break;
				}
				if (result1 != null) {
					result.put("result1", result1);
				} else {
					result.put("result1", null);
				}
			} catch (Exception e) {
				result = null;
			}

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			List<CodeNameDto> listResult;

			// A null map and a null list both end up as a null listResult, which clears the cache
			// and shows the no-history label.
			if (result == null) {
				listResult = null;
			} else {
				listResult = (List<CodeNameDto>) result.get("result1");
			}
			switch (type) {
			case "City":
				// Clearing before addAll replaces the cache wholesale, so repeated loads do not
				// duplicate entries.
				allCityData.clear();
				if (listResult != null) {
					allCityData.addAll(listResult);
				}

				fillHistory(listResult);

				break;
			case "Shop":
				allShopData.clear();
				if (listResult != null) {
					allShopData.addAll(listResult);
				}
				fillHistory(listResult);
				break;
			case "Brand":
				allBrandData.clear();
				if (listResult != null) {
					allBrandData.addAll(listResult);
				}
				fillHistory(listResult);

				break;
			case "Style":
				allStyleData.clear();
				if (listResult != null) {
					allStyleData.addAll(listResult);
				}
				fillHistory(listResult);
				break;
			case "District":
				allDistrictData.clear();
				if (listResult != null) {
					allDistrictData.addAll(listResult);
				}
				fillHistory(listResult);
				break;
			}

		}

	}

	/**
	 * Shows stored history: a non-empty list gets a type-specific adapter with a trailing 0; null
	 * or empty shows tvHistoryNull over an empty list.
	 */
	private void fillHistory(List<CodeNameDto> list) {
		if (list != null && list.size() != 0) {
			llHistory.setVisibility(View.VISIBLE);
			tvHistory.setVisibility(View.VISIBLE);
			tvHistoryNull.setVisibility(View.GONE);
			tvSearchNull.setVisibility(View.GONE);

			switch (type) {

			case "City":
				cityAdapter = new CodeNameAdapter(getBaseContext(), list, 0, 0);
				lvSearch.setAdapter(cityAdapter);
				break;

			case "Brand":
				brandAdapter = new CodeNameAdapter(getBaseContext(), list, 1, 0);
				lvSearch.setAdapter(brandAdapter);
				break;

			case "District":
				districtAdapter = new CodeNameAdapter(getBaseContext(), list, 0, 0);
				lvSearch.setAdapter(districtAdapter);
				break;

			case "Shop":
				shopAdapter = new CodeNameAdapter(getBaseContext(), list, 0, 0);
				lvSearch.setAdapter(shopAdapter);
				break;

			case "Style":
				styleAdapter = new CodeNameAdapter(getBaseContext(), list, 2, 0);
				lvSearch.setAdapter(styleAdapter);
				break;

			}

		} else {

			llHistory.setVisibility(View.VISIBLE);
			tvHistory.setVisibility(View.VISIBLE);
			tvHistoryNull.setVisibility(View.VISIBLE);
			tvSearchNull.setVisibility(View.GONE);
			List<CodeNameDto> listNull = new ArrayList<CodeNameDto>();
			// 填充空列表
			CodeNameAdapter adapter1 = new CodeNameAdapter(getBaseContext(), listNull, 0, 0);
			lvSearch.setAdapter(adapter1);

		}
	}

	/** 初始化数据：查询历史记录 END **/

	/***********************************************/

	/** 搜索 START **/
	/**
	 * 根据输入框中的值搜索并更新ListView
	 * 
	 * @param query
	 */
	private void SearchByText(String query) {
		// The activity itself is passed, not the base context, because the ProgressDialog this
		// task shows needs an Activity window to attach to.
		SearchByTextAsyncTask asynctask = new SearchByTextAsyncTask(this);
		asynctask.execute(query);
	}

	/**
	 * Runs a server-side search for the current type behind a cancelable progress dialog and shows
	 * the results unless the dialog was cancelled.
	 */
	class SearchByTextAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {

		private ProgressDialog progressDialog = null;
		/**
		 * Set when the user cancels the dialog; the background work keeps running, but its results
		 * are then dropped in onPostExecute.
		 */
		private boolean progressDialogIsCanceled = false;

		private IBrandMngService brandservice;
		private Context context = null;
		private IReferenceMngService referenceservice;
		private IShopMngService shopservice;

		public SearchByTextAsyncTask(Context context) {
			this.context = context;
			this.brandservice = new BrandMngService(context);
			this.referenceservice = new ReferenceMngService(context);
			this.shopservice = new ShopMngService(context);

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getText(R.string.search_search));
			progressDialog.setCancelable(true);
			// Touches outside cannot cancel, so only the back key sets progressDialogIsCanceled.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialogIsCanceled = true;
				}
			});
		}

		@Override

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> result = new HashMap<String, Object>();
			String query = params[0].toString();

			try {

				// Each type stores its list under its own key, which onPostExecute must read back
				// with the same name.
				switch (type) {

				case "City":
					List<CodeNameDto> cityData = referenceservice.searchaCityByText(query);
					result.put("cityData", cityData);
					break;
				case "Shop":
					// Shop and Style searches first write server_url from resources into
					// "JieQuanr_Config" before calling the service.
					SharedPreferences shopconfig = context.getSharedPreferences("JieQuanr_Config",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor shopeditor = shopconfig.edit();
					shopeditor.putString("server_url", context.getString(R.string.server_url));
					shopeditor.commit();
					// The shop name search is limited to the city code returned by
					// Uitls.getCityCodeFromShare.
					List<CodeNameDto> shopData = shopservice.getShopInfoByShopName(query, Uitls
							.getCityCodeFromShare(context).getCode());
					result.put("shopData", shopData);
					break;
				case "Brand":
					List<CodeNameDto> brandData = brandservice.searchByText(query);
					result.put("brandData", brandData);
					break;
				case "Style":
					SharedPreferences styleconfig = context.getSharedPreferences("JieQuanr_Config",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor styleeditor = styleconfig.edit();
					styleeditor.putString("server_url", context.getString(R.string.server_url));
					styleeditor.commit();
					// Style searches take EnterpriseCode and CountryCityCode from the extras, plus
					// the fixed coordinates.
					String _enterpriseCode = bundle.getString("EnterpriseCode");
					String _countryCityCode = bundle.getString("CountryCityCode");
					List<StyleShopDto> styleData = shopservice.GetSearchStyleInfo(_countryCityCode,
							_enterpriseCode, query, _latitude, _longitude);
					result.put("styleData", styleData);
					break;
				case "District":
					// District search is limited to the city passed in the "district_cityCode"
					// extra.
					String cityCode = bundle.getString("district_cityCode");
					List<CodeNameDto> districtData = referenceservice.searchDistrictByText(query, cityCode);
					result.put("districtData", districtData);
					break;
				}

			} catch (Exception e) {
				// A null map makes result.get throw in onPostExecute; the catch there then shows
				// the no-results state.
				result = null;
			}

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {

			if (!this.progressDialogIsCanceled) {
				try {

					switch (type) {

					case "City":

						fillSearchResult((List<CodeNameDto>) result.get("cityData"));

						break;
					case "Shop":

						fillSearchResult((List<CodeNameDto>) result.get("shopData"));

						break;
					case "Brand":

						fillSearchResult((List<CodeNameDto>) result.get("brandData"));

						break;
					case "Style":

						// Style results come back as StyleShopDto and are turned into one
						// CodeNameDto per shop, so each row's code and name are the shop's, with
						// the style code kept alongside.
						List<StyleShopDto> dtoList = (List<StyleShopDto>) result.get("styleData");

						List<CodeNameDto> codeNameDtoList = new ArrayList<CodeNameDto>();
						for (StyleShopDto dto : dtoList) {

							CodeNameDto codeNameDto = new CodeNameDto();
							codeNameDto.setBrandCode(dto.BrandCode);
							codeNameDto.setCode(dto.ShopCode);
							codeNameDto.setEnterPriseCode(dto.EnterpriseCode);
							codeNameDto.setName(dto.ShopName);
							codeNameDto.setShopAdress(dto.Address);
							codeNameDto.setStyleCode(dto.StyleCode);
							codeNameDtoList.add(codeNameDto);

						}
						fillSearchResult(codeNameDtoList);

						break;
					case "District":

						fillSearchResult((List<CodeNameDto>) result.get("districtData"));

						break;

					}

				} catch (Exception e) {
					// Any failure while reading or converting results shows the empty search state
					// instead of crashing.
					fillSearchResult(null);
				}
			}
			// Dismissed whether or not the user cancelled, so a dialog still showing never
			// outlives the task.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}

	}

	private void fillSearchResult(List<CodeNameDto> list) {
		if (list != null && list.size() != 0) {
			// Opened from product detail, all history views are hidden; otherwise only the history
			// block is hidden and the label stays.
			if (bundle.getInt("ID") == R.layout.activity_product_detail) {
				llHistory.setVisibility(View.GONE);
				tvHistory.setVisibility(View.GONE);
				tvHistoryNull.setVisibility(View.GONE);
				tvSearchNull.setVisibility(View.GONE);
			} else {
				llHistory.setVisibility(View.GONE);
				tvHistory.setVisibility(View.VISIBLE);
				tvHistoryNull.setVisibility(View.GONE);
				tvSearchNull.setVisibility(View.GONE);
			}

			switch (type) {

			case "City":

				cityAdapter = new CodeNameAdapter(getBaseContext(), list, 0, 1);
				lvSearch.setAdapter(cityAdapter);
				break;

			case "Brand":

				brandAdapter = new CodeNameAdapter(getBaseContext(), list, 1, 1);
				lvSearch.setAdapter(brandAdapter);
				break;

			case "District":

				districtAdapter = new CodeNameAdapter(getBaseContext(), list, 0, 1);
				lvSearch.setAdapter(districtAdapter);
				break;

			case "Shop":

				shopAdapter = new CodeNameAdapter(getBaseContext(), list, 0, 1);
				lvSearch.setAdapter(shopAdapter);
				break;

			case "Style":
				// 若是从商品详情页面过来的，则隐藏历史记录标签
				int id = bundle.getInt("ID");
				if (id == R.layout.activity_product_detail) {
					llHistory.setVisibility(View.GONE);
					tvHistory.setVisibility(View.GONE);
					tvHistoryNull.setVisibility(View.GONE);
					tvSearchNull.setVisibility(View.GONE);
				}
				styleAdapter = new CodeNameAdapter(getBaseContext(), list, 2, 1);
				lvSearch.setAdapter(styleAdapter);
				break;

			}

		} else {
			// No results shows tvSearchNull and installs an empty adapter, so earlier rows can no
			// longer be tapped.
			if (list == null || list.size() == 0) {
				llHistory.setVisibility(View.GONE);
				tvHistory.setVisibility(View.VISIBLE);
				tvHistoryNull.setVisibility(View.GONE);
				tvSearchNull.setVisibility(View.VISIBLE);
				List<CodeNameDto> listNull = new ArrayList<CodeNameDto>();
				// 填充空列表
				CodeNameAdapter adapter1 = new CodeNameAdapter(getBaseContext(), listNull, 0, 0);
				lvSearch.setAdapter(adapter1);
			}

		}
	}

	/** 搜索 END **/

}
