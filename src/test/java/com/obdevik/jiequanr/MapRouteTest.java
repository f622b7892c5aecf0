/*
 * Tests the map and route screens. MapActivity marks a shop and opens RouteActivity for bus, walk
 * or drive. RouteActivity uses the located point or resolves a typed place through a picker
 * dialog, then lists routes. RouteDetailActivity draws one chosen route and lists its steps. The
 * helpers start screens from intents, tap views and read back the route result a row hands on; the
 * amap.location system property moves or disables the located point.
 */
package com.obdevik.jiequanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkRouteResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {

	@After
	public void resetLocation() {
		// Cleared after every test because failedLookupsShowTheirMessage sets it to none, which
		// would make positioning fail in later tests.
		System.clearProperty("amap.location");
	}

	/** ShopShowDialogOfshopinfo's extras for a shop. */
	private static Intent shop(String address, float latitude, float longitude) {
		return new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("Address", address)
				.putExtra("Latitude", latitude).putExtra("Longitude", longitude);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass points the given intent at type in place, whatever it named before.
		T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the tap started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ListView rows(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static void assertRows(ListView list, String... rows) {
		assertEquals(rows.length, list.getAdapter().getCount());
		// Items are compared with equals against the given strings, so the adapter must hold the
		// row labels themselves.
		for (int i = 0; i < rows.length; i++) assertEquals(rows[i], list.getAdapter().getItem(i));
	}

	private static void assertPoint(double latitude, double longitude, LatLonPoint point) {
		// A tolerance of 1e-4 degrees, about 11 m of latitude, absorbs float rounding in the
		// extras.
		assertEquals(latitude, point.getLatitude(), 1e-4);
		assertEquals(longitude, point.getLongitude(), 1e-4);
	}

	/** Taps a result row and returns the route result RouteActivity hands to RouteDetailActivity. */
	@SuppressWarnings("unchecked")
	private static <T> T result(RouteActivity route, int row) {
		rows(route, R.id.lstvRouteResult).performItemClick(null, row, row);
		// The route detail screen receives the result inside a serializable list; only the first
		// element is returned.
		return ((ArrayList<T>) shadowOf(route).getNextStartedActivity().getSerializableExtra("RouteResultList")).get(0);
	}

	private static AMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.map)).getMap();
	}

	@Test
	public void mapMarksTheShopAndOpensItsRoutes() {
		MapActivity map = start(MapActivity.class, shop("王府井大街138号", 39.915f, 116.411f));
		LatLng marker = map(map).getMapScreenMarkers().get(0).getPosition();
		assertEquals(39.915, marker.latitude, 1e-4);
		assertEquals(116.411, marker.longitude, 1e-4);
		assertEquals(16, map(map).getCameraPosition().zoom, 0);
		Intent route = click(map, R.id.rlBus);
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("Bus", route.getStringExtra("Type"));
		assertEquals(39.915f, route.getFloatExtra("Latitude", 0), 0);
		assertEquals(116.411f, route.getFloatExtra("Longitude", 0), 0);
		// EndStr is the fuller address 北京市东城区王府井大街138号, not the 王府井大街138号 that was passed in. A
		// failed lookup, as in failedLookupsShowTheirMessage, keeps the address as given.
		assertEquals("北京市东城区王府井大街138号", route.getStringExtra("EndStr"));
	}

	@Test
	public void routeRunsFromTheLocatedPointOrATypedStartAndSwaps() {
		Intent intent = click(start(MapActivity.class, shop("北京市朝阳区三里屯路19号", 39.937f, 116.455f)), R.id.rlWalk);
		RouteActivity route = start(RouteActivity.class, intent);
		ListView list = rows(route, R.id.lstvRouteResult);
		assertRows(list, "三里屯路-三里屯路");
		WalkRouteResult walk = result(route, 0);
		// With the start field untouched, the walk starts at the located point 39.93, 116.45.
		assertPoint(39.93, 116.45, walk.getStartPos());
		assertPoint(39.937, 116.455, walk.getTargetPos());

		((EditText) route.findViewById(R.id.txtStart)).setText("国贸");
		click(route, R.id.rlDrive);
		// A typed start opens a picker dialog of matching places. Picking row 0 fixes the start at
		// 国贸, 39.909, 116.461.
		ListView picker = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.route_search_poi_list);
		assertEquals("国贸", picker.getAdapter().getItem(0));
		picker.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		DriveRouteResult drive = result(route, 0);
		assertPoint(39.909, 116.461, drive.getStartPos());
		assertEquals("沿三里屯路向北行驶3113米", drive.getPaths().get(0).getSteps().get(0).getInstruction());

		click(route, R.id.btnexchangelocation);
		// Swapping moves 国贸 into the end field, so the next walk runs from the shop to 国贸.
		assertEquals("国贸", ((EditText) route.findViewById(R.id.txtEnd)).getText().toString());
		click(route, R.id.rlWalk);
		assertRows(list, "东三环中路-东三环中路");
		walk = result(route, 0);
		assertPoint(39.937, 116.455, walk.getStartPos());
		assertPoint(39.909, 116.461, walk.getTargetPos());

		((EditText) route.findViewById(R.id.txtEnd)).setText("王府井"); // typed, then swapped before a search
		// After 王府井 is typed as the end and the fields are swapped, 王府井 is the start and the shop
		// is the target, so the picker asks about 王府井.
		click(route, R.id.btnexchangelocation);
		click(route, R.id.rlWalk);
		picker = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.route_search_poi_list);
		assertEquals("王府井", picker.getAdapter().getItem(0));
		picker.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		walk = result(route, 0);
		assertPoint(39.915, 116.411, walk.getStartPos());
		assertPoint(39.937, 116.455, walk.getTargetPos());
	}

	@Test
	public void aTabAfterACancelledPositioningLocatesAgain() {
		Intent intent = click(start(MapActivity.class, shop("北京市朝阳区三里屯路19号", 39.937f, 116.455f)), R.id.rlWalk);
		// Only create() runs, so the positioning dialog it opens can be cancelled before any
		// location arrives.
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), RouteActivity.class)).create().get();
		android.app.Dialog positioning = ShadowDialog.getLatestDialog();
		shadowOf(positioning).getOnCancelListener().onCancel(positioning); // cancelled before the fix comes
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling leaves the result list without an adapter. The later tab tap starts
		// positioning again and fills the list.
		assertNull(rows(route, R.id.lstvRouteResult).getAdapter());
		click(route, R.id.rlWalk);
		assertRows(rows(route, R.id.lstvRouteResult), "三里屯路-三里屯路");
	}

	@Test
	public void detailDrawsTheChosenBusPathAndListsItsSteps() {
		Intent bus = click(start(MapActivity.class, shop("北京市东城区王府井大街138号", 39.915f, 116.411f)), R.id.rlBus);
		RouteActivity route = start(RouteActivity.class, bus);
		ListView list = rows(route, R.id.lstvRouteResult);
		assertRows(list, "15路-17路", "15路");
		list.performItemClick(null, 1, 1);
		RouteDetailActivity detail = start(RouteDetailActivity.class, shadowOf(route).getNextStartedActivity());
		assertRows(rows(detail, R.id.lstvRouteInstruction), "步行到工人体育场北路站", "15路");
		assertEquals(1, map(detail).getOverlays().size());
		LatLng centre = map(detail).getCameraPosition().target;
		// The camera is centred between the located start at 39.93 and the shop at 39.915, which
		// is latitude 39.9225.
		assertEquals((39.93 + 39.915) / 2, centre.latitude, 1e-4);
		int collapsed = rows(detail, R.id.lstvRouteInstruction).getLayoutParams().height;
		detail.findViewById(R.id.rlRouteInstruction).performClick();
		// Expanding sets the height to three quarters of the screen, dividing first: for a
		// 1280-pixel screen, 1280 / 4 * 3 = 960. A second tap restores the collapsed height.
		assertEquals(detail.getResources().getDisplayMetrics().heightPixels / 4 * 3,
				rows(detail, R.id.lstvRouteInstruction).getLayoutParams().height);
		detail.findViewById(R.id.rlRouteInstruction).performClick();
		assertEquals(collapsed, rows(detail, R.id.lstvRouteInstruction).getLayoutParams().height);
	}

	@Test
	public void failedLookupsShowTheirMessage() {
		Intent intent = click(start(MapActivity.class, shop("火星路1号", 39.915f, 116.411f)), R.id.rlDrive);
		// An address the lookup cannot resolve shows the 请重试 toast, and the route intent still
		// starts, with the address unchanged.
		assertEquals("请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("火星路1号", intent.getStringExtra("EndStr"));

		// The value none makes positioning fail, so RouteActivity shows 定位失败 and lists no routes.
		System.setProperty("amap.location", "none");
		RouteActivity route = start(RouteActivity.class, intent);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(route, R.id.lstvRouteResult).getCount());
	}
}
