/*
 * Robolectric tests of the user tab, both inside MainActivity and as a TabUser fragment on its
 * own, against the backend that BackendTestCase starts on port 8011. setUp resets local data and
 * the static login in ProjectEnvironment. login drives LoginActivity's QQ button and returns the
 * user it left in LOGIN_USERINFO. userTab opens MainActivity on the 我的 tab, and tap plus screen
 * turn a tap into the simple class name of the screen it started. The tests check the header and
 * the menu, that a login is stored and restored both by the next launch and by the tab itself, and
 * that only a QQ login passes the login gate.
 */
package com.obdevik.jiequanr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;
import com.obdevik.jiequanr.loginmng.LoginActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The user's tab (我的): its header and menu behind the QQ login gate, the login and its restore at the next launch. */
public class TabUserTest extends BackendTestCase {
    { port = 8011; } // the screens point server_url at R.string.server_url themselves

    @Before
    public void noUser() throws Exception {
        setUp();
    }

    /** Fresh LocalData, nobody logged in, AsyncTasks run at once (their results still wait for the main looper). */
    public static void setUp() throws Exception {
        LocalDataTestSupport.freshContext();
        ProjectEnvironment.LOGIN_USERINFO = null;
        ProjectEnvironment.LOGIN_TYPEINFO = false;
        // A fixed MAC, so every test identifies the device the same way.
        ProjectEnvironment.MAC = "02:00:00:00:00:77";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most 5 s) for a background thread's work. */
    public static void await(Callable<Boolean> done) throws Exception {
        // At most 250 rounds of 20 ms. An exception from done propagates and fails the test at
        // once. done is called once more for the final assertion.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    /** Signs in on the login screen with a QQ account; returns the user it logged in. */
    public static UserInfoDto login(Intent intent, String account) {
        // The caller's intent is used as it is, and null gives a plain launch.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_btn_qq).performClick();
        // Idling delivers the login task's result, after which the screen must have finished.
        idle();
        assertTrue(login.isFinishing());
        // Returns the static login, not a value from the screen, so it is whatever the login left
        // there.
        return ProjectEnvironment.LOGIN_USERINFO;
    }

    static MainActivity userTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
        // Executing the pending transactions attaches the tab's fragment now, so its views can be
        // found right after.
        main.getSupportFragmentManager().executePendingTransactions();
        idle();
        return main;
    }

