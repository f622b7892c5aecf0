/*
 * Opens each developer screen in turn against a stub on port 8011. For each screen it checks the
 * exact ordered list of calls the stub received and, for some, the message of the latest dialog.
 */
package com.obdevik.jiequanr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The developer screens write R.string.server_url themselves, so the stand-in listens there. */
public class DeveloperScreensTest extends BackendTestCase {
    { port = 8011; }

    @Test
    public void eachScreenMakesItsCallsAndShowsTheirResult() throws Exception {
        LocalDataTestSupport.freshContext();
        Focus follow = new Focus();
        follow.UserNo = 1;
        follow.ShopCode = "C306";
        follow.FocusYN = true;
        // This call is made before the first start, and start's requests.clear() drops it, so the
        // POST is not counted against any screen.
        new CustomerMngService(context).PostFocusList(follow);
        start(com.obdevik.jiequanr.proxy.MainActivity.class, "POST api/DressCollocationMng/SaveDressCollocation");
        assertEquals("欢迎：27", start(com.obdevik.jiequanr.customermng.MainActivity.class, "GET api/customermng/GetUser"));
        assertEquals("欢迎：0", start(com.obdevik.jiequanr.productmng.MainActivity.class, "GET api/productmng/GetProductMoreThingDtoList"));
        assertEquals("欢迎：依恋风尚三里屯店", start(com.obdevik.jiequanr.settingsmng.MainActivity.class,
                "GET api/settingsmng/GetPushSettingsListByUserNoAndType"));
        start(com.obdevik.jiequanr.dresscollocationmng.MainActivity.class, "POST api/DressCollocationMng/SaveDressCollocation",
                "DELETE api/DressCollocationMng/DeleteDressCollocationCommentById");
        start(com.obdevik.jiequanr.shopmng.MainActivity.class, "POST api/ShopMng/PostMessage", "GET api/shopmng/GetRefresh");
        // With no calls listed, start expects the stub to receive nothing. Its wait loop ends at
        // once, because 0 < 0 is false.
        start(com.obdevik.jiequanr.referencemng.MainActivity.class);
        start(com.obdevik.jiequanr.brandmng.MainActivity.class);
        start(com.obdevik.jiequanr.shopmng.AllProductActivity.class);
    }

    /** Starts the screen, waits (bounded) for its calls and returns the message of the latest dialog. */
    String start(Class<? extends Activity> screen, String... calls) throws Exception {
        backend.requests.clear();
        Robolectric.buildActivity(screen, new Intent(context, screen)).setup();
        // Polls every 50 ms, at most 100 times (about 5 s), until the stub has seen as many
        // requests as expected. Extra requests still fail the assertion below.
        for (int i = 0; i < 100 && backend.requests.size() < calls.length; i++) Thread.sleep(50);
        // Idling the main looper runs work posted to the main thread, such as showing a dialog,
        // before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's class name is the failure message, so a failure names the screen.
        // List.equals compares position by position, so the order of calls matters.
        assertEquals(screen.getName(), Arrays.asList(calls), backend.requests);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
