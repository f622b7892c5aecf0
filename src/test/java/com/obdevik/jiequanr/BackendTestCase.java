/*
 * Base class for Robolectric tests that talk HTTP to a BackendStub. startBackend runs before each
 * test, opens the stub and stores its base URL in the app's preferences. stopBackend closes the
 * stub after each test.
 */
package com.obdevik.jiequanr;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

/** Runs each test against a fresh backend stand-in on a free port, with the server_url and request_url preferences pointed at it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class BackendTestCase {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected BackendStub backend;
    /** 0 for a free port; 8011 (R.string.server_url) for code that points itself at the backend. */
    protected int port = 0;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, so those runs do not compete for one. A fixed
        // port goes through on8011's retry loop instead.
        backend = port == 0 ? new BackendStub(0) : on8011(() -> new BackendStub(port));
        // commit writes synchronously, so both URLs are stored before the test body reads them.
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("server_url", backend.baseUrl())
                .putString("request_url", backend.baseUrl()).commit();
    }

    /** The app's R.string.server_url and request_url are localhost:8011: waits while another run holds the port. */
    public static <T> T on8011(java.util.concurrent.Callable<T> open) throws Exception {
        for (int i = 0;; i++) {
            try {
                return open.call();
            } catch (java.net.BindException busy) {
                // Attempts run from i = 0 to i = 1200, with a 100 ms sleep after each failure, so
                // the BindException is rethrown after about 1200 × 100 ms = 120 s.
                if (i == 1200) throw busy;
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
