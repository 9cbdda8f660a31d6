/*
 * Drives a newly signed-up parent through the child profile screen and through joining a
 * kindergarten class by invitation number, checking the fields the store's user ends up with.
 * Before each test a new user is added to the store and a session's tokens are saved. Two tests
 * repeat a flow after dayOld backdates the saved time, so the flow must still finish at the first
 * attempt after the session is refreshed. Flows go from screen to screen by reading the started
 * intent and building the next screen from it, and waits run through ReplacementServer.await with
 * Callables such as started().
 */
package com.torriren.familys.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * After sign-up: complete the child's profile, then join a kindergarten class by invitation number.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassAndProfileTest {

    /**
     * Not a seeded user: signedUp adds it, so its child_name starts empty and its sid at "0", as
     * the refusal tests expect.
     */
    private static final String PHONE = "13900000002";

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void signedUp() {
        user = server.store().addUser(PHONE, "secret");
        Store.Session session = server.store().newSession(PHONE);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    private static void pick(int position) {
        // The latest dialog must be a list AlertDialog; getChildAt indexes laid-out row views, so
        // the position must be one the list has drawn.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * True once the activity has started any other screen; peek leaves the intent for the test to
     * read.
     */
    private static Callable<Boolean> started(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    /** Stores the session as saved a day and an hour ago, so the screens refresh it when they open. */
    private void dayOld() {
        // 25 × 3600 × 1000 = 90,000,000 ms, one hour past a day; the millis are written after a
        // fixed text prefix.
        SPUtils.put(context, "currentTime", "时间=" + (System.currentTimeMillis() - 25 * 3600 * 1000L));
    }

    @Test
    public void theChildsProfileReachesTheStore() throws Exception {
        saveTheChildsProfile();
    }

    @Test
    public void theChildsProfileIsSavedOnTheFirstTryAfterADayOldSessionIsRefreshed() throws Exception {
        dayOld();
        saveTheChildsProfile();
    }

    private void saveTheChildsProfile() throws Exception {
        PerfectPersonActivity activity = Robolectric.buildActivity(PerfectPersonActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.perfect_baby_name)).setText("小红");
        activity.findViewById(R.id.perfect_person_sex).performClick();
        // The second entry of the list, asserted below as child_sex.
        pick(1);
        activity.findViewById(R.id.perfect_person_relative).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero: 2021, 2, 9 is 9 March 2021, stored as "2021-03-09".
        date.updateDate(2021, 2, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button posted to the main looper before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.perfect_person_lines).performClick();
        pick(3);
        activity.findViewById(R.id.perfect_enter_next).performClick();
        // The user fields are read only after the next screen has started.
        ReplacementServer.await(started(activity));

        assertEquals("小红", user.child_name);
        assertEquals("女", user.child_sex);
        assertEquals("2021-03-09", user.child_birthdate);
        assertEquals("奶奶", user.relative);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HowEnterClassActivity.class.getName(), next.getComponent().getClassName());
        // The extra "1" goes on to HowEnterClassActivity; joinAClassByInvitationNumber starts that
        // screen with the same extra.
        assertEquals("1", next.getStringExtra("string"));
    }

    @Test
    public void anIncompleteProfileIsNotSent() {
        PerfectPersonActivity activity = Robolectric.buildActivity(PerfectPersonActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.perfect_baby_name)).setText("小红");
        // Only the name is set, so the screen answers with a toast and child_name stays empty in
        // the store.
        activity.findViewById(R.id.perfect_enter_next).performClick();

        assertEquals("请完善信息！", ShadowToast.getTextOfLatestToast());
        assertEquals("", user.child_name);
    }

    @Test
    public void anInvitationNumberListsItsClassesAndPickingOneUpdatesTheUser() throws Exception {
        joinAClassByInvitationNumber();
    }

    @Test
    public void aClassIsJoinedOnTheFirstTryAfterADayOldSessionIsRefreshed() throws Exception {
        dayOld();
        joinAClassByInvitationNumber();
    }

    private void joinAClassByInvitationNumber() throws Exception {
        Intent fromProfile = new Intent(context, HowEnterClassActivity.class).putExtra("string", "1");
        HowEnterClassActivity how = Robolectric.buildActivity(HowEnterClassActivity.class, fromProfile).setup().get();
        ((EditText) how.findViewById(R.id.how_enter_school_number)).setText("888666");
        how.findViewById(R.id.enter_next_true).performClick();
        ReplacementServer.await(started(how));

        Intent toClass = shadowOf(how).getNextStartedActivity();
        // The reply's kindergarten name and id travel to the class screen as extras.
        assertEquals("彩虹幼儿园", toClass.getStringExtra("name"));
        assertEquals("3", toClass.getStringExtra("id"));
        final EnterClassActivity enter = Robolectric.buildActivity(EnterClassActivity.class, toClass).setup().get();
        assertEquals("加入班级", ((TextView) enter.findViewById(R.id.enter_class_title)).getText().toString());
        final Spinner spinner = enter.findViewById(R.id.enter_class_spinner);
        // The class list arrives after the screen opens; exactly one class is expected for this
        // kindergarten.
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getAdapter().getCount() == 1;
            }
        });
        spinner.setSelection(0);
        // Drains the main looper so the spinner's selection reaches its listener before next is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // Next asks for confirmation; the positive button of that dialog sends the join.
        enter.findViewById(R.id.enter_class_next_true).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReplacementServer.await(started(enter));

        // sid takes the kindergarten id passed on as "id", and classy_id the chosen class.
        assertEquals("3", user.sid);
        assertEquals("21", user.classy_id);
        assertEquals(MainActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBadInvitationNumberIsRefused() throws Exception {
        HowEnterClassActivity how = Robolectric.buildActivity(HowEnterClassActivity.class).setup().get();
        ((EditText) how.findViewById(R.id.how_enter_school_number)).setText("123");
        how.findViewById(R.id.enter_next_true).performClick();
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "邀请码不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // No screen starts and sid keeps its starting "0".
        assertNull(shadowOf(how).getNextStartedActivity());
        assertEquals("0", user.sid);
    }
}
