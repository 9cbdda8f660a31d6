package com.torriren.familys;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import server.Server;
import server.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement with a fresh store for each test and points the app's hosts at it.
 */
public class ReplacementServer extends ExternalResource {

    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    private Server server;

    @Override
    protected void before() throws Throwable {
        server = Server.start(0);
        server.useAsProxy();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public Store store() {
        return server.store();
    }

    /** Runs the main looper until the condition holds (the reply has arrived), for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("no reply in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
