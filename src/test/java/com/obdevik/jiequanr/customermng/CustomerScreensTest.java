/*
 * Drives the customer screens under Robolectric against the stub backend on port 8011: profile
 * editing and log-off, follows made from shop screens, the inbox, settings with version and push
 * toggles, and message date labels and routing. Before each test, TabUserTest.setUp runs, then
 * user number 27 and the WANG MAC are stored, so screens load that user's follows and inbox. The
 * helpers start an activity and drain queued tasks, click a view and return the next started
 * Intent, or confirm the latest dialog. Every click is followed by idle, so background results
 * reach the UI before the assertions.
 */
package com.obdevik.jiequanr.customermng;

import static com.obdevik.jiequanr.TabUserTest.await;
import static com.obdevik.jiequanr.TabUserTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.LodingPageOfUpdateActivity;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.TabUserTest;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.customermng.dto.MessageDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;
import com.obdevik.jiequanr.proxy.shopmng.ShopMngProxy;
import com.obdevik.jiequanr.settingsmng.SettingActivity;
import com.obdevik.jiequanr.settingsmng.service.SettingsMngService;
import com.obdevik.jiequanr.shopmng.ShopShowOfFucActivity;
import com.obdevik.jiequanr.shopmng.ShoplistActivity;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStub;