    static String header(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_customer_mine_userName)).getText().toString();
    }

    /** Taps menu cell i (or, given minus a view id, that view) and answers the screen it started. */
    static Intent tap(Activity main, int i) {
        // A negative i stands for a view id, so view ids must be positive. A menu cell is clicked
        // through the grid with both position and id equal to i.
        if (i < 0) main.findViewById(-i).performClick();
        else ((GridView) main.findViewById(R.id.gv_customer_mine_menu)).performItemClick(null, i, i);
        // Consumes the started intent. Returns null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // Removes everything up to the last dot, leaving the simple class name.
        return intent.getComponent().getClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void theHeaderShowsTheQqUserAndTheMenuOpensItsScreens() throws Exception {
        UserInfoDto user = login(null, "wanglei");
        MainActivity main = userTab();
        assertEquals("wanglei", header(main));
        ImageView avatar = (ImageView) main.findViewById(R.id.img_customer_mine_userImg);
        assertEquals(240, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth()); // the QQ avatar, not noimage
        Intent outfits = tap(main, 0);
        assertEquals("ShowDressForOneActivity", screen(outfits));
        // The outfits screen receives the logged-in user's id and nick name as extras.
        assertEquals(user.getId(), outfits.getIntExtra("toUserId", 0));
        assertEquals("wanglei", outfits.getStringExtra("toNickName"));
        String[] screens = {"FavouriteActivity", "FocusListActivity", "MessageListActivity", "DownloadJieQuanrByQRCodeActivity"};
        for (int i = 1; i <= 4; i++) assertEquals(screens[i - 1], screen(tap(main, i)));
        assertEquals("SettingActivity", screen(tap(main, -R.id.btn_customer_mine_set)));
        assertEquals("CustomerInformationActivity", screen(tap(main, -R.id.ll_customer_mine_Login)));
    }

    @Test
    public void loginFromTheHeaderShowsTheUserAndTheNextLaunchRestoresIt() throws Exception {
        MainActivity main = userTab();
        assertEquals("请登录", header(main));
        Intent login = tap(main, -R.id.ll_customer_mine_Login);
        assertEquals("LoginActivity", screen(login));
        UserInfoDto user = login(login, "zhangsan");
        // The result comes back as RESULT_CANCELED with no data, yet the header must show the user
        // afterwards.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("zhangsan", header(main));
        // The login stored the user's id as UserNo.
        assertEquals(user.getId(), context.getSharedPreferences("JieQuanr_Config", 0).getLong("UserNo", 0));

        ProjectEnvironment.LOGIN_USERINFO = null; // the next launch: a new process with the stored openid
        ProjectEnvironment.LOGIN_TYPEINFO = false;
        // UserNo is removed, so the later wait passes only once the launch has written it again.
        context.getSharedPreferences("JieQuanr_Config", 0).edit().remove("UserNo").commit();
        ActivityController<LoadingPageActivity> launch = Robolectric.buildActivity(LoadingPageActivity.class).setup();
        await(() -> ProjectEnvironment.LOGIN_USERINFO != null);
        assertEquals(user.getId(), ProjectEnvironment.LOGIN_USERINFO.getId());
        assertEquals("zhangsan", ProjectEnvironment.LOGIN_USERINFO.getNickName());
        assertTrue(ProjectEnvironment.LOGIN_TYPEINFO);
        await(() -> context.getSharedPreferences("JieQuanr_Config", 0).getLong("UserNo", 0) == user.getId());
        assertEquals("zhangsan", header(userTab()));
        launch.pause().stop().destroy(); // stops its 5 s timer

        ProjectEnvironment.LOGIN_USERINFO = null; // the tab restores the stored login itself, after its view is made
        ProjectEnvironment.LOGIN_TYPEINFO = false;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        java.lang.reflect.Field db = backend.getClass().getDeclaredField("db");
        db.setAccessible(true);
        // The header must still show the logged-out text inside this block, which proves the tab
        // restores the login only after its view is made.
        synchronized (db.get(backend)) { // the stand-in answers once the lock is let go
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabUser()).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            assertEquals("请登录", header(host));
        }
        await(() -> "zhangsan".equals(header(host)));
        ImageView avatar = (ImageView) host.findViewById(R.id.img_customer_mine_userImg);
        await(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 240); // the QQ avatar
    }

    @Test
    public void onlyAQqLoginPassesTheGateOfTheOwnScreens() throws Exception {
        // Looks up the device user by MAC and puts that user in LOGIN_USERINFO while
        // LOGIN_TYPEINFO stays false.
        ProjectEnvironment.LOGIN_USERINFO = new CustomerMngService(context).GetUserInfo("02:00:00:00:00:01", "", "", "", "MAC");
        MainActivity main = userTab(); // the device user 小王 is registered but not logged in
        assertEquals("请登录", header(main));
        for (int i : new int[] {0, 1, -R.id.ll_customer_mine_Login}) {
            assertEquals("LoginActivity", screen(tap(main, i)));
            // The support FragmentActivity can put a fragment index in the upper 16 bits of a
            // request code, so only the low bits are compared. The login screen is started with
            // request code 0.
            assertEquals(0, shadowOf(main).getNextStartedActivityForResult().requestCode & 0xffff);
        }
        ProjectEnvironment.LOGIN_TYPEINFO = true; // a QQ login whose user is not known yet still logs in first
        ProjectEnvironment.LOGIN_USERINFO = null;
        assertEquals("LoginActivity", screen(tap(main, 1)));
    }
}
