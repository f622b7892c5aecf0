/*
 * Lets the user pick a business district (商圈) in the current city and returns its name and code as
 * this activity's result. onCreate settles the city code, then initViews starts two background
 * queries: one for the left list of areas and one for the right list of all districts, grouped
 * under pinyin initials. Tapping an area on the left reloads the right side with that area's
 * districts through the same task class. That task picks its query by a flag string and hands the
 * list back to the matching fill method on the UI thread. A tap on the right, or a result
 * forwarded from the search screen, finishes with RESULT_OK.
 */
package com.obdevik.jiequanr.referencemng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商圈选择
 * 
 */
public class DistrictChooseActivity extends Activity {

	private ListView leftlv;
	private ListView rightlv;
	private EditText searchview;

	/**
	 * Base context taken in onCreate, used for the Uitls lookup of the stored city.
	 */
	private Context context;
	/**
	 * City whose code drives both initial queries and the search screen; only its code is ever set
	 * here.
	 */
	private CodeNameDto cityCode = new CodeNameDto();
	private Bundle bundle;
	/**
	 * Left list adapter; when areas load, its first row is the synthetic all-districts entry with
	 * code "all".
	 */
	private DistrictChooseLeftAdapter leftListAdapter;
	/**
	 * rightListAdapter holds the whole-city grouped list and districtAdapter the list for one
	 * area; rightlv shows whichever was set last, and the right click handler checks which one to
	 * read from.
	 */
	private RightListAdapter rightListAdapter;
	private DistrictChooseAdapter districtAdapter;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	private String queryHint = "商圈名";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reference_districtchoose);

		// 获取上下文
		context = this.getBaseContext();

		// 获取全局变量值
		String areacode = null;
		if (Uitls.getCityCodeFromShare(context) == null) {
			areacode = null;
		} else {
			areacode = Uitls.getCityCodeFromShare(context).getCode();
		}
		// A missing stored city and a stored city with a null code both fall back to the fixed
		// default code, so cityCode has a code before any query runs.
		if (areacode != null) {
			cityCode.setCode(areacode);
		} else {
			cityCode.setCode("ZHCNAH0010");
		}

		// Runs after cityCode is set, because initViews starts queries that read it.
		initViews();
	}

	// 处理搜框返回信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is a layout id, matching the one used when the search box opens the
		// search screen; a null data intent leaves this screen open.
		if (requestCode == R.layout.activity_search) {
			if (data != null) {
				Bundle resultdata = data.getExtras();
				Intent intent = new Intent();
				intent.putExtras(resultdata);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void initViews() {
		searchview = (EditText) findViewById(R.id.SearchView01);
		leftlv = (ListView) findViewById(R.id.ListView01);
		rightlv = (ListView) findViewById(R.id.ListView02);
		searchview.setHint(queryHint);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		// Both queries start before the listeners are attached; their results arrive later on the
		// UI thread.
		initDate();

		leftlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CodeNameDto dto = (CodeNameDto) leftListAdapter
						.getItem(position);
				// The synthetic first row restores the whole-city grouped list instead of querying
				// one area.
				if (dto.getCode() == "all") {
					fillAllRightDate();
				} else {
					String district = dto.getName();
					
					// A copy of the area is sent so the task can place it as the first row of the
					// area's list.
					CodeNameDto title = new CodeNameDto();
					title.setName(district);
					title.setCode(dto.getCode());
					fillRightDate(title);
				}
				// The highlight moves at once, while the right list changes only when the query
				// returns.
				leftListAdapter.setSelectedPosition(position);
				leftListAdapter.notifyDataSetInvalidated();
			}
		});

		rightlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CodeNameDto dto = new CodeNameDto();
				// Picks the adapter currently shown on the right, since positions only make sense
				// against it; a left click's list replaces it only when its query finishes.
				if (rightlv.getAdapter() == rightListAdapter) {
					dto = (CodeNameDto) rightListAdapter.getItem(position);
				} else {
					dto = (CodeNameDto) districtAdapter.getItem(position);
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// 向bundle填充数据
				bundle.putString("name", dto.getName());
				bundle.putString("code", dto.getCode());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// 监听搜索框点击事件进入搜索页面
		searchview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DistrictChooseActivity.this,
						SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "District");
				// The search screen receives the type tag and city code; whatever it returns comes
				// back through onActivityResult.
				bundle.putString("district_cityCode", cityCode.getCode());
				intent.putExtras(bundle);
				startActivityForResult(intent, R.layout.activity_search);
			}
		});
	}

	private void initDate() {
		fillLeftDate();
		fillAllRightDate();
	}

	/**
	 * 填充左侧数据
	 */
	private void fillLeftDate() {
		DistrictChooseAsyncTask asynctask = new DistrictChooseAsyncTask(
				this.getBaseContext(), "getLeftDate");
		asynctask.execute(cityCode);
	}

	/**
	 * Builds the left list with the synthetic 全部商圈 row (code "all") first, then the areas in
	 * service order; null data gives an empty list without that row.
	 */
	private void fillLeftDate1(List<CodeNameDto> areas) {
		if (areas != null) {

			List<CodeNameDto> list = new ArrayList<CodeNameDto>();
			// 填充第一条数据-全部商圈
			CodeNameDto dto = new CodeNameDto();
			dto.setName("全部商圈");
			dto.setCode("all");
			list.add(dto);

			// 填充后续区域数据
			for (CodeNameDto item : areas) {
				list.add(item);
			}

			// 把List<CodeNameDto>传递给adapter
			leftListAdapter = new DistrictChooseLeftAdapter(
					this.getBaseContext(), list);
			leftlv.setAdapter(leftListAdapter);
			leftlv.setDividerHeight(0);
		} else {
			List<CodeNameDto> emptyList = new ArrayList<CodeNameDto>();
			leftListAdapter = new DistrictChooseLeftAdapter(
					this.getBaseContext(), emptyList);
			leftlv.setAdapter(leftListAdapter);
		}

	}

	/**
	 * 填充右侧全部商圈数据
	 */
	private void fillAllRightDate() {
		// 传入的cityCode填充所有商圈
		DistrictChooseAsyncTask asynctask = new DistrictChooseAsyncTask(
				this.getBaseContext(), "getAllRightDate");
		asynctask.execute(cityCode);
	}

	/**
	 * Turns the city's districts into one flat list of pinyin headers and districts for
	 * RightListAdapter.
	 */
	private void fillAllRightDate1(List<CodeNameDto> cities) {

		if (cities != null) {

			for (int i = 0; i < cities.size(); i++) {

				CodeNameDto dto = cities.get(i);
				String name = dto.getName();
				// Only the first character of the spelling becomes the group key: a spelling
				// starting with "b" yields "B", a leading digit is kept as is, and any other first
				// character leaves the item's pinyin untouched.
				String pinyin = characterParser.getSelling(name).substring(0, 1);
				if (pinyin.matches("[0-9]")) {
					cities.get(i).setPinyin(pinyin);
				} else {
					if (pinyin.matches("[a-z]")) {
						pinyin = pinyin.toUpperCase();
						cities.get(i).setPinyin(pinyin);
					}
				}
			}
			
			// Sorting by that key puts each group's items together, which the header pass below
			// relies on.
			Collections.sort(cities, pinyinComparator);

			// An empty non-null list yields an empty output, because the 全部商圈 row is added only
			// together with the first item.
			List<CodeNameDto> list = new ArrayList<CodeNameDto>();
			List<CodeNameDto> tag = new ArrayList<CodeNameDto>();
			for (CodeNameDto item : cities) {
				// The first item opens the output with a 全部商圈 row carrying the city code, so
				// picking it returns the whole city. Example with initials B, B, C: list becomes
				// 全部商圈, B, item, item, C, item, and tag holds the B and C headers.
				if (tag.size() == 0) {
					CodeNameDto allDto = new CodeNameDto();
					allDto.setName("全部商圈");
					allDto.setCode(cityCode.getCode());
					
					CodeNameDto dto = new CodeNameDto();
					dto.setPinyin(item.getPinyin());

					tag.add(dto);
					list.add(allDto);
					list.add(dto);
					list.add(item);

				} else {
					// A later item gets a new header only when no existing header has its initial.
					boolean addflag = true;
					for (CodeNameDto header : tag) {
						if (header.getPinyin().equals(item.getPinyin().toString())) {
							addflag = false;
						}
					}
					if (addflag) {
						CodeNameDto dto = new CodeNameDto();
						dto.setPinyin(item.getPinyin());

						tag.add(dto);
						list.add(dto);						
					}
					list.add(item);
				}

			}

			// Header objects sit in both list and tag; the adapter uses tag to draw them as
			// headers and to disable them.
			rightListAdapter = new RightListAdapter(this.getBaseContext(), list, tag);
			rightlv.setAdapter(rightListAdapter);
		} else {
			List<CodeNameDto> emptyList = new ArrayList<CodeNameDto>();
			rightListAdapter = new RightListAdapter(this.getBaseContext(),
					emptyList, emptyList);
			rightlv.setAdapter(rightListAdapter);
		}
	}

	/**
	 * 填充右侧指定区域商圈数据
	 */
	private void fillRightDate(CodeNameDto title) {
		// 传入的CodeNameDto是区域,填充指定区域全部商圈
		DistrictChooseAsyncTask asynctask = new DistrictChooseAsyncTask(
				this.getBaseContext(), "getRightDate");
		asynctask.execute(title);
	}

	/**
	 * Shows the area's list as returned, with the area itself first and then its districts, so
	 * tapping the first row returns the area's own name and code.
	 */
	private void fillRightDate1(List<CodeNameDto> districts) {
		if (districts != null) {

			// 把List<CodeNameDto>传递给adapter
			districtAdapter = new DistrictChooseAdapter(this.getBaseContext(),
					districts);
			// Replacing the adapter leaves the rightListAdapter field intact, so the click
			// handler's identity check then reads from districtAdapter.
			rightlv.setAdapter(districtAdapter);
		} else {
			List<CodeNameDto> emptyList = new ArrayList<CodeNameDto>();
			districtAdapter = new DistrictChooseAdapter(this.getBaseContext(),
					emptyList);
			rightlv.setAdapter(districtAdapter);
		}
	}

	/**
	 * 
	 * 异步执行相关数据查询动作
	 */
	class DistrictChooseAsyncTask extends
			AsyncTask<CodeNameDto, Integer, Map<String, Object>> {

		private Context context;
		private ProgressDialog progressDialog = null;
		private ReferenceMngService service;
		/**
		 * Selects which query doInBackground runs and which fill method onPostExecute calls; it is
		 * one of the three literals compared below.
		 */
		private String flag;

		public DistrictChooseAsyncTask(Context context, String flag) {
			this.context = context;
			this.flag = flag;
			service = new ReferenceMngService(context);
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
		protected Map<String, Object> doInBackground(CodeNameDto... params) {
			// The list travels under the key "result1", which onPostExecute reads back.
			Map<String, Object> result = new HashMap<String, Object>();
			List<CodeNameDto> result1 = new ArrayList<CodeNameDto>();

			List<CodeNameDto> districts = new ArrayList<CodeNameDto>();

			try {
				if (flag == "getLeftDate") {
					// 左侧区域列表数据参数 params[0]:城市编码
					result1 = service.searchAreaByCity(params[0].getCode());
				} else if (flag == "getAllRightDate") {
					// 右侧全部商圈列表参数:params[0]:城市编码
					result1 = service.searchDistrictByCity(params[0].getCode());
				} else if (flag == "getRightDate") {
					// 右侧指定区域商圈列表参数:params[0]:区域CodeNameDto(name为区域,code为区域id)
					result1.add(params[0]);
					// result1 already holds the area as its first row; districts found by its code
					// follow, and a null or empty answer leaves only the area row.
					districts = service.searchDistrictByArea(params[0].getCode());
					if (districts != null && districts.size() != 0) {
						result1.addAll(districts);
					}
				}
			} catch (Exception exp) {
				// A failure drops any partial list, including the area row added first for
				// getRightDate.
				return null;
			}

			result.put("result1", result1);

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// 查询失败时结果为null,按空数据填充
			List<CodeNameDto> data = result == null ? null
					: (List<CodeNameDto>) result.get("result1");
			if (flag == "getLeftDate") {
				fillLeftDate1(data);
			} else if (flag == "getAllRightDate") {
				fillAllRightDate1(data);
			} else if (flag == "getRightDate") {
				fillRightDate1(data);
			}
		}
	}

}
