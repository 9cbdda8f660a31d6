package com.torriren.familys.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in parent's profile: edit it, change the phone with an SMS code, change the password.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String NEW_PHONE = "13900000003";

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private Store.User user;
    private String token;

    @Before
    public void signedIn() {
        user = server.store().user(ReplacementServer.DEMO_PHONE);
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        token = session.access_token;
        SPUtils.put(context, "access_token", token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private MeChangeNumberActivity changeNumber(final String phone, boolean rightCode) throws Exception {
        MeChangeNumberActivity activity = Robolectric.buildActivity(MeChangeNumberActivity.class).setup().get();
        type(activity, R.id.me_change_number_phone, phone);
        activity.findViewById(R.id.me_change_number_send).performClick();
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store().lastCode(phone) != null;
            }
        });
        String code = server.store().lastCode(phone);
        type(activity, R.id.me_change_number_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.me_change_number_true).performClick();
        return activity;
    }

    @Test
    public void theReplacementsCodeChangesThePhoneAndKeepsTheSession() throws Exception {
        ReplacementServer.await(finished(changeNumber(NEW_PHONE, true)));

        assertEquals(NEW_PHONE, user.phone);
        assertSame(user, server.store().userByToken(token));
    }

    @Test
    public void aWrongCodeOrATakenPhoneIsRefused() throws Exception {
        MeChangeNumberActivity wrong = changeNumber(NEW_PHONE, false);
        ReplacementServer.await(toast("验证码错误！"));
        assertFalse(wrong.isFinishing());
        assertEquals(ReplacementServer.DEMO_PHONE, user.phone);

        server.store().addUser(NEW_PHONE, "secret");
        MeChangeNumberActivity activity = Robolectric.buildActivity(MeChangeNumberActivity.class).setup().get();
        type(activity, R.id.me_change_number_phone, NEW_PHONE);
        activity.findViewById(R.id.me_change_number_send).performClick();
        ReplacementServer.await(toast("该手机号已注册！"));
    }

    private MeChangePwActivity changePassword(String old) {
        MeChangePwActivity activity = Robolectric.buildActivity(MeChangePwActivity.class).setup().get();
        type(activity, R.id.me_change_pw_old, old);
        type(activity, R.id.me_change_pw_new, "newpass");
        activity.findViewById(R.id.me_change_pw_true).performClick();
        return activity;
    }

    private LoginActivity signIn(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.login_phone, ReplacementServer.DEMO_PHONE);
        type(activity, R.id.login_password, password);
        activity.findViewById(R.id.login_submit).performClick();
        return activity;
    }

    @Test
    public void aChangedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        ReplacementServer.await(finished(changePassword(ReplacementServer.DEMO_PASSWORD)));

        LoginActivity login = signIn("newpass");
        ReplacementServer.await(finished(login));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        signIn(ReplacementServer.DEMO_PASSWORD);
        ReplacementServer.await(toast("手机号或密码错误！"));
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        MeChangePwActivity activity = changePassword("wrong");
        ReplacementServer.await(toast("原密码错误！"));

        assertFalse(activity.isFinishing());
        assertEquals(ReplacementServer.DEMO_PASSWORD, user.password);
    }
}
