/*
 * Runs the city, district and brand choice screens, the search screen, the brand introduction and
 * the QR page under Robolectric, using helpers shared with StartupTest and ScreenTestCase to start
 * screens, tap rows and read stored preferences. Each test starts its screens fresh, taps list
 * rows by position and checks either the result intent set for the caller or the next activity
 * started. Some tests take control of AsyncTask through ShadowPausedAsyncTask.overrideExecutor to
 * hold, run or drop list loads, and the location tests steer fixes through the amap.location
 * system property, which is cleared afterwards.
 */
package com.obdevik.jiequanr.referencemng;

import static com.obdevik.jiequanr.StartupTest.IMEI;
import static com.obdevik.jiequanr.StartupTest.backend;
import static com.obdevik.jiequanr.ScreenTestCase.click;
import static com.obdevik.jiequanr.ScreenTestCase.idle;
import static com.obdevik.jiequanr.ScreenTestCase.start;
import static com.obdevik.jiequanr.StartupTest.names;
import static com.obdevik.jiequanr.StartupTest.prefs;
import static com.obdevik.jiequanr.StartupTest.tap;
import static com.obdevik.jiequanr.StartupTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.obdevik.jiequanr.MainActivity;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.StartupTest;
import com.obdevik.jiequanr.brandmng.BrandChooseActivity;
import com.obdevik.jiequanr.brandmng.BrandIntrductionActivity;
import com.obdevik.jiequanr.brandmng.service.BrandMngService;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;
import com.obdevik.jiequanr.productmng.ProductDetailActivity;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;
import com.obdevik.jiequanr.shopmng.ShopList_BrandIntroductionActivity;
import com.obdevik.jiequanr.shopmng.ShopShowActivity;
import com.obdevik.jiequanr.shopmng.ShoplistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