/** The user's own screens: profile, follows, inbox and settings, on the device user 小王 (27) unless a test logs in. */
public class CustomerScreensTest extends BackendTestCase {
    /**
     * Device MAC put into ProjectEnvironment and preferences for every test; the inbox queries
     * getMessageList with it.
     */
    static final String WANG = "02:00:00:00:00:01";
    /**
     * Captured when the test instance is built, so restoreClock can put back the zone and locale
     * the inbox changes.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Locale locale = Locale.getDefault();
    { port = 8011; }

    @Rule
    public TestName test = new TestName();

    @Override
    public void startBackend() throws Exception { // the settings test gets the version.txt that offers 1.1, the data test data 2
        // The test method name chooses which version.txt the stub serves, so a new test that needs
        // the newer app or data must keep one of these name prefixes.
        if (test.getMethodName().startsWith("settings")) System.setProperty("stub.version", "app");
        if (test.getMethodName().startsWith("dataUpdate")) System.setProperty("stub.version", "data");
        try {
            super.startBackend();
        } finally {
            System.clearProperty("stub.version");
        }
    }

    @Before
    public void deviceUser() throws Exception {
        TabUserTest.setUp();
        ProjectEnvironment.MAC = WANG;
        // commit writes synchronously, unlike apply, so the first activity started already reads
        // these values.
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putLong("UserNo", 27).putString("MAC", WANG).commit();
    }

    @After
    public void restoreClock() { // the inbox sets Asia/Shanghai for the whole process
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; idle then runs the tasks those callbacks queued, so
        // lists loaded in the background are filled before the test reads them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(Activity screen, int list, int i) {
        ListView view = (ListView) screen.findViewById(list);
        // Builds the row straight from the adapter with no recycled view, so it works even before
        // the ListView has laid out its children.
        return view.getAdapter().getView(i, null, view);
    }

    static Intent click(View view, int id) {
        view.findViewById(id).performClick();
        idle();
        // Returns the next Intent the application was asked to start, or null when the click
        // started nothing; each call consumes one entry.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void confirm() {
        // Presses the positive button of the newest dialog, and idle lets the task it starts
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    Focus follow(String brand, String shop) {
        Focus f = new Focus();
        f.UserNo = 27;
        f.BrandCode = brand;
        f.ShopCode = shop;
        f.FocusYN = true;
        // Saving the follow through the service puts it on the backend before any screen loads it;
        // "Succes" is the answer the service gives on success.
        assertEquals("Succes", new CustomerMngService(context).PostFocusList(f));
        return f;
    }

    @Test
    public void theProfileSavesPhoneAndEmailAndLogOffReturnsToTheDeviceUser() throws Exception {
        UserInfoDto user = TabUserTest.login(null, "lisi");
        Activity info = start(CustomerInformationActivity.class, null);
        View root = info.getWindow().getDecorView();
        assertEquals("lisi", text(root, R.id.tv_customerinfo_userName));
        assertEquals("男", text(root, R.id.tv_customerinfo_userSex));
        // The phone row's own Intent starts the edit screen, so the screen gets exactly the extras
        // the profile sends.
        Intent phone = click(root, R.id.rl_customerinfo_phone);
        Activity edit = start(ModifyCustomerPhoneActivity.class, phone);
        ((EditText) edit.findViewById(R.id.et_modifycustomerphone_content)).setText("13800138000");
        click(edit.getWindow().getDecorView(), R.id.btn_modifycustomerphone_save);
        // receiveResult hands the edit screen's result back to the profile, standing in for the
        // framework's return path; without it the profile would still show the old phone.
        shadowOf(info).receiveResult(phone, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Intent email = click(root, R.id.rl_customerinfo_email);
        edit = start(ModifyCustomerEmailActivity.class, email);
        ((EditText) edit.findViewById(R.id.et_modifycustomeremail_content)).setText("lisi@mail.example");
        click(edit.getWindow().getDecorView(), R.id.btn_modifycustomeremail_save);
        shadowOf(info).receiveResult(email, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("13800138000", text(root, R.id.tv_customerinfo_userPhone));
        assertEquals("lisi@mail.example", text(root, R.id.tv_customerinfo_userEmail));
        // Reading the user back by open id with login type QQ proves the edits reached the
        // backend, not only the screen.
        UserInfoDto saved = new CustomerMngService(context).GetUserInfo("", "", "", user.getOpenId(), "QQ");
        assertEquals("13800138000 lisi@mail.example", saved.getPhoneNumber() + " " + saved.getEmail());

        click(root, R.id.btn_customerinfo_logoff);
        // Confirming log-off stores an empty openid, finishes the screen and logs the device user
        // in again in the background, hence the wait until LOGIN_USERINFO is set.
        confirm();
        assertTrue(info.isFinishing());
        assertEquals("", context.getSharedPreferences("UserInfo", 0).getString("openid", null));
        await(() -> ProjectEnvironment.LOGIN_USERINFO != null);
        // LOGIN_TYPEINFO false and id 27 show that the device user is active again.
        assertFalse(ProjectEnvironment.LOGIN_TYPEINFO);
        assertEquals(27, ProjectEnvironment.LOGIN_USERINFO.getId());
        assertEquals(27, context.getSharedPreferences("JieQuanr_Config", 0).getLong("UserNo", 0));
    }

    @Test
    public void followsFromTheShopScreensAreListedOpenedAndCancelled() throws Exception {
        // A follow made from a shop page and one made from the shop list's menu leave one follow
        // of each kind.
        Intent shop = new Intent().putExtra("BrandCode", "EE").putExtra("EnterpriseCode", "0001").putExtra("ShopCode", "C306");
        click(start(ShopShowOfFucActivity.class, shop).getWindow().getDecorView(), R.id.ll_shopshowfuc_guanzhu);
        Intent brand = new Intent().putExtra("BrandCode", "SP").putExtra("BrandName", "思派").putExtra("EnterpriseCode", "0001");
        click(start(ShoplistActivity.class, brand).getWindow().getDecorView(), R.id.shoplist_rlmore);
        // The brand follow button sits in a popup opened by the more button, so it is reached
        // through the latest popup window.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.popwindow_guanzhu);

        Activity focus = start(FocusListActivity.class, null);
        Intent shops = click(row(focus, R.id.settingmessagereminder_brandlist, 0), R.id.iv_focuslist_brand);
        assertEquals(ShoplistActivity.class.getName(), shops.getComponent().getClassName());
        assertEquals("SP 思派", shops.getStringExtra("BrandCode") + " " + shops.getStringExtra("BrandName"));
        View shopRow = row(focus, R.id.settingmessagereminder_shoplist, 0);
        assertEquals("依恋风尚三里屯店", text(shopRow, R.id.tv_focuslist_shopitem_shopname));
        Intent show = click(shopRow, R.id.ll_focuslist_shopitem_view);
        // Only the simple class name is compared, so the check holds whatever package the shop
        // screen lives in.
        assertEquals("ShopShowActivity C306", show.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " " + show.getStringExtra("ShopCode"));
        click(shopRow, R.id.tv_focuslist_shopitem_cancel);
        assertEquals(focus.getString(R.string.yiquxiao), ShadowToast.getTextOfLatestToast());
        // Cancelling removes the row from the shown list at once and from the backend, while the
        // brand follow stays.
        assertEquals(0, ((ListView) focus.findViewById(R.id.settingmessagereminder_shoplist)).getAdapter().getCount());
        assertTrue(new CustomerMngService(context).GetFocus(27, "S").isEmpty());
        assertEquals(1, new CustomerMngService(context).GetFocus(27, "B").size());
    }

    @Test
    public void theInboxMarksAMessageReadOpensItAndDeletesTheSelection() throws Exception {
        Activity inbox = start(MessageListActivity.class, null);
        ListView list = (ListView) inbox.findViewById(R.id.messagelist_lvlist);
        // The stub inbox for user 27 holds two messages, with the unread one first.
        assertEquals(2, list.getAdapter().getCount());
        View unread = row(inbox, R.id.messagelist_lvlist, 0), read = row(inbox, R.id.messagelist_lvlist, 1);
        assertEquals("王府井店巡店通知", text(unread, R.id.messagelist_item_title));
        assertEquals(View.VISIBLE, unread.findViewById(R.id.messagelist_ivisread).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.messagelist_ivisread).getVisibility());
        // Opening the unread message marks it read on the backend and starts its shop screen.
        shadowOf(list).performItemClick(0);
        idle();
        assertEquals("C4VR", shadowOf(inbox).getNextStartedActivity().getStringExtra("ShopCode"));
        assertTrue(new CustomerMngService(context).getMessageList(27, WANG).get(0).getLookChk());
        ((CheckBox) inbox.findViewById(R.id.messagelist_chkselectall)).performClick();
        click(inbox.getWindow().getDecorView(), R.id.messagelist_ivdelete);
        confirm();
        assertEquals(inbox.getString(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new CustomerMngService(context).getMessageList(27, WANG).isEmpty());
    }

    @Test
    public void settingsOfferTheNewVersionSwitchPushPerFollowAndShowTheVersionName() throws Exception {
        // One brand follow and one shop follow give each push list exactly one row to toggle.
        follow("EE", null);
        follow(null, "C306");
        SettingActivity settings = start(SettingActivity.class, null);
        View root = settings.getWindow().getDecorView();
        assertEquals("版本更新（最新版本：1.1）", text(root, R.id.setting_version));
        click(root, R.id.setting_version);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getMessage().toString().startsWith("新版本1.1"));
        confirm();
        // The download id is read from the preference key refernece, where it is left after the
        // confirm, and is used to look up the queued request.
        long id = context.getSharedPreferences("JieQuanr_Config", 0).getLong("refernece", -1);
        DownloadManager.Request apk = shadowOf((DownloadManager) context.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals(backend.baseUrl() + "JieQuanr(1.1).apk", shadowOf(apk).getUri().toString());

        // The settings row's Intent is passed on to the reminder screen unchanged, so its extras
        // are whatever SettingActivity sends.
        Activity push = start(com.obdevik.jiequanr.settingsmng.SettingMessageReminderActivity.class, click(root, R.id.setting_message));
        for (int list : new int[] {R.id.settingmessagereminder_brandlist, R.id.settingmessagereminder_shoplist}) {
            ((ToggleButton) row(push, list, 0).findViewById(R.id.settingmessagereminder_btnchangepushyn)).performClick();
            idle();
        }
        SettingsMngService service = new SettingsMngService(context);
        for (String type : new String[] {"B", "S"}) {
            List<PushSettingsDto> rows = service.getPushSettingsListByUserNoAndType(27L, type);
            // Toggling the first row of each list turned push off on the backend for both follow
            // types.
            assertFalse(type, rows.get(0).getPushYN());
        }
        Activity about = start(com.obdevik.jiequanr.settingsmng.Setting_AboutUsActivity.class, click(root, R.id.setting_aboutus));
        // About shows the installed version name, not the newer one the backend offers.
        assertEquals("街圈 V_1.0", text(about.getWindow().getDecorView(), R.id.settingaboutus_txtversion));
    }

    @Test
    public void dataUpdateIsOfferedWhenOnlyTheDataIsNewer() throws Exception {
        // Here the app is current but the data is newer, so the version row opens the data-update
        // loading screen instead of a download dialog.
        View root = start(SettingActivity.class, null).getWindow().getDecorView();
        assertEquals("版本更新（已是最新版本）", text(root, R.id.setting_version));
        assertEquals(LodingPageOfUpdateActivity.class.getName(), click(root, R.id.setting_version).getComponent().getClassName());
    }

    @Test
    public void pushTogglesSendOnlyTheUsersChangesAndPutBackTheirOwnRowWhenOffline() throws Exception {
        // Two follows of each kind give each list two rows, so a change to the first row can be
        // checked not to spill into the second.
        follow("EE", null);
        follow("SP", null);
        follow(null, "C306");
        follow(null, "C501");
        Activity push = start(com.obdevik.jiequanr.settingsmng.SettingMessageReminderActivity.class, null);
        SharedPreferences config = context.getSharedPreferences("JieQuanr_Config", 0);
        String online = config.getString("server_url", null);
        // An array, so the executor lambda can count the tasks it runs.
        int[] sent = {0};
        for (int id : new int[] {R.id.settingmessagereminder_brandlist, R.id.settingmessagereminder_shoplist}) {
            String type = id == R.id.settingmessagereminder_brandlist ? "B" : "S";
            ListView list = (ListView) push.findViewById(id);
            View first = row(push, id, 0), second = row(push, id, 1);
            ToggleButton on0 = (ToggleButton) first.findViewById(R.id.settingmessagereminder_btnchangepushyn);
            ToggleButton on1 = (ToggleButton) second.findViewById(R.id.settingmessagereminder_btnchangepushyn);
            assertFalse(type, backend.requests.contains("PUT api/settingsMng/PutUpdatePushSettings")); // showing rows changes nothing
            on0.performClick();
            idle();
            // Rebinding into the same convertView is how a ListView reuses a row, so this checks
            // that the adapter shows the changed value.
            list.getAdapter().getView(0, first, list); // the row shown again keeps the user's change
            List<PushSettingsDto> saved = new SettingsMngService(context).getPushSettingsListByUserNoAndType(27L, type);
            assertEquals(type, "false false", on0.isChecked() + " " + saved.get(0).getPushYN());

            config.edit().putString("server_url", "http://localhost:1/").commit(); // offline: the change is put back, on its own row, once
            sent[0] = 0;
            // Every task run bumps the counter, and a third run fails the test, so the failed
            // toggle may run at most two tasks.
            ShadowPausedAsyncTask.overrideExecutor(r -> {
                assertTrue(type + ": the change is sent again", ++sent[0] < 3);
                r.run();
            });
            on0.performClick();
            idle();
            list.getAdapter().getView(0, first, list);
            // Switching back on failed and was reverted to off, while the second row stayed on, so
            // the revert touched only its own row.
            assertEquals(type, "false true", on0.isChecked() + " " + on1.isChecked());
            // Direct execution, the working URL and an empty request log are restored, so the shop
            // list starts the way the brand list did.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            config.edit().putString("server_url", online).commit();
            backend.requests.clear();
        }
    }

    @Test
    public void cancellingTwoFollowsBeforeTheListIsRedrawnRemovesBoth() throws Exception {
        follow("EE", null);
        follow("SP", null);
        follow(null, "C306");
        follow(null, "C501");
        Activity focus = start(FocusListActivity.class, null);
        // Each pair is a list id and the id of the cancel button inside its rows.
        int[][] lists = {{R.id.settingmessagereminder_brandlist, R.id.tv_focuslist_branditem_cancel},
                {R.id.settingmessagereminder_shoplist, R.id.tv_focuslist_shopitem_cancel}};
        for (int[] list : lists) {
            // Both rows are built before any click, so the second cancel acts on a row made from
            // the list as it was before the first removal.
            View first = row(focus, list[0], 0), second = row(focus, list[0], 1);
            click(first, list[1]);
            click(second, list[1]);
            assertEquals(0, ((ListView) focus.findViewById(list[0])).getAdapter().getCount());
        }
        CustomerMngService service = new CustomerMngService(context);
        assertTrue(service.GetFocus(27, "B").isEmpty() && service.GetFocus(27, "S").isEmpty());
    }

    @Test
    public void savesAndDeletesThatFailLeaveTheShownDataAsTheServerHasIt() throws Exception {
        Activity inbox = start(MessageListActivity.class, null);
        // The inbox is opened before logging in, so it holds the device user's two messages while
        // the profile shows the logged-in account.
        TabUserTest.login(null, "lisi");
        Activity info = start(CustomerInformationActivity.class, null);
        View root = info.getWindow().getDecorView();
        String shown = text(root, R.id.tv_customerinfo_userPhone) + " " + text(root, R.id.tv_customerinfo_userEmail);
        java.lang.reflect.Field routes = BackendStub.class.getDeclaredField("routes"); // each call fails (404), the port stays held
        routes.setAccessible(true);
        ((java.util.Map<?, ?>) routes.get(backend)).clear();
        int[][] screens = {{R.id.rl_customerinfo_phone, R.id.et_modifycustomerphone_content, R.id.btn_modifycustomerphone_save, R.id.ll_customerphone_back},
                {R.id.rl_customerinfo_email, R.id.et_modifycustomeremail_content, R.id.btn_modifycustomeremail_save, R.id.ll_customeremail_back}};
        for (int[] ids : screens) {
            Intent open = click(root, ids[0]);
            Class<? extends Activity> screen = ids[0] == R.id.rl_customerinfo_phone ? ModifyCustomerPhoneActivity.class : ModifyCustomerEmailActivity.class;
            Activity edit = start(screen, open);
            ((EditText) edit.findViewById(ids[1])).setText("13800138000");
            click(edit.getWindow().getDecorView(), ids[2]);
            assertEquals(edit.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            // Leaving by the back control returns whatever result the screen set after the
            // failure, and the profile must not take the rejected value from it.
            click(edit.getWindow().getDecorView(), ids[3]);
            shadowOf(info).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        assertEquals(shown, text(root, R.id.tv_customerinfo_userPhone) + " " + text(root, R.id.tv_customerinfo_userEmail));

        ((CheckBox) inbox.findViewById(R.id.messagelist_chkselectall)).performClick();
        click(inbox.getWindow().getDecorView(), R.id.messagelist_ivdelete);
        confirm();
        // A failed delete shows the network error and keeps both messages listed.
        assertEquals(inbox.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) inbox.findViewById(R.id.messagelist_lvlist)).getAdapter().getCount());
    }

    @Test
    public void dateLabelsNameTodayYesterdayTheDaysOfThisWeekAndElseTheDate() throws Exception {
        // The reference day is taken in the zone the inbox uses, so day boundaries match the
        // adapter's.
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        // This is the ISO weekday, Monday 1 to Sunday 7, and messages fewer than this many days
        // back fall in the current week. For example, on a Thursday (4), two and three days back
        // get weekday names, while four days back is in the previous week and gets a date.
        int weekday = today.getDayOfWeek().getValue();
        List<MessageDto> messages = new ArrayList<MessageDto>();
        List<String> expected = new ArrayList<String>(), shown = new ArrayList<String>();
        for (int daysAgo : new int[] {0, 1, 2, 3, 4, 5, 6, 7, 40}) {
            LocalDate day = today.minusDays(daysAgo);
            MessageDto m = new MessageDto();
            m.setNewsName("通知");
            m.setLookChk(false);
            m.setIsCheck(false);
            // Every message is set to 09:30 on its day, in ISO local date-time form.
            m.setInDatetime(day + "T09:30:00");
            messages.add(m);
            // substring(5) cuts the year from the ISO yyyy-MM-dd form, leaving MM-dd, and the
            // weekday name is indexed by ISO weekday minus one.
            expected.add(daysAgo == 0 ? "今天" : daysAgo == 1 ? "昨天" : daysAgo < weekday
                    ? "星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1) : day.toString().substring(5));
        }
        MessageListAdapter adapter = new MessageListAdapter(context, messages);
        for (int i = 0; i < messages.size(); i++) shown.add(text(adapter.getView(i, null, null), R.id.messagelist_item_date));
        assertEquals(expected, shown);
    }

    @Test
    public void aMessageOpensTheScreenOfItsType() throws Exception {
        // Two shop follows plus a chat message from user 27 to team user 21 at C306 give the inbox
        // messages of the types B, E, M, N and S.
        follow(null, "C306");
        follow(null, "C501");
        com.obdevik.jiequanr.core.shopmng.dto.MessageDto chat = new com.obdevik.jiequanr.core.shopmng.dto.MessageDto();
        chat.setUserNo(27);
        chat.setTeamUserNo(21);
        chat.setShopCode("C306");
        chat.setMessageContentInfo("有M码吗");
        new ShopMngProxy(context).PostMessage(chat);
        Activity inbox = start(MessageListActivity.class, null);
        ListView list = (ListView) inbox.findViewById(R.id.messagelist_lvlist);
        // Keyed by news type, the map keeps one summary per type, and a later message of the same
        // type would overwrite an earlier one.
        TreeMap<String, String> routes = new TreeMap<String, String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MessageDto m = (MessageDto) list.getAdapter().getItem(i);
            shadowOf(list).performItemClick(i);
            idle();
            Intent to = shadowOf(inbox).getNextStartedActivity();
            // One summary joins the target's simple class name, brand, shop, EventType, brand
            // name, user and team numbers, and whether Id is the message-list layout, so a single
            // string pins every extra the route sets.
            routes.put(m.getNewsType(), to.getComponent().getClassName().replaceFirst(".*\\.", "") + " " + to.getStringExtra("BrandCode") + " "
                    + to.getStringExtra("ShopCode") + " " + to.getIntExtra("EventType", 0) + " " + to.getStringExtra("BrandName") + " "
                    + to.getLongExtra("UserNo", 0) + "/" + to.getLongExtra("TeamUserNo", 0) + " " + (to.getIntExtra("Id", 0) == R.layout.activity_message_list));
        }
        // Brand messages open that brand's shop list, E and S messages open the shop page with
        // EventType 1 and N messages with 2, and chat messages open store feedback with both user
        // numbers.
        assertEquals("ShoplistActivity EE null 0 依恋风尚 0/0 false", routes.get("B"));
        assertEquals("ShopShowActivity SP C501 1 null 0/0 false", routes.get("E"));
        assertEquals("StoreFeedbackActivity null C306 0 null 27/21 true", routes.get("M"));
        assertEquals("ShopShowActivity EE C4VR 2 null 0/0 false", routes.get("N"));
        assertEquals("ShopShowActivity EE C306 1 null 0/0 false", routes.get("S"));
    }
}
