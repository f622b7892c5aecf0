/*
 * Screen tests run against the BackendStub that BackendTestCase starts on port 8011. startBackend
 * resets local data and the logged-in user before the backend comes up. sql runs raw statements on
 * the stub's database. The static helpers drive Robolectric's paused main looper, and the helpers
 * that touch the UI idle it afterwards so that posted work has run before the test looks at the
 * result.
 */
package com.obdevik.jiequanr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport;

import org.robolectric.Robolectric;

import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

/** Screens that write R.string.server_url themselves: the stand-in listens there. */
public abstract class ScreenTestCase extends BackendTestCase {
    { port = 8011; }

    @Override
    public void startBackend() throws Exception {
        // Runs before super.startBackend, so no login or local data from an earlier test is left
        // when the backend comes up.
        LocalDataTestSupport.freshContext();
        ProjectEnvironment.LOGIN_USERINFO = null;
        super.startBackend();
    }

    protected void sql(String... statements) throws Exception {
        // The connection is a private field of BackendStub, read by reflection. The statements run
        // in order on one Statement, which is closed even when one of them throws.
        java.lang.reflect.Field db = BackendStub.class.getDeclaredField("db");
        db.setAccessible(true);
        try (Statement s = ((Connection) db.get(backend)).createStatement()) {
            for (String statement : statements) s.execute(statement);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (AsyncTasks and the stand-in run on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20)) {
            idle();
            // A RuntimeException from the condition counts as not yet true. After 15 s the
            // assertion fails with the message "timed out".
            try { if (condition.call()) return; } catch (RuntimeException e) { }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent == null ? null : intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return activity;
    }

    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
