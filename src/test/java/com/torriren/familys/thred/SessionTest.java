/*
 * Robolectric tests that drive the app's token refresh, user lookup, login and password-reset
 * requests against the ReplacementServer rule and check what they leave in SPUtils storage and
 * what Message they post to a main-looper Handler. Each test seeds the stored session with
 * storeSession where needed, fires a request helper, then blocks in ReplacementServer.await until
 * a Callable turns true: the stored token changed, or a message arrived. Messages land in the
 * shared messages list, which the handler fills and the assertions read.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.ReplacementServer;
import com.torriren.familys.bean.UserPersonBean;
import com.torriren.familys.http.WebServiceUtils;
import com.torriren.familys.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keeping the session alive: the token refresh and the user lookup, as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Every helper sends to this one endpoint and namespace, and the method-name argument picks
     * the operation: refresh_token, get_user_info, check_phone.
     */
    private static final String USER_URL = "http://203.0.113.10/api/user?wsdl";
    private static final String NAMESPACE = "http://api.example/";

    /**
     * As a JUnit rule on an instance field, it is rebuilt for each test, so sessions made through
     * server.store() never leak between tests.
     */
    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because the Looper recycles the original once
            // handleMessage returns and its what and obj would be reset before the test reads
            // them.
            messages.add(Message.obtain(msg));
        }
    };

    private void storeSession(String access, String refresh, long savedAt) {
        SPUtils.put(context, "access_token", access);
        SPUtils.put(context, "refresh_token", refresh);
        SPUtils.put(context, "expires_in", "7200");
        SPUtils.put(context, "currentTime", "时间=" + savedAt);
    }

    /**
     * Reads the refresh token back from storage rather than taking it as an argument, so
     * storeSession must run first.
     */
    private void refresh() {
        SimpleArrayMap<String, String> param = new SimpleArrayMap<>();
        param.put("refresh_token", (String) SPUtils.get(context, "refresh_token", ""));
        new UpAccessTokenInfo(USER_URL, NAMESPACE, "refresh_token", param).getUpAccessTokenInfo();
    }

    /**
     * Also turns true when the token is cleared to "", which is what lets the stale-token test
     * wait on it.
     */
    private Callable<Boolean> tokenChangedFrom(final String old) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !old.equals(SPUtils.get(context, "access_token", ""));
            }
        };
    }

    @Test
    public void aDayOldSessionIsRefreshedAndStored() throws Exception {
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        // 25 * 3600 * 1000L is 90,000,000 ms; the long factor keeps the product out of int
        // arithmetic.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        storeSession(session.access_token, session.refresh_token, dayAgo);

        refresh();
        ReplacementServer.await(tokenChangedFrom(session.access_token));

        String access = (String) SPUtils.get(context, "access_token", "");
        assertTrue(server.store().isValidAccessToken(access));
        // The test expects the old access token to stay valid after a refresh, while the old
        // refresh token becomes unusable, as the next line checks.
        assertTrue(server.store().isValidAccessToken(session.access_token));
        assertNull(server.store().refresh(session.refresh_token));
        assertNotEquals(session.refresh_token, SPUtils.get(context, "refresh_token", ""));
        long savedAt = Long.parseLong(SPUtils.get(context, "currentTime", "").toString().split("=")[1]);
        assertTrue(savedAt > dayAgo);
    }

    @Test
    public void aStaleRefreshTokenClearsTheSession() throws Exception {
        // The store never issued "stale-refresh", so the refresh must fail and the test expects
        // every session key cleared.
        storeSession("old-access", "stale-refresh", System.currentTimeMillis() - 25 * 3600 * 1000L);

        refresh();
        ReplacementServer.await(tokenChangedFrom("old-access"));

        assertEquals("", SPUtils.get(context, "access_token", ""));
        assertEquals("", SPUtils.get(context, "refresh_token", ""));
        assertEquals("", SPUtils.get(context, "expires_in", ""));
    }

    @Test
    public void aFreshSessionIsNotRefreshed() throws Exception {
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        storeSession(session.access_token, session.refresh_token, System.currentTimeMillis() - 3600 * 1000L);

        refresh();
        // Nothing should change, so there is no condition to await; the test sleeps, then idles
        // the main looper to run any posted work before checking.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(session.access_token, SPUtils.get(context, "access_token", ""));
        assertTrue(server.store().isValidAccessToken(session.access_token));
    }

    private void getUserInfo(String token) {
        SimpleArrayMap<String, String> param = new SimpleArrayMap<>();
        param.put("access_token", token);
        new UserNameInfo(USER_URL, NAMESPACE, "get_user_info", param, handler).getUserNameInfo();
    }

    private Callable<Boolean> replied() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !messages.isEmpty();
            }
        };
    }

    @Test
    public void aValidTokenLoadsTheUser() throws Exception {
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);

        getUserInfo(session.access_token);
        ReplacementServer.await(replied());

        // Code 13 carries the user bean as obj; the expected nickname and sid are those of the
        // demo phone's user in the replacement store.
        assertEquals(13, messages.get(0).what);
        UserPersonBean.DataBean user = (UserPersonBean.DataBean) messages.get(0).obj;
        assertEquals("小明妈妈", user.getNickname());
        assertEquals("2", user.getSid());
    }

    @Test
    public void aWrongTokenReportsTheFailureAndClearsTheSession() throws Exception {
        // A session is stored only so that its clearing after the failed lookup can be observed.
        storeSession("wrong-token", "some-refresh", System.currentTimeMillis());

        getUserInfo("wrong-token");
        ReplacementServer.await(replied());

        assertEquals(14, messages.get(0).what);
        assertEquals("登录已过期，请重新登录", messages.get(0).obj);
        assertEquals("", SPUtils.get(context, "access_token", ""));
        assertEquals("", SPUtils.get(context, "refresh_token", ""));
    }

    /** A login and a password reset whose call fails (here a SOAP fault) still answer the screen. */
    @Test
    public void aFailedLoginOrPasswordResetReportsTheFailure() throws Exception {
        SimpleArrayMap<String, String> param = new SimpleArrayMap<>();
        param.put("phone", ReplacementServer.DEMO_PHONE);
        new LoginInfo(USER_URL, NAMESPACE, "no_such_method", param, handler).getLoginInfo();
        ReplacementServer.await(replied());
        assertEquals(2, messages.get(0).what);

        // Without clearing, the second await would succeed at once on the login's message.
        messages.clear();
        new MissCheckFilterInfo(USER_URL, NAMESPACE, "no_such_method", param, handler).getMissCheckFilterInfo();
        ReplacementServer.await(replied());
        assertEquals(3, messages.get(0).what);
        assertEquals("1", messages.get(0).obj);
    }

    @Test
    public void aLoginReplyWithoutDataSendsNothingAndDoesNotCrash() throws Exception {
        SimpleArrayMap<String, String> param = new SimpleArrayMap<>();
        param.put("phone", "13900000009");
        new LoginInfo(USER_URL, NAMESPACE, "check_phone", param, handler).getLoginInfo();
        // With no reply expected there is nothing to await, so the test waits a fixed 2000 ms
        // before checking that no message came.
        ReplacementServer.settle(2000);
        assertTrue(messages.isEmpty());
    }

    @Test
    public void anUnknownMethodReachesOnError() throws Exception {
        // A one-element array lets the anonymous callback write a result that the enclosing method
        // can read, since captured locals cannot be reassigned.
        final Exception[] error = new Exception[1];
        WebServiceUtils.call(USER_URL, NAMESPACE, "no_such_method", new SimpleArrayMap<String, String>(),
                new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                    }

                    @Override
                    public void onError(Exception e) {
                        error[0] = e;
                    }
                });
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error[0] != null;
            }
        });
        assertTrue(error[0] instanceof SoapFault);
    }
}