/** Issue 8, jobs 3-6, 8 and 9: the city, district, brand and search screens, brand introduction, QR page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChooseAndSearchTest {

	@Before
	public void device() throws Exception {
		// Runs before each test, so every screen starts on the same device setup.
		StartupTest.phone();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Checks the result code before returning the extras, so a wrong code fails here rather than
	 * on a missing extra.
	 */
	private static Bundle result(Activity activity, int code) {
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(code, shadow.getResultCode());
		return shadow.getResultIntent().getExtras();
	}

	private String cityOfUser() {
		// Reads back the city the service has stored for this device's IMEI.
		return new ReferenceMngService(RuntimeEnvironment.getApplication()).searchCityCode(IMEI).getCode();
	}

	/** Opens the search screen, types the query and taps 搜索. */
	private static SearchActivity search(Intent intent, String query) {
		SearchActivity search = start(SearchActivity.class, intent);
		EditText box = (EditText) search.findViewById(R.id.svSearch);
		// The box gets focus before the text is typed into it.
		shadowOf(search).setCurrentFocus(box);
		box.setText(query);
		click(search, R.id.btnSearch);
		return search;
	}

	private static Intent searchFor(String type) {
		return new Intent().putExtra("type", type);
	}

	@Test
	public void cityChoiceShowsTheLocatedAndHotCitiesAndStoresThePick() {
		CityChooseActivity city = start(CityChooseActivity.class, new Intent());
		ListView cities = list(city, R.id.ListView02);
		// Section headers are rows too, so position 4 is the second city under the opened-cities
		// header.
		assertEquals("[GPS定位城市, 北京, 已开通城市（其他城市敬请期待）, 北京, 上海]", names(cities).toString());
		tap(cities, 4);
		// This screen reports its result with its own layout id as the result code.
		assertEquals("ZHCNAH0020", result(city, R.layout.activity_reference_citychoose).getString("code"));
		assertEquals("上海", prefs().getString("CityName", null));
		assertEquals("ZHCNAH0020", cityOfUser());
		assertEquals(2, prefs().getInt("Use", 0));

		prefs().edit().putInt("Use", 1).commit();
		// With Use at 1 and the strat extra, a city picked through search leads on to
		// MainActivity, and Use goes up to 2.
		CityChooseActivity first = start(CityChooseActivity.class, new Intent().putExtra("strat", "strat"));
		Intent search = click(first, R.id.SearchView01);
		assertEquals("City", search.getStringExtra("type"));
		shadowOf(first).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("name", "北京").putExtra("code", "ZHCNAH0010"));
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, prefs().getInt("Use", 0));
		assertEquals("ZHCNAH0010", cityOfUser());
	}

	/**
	 * The location is asked for once the city list is shown; a failed fix is asked for once more, then offered by tap;
	 * the asking ends with a fix or with the screen; a located city outside the list leaves the others to pick.
	 */
	@Test
	public void cityLocationWaitsForTheListRetriesOnceAndStops() {
		List<Runnable> lists = new ArrayList<Runnable>();
		// Holds the list load back until setup is done, so the location request can only start
		// after the list has been shown.
		ShadowPausedAsyncTask.overrideExecutor(lists::add); // the list loads after the screen is up
		CityChooseActivity city = Robolectric.buildActivity(CityChooseActivity.class, new Intent()).setup().get();
		// From here on tasks run at once, so later loads finish inside the calls that start them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		lists.forEach(Runnable::run);
		idle();
		ListView cities = list(city, R.id.ListView02);
		assertEquals("北京", names(cities).get(1));
		CityChooseActivity found = start(CityChooseActivity.class, new Intent());
		// A screen that is destroyed later while it is still asking for a fix.
		ActivityController<CityChooseActivity> closed = Robolectric.buildActivity(CityChooseActivity.class, new Intent()).setup();

		AMapLocation failure = new AMapLocation(0, 0, "", 1);
		System.setProperty("amap.location", "none");
		try {
			city.onLocationChanged(failure);
			// Runs only the repeat request posted after the first failure.
			shadowOf(Looper.getMainLooper()).runOneTask(); // asked again at once: fails too
			assertEquals("网络不稳定，点击这里尝试重新定位！！！", names(cities).get(1));
			closed.get().onLocationChanged(failure); // the screen closes while it asks again
			closed.destroy();
			idle();
			// After the screen is destroyed its list keeps the located city, so no later answer
			// reached it.
			assertEquals("北京", names(list(closed.get(), R.id.ListView02)).get(1));
			System.setProperty("amap.location", "39.93,116.45,010");
			found.onLocationChanged(failure); // asked again and found: no more asking
			idle();
			System.setProperty("amap.location", "none");
			// Five minutes of looper time pass with no fix available, yet the row does not change
			// and no task is left scheduled, so no further request is made.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			assertEquals("北京", names(list(found, R.id.ListView02)).get(1));
			assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

			System.setProperty("amap.location", "30.27,120.15,0571");
			// Tapping the failure row asks once more; the fix lies outside the list, so the pick
			// is made from the other rows.
			tap(cities, 1);
			tap(cities, 4);
			assertEquals("ZHCNAH0020", result(city, R.layout.activity_reference_citychoose).getString("code"));
		} finally {
			// Cleared so that later tests don't see a fix.
			System.clearProperty("amap.location");
		}
	}

	@Test
	public void districtChoiceSortsByPinyinNarrowsByAreaAndReturnsThePick() {
		DistrictChooseActivity district = start(DistrictChooseActivity.class, new Intent());
		ListView areas = list(district, R.id.ListView01), districts = list(district, R.id.ListView02);
		assertEquals("[全部商圈, 朝阳区, 东城区]", names(areas).toString());
		// Before it is narrowed, the list is ordered by pinyin (guo, san, wang); null stands for
		// rows that have no name.
		assertEquals("[全部商圈, null, 国贸, null, 三里屯, null, 王府井]", names(districts).toString());
		tap(areas, 1);
		assertEquals("[朝阳区, 三里屯, 国贸]", names(districts).toString());
		tap(districts, 2);
		Bundle picked = result(district, Activity.RESULT_OK);
		assertEquals("国贸 ZHCNAH00100102", picked.getString("name") + " " + picked.getString("code"));
		Intent search = click(start(DistrictChooseActivity.class, new Intent()), R.id.SearchView01);
		assertEquals("District", search.getStringExtra("type"));
		assertEquals("ZHCNAH0010", search.getStringExtra("district_cityCode"));

		DistrictChooseActivity loading = start(DistrictChooseActivity.class, new Intent());
		// Every task is dropped, so the districts of the tapped area never load and the full list
		// stays on screen.
		ShadowPausedAsyncTask.overrideExecutor(task -> { }); // 朝阳区 tapped, its districts still loading
		tap(list(loading, R.id.ListView01), 1);
		// In the full list, position 2 is still 国贸, so the pick comes from what is shown.
		tap(list(loading, R.id.ListView02), 2);
		assertEquals("国贸", result(loading, Activity.RESULT_OK).getString("name"));
	}

	@Test
	public void brandChoiceReturnsTheBrandOrOpensItsIntroduction() {
		// With flag 1 a tap returns the brand to the caller; with flag 0 it opens the brand's
		// introduction.
		BrandChooseActivity pick = start(BrandChooseActivity.class, new Intent().putExtra("flag", 1));
		ListView items = list(pick, R.id.ListView01), brands = list(pick, R.id.ListView02);
		assertTrue("both lists shown", items.isShown() && brands.isShown());
		assertEquals("[全部品牌, 女装, 男装, 运动]", names(items).toString());
		tap(items, 1);
		assertEquals("[依恋风尚, 思派, 美秀]", names(brands).toString());
		tap(brands, 2);
		Bundle brand = result(pick, Activity.RESULT_OK);
		assertEquals("美秀 MX mx", brand.getString("name") + " " + brand.getString("code") + " " + brand.getString("img"));

		BrandChooseActivity browse = start(BrandChooseActivity.class, new Intent().putExtra("flag", 0).putExtra("City", "ZHCNAH0010"));
		// Position 8 in the full brand list is TB.
		Intent intro = tap(list(browse, R.id.ListView02), 8);
		assertEquals(ShopList_BrandIntroductionActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("TB", intro.getStringExtra("BrandCode"));
		assertEquals("ZHCNAH0010", intro.getStringExtra("CounryCityCode"));
		assertEquals(R.drawable.tb, intro.getIntExtra("ImgLogoID", 0));
	}

	/** A brand tapped while a category's brands still load is the one shown; with no category in use the lists stay empty. */
	@Test
	public void brandChoiceTakesTheShownBrandAndBearsNoCategories() {
		BrandChooseActivity pick = start(BrandChooseActivity.class, new Intent().putExtra("flag", 1));
		// Starts loading a category's brands while the brand list still shows the earlier rows.
		shadowOf(list(pick, R.id.ListView01)).performItemClick(3);
		tap(list(pick, R.id.ListView02), 1);
		assertEquals("EE", result(pick, Activity.RESULT_OK).getString("code"));

		// No Item row is in use any more, so the next brand screen has no category and its brand
		// list stays empty.
		AssetsDatabaseManager.getManager().getDatabase("LocalData").execSQL("update Item set UseChk=0");
		assertEquals(0, list(start(BrandChooseActivity.class, new Intent().putExtra("flag", 1)), R.id.ListView02).getCount());
	}

	@Test
	public void searchFindsEachTypeAndSendsThePickOn() throws Exception {
		SearchActivity brand = search(searchFor("Brand"), "依恋");
		Intent shops = tap(list(brand, R.id.lvSearch), 0);
		assertEquals(ShoplistActivity.class.getName() + " EE", shops.getComponent().getClassName() + " " + shops.getStringExtra("BrandCode"));

		SearchActivity city = search(searchFor("City"), "上");
		tap(list(city, R.id.lvSearch), 0);
		assertEquals("ZHCNAH0020", result(city, Activity.RESULT_OK).getString("code"));
		// A city picked in search is also stored as the current city.
		assertEquals("ZHCNAH0020", prefs().getString("CityCode", null));

		SearchActivity district = search(searchFor("District").putExtra("district_cityCode", "ZHCNAH0010"), "王");
		tap(list(district, R.id.lvSearch), 0);
		assertEquals("王府井", result(district, Activity.RESULT_OK).getString("name"));

		// The city is set back to ZHCNAH0010, because the shop search looks in the current city.
		prefs().edit().putString("CityCode", "ZHCNAH0010").commit();
		SearchActivity shop = search(searchFor("Shop"), "三里屯");
		assertEquals("[依恋风尚三里屯店, 踏步三里屯店]", names(list(shop, R.id.lvSearch)).toString());
		Intent shown = tap(list(shop, R.id.lvSearch), 1);
		assertEquals(ShopShowActivity.class.getName() + " C502 TB", shown.getComponent().getClassName() + " "
				+ shown.getStringExtra("ShopCode") + " " + shown.getStringExtra("BrandCode"));

		// Started only for the Style search and stopped in finally, whether or not the assertions
		// pass.
		BackendStub backend = backend("quiet");
		try {
			SearchActivity style = search(searchFor("Style").putExtra("EnterpriseCode", "0001").putExtra("CountryCityCode", "ZHCNAH0010"), "EE1001");
			Intent product = tap(list(style, R.id.lvSearch), 0);
			assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
			// No price is passed on from search, so the detail screen is told it is unknown.
			assertEquals("EE1001 未知", product.getStringExtra("StyleCode") + " " + product.getStringExtra("Price"));
		} finally {
			backend.stop();
		}
	}

	@Test
	public void brandIntroductionShowsStoryAndImages() {
		BrandIntrductionActivity brand = start(BrandIntrductionActivity.class, new Intent().putExtra("BrandCode", "EE"));
		assertEquals("依恋风尚源自英伦学院风，以简洁优雅的设计为都市男女提供日常服饰。", text(brand, R.id.tvbrandcontent1));
		assertEquals("ee_top", ((GridView) brand.findViewById(R.id.gvTop)).getAdapter().getItem(0));
		assertEquals(2, ((GridView) brand.findViewById(R.id.gvImg)).getAdapter().getCount());
		BrandIntrductionActivity noCode = start(BrandIntrductionActivity.class, new Intent().putExtra("EnterpriseCode", "0001"));
		// An intent with only EnterpriseCode shows the same story as brand EE.
		assertEquals(text(brand, R.id.tvbrandcontent1), text(noCode, R.id.tvbrandcontent1));
	}

	@Test
	public void qrPageLoadsTheServedPage() {
		DownloadJieQuanrByQRCodeActivity qr = start(DownloadJieQuanrByQRCodeActivity.class, new Intent());
		assertEquals("http://localhost:8011/qrcode.html", shadowOf((WebView) qr.findViewById(R.id.webView)).getLastLoadedUrl());
		click(qr, R.id.ll_download_back);
		assertEquals(true, qr.isFinishing());
	}

	// ---- rules ----

	/** History: each type keeps its own, filtered by pinyin prefix (brands by name, any case) while typing; clearing one type leaves the others. */
	@Test
	public void searchHistoryIsKeptAndClearedPerType() {
		// One pick for each of City, District and Shop, so each type has history of its own.
		tap(list(search(searchFor("City"), "北"), R.id.lvSearch), 0);
		tap(list(search(searchFor("District").putExtra("district_cityCode", "ZHCNAH0010"), "三"), R.id.lvSearch), 0);
		tap(list(search(searchFor("Shop"), "王府井"), R.id.lvSearch), 0);

		SearchActivity city = start(SearchActivity.class, searchFor("City"));
		ListView history = list(city, R.id.lvSearch);
		// The history ends with a row that clears it.
		assertEquals("[北京, 清空搜索记录]", names(history).toString());
		EditText box = (EditText) city.findViewById(R.id.svSearch);
		// Typed text is matched against the pinyin prefix, so bei keeps 北京 and sh keeps nothing.
		box.setText("bei");
		assertEquals("[北京]", names(history).toString());
		box.setText("sh");
		assertEquals("[]", names(history).toString());
		box.setText("");
		idle();
		// With the box empty again the full history is back, and row 1 is the clear row.
		tap(history, 1);
		assertEquals(View.VISIBLE, city.findViewById(R.id.tvHistoryNull).getVisibility());
		// Clearing the history leaves the stored city as it was.
		assertEquals("ZHCNAH0010", prefs().getString("CityCode", null));
		assertEquals("[]", names(list(start(SearchActivity.class, searchFor("City")), R.id.lvSearch)).toString());

		SearchActivity shop = start(SearchActivity.class, searchFor("Shop"));
		// The Shop history is still there after the City history was cleared.
		assertEquals("[依恋风尚王府井店, 清空搜索记录]", names(list(shop, R.id.lvSearch)).toString());
		tap(list(shop, R.id.lvSearch), 1);
		assertEquals("[]", names(list(start(SearchActivity.class, searchFor("Shop")), R.id.lvSearch)).toString());
		SearchActivity district = start(SearchActivity.class, searchFor("District"));
		((EditText) district.findViewById(R.id.svSearch)).setText("san");
		assertEquals("[三里屯]", names(list(district, R.id.lvSearch)).toString());

		// Gives the brand a Latin name and saves it to the history, so a brand can be matched by
		// its name as typed.
		AssetsDatabaseManager.getManager().getDatabase("LocalData").execSQL("update Brand set BrandName='SiPai' where BrandCode='SP'");
		new BrandMngService(RuntimeEnvironment.getApplication()).saveHistory(IMEI, "SP", "01");
		SearchActivity brand = start(SearchActivity.class, searchFor("Brand"));
		((EditText) brand.findViewById(R.id.svSearch)).setText("SiPai");
		assertEquals("[SiPai]", names(list(brand, R.id.lvSearch)).toString());
	}
}
