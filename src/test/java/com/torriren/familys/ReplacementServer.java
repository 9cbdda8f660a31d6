package com.torriren.familys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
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
    private NetworkInfo network;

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

    /** Points the app's hosts at a port where nothing listens, as when the server can't be reached. */
    public void unreachable() throws IOException {
        try (ServerSocket nothing = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(nothing.getLocalPort()));
        }
    }

    /** Points the app's hosts at the replacement again. */
    public void reachable() {
        server.useAsProxy();
    }

    /** Turns the device's network off or back on, as NetUtil sees it. */
    public void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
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

    /** Runs the main looper for this long, so that the replies still on their way come in. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
    }
}
