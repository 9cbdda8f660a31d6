/*
 * Exercises the profile screens signed in as the demo user, and checks each change on screen and
 * in the server rule's store. profile() opens the profile and waits until it shows the stored
 * nickname; open() taps a row and builds whichever screen that row started. The small Callable
 * factories are conditions handed to ReplacementServer.await, so every wait re-reads the screen or
 * the toast. The avatar tests hand results to the profile themselves: a gallery pick followed by a
 * crop, or a cancelled camera. The phone and password helpers fill a form and tap submit, then
 * return without waiting for the reply.
 */
package com.torriren.familys.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in parent's profile: edit it, change the phone with an SMS code, change the password.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The number the phone is changed to; the taken-phone case registers it in the store first.
     */
    private static final String NEW_PHONE = "13900000003";

    @Rule
    public ReplacementServer server = new ReplacementServer();

    /**
     * The application context; SPUtils and the update-free tests use it to store tokens.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Store.User user;
    /**
     * Kept so that, after a phone change, the test can check the same token still resolves to the
     * same user.
     */
    private String token;

    @Before
    public void signedIn() {
        user = server.store().user(ReplacementServer.DEMO_PHONE);
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        token = session.access_token;
        SPUtils.put(context, "access_token", token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    /**
     * setText replaces the field's whole content.
     */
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
                // Calling equals on the expected text returns false instead of throwing while no
                // toast has been shown yet.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static Callable<Boolean> shows(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the view again on every call, so an update that arrives later is seen.
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        };
    }

    /** The profile, once it shows the signed-in user. */
    private PersonalDataActivity profile() throws Exception {
        // Showing the nickname means the profile's load has come back from the server, so rows can
        // be tapped with data in place.
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        ReplacementServer.await(shows(activity, R.id.my_person_tv_name, user.nickname));
        return activity;
    }

    /** Taps a row of the profile and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        // Pops the intent the row started; if the row started nothing, buildActivity gets a null
        // intent.
        from.findViewById(row).performClick();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void pick(int position) {
        // Clicks the list item at this position in the latest dialog, using the position as the
        // item id; the child view exists only once the list has been laid out.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void anEditedNicknameAndBirthDateAreStoredAndShownOnTheProfile() throws Exception {
        PersonalDataActivity profile = profile();
        // The second profile row opens the shared remark screen titled for the nickname.
        PersonRemarkActivity remark = open(profile, R.id.my_person_data_rl2, PersonRemarkActivity.class);
        assertEquals("我的昵称", ((TextView) remark.findViewById(R.id.me_person_remark_title)).getText().toString());
        type(remark, R.id.me_person_remark_into, "小红爸爸");
        remark.findViewById(R.id.me_remark_true).performClick();
        ReplacementServer.await(finished(remark));
        ReplacementServer.await(shows(profile, R.id.my_person_tv_name, "小红爸爸"));
        // The store's user object itself has changed, so no reload is needed to check it.
        assertEquals("小红爸爸", user.nickname);

        profile.findViewById(R.id.me_person_data_rl4).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes months from zero, so 10 is November, and the server stores
        // "2019-11-20".
        date.updateDate(2019, 10, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2019-11-20".equals(user.child_birthdate);
            }
        });
        // A new profile() loads from the server, so the date shown there comes from the store and
        // not from the old screen.
        ReplacementServer.await(shows(profile(), R.id.me_person_phone_year, "2019-11-20"));
    }

    @Test
    public void anAvatarPickedFromAFileIsUploadedAndSet() throws Exception {
        PersonalDataActivity profile = profile();
        profile.findViewById(R.id.me_person_data_rl).performClick();
        // Item 1 of the avatar dialog is the gallery.
        pick(1);
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        // The gallery result points to a file in the cache directory; the profile then starts the
        // crop action on it.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(context.getCacheDir(), "me.jpg"))));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A 300×300 bitmap in the "data" extra is the cropped picture that gets uploaded.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ReplacementServer.await(toast("修改成功"));

        // The upload stored a file under the avatar path, and the user now points to that file.
        assertTrue(user.avatar.startsWith("uploads/avatar/"));
        assertNotNull(server.store().file(user.avatar));
    }

    @Test
    public void aPhotoNotTakenOpensNoCropAndLeavesNoEmptyPicture() throws Exception {
        // Camera and storage permissions plus mounted storage let item 0 start a capture with an
        // output URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalDataActivity profile = profile();
        profile.findViewById(R.id.me_person_data_rl).performClick();
        pick(0);
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture returns no data intent.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_CANCELED, null);

        // Exactly one URI, the camera's output, is deleted, and no crop is started.
        assertNull(shadowOf(profile).peekNextStartedActivity());
        assertEquals(Arrays.asList((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)),
                shadowOf(profile.getContentResolver()).getDeletedUris());
    }

    @Test
    public void aCropThatReturnsNoPictureLeavesTheAvatarAsItWas() throws Exception {
        PersonalDataActivity profile = profile();
        profile.findViewById(R.id.me_person_data_rl).performClick();
        pick(1);
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(context.getCacheDir(), "me.jpg"))));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        // The crop result has only an "output" string and no "data" bitmap, so nothing is
        // uploaded.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", "me.jpg"));
        // Runs the main looper so any work posted after the result has run before the avatar is
        // read; the avatar is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", user.avatar);
    }

    @Test
    public void theOtherSexChosenIsStoredAndShown() throws Exception {
        PersonalDataActivity profile = profile();
        profile.findViewById(R.id.me_person_tv_sex).performClick();
        // Item 0 of the sex dialog is "男", which is then shown and stored.
        pick(0);
        ReplacementServer.await(shows(profile, R.id.me_person_tv_sex, "男"));
        assertEquals("男", user.sex);
    }

    private MeChangeNumberActivity changeNumber(Activity profile, final String phone, boolean rightCode) throws Exception {
        // The seventh row opens the phone-change screen. Tapping send makes the store record a
        // code for that phone, and the helper waits for it.
        MeChangeNumberActivity activity = open(profile, R.id.me_person_data_rl7, MeChangeNumberActivity.class);
        type(activity, R.id.me_change_number_phone, phone);
        activity.findViewById(R.id.me_change_number_send).performClick();
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store().lastCode(phone) != null;
            }
        });
        String code = server.store().lastCode(phone);
        // A wrong code is chosen so it always differs from the real one: "000000", or "111111"
        // when the real code is "000000".
        type(activity, R.id.me_change_number_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.me_change_number_true).performClick();
        return activity;
    }

    @Test
    public void theReplacementsCodeChangesThePhoneAndKeepsTheSession() throws Exception {
        PersonalDataActivity profile = profile();
        ReplacementServer.await(finished(changeNumber(profile, NEW_PHONE, true)));
        ReplacementServer.await(shows(profile, R.id.me_person_phone_number, NEW_PHONE));

        assertEquals(NEW_PHONE, user.phone);
        // The session survives the change: the original token still maps to the very same user
        // object.
        assertSame(user, server.store().userByToken(token));
    }

    @Test
    public void aWrongCodeOrATakenPhoneIsRefused() throws Exception {
        MeChangeNumberActivity wrong = changeNumber(profile(), NEW_PHONE, false);
        ReplacementServer.await(toast("验证码错误！"));
        // After the wrong code the screen stays open and the phone is unchanged.
        assertFalse(wrong.isFinishing());
        assertEquals(ReplacementServer.DEMO_PHONE, user.phone);

        // With NEW_PHONE already registered, a new change screen is refused as soon as it asks for
        // a code.
        server.store().addUser(NEW_PHONE, "secret");
        MeChangeNumberActivity activity = Robolectric.buildActivity(MeChangeNumberActivity.class).setup().get();
        type(activity, R.id.me_change_number_phone, NEW_PHONE);
        activity.findViewById(R.id.me_change_number_send).performClick();
        ReplacementServer.await(toast("该手机号已注册！"));
    }

    private MeChangePwActivity changePassword(String old) throws Exception {
        // The eighth row opens the password change; the new password is always "newpass".
        MeChangePwActivity activity = open(profile(), R.id.me_person_data_rl8, MeChangePwActivity.class);
        type(activity, R.id.me_change_pw_old, old);
        type(activity, R.id.me_change_pw_new, "newpass");
        activity.findViewById(R.id.me_change_pw_true).performClick();
        return activity;
    }

    /**
     * Signs in as the demo phone on a fresh login screen and returns without waiting for the
     * reply.
     */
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
        // A successful sign-in finishes the login screen with RESULT_OK; the old password then
        // gets the wrong-credentials toast.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        signIn(ReplacementServer.DEMO_PASSWORD);
        ReplacementServer.await(toast("手机号或密码错误！"));
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        MeChangePwActivity activity = changePassword("wrong");
        ReplacementServer.await(toast("原密码错误！"));

        assertFalse(activity.isFinishing());
        // The store still holds the demo password, and the screen remains open.
        assertEquals(ReplacementServer.DEMO_PASSWORD, user.password);
    }
}
