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
        for (int wait = 0; backend == null; wait++) { // another run may hold the fixed port a while
            try {
                backend = new BackendStub(port);
            } catch (java.net.BindException busy) {
                if (port == 0 || wait == 1200) throw busy;
                Thread.sleep(100);
            }
        }
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("server_url", backend.baseUrl())
                .putString("request_url", backend.baseUrl()).commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
