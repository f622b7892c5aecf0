/*
 * Drives the outfit screens under Robolectric (the feed, one user's outfits, favourites, the vote
 * list and comments) against the backend that ScreenTestCase provides. It seeds data through
 * DressCollocationMngService, then clicks, pulls and confirms as a user would. Login is done by
 * writing the static ProjectEnvironment fields, which outlive a test, so setUp and tearDown clear
 * them. The static helpers find rows through each list's adapter, send drag gestures, and switch
 * the saved server URL to make calls fail; assertions wait with waitFor until the screen reaches
 * the expected state. The tests cover paging by twenty, retries after failed loads, and taps made
 * before an earlier call has returned.
 */
package com.obdevik.jiequanr.dresscollocationmng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.ScreenTestCase;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.Comment;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.DressCollocation;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationCommentDto;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;
import com.obdevik.jiequanr.loginmng.LoginActivity;
import com.obdevik.jiequanr.proxy.referencemng.ReferenceMngProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStub;

/** The outfit screens against the backend stand-in, logged in the way LoginActivity logs in. */
@Config(qualifiers = "w360dp-h800dp") // a whole outfit row fits, so the list can be pulled up at its end
public class DressCollocationScreensTest extends ScreenTestCase {
    /**
     * Talks to the backend directly, to seed outfits, comments and favourites before a screen
     * opens and to check what a screen saved; built in setUp from the test context.
     */
    private DressCollocationMngService service;

    @Before
    public void setUp() {
        // A mounted card is registered before any activity starts, so code that checks the
        // external storage state or its free space finds room; the three 10000s are the block
        // count, free blocks and available blocks for that path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        service = new DressCollocationMngService(context);
        // Every test starts as a guest; those that need a user call login themselves.
        logout();
    }

    @After
    public void tearDown() {
        logout();
    }

    private static void logout() {
        ProjectEnvironment.LOGIN_USERINFO = null;
        ProjectEnvironment.LOGIN_TYPEINFO = false;
    }

    /**
     * Uitls.setUserNo runs only after the user is in place, and screens already open see the new
     * user on their next tap, which aLikeNeedsALoginAndCountsUntilUnliked relies on.
     */
    private void login(int id, String nickName) {
        UserInfoDto user = new UserInfoDto();
        user.setId(id);
        user.setNickName(nickName);
        user.setAvatarPath("");
        ProjectEnvironment.LOGIN_USERINFO = user;
        ProjectEnvironment.LOGIN_TYPEINFO = true;
        Uitls.setUserNo(context);
    }

    /**
     * Saves an outfit straight through the service and returns its new id. The image path is
     * derived from the user id only, so every outfit of user 5 points at the same 5.jpg; rows are
     * told apart by description.
     */
    private int post(int user, String text) {
        DressCollocation outfit = new DressCollocation();
        outfit.UserId = user;
        outfit.Description = text;
        outfit.ImagePath = backend.baseUrl() + "JieQuanrImages/DressCollocationImages/" + user + ".jpg";
        return service.SaveDressCollocation(outfit).getId();
    }

