/*
 * Drives LoginActivity under Robolectric through sign-in, sign-up and password reset, with a
 * ReplacementServer rule supplying the backend whose state the tests read through server.store().
 * Helpers open the screen, type into fields and click buttons. Outcomes that need a server reply
 * are waited for by handing ReplacementServer.await a condition, such as the activity finishing or
 * a given toast being the latest. On-screen validation is asserted at once, since it needs no
 * reply. Tokens written by the screen are read back through SPUtils on the application context.
 */
package com.torriren.familys.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in, sign up and reset the password through the login screen, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A JUnit rule, so each test gets the server replacement set up before it and torn down after
     * it; tests reach its data through store().
     */
    @Rule
    public ReplacementServer server = new ReplacementServer();

    /**
     * The application context the screen also uses, so SPUtils reads here see the preferences the
     * activity wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private LoginActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and clicked straight away.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * A condition that becomes true once the activity has called finish, which is how a successful
     * sign-in or sign-up shows up.
     */
    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Holds only when the most recent toast equals text exactly; an earlier toast with the same
     * text stops counting once a newer one is shown.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Asks for a code on the open register or reset form and waits until the replacement made it. */
    private String requestCode(Activity activity, final String phone) throws Exception {
        type(activity, R.id.login_phone, phone);
        click(activity, R.id.login_send_code);
        // The code is produced in reply to the click, so the store is polled for this phone until
        // lastCode is no longer null; the value read after the wait is the one the caller types
        // in.
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store().lastCode(phone) != null;
            }
        });
        return server.store().lastCode(phone);
    }

    /**
     * Opens a fresh screen in its default sign-in mode and submits; the caller decides what to
     * wait for, since success finishes the activity and failure only shows a toast.
     */
    private LoginActivity signIn(String phone, String password) {
        LoginActivity activity = open();
        type(activity, R.id.login_phone, phone);
        type(activity, R.id.login_password, password);
        click(activity, R.id.login_submit);
        return activity;
    }

    @Test
    public void signInStoresTheTokensAndReturnsOk() throws Exception {
        LoginActivity activity = signIn(ReplacementServer.DEMO_PHONE, ReplacementServer.DEMO_PASSWORD);
        ReplacementServer.await(finished(activity));

        // Success returns RESULT_OK, and the stored access token must be one the store itself
        // issued; the refresh token only has to be non-empty, and currentTime must carry its
        // prefix.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(server.store().isValidAccessToken((String) SPUtils.get(context, "access_token", "")));
        assertFalse(((String) SPUtils.get(context, "refresh_token", "")).isEmpty());
        assertTrue(SPUtils.get(context, "currentTime", "").toString().startsWith("时间="));
    }

    @Test
    public void aWrongPasswordDoesNotSignIn() throws Exception {
        LoginActivity activity = signIn(ReplacementServer.DEMO_PHONE, "wrong");
        ReplacementServer.await(toast("手机号或密码错误！"));

        // The wait ends on the error toast, so the reply has been handled by then: the screen must
        // still be open and SPUtils must return the empty default for the access token.
        assertFalse(activity.isFinishing());
        assertEquals("", SPUtils.get(context, "access_token", ""));
    }

    @Test
    public void emptyAndBadFieldsAreRefusedOnScreen() {
        // These inputs are rejected before any request, so each toast is checked right after the
        // click: an empty phone, a five-digit phone, then a valid phone with an empty password.
        LoginActivity activity = signIn("", ReplacementServer.DEMO_PASSWORD);
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.login_phone, "12345");
        click(activity, R.id.login_submit);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.login_phone, ReplacementServer.DEMO_PHONE);
        type(activity, R.id.login_password, "");
        click(activity, R.id.login_submit);
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpCreatesAnAccountThatCanSignIn() throws Exception {
        // A phone not yet in the store, so registration is allowed.
        String phone = "13900000001";
        LoginActivity activity = open();
        // Switches to the register form, which has the send-code button and code field that
        // requestCode uses.
        click(activity, R.id.login_register);
        String code = requestCode(activity, phone);
        type(activity, R.id.login_code, code);
        type(activity, R.id.login_password, "secret1");
        click(activity, R.id.login_submit);
        ReplacementServer.await(finished(activity));

        // A new account goes on to PerfectPersonActivity instead of returning a result, and it is
        // already signed in with a valid token.
        assertEquals(PerfectPersonActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.store().isValidAccessToken((String) SPUtils.get(context, "access_token", "")));

        // Removing the token makes the second sign-in prove that the new password works, instead
        // of relying on the session left by sign-up.
        SPUtils.remove(context, "access_token");
        LoginActivity again = signIn(phone, "secret1");
        ReplacementServer.await(finished(again));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void aTakenPhoneGetsNoCode() throws Exception {
        LoginActivity activity = open();
        click(activity, R.id.login_register);
        type(activity, R.id.login_phone, ReplacementServer.DEMO_PHONE);
        click(activity, R.id.login_send_code);
        // The demo phone is already registered, so the send-code request is refused with a toast
        // and the store must hold no code for it.
        ReplacementServer.await(toast("该手机号已注册！"));

        assertNull(server.store().lastCode(ReplacementServer.DEMO_PHONE));
    }

    @Test
    public void aResetPasswordSignsIn() throws Exception {
        LoginActivity activity = open();
        click(activity, R.id.login_forget);
        String code = requestCode(activity, ReplacementServer.DEMO_PHONE);
        type(activity, R.id.login_code, code);
        type(activity, R.id.login_password, "newpass");
        click(activity, R.id.login_submit);
        // Here success shows as a toast, not as finishing; signing in with the new password on a
        // fresh screen confirms the store changed.
        ReplacementServer.await(toast("密码修改成功，请登录！"));

        LoginActivity again = signIn(ReplacementServer.DEMO_PHONE, "newpass");
        ReplacementServer.await(finished(again));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void aWrongCodeDoesNotResetThePassword() throws Exception {
        LoginActivity activity = open();
        click(activity, R.id.login_forget);
        String code = requestCode(activity, ReplacementServer.DEMO_PHONE);
        // Picks a code certain to differ from the issued one: if the store issued 000000 the test
        // types 111111, otherwise it types 000000.
        type(activity, R.id.login_code, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.login_password, "newpass");
        click(activity, R.id.login_submit);
        ReplacementServer.await(toast("验证码错误！"));

        // After the rejected reset, the stored user's password must still be the demo password.
        assertEquals(ReplacementServer.DEMO_PASSWORD, server.store().user(ReplacementServer.DEMO_PHONE).password);
    }
}
