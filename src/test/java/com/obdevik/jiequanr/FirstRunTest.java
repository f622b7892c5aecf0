/*
 * Plays a first start of the app from the launcher and follows each screen the app opens by
 * itself. show waits for the next started activity, builds it with Robolectric, records its class
 * and saves a drawing of it. The screens list is therefore both the path taken and the number in
 * each screenshot's name. The backend and the push server start first and are closed in finally,
 * even when an assertion fails.
 */
package com.obdevik.jiequanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.referencemng.CityChooseActivity;
import com.obdevik.jiequanr.referencemng.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pushserver.PushServer;
import stubs.backend.BackendStub;

/**
 * The start (README): runs the app from the manifest's launcher activity along a first-time user's path, splash,
 * notice, city choice (北京), main screen, against the stand-ins in stubs/server; prints each screen and saves it as
 * target/screens/N-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { FirstRunTest.FrameworkTabHost.class, FirstRunTest.FrameworkTabSpec.class })
public class FirstRunTest {
	/** Robolectric's own TabHost shadows hang the tab indicators on the host, not on its TabWidget: these leave the framework's code as it is. */
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	// An empty shadow, like FrameworkTabHost, so TabSpec's own framework methods run.
	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Class<?>> screens = new ArrayList<Class<?>>();

	@Test
	public void firstRunGoesFromLauncherThroughNoticeAndCityChoiceToMainTabs() throws Exception {
		StartupTest.phone();
		BackendStub backend = StartupTest.backend("quiet");
		PushServer push = new PushServer(new File("target/push-server"));
		try {
			show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			show(null).findViewById(R.id.notice_start).performClick();
			ListView cities = (ListView) show(null).findViewById(R.id.ListView02);
			// Scanning from the end means that if 北京 appears more than once, the last matching row
			// is clicked.
			for (int i = cities.getCount() - 1; i >= 0; i--) {
				if ("北京".equals(((CodeNameDto) cities.getItemAtPosition(i)).getName())) {
					// The click goes through the list's item click listener, which ends the city
					// choice and starts the main screen.
					shadowOf(cities).performItemClick(i);
					break;
				}
			}
			Activity main = show(null);
			assertEquals(Arrays.asList(LoadingPageActivity.class, NoticeActivity.class, CityChooseActivity.class,
					MainActivity.class), screens);
			FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
			List<String> labels = new ArrayList<String>();
			// These lookups depend on the tab indicators being children of the TabWidget, where
			// the empty shadows leave them.
			for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
				labels.add(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.main_tab_text)).getText().toString());
			}
			assertEquals(Arrays.asList("发现", "品牌", "我的"), labels);
			assertEquals("ZHCNAH0010", app.getSharedPreferences("JieQuanr_Config", 0).getString("CityCode", null));
			assertEquals("北京", ((TextView) main.findViewById(R.id.tv_faxian_location)).getText().toString());
		} finally {
			push.close();
			backend.stop();
		}
	}

	/** Starts the activity that intent names, or else the next one the app starts; prints it and saves its screenshot. */
	private Activity show(Intent intent) throws Exception {
		// With no intent given, each pass idles the main looper and then checks for a started
		// activity. 2000 passes with 10 ms sleeps allow about 20 s.
		for (int i = 0; intent == null && i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(app).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(10);
			}
		}
		assertNotNull("the app starts a next screen", intent);
		// setup() runs create, start, post-create and resume and makes the window visible, so the
		// decor view is laid out before it is measured.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		screens.add(activity.getClass());
		View decor = activity.getWindow().getDecorView();
		// The qualifiers w360dp-h640dp-xhdpi give a density factor of 2, so the decor view and
		// this bitmap are 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// screens.size() is 1 after the first add, so the first file is
		// target/screens/1-LoadingPageActivity.png.
		File file = new File("target/screens/" + screens.size() + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + screens.size() + ": " + activity.getClass().getName() + " -> " + file);
		return activity;
	}
}
