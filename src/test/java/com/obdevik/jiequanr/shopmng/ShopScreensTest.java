/*
 * Robolectric screen tests for the shop screens: a brand's shop list, the shop page with its
 * filters and functions, the chat with a shop including photo sending, the photo pager, and the
 * brand introduction page. Seeded rows go in through sql, and the backend answers requests. start,
 * waitFor, click and idle drive the screens. Child screens are started from the intents that click
 * or getNextStartedActivity return, and receiveResult hands their results back to the parent. The
 * Media provider, created before every test, serves the photo album that the pickers read. The
 * chat helpers rows, row and pull read the list as the user would see it.
 */
package com.obdevik.jiequanr.shopmng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevik.jiequanr.MapActivity;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.ScreenTestCase;
import com.obdevik.jiequanr.brandmng.BrandChooseActivity;
import com.obdevik.jiequanr.brandmng.BrandIntrductionActivity;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.obdevik.jiequanr.productmng.ProductDetailActivity;
import com.obdevik.jiequanr.referencemng.DistrictChooseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * context, backend, sql, start, waitFor, click and idle come from ScreenTestCase.
 */
public class ShopScreensTest extends ScreenTestCase {

    /** The device's photo album: ten photos in 相机. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Rows are built with the caller's projection, but every row holds exactly three values:
         * id, file path and album name. MatrixCursor.addRow rejects a row whose length differs
         * from the column count, so the caller must ask for three columns. Any URI other than
         * external images gets an empty cursor.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
                for (int i = 1; i <= 10; i++) cursor.addRow(new Object[] { "" + i, jpeg("DCIM/p" + i + ".jpg"), "相机" });
            return cursor;
        }
        /**
         * The album is only read. The other provider methods return null or zero and change
         * nothing.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a 40×30 JPEG at quality 90 under external storage at the relative name, creating its
     * folders, and returns the absolute path. An I/O failure is rethrown unchecked so the test
     * stops at that point.
     */
    static String jpeg(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) { throw new IllegalStateException(e); }
        return file.getPath();
    }

    /** The phone: mounted storage with free room and the photo store; user 1 (小李) signed in where a test says so. */
    @Before
    public void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks for the storage directory, with 50000 free and 50000 available,
        // so any free-space check sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The authority "media" is the one MediaStore URIs use, so the screens' MediaStore queries
        // reach the Media provider.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * Signing in only sets the static LOGIN_USERINFO to a user with id 1.
     */
    private static void login() {
        UserInfoDto user = new UserInfoDto();
        user.setId(1);
        ProjectEnvironment.LOGIN_USERINFO = user;
    }

    /** Inserts the shop's messages numbered from..to into 小李's conversation with C306. */
    private void messages(int from, int to, int teamChk) throws Exception {
        // A recursive CTE counts from "from" up to "to", both included. For example, messages(801,
        // 811, 1) inserts 11 rows, m801 to m811, all for user 1, team user 21 and shop C306, at
        // the same time. When from is not below to, only the row "from" is inserted.
        sql("INSERT INTO ShopMessage(MessageNo, UserNo, TeamUserNo, ShopCode, MessageContentInfo, ImgAddress, TeamChk, inDatetime) WITH RECURSIVE n(i) AS"
                + " (SELECT " + from + " UNION ALL SELECT i + 1 FROM n WHERE i < " + to + ") SELECT i, 1, 21, 'C306', 'm' || i, '', " + teamChk + ", '2015-06-01T10:00:00' FROM n");
    }

    private static StoreFeedbackActivity chat() throws Exception {
        // The Id extra is the shop page's layout, which is how the chat is entered from the shop
        // page.
        StoreFeedbackActivity chat = start(StoreFeedbackActivity.class, new Intent().putExtra("ShopCode", "C306").putExtra("Id", R.layout.activity_shop_show));
        // Returns only once the list exists and shows at least one row, so callers can read the
        // first page at once.
        waitFor(() -> chat.findViewById(R.id.listView) != null && !rows(chat).isEmpty());
        return chat;
    }

    /** The chat as shown: "<" the shop's rows, ">" the user's, 图 a photo with its upload state. */
    private static List<String> rows(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.listView);
        // The list's adapter is a HeaderViewListAdapter, so reading the wrapped adapter keeps
        // header rows out of the indexes.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built anew with getView, so it shows the adapter's data and not whatever
            // is on screen. A row with no rl_right is one of the shop's rows.
            View row = adapter.getView(i, null, list), right = row.findViewById(R.id.rl_right);
            TextView content = (TextView) row.findViewById(right == null ? R.id.tv_leftcontent : R.id.tv_rightcontent);
            // The state is empty for the shop's rows and when rl_right is gone. Otherwise it is
            // "上传中" while bar_right shows, else the text of tv_rightfailure. An upload in progress
            // reads ">图上传中".
            String state = right == null || right.getVisibility() == View.GONE ? "" : row.findViewById(R.id.bar_right).getVisibility() == View.VISIBLE
                    ? "上传中" : ((TextView) row.findViewById(R.id.tv_rightfailure)).getText().toString();
            // When the text view is hidden the row holds an image, so it is written as 图 followed
            // by its state.
            rows.add((right == null ? "<" : ">") + (content.getVisibility() == View.VISIBLE ? content.getText() : "图" + state));
        }
        return rows;
    }

    /**
     * Returns a newly built row, so a click on it runs the listeners that getView sets.
     */
    private static View row(Activity chat, int i) {
        ListView list = (ListView) chat.findViewById(R.id.listView);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(Activity chat) {
        RefreshListView list = (RefreshListView) chat.findViewById(R.id.listView);
        // Thirty upward scrolls of half the list's height reach the top however long the list is.
        // The looper then runs for 100 ms so the scroll settles before the check.
        for (int i = 0; i < 30; i++) list.scrollListBy(-list.getHeight() / 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(0, list.getFirstVisiblePosition());
        // Sends a press at y 10, then a move and a release at y 300, all at x 50: a 290-pixel
        // downward drag that is then released.
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } })
            list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
    }

    /**
     * pick keeps both intents so that a test can hand each screen's result back to the screen that
     * started it.
     */
    private Intent albumIntent, photoIntent;
    private StoreFeedbackMenu_album album;

    /** Opens the album screens from the chat and picks the first n photos of 相机; returns the photo screen. */
    private StoreFeedbackMenu_photo pick(Activity chat, int n) {
        // img_photo starts the album screen, which is then run from a copy of that intent.
        albumIntent = click(chat, R.id.img_photo);
        album = start(StoreFeedbackMenu_album.class, new Intent(albumIntent));
        GridView albums = (GridView) album.findViewById(R.id.gv_album);
        // All ten photos are in 相机, so exactly one album is listed.
        assertEquals(1, albums.getAdapter().getCount());
        albums.performItemClick(null, 0, 0);
        photoIntent = shadowOf(album).getNextStartedActivity();
        StoreFeedbackMenu_photo photos = start(StoreFeedbackMenu_photo.class, new Intent(photoIntent));
        GridView grid = (GridView) photos.findViewById(R.id.gv_photo);
        // Each photo cell is built with getView and clicked in order. idle then lets any work
        // those clicks posted run before the caller reads the screen.
        for (int i = 0; i < n; i++) grid.getAdapter().getView(i, null, grid).performClick();
        idle();
        return photos;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent shopShow(String shop, String brand) {
        // The extra key "CounryCityCode" is used exactly as written.
        return new Intent().putExtra("ShopCode", shop).putExtra("BrandCode", brand).putExtra("EnterpriseCode", "0001").putExtra("CounryCityCode", "ZHCNAH0010");
    }

    @Test
    public void aBrandsShopsListWithDistancesNearbyFollowIntroAndSearch() throws Exception {
        final ShoplistActivity shops = start(ShoplistActivity.class,
                new Intent().putExtra("EnterpriseCode", "0001").putExtra("BrandCode", "EE").putExtra("BrandName", "依恋风尚"));
        // The list is the plain android.R.id.list if the layout has one, otherwise the list inside
        // prl_shoplist.
        final ListView list = (ListView) shops.findViewById(android.R.id.list) != null ? (ListView) shops.findViewById(android.R.id.list)
                : ((com.handmark.pulltorefresh.library.PullToRefreshListView) shops.findViewById(R.id.prl_shoplist)).getRefreshableView();
        // The two shops sit at positions 1 and 2, so at least three items must be loaded before
        // they are read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("C306", ((ShopInfoDto) list.getAdapter().getItem(1)).getShopCode());
        assertEquals("C4VR", ((ShopInfoDto) list.getAdapter().getItem(2)).getShopCode());
        list.performItemClick(null, 2, 2);
        assertEquals("C4VR", shadowOf(shops).getNextStartedActivity().getStringExtra("ShopCode"));

        shops.findViewById(R.id.shoplist_rlmore).performClick();
        View menu = shadowOf(shops.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.popwindow_guanzhu).performClick();
        // Following the shop raises the follower count shown in the menu to "1人", and a toast with
        // the yiguanzhu text appears.
        waitFor(() -> "1人".equals(((TextView) menu.findViewById(R.id.popwindow_guanzhushuliang)).getText().toString()));
        assertTrue(ShadowToast.showedToast(shops.getString(R.string.yiguanzhu)));
        shops.findViewById(R.id.shoplist_rlmore).performClick();
        menu.findViewById(R.id.popwindow_fujin).performClick();
        // With nearby on, the list is reloaded to three items, with C306 first.
        waitFor(() -> list.getAdapter().getCount() == 3 && "C306".equals(((ShopInfoDto) list.getAdapter().getItem(1)).getShopCode()));
        shops.findViewById(R.id.shoplist_rlmore).performClick();
        // Reopening the menu shows the marker that nearby is on.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.nearcirclepopupwindow_isfujin).getVisibility());
        menu.findViewById(R.id.popwindow_pinpaijieshao).performClick();
        Intent intro = shadowOf(shops).getNextStartedActivity();
        assertEquals(BrandIntrductionActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("EE", intro.getStringExtra("BrandCode"));
        assertEquals(SearchActivity.class.getName(), click(shops, R.id.shoplist_rlsearch).getComponent().getClassName());
    }

    /** Pulls a list up from its end and lets go: its pull-up listener runs. */
    private static void pullUp(PullToRefreshBase<?> list) throws Exception {
        // The pull-up listener is a private field of PullToRefreshBase, so it is read by
        // reflection and called directly. setRefreshing comes first so the list is left
        // refreshing, as a real pull would leave it, and callers can wait for refreshing to end.
        java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        list.setRefreshing();
        ((PullToRefreshBase.OnRefreshListener2) listener.get(list)).onPullUpToRefresh(list);
    }

    /** The back key on a dialog, before the answer it waits for: its cancel listener runs at once. */
    private static void cancel(android.app.Dialog dialog) {
        // Dismissing alone would not run the cancel listener, so it is called first, as the back
        // key would do.
        shadowOf(dialog).getOnCancelListener().onCancel(dialog);
        dialog.dismiss();
    }

    @Test
    public void aCancelledLocatingOrSearchLeavesTheBrandsShopListWorking() throws Exception {
        // Inserts 15 more EE shops, C810 to C824, all in ZHCNAH00100101 at longitude 116.45. Their
        // latitudes run from 39.931 to 39.9324 in steps of 0.0001 (i = 10 gives 39.93 + 0.001).
        sql("INSERT INTO Shop(EnterpriseCode, BrandCode, ShopCode, CountryCityCode, ShopName, Address, TelPhone, UseChk, Longitude, Latitude) WITH RECURSIVE n(i) AS"
                + " (SELECT 10 UNION ALL SELECT i + 1 FROM n WHERE i < 24) SELECT '0001', 'EE', 'C8' || i, 'ZHCNAH00100101', '依恋' || i, '三里屯', '', 'Y', 116.45, 39.93 + i / 10000.0 FROM n");
        System.setProperty("amap.location", "none"); // no fix at first: all the brand's shops
        final ShoplistActivity shops;
        try {
            shops = start(ShoplistActivity.class, new Intent().putExtra("EnterpriseCode", "0001").putExtra("BrandCode", "EE").putExtra("BrandName", "依恋风尚"));
        } finally {
            // The property is cleared in finally, so it stays unset even if starting the screen
            // throws.
            System.clearProperty("amap.location");
        }
        final PullToRefreshBase<ListView> list = (PullToRefreshBase<ListView>) shops.findViewById(R.id.prl_shoplist);
        final ListView rows = list.getRefreshableView();
        for (int tap = 0; tap < 3; tap++) { // nearby on (its locating cancelled), off, on again
            shops.findViewById(R.id.shoplist_rlmore).performClick();
            shadowOf(shops.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_fujin).performClick();
            // Only the first tap, the one that turns nearby on, has its locating dialog cancelled.
            // The next two taps run to the end.
            if (tap == 0) cancel(ShadowDialog.getLatestDialog());
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        waitFor(() -> rows.getAdapter().getCount() == 12); // the first 10 of 16 nearby
        pullUp(list);
        // The first pull-up's search is cancelled while the search dialog is open.
        cancel(ShadowDialog.getLatestDialog()); // 搜索中...
        waitFor(() -> !list.isRefreshing());
        pullUp(list);
        // The second pull-up must still load the next page: the six remaining nearby shops take 12
        // items to 18, so the cancelled page did not count as loaded.
        waitFor(() -> rows.getAdapter().getCount() == 18);
    }

    @Test
    public void theShopPageShowsItsProductsFiltersAndFunctions() throws Exception {
        login();
        // One unread message from the shop (TeamChk 1) makes the page show its new-message point.
        messages(907, 907, 1);
        final ShopShowActivity shop = start(ShopShowActivity.class, shopShow("C306", "EE"));
        final GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) shop.findViewById(R.id.prg_shopshow)).getRefreshableView();
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("依恋风尚", text(shop, R.id.txt_shopshow_brandname));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_shopshow_point).getVisibility());

        Intent events = click(shop, R.id.iv_shopshow_events);
        ShopShowOfEvents filter = start(ShopShowOfEvents.class, new Intent(events));
        click(filter, R.id.tv_shopshowenents_4);
        // The filter's result is handed back to the shop page, which reloads the grid with only
        // the one matching product.
        shadowOf(shop).receiveResult(events, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(() -> grid.getAdapter().getCount() == 1);

        Intent search = click(shop, R.id.iv_shopshow_search);
        ShopShowOfSearchActivity styles = start(ShopShowOfSearchActivity.class, new Intent(search));
        ((TextView) styles.findViewById(R.id.et_shopshow_search)).setText("EE1002");
        click(styles, R.id.tv_shopshowsearch_search);
        // The search screen returns the typed style code as the StyleCode extra.
        assertEquals("EE1002", shadowOf(styles).getResultIntent().getStringExtra("StyleCode"));

        Intent fuc = click(shop, R.id.iv_shopshow_fuc);
        // The function screen is told of the one new message, and opening it hides the point.
        assertEquals(1, fuc.getLongExtra("NewMessageCount", 0));
        assertEquals(View.GONE, shop.findViewById(R.id.iv_shopshow_point).getVisibility());
        ShopShowOfFucActivity functions = start(ShopShowOfFucActivity.class, new Intent(fuc));
        click(functions, R.id.ll_shopshowfuc_xinxi);
        // Choosing 信息 on the function screen and handing its result back makes the shop page start
        // the shop info dialog.
        shadowOf(shop).receiveResult(fuc, shadowOf(functions).getResultCode(), shadowOf(functions).getResultIntent());
        Intent info = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopShowDialogOfshopinfo.class.getName(), info.getComponent().getClassName());
        // A new dialog is started for each row, because a click on either row leaves that dialog.
        // The phone row dials a tel: URI, and the address row opens MapActivity with an Address
        // extra.
        for (int row : new int[] { R.id.ll_shopshow_shopPNumber, R.id.ll_shopshow_shopAddress }) {
            final ShopShowDialogOfshopinfo dialog = start(ShopShowDialogOfshopinfo.class, new Intent(info));
            waitFor(() -> text(dialog, R.id.tv_shopshow_shopPNumber).equals("010-64170001"));
            assertEquals("依恋风尚三里屯店", text(dialog, R.id.tv_mcxx_shopName));
            Intent next = click(dialog, row);
            assertEquals(row == R.id.ll_shopshow_shopPNumber ? "tel:010-64170001" : "北京市朝阳区三里屯路19号",
                    row == R.id.ll_shopshow_shopPNumber ? next.getDataString() : next.getStringExtra("Address"));
            if (row != R.id.ll_shopshow_shopPNumber) assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        }
        // Once the phone is blanked, the dialog shows noPhoneNumber, and a click on the phone row
        // starts nothing and shows a toast.
        sql("UPDATE Shop SET TelPhone='' WHERE ShopCode='C306'");
        final ShopShowDialogOfshopinfo noPhone = start(ShopShowDialogOfshopinfo.class, new Intent(info));
        waitFor(() -> text(noPhone, R.id.tv_shopshow_shopPNumber).equals(noPhone.getString(R.string.noPhoneNumber)));
        assertNull(click(noPhone, R.id.ll_shopshow_shopPNumber));
        assertTrue(ShadowToast.showedToast("目前没有录入电话"));

        functions = start(ShopShowOfFucActivity.class, new Intent(fuc));
        click(functions, R.id.ll_shopshowfuc_duihua);
        shadowOf(shop).receiveResult(fuc, shadowOf(functions).getResultCode(), shadowOf(functions).getResultIntent());
        // The 对话 function opens the chat with the shop page's layout as Id.
        Intent chat = shadowOf(shop).getNextStartedActivity();
        assertEquals(StoreFeedbackActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(R.layout.activity_shop_show, chat.getIntExtra("Id", 0));

        // The first grid item opens the product page for EE1002.
        grid.performItemClick(null, 0, 0);
        Intent product = shadowOf(shop).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("EE1002", product.getStringExtra("StyleCode"));
    }

    @Test
    public void aPullUpAfterTheShopPageFailedToLoadEndsWithoutAPage() throws Exception {
        // With server_url pointing at localhost:1 the first page fails and the network_error toast
        // shows.
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("server_url", "http://localhost:1/").commit();
        final ShopShowActivity shop = start(ShopShowActivity.class, shopShow("C306", "EE"));
        waitFor(() -> ShadowToast.showedToast(shop.getString(R.string.network_error)));
        // The backend address is restored before the pull-up. The pull-up still ends without
        // creating a grid adapter, because no first page exists to extend.
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("server_url", backend.baseUrl()).commit();
        final PullToRefreshBase<GridView> grid = (PullToRefreshBase<GridView>) shop.findViewById(R.id.prg_shopshow);
        pullUp(grid);
        waitFor(() -> !grid.isRefreshing());
        assertNull(grid.getRefreshableView().getAdapter());
    }

    @Test
    public void aProductPageThatFailedOrWasCancelledIsAskedForAgain() throws Exception {
        // Adds 22 styles, EE5010 to EE5031, each with one product in stock at C306. Together with
        // the 3 seeded products the shop has 25.
        sql("INSERT INTO Style WITH RECURSIVE n(i) AS (SELECT 10 UNION ALL SELECT i + 1 FROM n WHERE i < 31) SELECT 'EE', 'EE50' || i, '衬衫' || i, 100, '0' FROM n",
                "INSERT INTO Product SELECT StyleCode || 'BK01', StyleCode, 'BK', '黑色', '01', 'S' FROM Style WHERE StyleCode LIKE 'EE50%'",
                "INSERT INTO ShopStock SELECT 'C306', ProductCode, 1, 100 FROM Product WHERE StyleCode LIKE 'EE50%'");
        final ShopShowActivity shop = start(ShopShowActivity.class, shopShow("C306", "EE"));
        final PullToRefreshBase<GridView> grid = (PullToRefreshBase<GridView>) shop.findViewById(R.id.prg_shopshow);
        waitFor(() -> grid.getRefreshableView().getAdapter() != null);
        // The first page holds 20 products.
        assertEquals(20, grid.getRefreshableView().getAdapter().getCount());
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("server_url", "http://localhost:1/").commit();
        pullUp(grid);
        waitFor(() -> !grid.isRefreshing());
        // The 更多 request is made while server_url is still broken, and its search dialog is
        // cancelled at once.
        click(shop, R.id.tv_shopshow_more); // 更多 (its task points itself back at the server)
        cancel(ShadowDialog.getLatestDialog());
        final java.lang.reflect.Field window = ShopShowActivity.class.getDeclaredField("totalCount");
        window.setAccessible(true);
        // totalCount is private, so it is read by reflection. It is back at 20 once the cancelled
        // page is answered, which means that page was not counted.
        waitFor(() -> window.getInt(shop) == 20); // the cancelled page is answered
        click(shop, R.id.tv_shopshow_more);
        // The next 更多 loads the remaining 5 products: 20 + 5 = 25.
        waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 25);
    }

    @Test
    public void theChatWithAShopPagesSendsTextAndPhotosAndShowsThem() throws Exception {
        login();
        messages(801, 811, 1);
        final StoreFeedbackActivity chat = chat();
        assertEquals("依恋风尚三里屯店", text(chat, R.id.tvstorename));
        // The first page shows 10 rows, and the last of them is the user's own message from the
        // seeded data.
        assertEquals(10, rows(chat).size());
        assertEquals(">针织连衣裙还有S码吗？", rows(chat).get(9));
        pull(chat);
        // A pull loads the older messages, so the rows grow to 12, oldest first, starting with
        // m801.
        waitFor(() -> rows(chat).size() == 12);
        assertEquals("<m801", rows(chat).get(0));

        ((TextView) chat.findViewById(R.id.et_content)).setText("有M码吗");
        click(chat, R.id.btn_send);
        // The sent text appears as the user's row at index 12, and the input box is cleared.
        waitFor(() -> rows(chat).get(12).equals(">有M码吗"));
        assertEquals("", text(chat, R.id.et_content));
        messages(999, 999, 1);
        click(chat, R.id.btn_refresh);
        // 刷新 adds only the shop's new message m999, which makes 14 rows.
        waitFor(() -> rows(chat).size() == 14 && rows(chat).get(13).equals("<m999"));
        row(chat, 13).findViewById(R.id.tv_leftcontent).performLongClick();
        // A long click on a shop row copies its text to the clipboard.
        assertEquals("m999", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        StoreFeedbackMenu_photo photos = pick(chat, 2);
        assertEquals("发送(2)", text(photos, R.id.btn_send));
        click(photos, R.id.btn_send);
        waitFor(photos::isFinishing);
        shadowOf(album).receiveResult(photoIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        // The photo result goes back to the album screen, and the album result goes back to the
        // chat, the same way the screens were opened.
        shadowOf(chat).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The two photos upload one at a time: the first shows 上传中 while the second waits.
        assertEquals("[>图上传中, >图等待上传]", rows(chat).subList(14, 16).toString());
        Intent camera = click(chat, R.id.img_camera);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a file under external storage, and a JPEG is written at that
        // relative path as the camera would.
        jpeg(output.getPath().substring(Environment.getExternalStorageDirectory().getPath().length() + 1));
        waitFor(() -> rows(chat).subList(14, 16).toString().equals("[>图, >图]"));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> rows(chat).size() == 17 && rows(chat).get(16).equals(">图"));
        // Exactly three uploads reach the backend: two album photos and one camera photo.
        assertEquals(3, backend.requests.stream().filter(r -> r.equals("POST api/UploadFile/PostUploadFile")).count());

        row(chat, 16).findViewById(R.id.img_rightcontent).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        final StoreFeedback_photoshow photo = start(StoreFeedback_photoshow.class, new Intent(show));
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) photo.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the tapped photo, and its imgName is the camera file's name without
        // .jpg.
        assertTrue(output.getPath().endsWith(show.getStringExtra("imgName") + ".jpg"));
    }

    @Test
    public void olderChatPagesKeepTheirAnchorRefreshBringsOnlyNewerMessagesAndAtMostNinePhotosArePicked() throws Exception {
        login();
        messages(801, 824, 1);
        final StoreFeedbackActivity chat = chat();
        // With 24 messages, the first page starts at m816.
        assertEquals("<m816", rows(chat).get(0));
        // m950 arrives before the older pages are pulled, so it must not appear until 刷新 is
        // tapped.
        messages(950, 950, 1);
        pull(chat);
        waitFor(() -> rows(chat).size() == 20);
        // The first pull adds 10 older rows, from m806 on, and the anchor is not moved by the
        // newer message.
        assertEquals("<m806", rows(chat).get(0));
        pull(chat);
        waitFor(() -> rows(chat).size() == 25);
        pull(chat);
        final java.lang.reflect.Field state = StoreFeedbackActivity.class.getDeclaredField("_state");
        state.setAccessible(true);
        waitFor(() -> state.getInt(chat) == 1); // the older-page request is answered (FINISH) before 刷新 is tapped
        // The third pull finds no older messages, so the rows stay at 25.
        assertEquals(25, rows(chat).size());
        for (int i = 0; i < 2; i++) {
            click(chat, R.id.btn_refresh);
            // Both refreshes end at 26 rows: m950 is added only once.
            waitFor(() -> rows(chat).size() == 26);
        }
        assertEquals("<m801", rows(chat).get(0));
        assertEquals("<m950", rows(chat).get(25));

        StoreFeedbackMenu_photo photos = pick(chat, 10);
        // The tenth pick is refused with a toast, and the count stays at nine.
        assertTrue(ShadowToast.showedToast("最多选择9张图片"));
        assertEquals("发送(9)", text(photos, R.id.btn_send));
        GridView grid = (GridView) photos.findViewById(R.id.gv_photo);
        // Tapping a picked photo unpicks it, and the freed place lets photo 10 be picked.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("发送(8)", text(photos, R.id.btn_send));
        grid.getAdapter().getView(9, null, grid).performClick();
        assertEquals("发送(9)", text(photos, R.id.btn_send));
        java.nio.file.Files.write(new File(Environment.getExternalStorageDirectory(), "DCIM/p2.jpg").toPath(), new byte[] { 1 }); // no longer a photo
        // p2.jpg is overwritten with one byte, and invalid image data is no longer allowed, so
        // decoding that file fails.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        click(photos, R.id.btn_send);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The send ends with its dialog closed, and the photo screen stays open.
        assertFalse(photos.isFinishing());
    }

    @Test
    public void aSendTheShopRefusesAndAnOlderPagePulledWhilePhotosUploadLeaveTheChatWorking() throws Exception {
        login();
        messages(801, 824, 1);
        final StoreFeedbackActivity chat = chat();
        // The backend's route table is private, so it is reached by reflection. The postmessage
        // route is swapped for one that answers IsSuccess false, and the old route is kept so it
        // can be put back.
        java.lang.reflect.Field field = stubs.backend.BackendStub.class.getDeclaredField("routes");
        field.setAccessible(true);
        java.util.Map<String, Object> routes = (java.util.Map<String, Object>) field.get(backend);
        Object post = routes.put("POST shopmng/postmessage", (java.util.function.Function<Object, Object>) r -> java.util.Collections.singletonMap("IsSuccess", false));
        ((TextView) chat.findViewById(R.id.et_content)).setText("有M码吗");
        click(chat, R.id.btn_send);
        waitFor(() -> ShadowToast.showedToast("消息发送失败"));
        routes.put("POST shopmng/postmessage", post);
        messages(950, 950, 1);
        click(chat, R.id.btn_refresh);
        // The refused message adds no row: the 10 first-page rows plus m950 make 11.
        waitFor(() -> rows(chat).size() == 11 && rows(chat).get(10).equals("<m950"));

        StoreFeedbackMenu_photo photos = pick(chat, 2);
        click(photos, R.id.btn_send);
        waitFor(photos::isFinishing);
        shadowOf(album).receiveResult(photoIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        shadowOf(chat).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        chat.OnRefresh(); // the list pulled down while the first photo uploads
        // The older page is merged in while the photos upload, and both photo rows end up last and
        // uploaded, giving 23 rows.
        waitFor(() -> rows(chat).size() == 23 && rows(chat).subList(21, 23).toString().equals("[>图, >图]"));
        // A camera result of OK with no file written adds no row.
        shadowOf(chat).receiveResult(click(chat, R.id.img_camera), Activity.RESULT_OK, null); // the camera saved no photo
        assertEquals(23, rows(chat).size());
    }

    @Test
    public void thePhotoPagerDeletesOnlyTheImageShownAndNothingWhenItHasNone() throws Exception {
        DisposeImage.deleteDir("normal");
        // With the normal folder empty, deleting leaves the pager with no pages.
        assertEquals(0, deleteShownPhoto());
        DisposeImage.downloadToSDCard(context, "normal", "27_C306_2.jpg", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The one downloaded file remains after the shown page is deleted.
        assertEquals(1, deleteShownPhoto()); // the page of 27_C306_1, only its thumbnail being here
        assertTrue(new File(DisposeImage.path + "normal/27_C306_2.jpg").exists());
        DisposeImage.deleteDir("normal");
    }

    /** Opens the photo pager on 27_C306_1, taps 删除 and returns the number of pages left. */
    private static int deleteShownPhoto() throws Exception {
        // The pager is opened on 27_C306_1, and 删除 acts on the page currently shown.
        final StoreFeedback_photoshow photo = start(StoreFeedback_photoshow.class, new Intent().putExtra("imgName", "27_C306_1"));
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) photo.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        click(photo, R.id.photo_bt_del);
        return pager.getAdapter().getCount();
    }

    @Test
    public void aBrandsPageFromTheBrandChooserListsItsShopsByDistrictAndTellsOfTheBrand() throws Exception {
        // The brand chooser runs with flag 0 for the city ZHCNAH0010, and the EE item is clicked
        // wherever it appears.
        BrandChooseActivity chooser = start(BrandChooseActivity.class, new Intent().putExtra("flag", 0).putExtra("City", "ZHCNAH0010"));
        final ListView brands = (ListView) chooser.findViewById(R.id.ListView02);
        waitFor(() -> brands.getAdapter().getCount() > 0);
        for (int i = 0; i < brands.getAdapter().getCount(); i++)
            if ("EE".equals(((CodeNameDto) brands.getAdapter().getItem(i)).getCode())) brands.performItemClick(null, i, i);
        final ShopList_BrandIntroductionActivity page = start(ShopList_BrandIntroductionActivity.class, new Intent(shadowOf(chooser).getNextStartedActivity()));
        final ListView shops = (ListView) page.findViewById(R.id.lv_shoplist_brandintrduction_shoplist_storeinfo);
        waitFor(() -> shops.getAdapter() != null);
        // The brand page lists both EE shops, and its top and image grids show 1 and 2 entries.
        assertEquals("[C306, C4VR]", codes(shops));
        assertTrue(text(page, R.id.tvbrandcontent1).startsWith("依恋风尚源自英伦学院风"));
        assertEquals(1, ((GridView) page.findViewById(R.id.gvTop)).getAdapter().getCount());
        assertEquals(2, ((GridView) page.findViewById(R.id.gvImg)).getAdapter().getCount());

        page.findViewById(R.id.et_shoplist_brandintrduction_shoplist_etchosecircle).performClick();
        shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_fujin).performClick();
        Intent district = shadowOf(page).getNextStartedActivity();
        assertEquals(DistrictChooseActivity.class.getName(), district.getComponent().getClassName());
        // The district chooser's result is handed back, so the list narrows to C4VR and the field
        // shows 王府井.
        shadowOf(page).receiveResult(district, Activity.RESULT_OK, new Intent().putExtra("name", "王府井").putExtra("code", "ZHCNAH00100201"));
        waitFor(() -> codes(shops).equals("[C4VR]"));
        assertEquals("王府井", text(page, R.id.et_shoplist_brandintrduction_shoplist_etchosecircle));
        shops.performItemClick(null, 0, 0);
        assertEquals("C4VR", shadowOf(page).getNextStartedActivity().getStringExtra("ShopCode"));
        Intent search = click(page, R.id.et_shoplist_brandintrduction_shoplist_searchbox);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search box opens SearchActivity with type "Shop".
        assertEquals("Shop", search.getStringExtra("type"));

        // Started from another screen (Id) for one district: the pages are built and list that district's shops.
        final ShopList_BrandIntroductionActivity circle = start(ShopList_BrandIntroductionActivity.class, new Intent().putExtra("Id", R.layout.activity_shop_show)
                .putExtra("BrandCode", "EE").putExtra("name", "王府井").putExtra("code", "ZHCNAH00100201"));
        final ListView circleShops = (ListView) circle.findViewById(R.id.lv_shoplist_brandintrduction_shoplist_storeinfo);
        waitFor(() -> circleShops.getAdapter() != null);
        assertEquals("[C4VR]", codes(circleShops));
    }

    private static String codes(ListView list) {
        List<Object> codes = new ArrayList<Object>();
        // Each adapter item must be a HashMap holding a "ShopCode" entry; any other item type
        // fails the cast.
        for (int i = 0; i < list.getAdapter().getCount(); i++) codes.add(((HashMap<?, ?>) list.getAdapter().getItem(i)).get("ShopCode"));
        return codes.toString();
    }
}