    /**
     * A list id names either a plain ListView, as on the comment screen, or a
     * PullToRefreshListView, whose inner ListView is returned because that is what holds the
     * adapter and the header and footer views.
     */
    private static ListView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof ListView ? (ListView) view : ((PullToRefreshListView) view).getRefreshableView();
    }

    /** The number of rows the list's own adapter holds, or -1 before it has one. */
    private static int count(Activity activity, int id) {
        ListView list = list(activity, id);
        // getCount includes header and footer views, which are subtracted: with 20 outfits, one
        // header and one footer it is 22, so 20 is returned. The -1 keeps a waitFor on a count
        // false until the first load has set an adapter.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view the list shows at position (0 = first row below the headers). */
    private static View row(Activity activity, int listId, int position) {
        ListView list = list(activity, listId);
        // Asks the adapter for a new view each time, with nothing to recycle, so rows off screen
        // can be read; a returned view shows the data as of that call, which is why waiting code
        // calls row again on every check. The header count is added because adapter positions
        // include the headers.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The assert fails the test when no confirm dialog is showing, instead of clicking one that
     * was already dismissed.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Drags the list down from its top, or up at its end, as a finger does. */
    private static void pull(Activity activity, int id, boolean up) throws InterruptedException {
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(id);
        // The inner list counts the header and footer too, so count - 2 is the last outfit row;
        // scrolling there, or to row 0 for a pull down, puts the list at the edge the gesture
        // starts from, and the idle lets the scroll and layout run before any touch arrives.
        view.getRefreshableView().setSelection(up ? view.getRefreshableView().getCount() - 2 : 0); // the last row sits above the footer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Finger positions in pixels: a pull up drags from 600 to 0, a pull down from 0 to 600, in
        // five steps, with the down and every move stamped with the same time t.
        float[] ys = up ? new float[] {600, 580, 500, 300, 0} : new float[] {0, 20, 100, 300, 600};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        // Lifting at the last position releases the drag, which is what starts the refresh; the
        // method returns without waiting for it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    /** Points the app at a closed port (a network that is down) or back at the stand-in, and forgets the toasts. */
    private void offline(boolean down) {
        // Both the screens and the service read server_url from this preference, as the tests here
        // count on; commit writes it synchronously, so the very next call already goes to the new
        // address.
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("server_url", down ? "http://localhost:1/" : backend.baseUrl()).commit();
        ShadowToast.reset();
    }

    private boolean failed() {
        // True only when the latest toast is the network error message; with no toast since the
        // last reset the latest text is null and this is false.
        return context.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast());
    }

    /** A pull up that fails ends its spinner; the next one gets the page it missed, the list's 21st row. */
    private void failedPullUpIsTriedAgain(Activity activity, int id) throws Exception {
        // Expects the list to hold 20 rows with 21 items on the server.
        offline(true);
        pull(activity, id, true);
        // Waits for both the error toast and the spinner to stop, so the second pull starts from
        // an idle list, not one still refreshing.
        waitFor(() -> failed() && !((PullToRefreshListView) activity.findViewById(id)).isRefreshing());
        offline(false);
        pull(activity, id, true);
        // Reaching 21 means the retry asked for page 2 again: had the failed pull moved the page
        // on, the retry would ask for page 3, get nothing and leave 20 rows.
        waitFor(() -> count(activity, id) == 21);
    }

    /** Confirms the removal of rows 0 and 1 before either call returns, and waits until one row is left. */
    private static void removeFirstTwo(Activity activity, int id, int icon) throws Exception {
        // Both icons come from views built now, for rows 0 and 1 of three, before anything is
        // removed. The idle lets the first removal's call start, so the second confirm lands while
        // it is still running; each must still remove the row it was tapped on.
        View first = row(activity, id, 0).findViewById(icon), second = row(activity, id, 1).findViewById(icon);
        first.performClick();
        confirm();
        idle();
        second.performClick();
        confirm();
        waitFor(() -> count(activity, id) == 1);
        // Rows run newest first, so the one left must be the oldest of the three; a removal that
        // used a position shifted by the other would take that oldest row out instead.
        assertEquals("冬日大衣", text(row(activity, id, 0), R.id.tv_custom_showdress_item_description));
    }

    /** Taps the heart of row a (not liked), then of row b (liked), before either call returns. */
    private static void tapHearts(Activity activity, int id, int a, int b) throws Exception {
        // Row a's heart likes and row b's unlikes, the second tap going before the first call
        // returns; the wait rebuilds both rows on each check until a shows 1 and b shows 0, each
        // having started at the other value.
        row(activity, id, a).findViewById(R.id.iv_custom_showdress_item_agree).performClick();
        row(activity, id, b).findViewById(R.id.iv_custom_showdress_item_agree).performClick();
        waitFor(() -> "1".equals(text(row(activity, id, a), R.id.tv_custom_showdress_item_agreecount))
                && "0".equals(text(row(activity, id, b), R.id.tv_custom_showdress_item_agreecount)));
    }

    /**
     * Opens the image popup, picks the album entry and checks that an ACTION_PICK intent was
     * started. The picker's answer is then played back: an 8 by 8 bitmap compressed to JPEG is
     * registered under a content Uri, so the screen reading that Uri through its ContentResolver
     * gets real JPEG bytes, and the Uri comes back with RESULT_OK.
     */
    private void choosePhoto(ShowDressActivity feed) {
        feed.findViewById(R.id.iv_show_dress_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_custom_choose_image_album).performClick();
        Intent pick = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(feed.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void theFeedPagesByTwentyAndAPostedOutfitIsUploadedAndLeadsIt() throws Exception {
        // 21 outfits, newest first: page 1 holds 搭配21 down to 搭配2 and page 2 only 搭配1.
        for (int i = 1; i <= 21; i++) post(5, "搭配" + i);
        ShowDressActivity feed = start(ShowDressActivity.class, new Intent());
        waitFor(() -> count(feed, R.id.prl_showdress) == 20);
        assertEquals("搭配21", text(row(feed, R.id.prl_showdress, 0), R.id.tv_custom_showdress_item_description));
        pull(feed, R.id.prl_showdress, true);
        waitFor(() -> count(feed, R.id.prl_showdress) == 21);
        assertEquals("搭配1", text(row(feed, R.id.prl_showdress, 20), R.id.tv_custom_showdress_item_description));
        // A pull down reloads page 1 and drops the page 2 row, back to 20.
        pull(feed, R.id.prl_showdress, false);
        waitFor(() -> count(feed, R.id.prl_showdress) == 20);

        // Sending as a guest only opens LoginActivity.
        feed.findViewById(R.id.tv_show_dress_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        login(28, "测试用户");
        choosePhoto(feed);
        ((TextView) feed.findViewById(R.id.et_show_dress_text)).setText("新年红");
        feed.findViewById(R.id.tv_show_dress_send).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // 21 rather than 20: the new outfit is put on top of the 20 rows listed instead of page 1
        // being reloaded.
        waitFor(() -> count(feed, R.id.prl_showdress) == 21);
        View first = row(feed, R.id.prl_showdress, 0);
        assertEquals("新年红", text(first, R.id.tv_custom_showdress_item_description));
        assertEquals("测试用户", text(first, R.id.tv_custom_showdress_item_nickname));
        // User 28 has only this outfit, so it is first on their page 1; loading its image path as
        // a bitmap shows the photo reached the server.
        String image = service.getDressCollocationByPageAndUserId(28, 1, 20, 0).get(0).getImagePath();
        assertNotNull(new ReferenceMngProxy(context).GetBitmap(image));
    }

    @Test
    public void anAvatarOpensThatUsersOutfits() throws Exception {
        post(5, "冬日大衣");
        post(27, "周末休闲");
        login(28, "测试用户");
        ShowDressActivity feed = start(ShowDressActivity.class, new Intent());
        waitFor(() -> count(feed, R.id.prl_showdress) == 2);
        // Row 1 is the older outfit, by user 5; its avatar starts the one-user screen with
        // toUserId 5, and that same intent starts it here.
        row(feed, R.id.prl_showdress, 1).findViewById(R.id.siv_custom_showdress_item_headportrait).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("toUserId", 0));
        ShowDressForOneActivity one = start(ShowDressForOneActivity.class, intent);
        assertEquals("搭配达人", ((TextView) one.findViewById(R.id.tv_show_dress_one)).getText().toString());
        // One row only: user 27's outfit is left out.
        waitFor(() -> count(one, R.id.prl_showdress_for_one) == 1);
        assertEquals("冬日大衣", text(row(one, R.id.prl_showdress_for_one, 0), R.id.tv_custom_showdress_item_description));

    }

    @Test
    public void commentsReplyAndDeleteAndTheCountGoesBackToTheList() throws Exception {
        int outfit = post(5, "冬日大衣");
        Comment first = new Comment();
        first.UserId = 27;
        first.DressCollocationId = outfit;
        first.Content = "好看！";
        // A comment by user 27 is saved before the screen opens, so the comment list starts with
        // one.
        service.SaveDressCollocationComment(first);
        login(28, "测试用户");
        ShowDressActivity feed = start(ShowDressActivity.class, new Intent());
        waitFor(() -> count(feed, R.id.prl_showdress) == 1);
        row(feed, R.id.prl_showdress, 0).findViewById(R.id.iv_custom_showdress_item_comment).performClick();
        Intent open = shadowOf(feed).getNextStartedActivity();
        // The comment screen is started by hand from a copy of the intent the feed sent, and its
        // result is handed back to the feed by hand at the end.
        CommentActivity comments = start(CommentActivity.class, new Intent(open));
        TextView total = (TextView) comments.findViewById(R.id.tv_comment_CommentCount);
        waitFor(() -> "1".equals(total.getText().toString()));
        ListView list = list(comments, R.id.lv_commentlist);
        assertEquals("好看！", text(row(comments, R.id.lv_commentlist, 0), R.id.tv_comment_fromUserContent));

        TextView input = (TextView) comments.findViewById(R.id.et_commentContent);
        input.setText("同款在哪买");
        comments.findViewById(R.id.btn_commentSend).performClick();
        waitFor(() -> "2".equals(total.getText().toString()));
        // Item positions include the list's header: with my comment added, 1 is mine, the newest,
        // and 2 is user 27's. Tapping another user's comment makes the next send a reply, as the
        // hint shows.
        list.performItemClick(null, 2, list.getItemIdAtPosition(2)); // 小王's comment: a reply
        assertEquals("@小王", input.getHint().toString());
        input.setText("谢谢");
        comments.findViewById(R.id.btn_commentSend).performClick();
        waitFor(() -> "3".equals(total.getText().toString()));
        // Newest first, so index 0 is the reply; it is stored with @ before the typed text and
        // with the target user's id.
        List<DressCollocationCommentDto> saved = service.GetDressCollocationCommentByDressCollocationId(String.valueOf(outfit));
        assertEquals("@谢谢", saved.get(0).getContent());
        assertEquals(27, saved.get(0).getReplyTargetUserId());

        // Tapping my own comment opens a popup with a delete button instead of starting a reply.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1)); // my own comment: delete
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_comment_delete).performClick();
        waitFor(() -> "2".equals(total.getText().toString()));
        assertEquals(2, service.GetDressCollocationCommentByDressCollocationId(String.valueOf(outfit)).size());
        comments.findViewById(R.id.ll_comment_back).performClick();
        // Robolectric does not pass a finished activity's result back to its caller, so the result
        // code and intent set on leaving are passed to the feed, whose row then shows the new
        // comment count.
        shadowOf(feed).receiveResult(open, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals("2", text(row(feed, R.id.prl_showdress, 0), R.id.tv_custom_showdress_item_commentcount));
    }

    @Test
    public void unlikingAFavouriteAfterTheConfirmRemovesItsRow() throws Exception {
        int older = post(5, "冬日大衣"), newer = post(27, "周末休闲");
        // Favourites are saved directly; the screen lists them newest first, so row 1 is the older
        // outfit.
        service.InsertDressCollocationFavorite(28, older);
        service.InsertDressCollocationFavorite(28, newer);
        login(28, "测试用户");
        // The tap on row 1 must remove that row even though the shared static position holds 7,
        // more than the two rows listed.
        ProjectEnvironment.POSIATION = 7; // left over from an earlier comment screen
        FavouriteActivity favourites = start(FavouriteActivity.class, new Intent());
        waitFor(() -> count(favourites, R.id.prl_favourite) == 2);
        row(favourites, R.id.prl_favourite, 1).findViewById(R.id.iv_custom_showdress_item_agree).performClick();
        confirm();
        waitFor(() -> count(favourites, R.id.prl_favourite) == 1);
        assertEquals("周末休闲", text(row(favourites, R.id.prl_favourite, 0), R.id.tv_custom_showdress_item_description));
        // The server keeps only the newer favourite, so the older one was removed there, not just
        // from the screen.
        assertEquals(newer, service.GetDressCollocationFavoriteByUserId(28, 1, 20).get(0).getId());
    }

    @Test
    public void aVoteAfterTheConfirmCountsOnceAndStays() throws Exception {
        post(5, "冬日大衣");
        post(27, "周末休闲");
        login(28, "测试用户");
        SpaoVoteEventActivity vote = start(SpaoVoteEventActivity.class, new Intent());
        // Every outfit is a vote entry; both start unvoted.
        waitFor(() -> count(vote, R.id.prl_spao_vote_event) == 2);
        View entry = row(vote, R.id.prl_spao_vote_event, 0);
        assertEquals("我投一票", text(entry, R.id.tv_spao_vote_event_item_vote));
        entry.findViewById(R.id.tv_spao_vote_event_item_vote).performClick();
        confirm();
        waitFor(() -> "已投票".equals(text(row(vote, R.id.prl_spao_vote_event, 0), R.id.tv_spao_vote_event_item_vote)));
        assertEquals("1", text(row(vote, R.id.prl_spao_vote_event, 0), R.id.tv_spao_vote_event_votecount));
        // A second tap on the voted row opens no new confirm.
        entry.findViewById(R.id.tv_spao_vote_event_item_vote).performClick();
        // The first vote's dialog was dismissed by its click, so nothing is showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A new screen reads the vote state from the server: row 0 stays voted and a tap on it
        // creates no dialog at all, as the unchanged latest dialog shows, while row 1 can still be
        // voted.
        SpaoVoteEventActivity again = start(SpaoVoteEventActivity.class, new Intent());
        waitFor(() -> count(again, R.id.prl_spao_vote_event) == 2);
        View voted = row(again, R.id.prl_spao_vote_event, 0);
        assertEquals("已投票", text(voted, R.id.tv_spao_vote_event_item_vote));
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        voted.findViewById(R.id.tv_spao_vote_event_item_vote).performClick();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("我投一票", text(row(again, R.id.prl_spao_vote_event, 1), R.id.tv_spao_vote_event_item_vote));
    }

    @Test
    public void anEmptyVoteListFillsOnAPullDown() throws Exception {
        SpaoVoteEventActivity vote = start(SpaoVoteEventActivity.class, new Intent());
        // With no outfits the vote screen only shows this toast; a pull down after one is posted
        // must still load.
        waitFor(() -> "投票活动还没有开始哟~~~".equals(ShadowToast.getTextOfLatestToast()));
        post(5, "冬日大衣");
        pull(vote, R.id.prl_spao_vote_event, false);
        waitFor(() -> count(vote, R.id.prl_spao_vote_event) == 1);
    }

    @Test
    public void onlyItsAuthorMayDeleteAPost() throws Exception {
        post(5, "冬日大衣");
        post(28, "新年红");
        ShowDressActivity guest = start(ShowDressActivity.class, new Intent());
        waitFor(() -> count(guest, R.id.prl_showdress) == 2);
        // As a guest no row offers removal, not even user 28's outfit in row 0.
        assertEquals(View.GONE, row(guest, R.id.prl_showdress, 0).findViewById(R.id.iv_custom_showdress_item_remove).getVisibility());

        login(28, "测试用户");
        ShowDressActivity feed = start(ShowDressActivity.class, new Intent());
        waitFor(() -> count(feed, R.id.prl_showdress) == 2);
        assertEquals(View.GONE, row(feed, R.id.prl_showdress, 1).findViewById(R.id.iv_custom_showdress_item_remove).getVisibility());
        View mine = row(feed, R.id.prl_showdress, 0).findViewById(R.id.iv_custom_showdress_item_remove);
        assertEquals(View.VISIBLE, mine.getVisibility());
        mine.performClick();
        confirm();
        waitFor(() -> count(feed, R.id.prl_showdress) == 1);
        assertEquals("冬日大衣", text(row(feed, R.id.prl_showdress, 0), R.id.tv_custom_showdress_item_description));
        // User id 0 lists everyone's outfits, so one outfit is left on the server too.
        assertEquals(1, service.getDressCollocationByPageAndUserId(0, 1, 20, 0).size());
    }

    @Test
    public void aLikeNeedsALoginAndCountsUntilUnliked() throws Exception {
        post(5, "冬日大衣");
        ShowDressActivity feed = start(ShowDressActivity.class, new Intent());
        waitFor(() -> count(feed, R.id.prl_showdress) == 1);
        // A guest's tap on the heart opens LoginActivity and changes nothing.
        row(feed, R.id.prl_showdress, 0).findViewById(R.id.iv_custom_showdress_item_agree).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        login(28, "测试用户");
        // The same screen, now with a user: the first tap likes and saves a favourite for user 28,
        // the second removes it.
        row(feed, R.id.prl_showdress, 0).findViewById(R.id.iv_custom_showdress_item_agree).performClick();
        waitFor(() -> "1".equals(text(row(feed, R.id.prl_showdress, 0), R.id.tv_custom_showdress_item_agreecount)));
        assertEquals(1, service.GetDressCollocationFavoriteByUserId(28, 1, 20).size());
        row(feed, R.id.prl_showdress, 0).findViewById(R.id.iv_custom_showdress_item_agree).performClick();
        waitFor(() -> "0".equals(text(row(feed, R.id.prl_showdress, 0), R.id.tv_custom_showdress_item_agreecount)));
        assertTrue(service.GetDressCollocationFavoriteByUserId(28, 1, 20).isEmpty());
    }

    @Test
    public void theFeedGetsOverFailedLoadsAndASendDuringAPull() throws Exception {
        // User 28 is logged in throughout; 21 outfits make two pages.
        for (int i = 1; i <= 21; i++) post(5, "搭配" + i);
        login(28, "测试用户");
        offline(true);
        ShowDressActivity first = start(ShowDressActivity.class, new Intent());
        // The first load fails with the server unreachable; a pull down once it is back loads page
        // 1.
        waitFor(this::failed);
        offline(false);
        pull(first, R.id.prl_showdress, false);
        waitFor(() -> count(first, R.id.prl_showdress) == 20);

        offline(true);
        ShowDressActivity feed = start(ShowDressActivity.class, new Intent());
        waitFor(this::failed);
        offline(false);
        pull(feed, R.id.prl_showdress, true); // nothing listed yet: the pull up gets page 1
        waitFor(() -> count(feed, R.id.prl_showdress) == 20);
        assertEquals("搭配21", text(row(feed, R.id.prl_showdress, 0), R.id.tv_custom_showdress_item_description));
        // The list now holds page 1 only, as failedPullUpIsTriedAgain expects.
        failedPullUpIsTriedAgain(feed, R.id.prl_showdress);

        choosePhoto(feed);
        ((TextView) feed.findViewById(R.id.et_show_dress_text)).setText("新年红");
        // With all 21 rows listed this pull up finds no further page; the send starts while it is
        // still out, and both must finish with 22 rows, the new outfit on top.
        pull(feed, R.id.prl_showdress, true);
        feed.findViewById(R.id.tv_show_dress_send).performClick(); // while the pull up is out
        waitFor(() -> count(feed, R.id.prl_showdress) == 22);
        assertEquals("新年红", text(row(feed, R.id.prl_showdress, 0), R.id.tv_custom_showdress_item_description));
    }

    @Test
    public void eachListTriesAFailedPullUpAgain() throws Exception {
        // 21 outfits by user 5, all favourited by user 28, fill two pages on each of the three
        // lists: favourites, the vote entries and user 5's outfits.
        for (int i = 1; i <= 21; i++) service.InsertDressCollocationFavorite(28, post(5, "搭配" + i));
        login(28, "测试用户");
        FavouriteActivity favourites = start(FavouriteActivity.class, new Intent());
        waitFor(() -> count(favourites, R.id.prl_favourite) == 20);
        failedPullUpIsTriedAgain(favourites, R.id.prl_favourite);
        SpaoVoteEventActivity vote = start(SpaoVoteEventActivity.class, new Intent());
        waitFor(() -> count(vote, R.id.prl_spao_vote_event) == 20);
        failedPullUpIsTriedAgain(vote, R.id.prl_spao_vote_event);
        ShowDressForOneActivity one = start(ShowDressForOneActivity.class, new Intent().putExtra("toUserId", 5));
        waitFor(() -> count(one, R.id.prl_showdress_for_one) == 20);
        failedPullUpIsTriedAgain(one, R.id.prl_showdress_for_one);
    }

    @Test
    public void oneUsersOutfitsShowForAGuestAndForAPullUpBeforeTheFirstPage() throws Exception {
        for (int i = 1; i <= 21; i++) post(5, "搭配" + i);
        post(27, "周末休闲");
        Intent intent = new Intent().putExtra("toUserId", 5).putExtra("toNickName", "搭配达人");
        ShowDressForOneActivity guest = start(ShowDressForOneActivity.class, intent);
        // As a guest, user 5's screen shows page 1 of their 21 outfits, newest first, without user
        // 27's.
        waitFor(() -> count(guest, R.id.prl_showdress_for_one) == 20);
        assertEquals("搭配21", text(row(guest, R.id.prl_showdress_for_one, 0), R.id.tv_custom_showdress_item_description));

        login(28, "测试用户");
        // The backend's private db field is read by reflection to get the object it locks on.
        java.lang.reflect.Field db = BackendStub.class.getDeclaredField("db");
        db.setAccessible(true);
        ShowDressForOneActivity one;
        synchronized (db.get(backend)) { // the stand-in answers the first page only after the pull up
            one = start(ShowDressForOneActivity.class, intent);
            pull(one, R.id.prl_showdress_for_one, true);
        }
        // Once the lock is released both requests are answered; 21 rows ending with 搭配1 show the
        // pull up, sent before page 1 arrived, still added page 2 after it rather than repeating
        // or replacing page 1.
        waitFor(() -> count(one, R.id.prl_showdress_for_one) == 21);
        assertEquals("搭配1", text(row(one, R.id.prl_showdress_for_one, 20), R.id.tv_custom_showdress_item_description));
    }

    @Test
    public void twoRemovalsConfirmedTogetherRemoveTheirOwnRows() throws Exception {
        // Three outfits by user 28, each also favourited; rows show newest first.
        for (String text : new String[] {"冬日大衣", "周末休闲", "新年红"}) service.InsertDressCollocationFavorite(28, post(28, text));
        login(28, "测试用户");
        FavouriteActivity favourites = start(FavouriteActivity.class, new Intent());
        waitFor(() -> count(favourites, R.id.prl_favourite) == 3);
        removeFirstTwo(favourites, R.id.prl_favourite, R.id.iv_custom_showdress_item_agree);
        // Unliking the favourites left the outfits themselves, so the feed still lists all three.
        ShowDressActivity feed = start(ShowDressActivity.class, new Intent());
        waitFor(() -> count(feed, R.id.prl_showdress) == 3);
        removeFirstTwo(feed, R.id.prl_showdress, R.id.iv_custom_showdress_item_remove);
        // The feed removal deleted two outfits, so two are posted again to give the one-user
        // screen three rows.
        post(28, "周末休闲");
        post(28, "新年红");
        ShowDressForOneActivity one = start(ShowDressForOneActivity.class, new Intent().putExtra("toUserId", 28));
        waitFor(() -> count(one, R.id.prl_showdress_for_one) == 3);
        removeFirstTwo(one, R.id.prl_showdress_for_one, R.id.iv_custom_showdress_item_remove);
    }

    @Test
    public void aLikeAndAnUnlikeTappedTogetherEachDoTheirOwn() throws Exception {
        // The newer outfit is liked and the older not; the feed shows the newer in row 0.
        int older = post(5, "冬日大衣"), newer = post(5, "周末休闲");
        service.InsertDressCollocationFavorite(28, newer);
        login(28, "测试用户");
        ShowDressActivity feed = start(ShowDressActivity.class, new Intent());
        waitFor(() -> count(feed, R.id.prl_showdress) == 2);
        // Likes row 1, the older, and unlikes row 0, the newer, so only the older outfit stays a
        // favourite.
        tapHearts(feed, R.id.prl_showdress, 1, 0);
        assertEquals(older, service.GetDressCollocationFavoriteByUserId(28, 1, 20).get(0).getId());
        ShowDressForOneActivity one = start(ShowDressForOneActivity.class, new Intent().putExtra("toUserId", 5));
        waitFor(() -> count(one, R.id.prl_showdress_for_one) == 2);
        // On user 5's screen row 0 is the newer, now not liked, and row 1 the older, now liked:
        // these taps swap them back.
        tapHearts(one, R.id.prl_showdress_for_one, 0, 1);
        assertEquals(newer, service.GetDressCollocationFavoriteByUserId(28, 1, 20).get(0).getId());
    }

    @Test
    public void aFailedCommentDeleteSaysSoAndMayBeTriedAgain() throws Exception {
        Comment mine = new Comment();
        mine.UserId = 28;
        mine.DressCollocationId = post(5, "冬日大衣");
        mine.Content = "好看！";
        service.SaveDressCollocationComment(mine);
        login(28, "测试用户");
        ShowDressActivity feed = start(ShowDressActivity.class, new Intent());
        waitFor(() -> count(feed, R.id.prl_showdress) == 1);
        row(feed, R.id.prl_showdress, 0).findViewById(R.id.iv_custom_showdress_item_comment).performClick();
        CommentActivity comments = start(CommentActivity.class, shadowOf(feed).getNextStartedActivity());
        waitFor(() -> "1".equals(((TextView) comments.findViewById(R.id.tv_comment_CommentCount)).getText().toString()));
        // sql runs on the backend's database; without the table the delete fails on the server.
        sql("drop table Comment"); // the server fails the delete
        ListView list = list(comments, R.id.lv_commentlist);
        String delete = "DELETE api/DressCollocationMng/DeleteDressCollocationCommentById";
        for (int tries = 1; tries <= 2; tries++) {
            // The toast is reset each round so failed() sees this try's error.
            ShadowToast.reset();
            list.performItemClick(null, 1, list.getItemIdAtPosition(1));
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.btn_comment_delete).performClick();
            // tries changes in the loop, so the lambda gets this copy; the wait holds until the
            // error toast shows and exactly that many DELETE requests have reached the backend,
            // proving a failed try leaves the delete button working.
            long sent = tries;
            waitFor(() -> failed() && backend.requests.stream().filter(delete::equals).count() == sent);
        }
    }
}
