/*
 * Robolectric tests of the launch screen, the data update screen and the brand tab, run against a
 * BackendStub on port 8011 whose answers are chosen through the stub.version property. Each test
 * first runs phone(), which resets local data and the static login fields, fakes the device's IMEI
 * and MAC, and makes AsyncTasks run inline. launch(use) stores the Use preference, builds
 * LoadingPageActivity and polls until the screen moves on. The assertions read started intents,
 * dialogs, toasts, shared preferences and the LocalData database. Every backend is stopped in a
 * finally block so that the port is free for the next test.
 */
package com.obdevik.jiequanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obdevik.jiequanr.ScreenTestCase.click;
import static com.obdevik.jiequanr.ScreenTestCase.idle;
import static com.obdevik.jiequanr.ScreenTestCase.start;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevik.jiequanr.brandmng.BrandIntrductionActivity;
import com.obdevik.jiequanr.brandmng.service.BrandMngService;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;
import com.obdevik.jiequanr.referencemng.CityChooseActivity;
import com.obdevik.jiequanr.referencemng.NoticeActivity;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;
import com.obdevik.jiequanr.shopmng.ShoplistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStub;

/** Issue 8, jobs 1, 2 and 7: launch, data update, the brand tab; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupTest {
	/**
	 * The same identity in every test: phone() installs these values as the telephony device id
	 * and as the Wi-Fi connection's MAC.
	 */
	public static final String IMEI = "860000000000008", MAC = "02:00:00:00:00:01";
	protected final Application app = RuntimeEnvironment.getApplication();

	/** A phone with an IMEI and a MAC, a fresh LocalData, AsyncTasks run before the main looper's next message. */
	@Before
	public void device() throws Exception {
		phone();
	}

	public static void phone() throws Exception {
		LocalDataTestSupport.freshContext();
		Application app = RuntimeEnvironment.getApplication();
		// ProjectEnvironment keeps the login in static fields, which survive from one test to the
		// next in the same JVM, so both fields are reset here.
		ProjectEnvironment.LOGIN_USERINFO = null;
		ProjectEnvironment.LOGIN_TYPEINFO = false;
		// The permission is granted before the device id is set, so code that reads the id is
		// allowed to and gets IMEI.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		mac(MAC);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void mac(String mac) {
		// A new WifiInfo carrying the address becomes WifiManager's connection info. Tests call
		// this again to give the device a different MAC.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(mac);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
	}

	public static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE. The tests read and write keys here such as Use, UserNo and
		// refernece.
		return RuntimeEnvironment.getApplication().getSharedPreferences("JieQuanr_Config", 0);
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 60 s and idles the main looper between checks so that posted results get
		// delivered. The final assertion checks once more, so a condition that turns true right at
		// the deadline still passes.
		for (long end = System.nanoTime() + 60_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end;) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	public static BackendStub backend(String version) throws Exception {
		// The property is set only around the constructor call. Clearing it in finally, even when
		// startup throws, keeps this test's choice from reaching the next backend.
		System.setProperty("stub.version", version);
		try {
			return BackendTestCase.on8011(() -> new BackendStub(8011));
		} finally {
			System.clearProperty("stub.version");
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The names a list shows (CodeNameDto or ItemDto rows). */
	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// A row that is not an ItemDto is cast to CodeNameDto. Any other row type throws
			// ClassCastException and fails the test.
			names.add(row instanceof ItemDto ? ((ItemDto) row).getItemName() : ((CodeNameDto) row).getName());
		}
		return names;
	}

	public static Intent tap(ListView list, int row) {
		// The looper is idled so the click's handling has run. The started intent is then taken
		// from the application's shadow, so this works whichever activity hosts the list.
		shadowOf(list).performItemClick(row);
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Holds the latest launch's controller so a test can destroy it before building another one.
	 */
	ActivityController<LoadingPageActivity> launch;

	/** Starts the launcher screen and waits until it has gone on (or opened its dialog). */
	LoadingPageActivity launch(int use) throws Exception {
		// commit() writes synchronously, so Use is in place before the activity is built.
		prefs().edit().putInt("Use", use).commit();
		// Built from the package's launch intent, the same intent a start from the home screen
		// uses.
		launch = Robolectric.buildActivity(LoadingPageActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		LoadingPageActivity loading = launch.get();
		// Any of three outcomes ends the wait: the screen finishing, a started activity, or a
		// showing alert dialog. peek leaves the started intent in place so next() can still take
		// it.
		waitFor(() -> loading.isFinishing() || shadowOf(loading).peekNextStartedActivity() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return loading;
	}

	static String next(Activity activity) {
		// Consumes the next started intent. This throws NullPointerException if the activity
		// started nothing.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launchOffersTheNewerAppAndFetchesTheDeviceUser() throws Exception {
		BackendStub backend = backend("app");
		try {
			// With Use 2 and the "app" backend, the launch stops at a dialog that offers the newer
			// version.
			LoadingPageActivity loading = launch(2);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("新版本1.1：优化了店铺列表和搭配秀", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// The positive button queues a download, and the app keeps its id under refernece.
			// Reading the id back ties the stored value to the queued request.
			DownloadManager.Request apk = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(prefs().getLong("refernece", -1));
			assertEquals(backend.baseUrl() + "JieQuanr(1.1).apk", shadowOf(apk).getUri().toString());
			assertEquals(MainActivity.class.getName(), next(loading));
			// The device-user lookup finishes on its own schedule, possibly after MainActivity has
			// started, so UserNo is polled rather than asserted once.
			waitFor(() -> prefs().getLong("UserNo", 0) == 27);
		} finally {
			backend.stop();
		}
	}

	@Test
	public void dataUpdateMergesTheDownloadAndTheNextScreensShowIt() throws Exception {
		BackendStub backend = backend("data");
		try {
			LoadingPageActivity loading = launch(2);
			// The launch starts the update screen for a result, with the layout id as request
			// code. Robolectric does not start it, so the test builds it from the captured intent.
			ShadowActivity.IntentForResult started = shadowOf(loading).getNextStartedActivityForResult();
			assertEquals(R.layout.activity_loding_page_of_update, started.requestCode);
			LodingPageOfUpdateActivity update = start(LodingPageOfUpdateActivity.class, started.intent);
			update.findViewById(R.id.btn_updatedata).performClick();
			// The update button downloads and merges the data, and the screen finishes when it is
			// done. After that it must show 100%, return update=1 and leave the stored data
			// version at 2.
			waitFor(update::isFinishing);
			assertEquals("100%", text(update, R.id.tv_lodingupdate_precent));
			assertEquals("1", shadowOf(update).getResultIntent().getStringExtra("update"));
			assertEquals(2, Uitls.getDataVersion(app));
			// Passing the update's result back to the launch screen makes it go on, here to city
			// choice.
			shadowOf(loading).receiveResult(started.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
			assertEquals(CityChooseActivity.class.getName(), next(loading));
			// The brand text is read from the merged tables, so the expected suffix shows that the
			// merge reached what the screens read.
			BrandIntrductionActivity brand = start(BrandIntrductionActivity.class, new Intent().putExtra("BrandCode", "EE"));
			assertTrue(text(brand, R.id.tvbrandcontent1).endsWith("（2024冬季新品已上市）"));

			// Second pass: the skip link finishes without updating. It returns the layout id as
			// result code, with update=0.
			LodingPageOfUpdateActivity skip = start(LodingPageOfUpdateActivity.class, started.intent);
			skip.findViewById(R.id.tv_loding_over).performClick();
			assertEquals(R.layout.activity_loding_page_of_update, shadowOf(skip).getResultCode());
			assertEquals("0", shadowOf(skip).getResultIntent().getStringExtra("update"));
		} finally {
			backend.stop();
		}
	}

	/** A served update that flags Shop, CountryCity and Item: each row comes over whole, with the columns its readers use. */
	@Test
	public void dataUpdateCopiesEachFlaggedTableWhole() throws Exception {
		// stub.files gives the stub a temporary directory that holds the served LocalData.db3, so
		// the test can edit that database before the app downloads it.
		File files = Files.createTempDirectory("stub-files").toFile();
		System.setProperty("stub.files", files.getPath());
		BackendStub backend;
		try {
			backend = backend("data");
		} finally {
			System.clearProperty("stub.files");
		}
		try {
			SQLiteDatabase served = SQLiteDatabase.openDatabase(new File(files, "LocalData.db3").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			// Setting these flags in the served Version table selects the three tables to be
			// copied.
			served.execSQL("update Version set Shop=1,CountryCity=1,Item=1");
			served.close();
			LodingPageOfUpdateActivity update = start(LodingPageOfUpdateActivity.class, new Intent());
			update.findViewById(R.id.btn_updatedata).performClick();
			waitFor(update::isFinishing);
			assertEquals(app.getString(R.string.updatedata_success), ShadowToast.getTextOfLatestToast());
			Cursor shop = AssetsDatabaseManager.getManager().getDatabase("LocalData")
					.rawQuery("select \"Index\",InDateTime,Longitude from Shop where ShopCode='C601'", null);
			assertTrue(shop.moveToNext());
			// Joining the values into one string checks an integer, a text and a real column in a
			// single assertion.
			assertEquals("5 2015-01-01 00:00:00 121.48", shop.getInt(0) + " " + shop.getString(1) + " " + shop.getDouble(2));
			shop.close();
			// Both services query the copied tables, so these results show that CountryCity and
			// Item rows arrived usable.
			assertEquals(2, new ReferenceMngService(app).searchHotCity().size());
			assertEquals("icon_yundong", new BrandMngService(app).searchItem().get(2).getItemImageName());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void brandTabListsCategoriesAndOpensABrandsShops() {
		// A bare FragmentActivity hosts TabBrand in android.R.id.content, which tests the fragment
		// apart from MainActivity.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabBrand()).commit();
		idle();
		ListView left = (ListView) host.findViewById(R.id.lv_pinpai_left), right = (ListView) host.findViewById(R.id.lv_pinpai_right);
		// The left list puts an all-brands entry before the categories. The right list shows each
		// category's name followed by its brands.
		assertEquals("[全部品牌, 女装, 男装, 运动]", names(left).toString());
		assertEquals("[女装, 依恋风尚, 思派, 美秀, 男装, 依恋风尚, 思派, 运动, 踏步]", names(right).toString());
		// Row 3 is the last category, and selecting it narrows the right list to that category's
		// single brand. Tapping that brand passes its code and name to ShoplistActivity.
		tap(left, 3);
		assertEquals("[踏步]", names(right).toString());
		Intent shops = tap(right, 0);
		assertEquals(ShoplistActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals("TB", shops.getStringExtra("BrandCode"));
		assertEquals("踏步", shops.getStringExtra("BrandName"));
		Intent search = click(host, R.id.sv_pinpai_search);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("Brand", search.getStringExtra("type"));

		SQLiteDatabase local = AssetsDatabaseManager.getManager().getDatabase("LocalData");
		local.execSQL("UPDATE Item SET UseChk = '0'"); // no category in use: the category query answers null
		// replace builds a new TabBrand, so the tab queries the changed table afresh.
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TabBrand()).commit();
		idle();
		assertEquals("[全部品牌]", names((ListView) host.findViewById(R.id.lv_pinpai_left)).toString());
		// With no category in use, only the first entry is left on the left and the right list is
		// empty.
		assertEquals(0, ((ListView) host.findViewById(R.id.lv_pinpai_right)).getCount());
		local.execSQL("DROP TABLE Item"); // the queries fail
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TabBrand()).commit();
		idle();
		// When the queries fail, the tab shows a toast instead of crashing.
		assertEquals("本地数据异常", ShadowToast.getTextOfLatestToast());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void launchGoesOnByUse() throws Exception {
		BackendStub backend = backend("quiet");
		try {
			// Use chooses the next screen: 0 opens NoticeActivity, 1 opens CityChooseActivity with
			// extras, and 2 opens MainActivity.
			assertEquals(NoticeActivity.class.getName(), next(launch(0)));
			Intent city = shadowOf(launch(1)).getNextStartedActivity();
			assertEquals(CityChooseActivity.class.getName(), city.getComponent().getClassName());
			assertTrue(city.getExtras() != null);
			assertEquals(MainActivity.class.getName(), next(launch(2)));
		} finally {
			backend.stop();
		}
	}

	@Test
	public void onlyANewerVersionStopsTheLaunch() throws Exception {
		BackendStub backend = backend("app");
		try {
			LoadingPageActivity loading = launch(2);
			// Declining the newer version lets the launch go on to MainActivity without queuing
			// any download.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertEquals(MainActivity.class.getName(), next(loading));
			assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
		} finally {
			backend.stop();
		}
		// no answer: the server closes every connection unanswered
		ServerSocket silent = BackendTestCase.on8011(() -> new ServerSocket(8011, 50, InetAddress.getByName("127.0.0.1")));
		new Thread(() -> {
			try {
				while (true) silent.accept().close();
			} catch (Exception closed) {
			}
		}).start();
		try {
			LoadingPageActivity loading = launch(2);
			assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
			assertEquals(MainActivity.class.getName(), next(loading));
			// Destroyed so the finished launch stops acting while the update screen runs.
			launch.destroy();
			LodingPageOfUpdateActivity update = start(LodingPageOfUpdateActivity.class, new Intent());
			// The latest toast already shows the network error text, so the wait counts toasts to
			// see that a new one appeared.
			int toasts = ShadowToast.shownToastCount();
			update.findViewById(R.id.btn_updatedata).performClick(); // the download gets no stream
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		} finally {
			silent.close();
		}
	}

	@Test
	public void aFinishedLaunchIgnoresALateVersionAnswerAndEndsWhenLocalDataFails() throws Exception {
		BackendStub backend = backend("app");
		try {
			List<Runnable> versionCheck = new ArrayList<Runnable>();
			// The tasks are queued instead of run, which holds back the version check until the
			// launch has already moved on.
			ShadowPausedAsyncTask.overrideExecutor(versionCheck::add); // its answer comes after the 5 s timer
			prefs().edit().putInt("Use", 2).commit();
			launch = Robolectric.buildActivity(LoadingPageActivity.class).setup();
			LoadingPageActivity loading = launch.get();
			waitFor(loading::isFinishing);
			// The held-back answer now reaches a finishing activity. That activity must neither
			// start another screen nor show a dialog.
			versionCheck.forEach(Runnable::run);
			idle();
			assertEquals(MainActivity.class.getName(), next(loading));
			assertEquals(null, shadowOf(loading).getNextStartedActivity());
			assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
			launch.destroy();

			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			// Dropping the Use table makes local data fail to load in onCreate, and the launch
			// then finishes straight away.
			AssetsDatabaseManager.getManager().getDatabase("LocalData").execSQL("DROP TABLE Use");
			launch = Robolectric.buildActivity(LoadingPageActivity.class).create();
			assertTrue(launch.get().isFinishing());
			launch.destroy();
		} finally {
			backend.stop();
		}
	}

	@Test
	public void launchRegistersANewDeviceAndRestoresAStoredQQLogin() throws Exception {
		BackendStub backend = backend("quiet");
		try {
			// The backend does not know this MAC, so the launch registers the device under a new
			// UserNo.
			mac("02:1a:11:00:00:08");
			launch(2);
			waitFor(() -> prefs().getLong("UserNo", 0) > 28);
			assertEquals(Boolean.FALSE, ProjectEnvironment.LOGIN_TYPEINFO);
			ProjectEnvironment.LOGIN_USERINFO = null;
			// A stored openid with a token and an expiry makes the next launch restore that QQ
			// login. UserNo switches to that user and LOGIN_TYPEINFO becomes true.
			app.getSharedPreferences("UserInfo", 0).edit().putString("openid", "QQ0005").putString("access_token", "t")
					.putString("expires_in", "7776000").commit();
			launch(2);
			waitFor(() -> prefs().getLong("UserNo", 0) == 5);
			assertEquals(Boolean.TRUE, ProjectEnvironment.LOGIN_TYPEINFO);
		} finally {
			backend.stop();
		}
	}
}
