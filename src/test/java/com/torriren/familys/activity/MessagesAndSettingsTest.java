/*
 * Exercises the message screens, the settings screen and several list screens of the personal area
 * under Robolectric, with each test starting signed in as the demo user through a session created
 * in the server replacement's store. Message tests open MyMessageActivity with a sid extra, switch
 * its ViewPager pages and wait through ReplacementServer.await until each RecyclerView shows the
 * seeded titles. Detail and about screens are built from the intent the previous screen started.
 * Settings tests answer dialogs by clicking the positive button and idling the main looper. The
 * update tests fake granted storage permission, mounted storage and free blocks before accepting
 * the offer.
 */
package com.torriren.familys.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torriren.familys.Myapp;
import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.adapter.MyMessageRecyclerAdapter;
import com.torriren.familys.bean.MessageBean;
import com.torriren.familys.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My messages (class notices, kindergarten news, system messages and their detail) and the settings
 * (cache, update check, log-out), against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndSettingsTest {

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // Writes a fresh store session's tokens under the keys the screens read, so they start
        // signed in without going through LoginActivity; a test that needs another user overwrites
        // access_token afterwards.
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
        SPUtils.put(context, "expires_in", session.expires_in);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the title view of each child currently laid out; a null list gives an empty
        // result, so an await on it keeps polling until the page exists and is filled.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.my_message_name)).getText().toString());
        }
        return titles;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens my messages; close() leaves it as the back key does, since the factory keeps its pages for the next opening. */
    private ActivityController<MyMessageActivity> messages(String sid) {
        // The sid extra decides which tabs the screen offers; the tests pass 2 for the demo parent
        // and 0 for a parent in no kindergarten.
        Intent intent = new Intent(context, MyMessageActivity.class).putExtra("sid", sid);
        return Robolectric.buildActivity(MyMessageActivity.class, intent).setup();
    }

    private static void close(ActivityController<?> screen) {
        // Completes the lifecycle after setup, so the screen ends destroyed instead of staying
        // resumed.
        screen.pause().stop().destroy();
    }

    private MySettingActivity settings() {
        Intent intent = new Intent(context, MySettingActivity.class).putExtra("id", "1").putExtra("sid", "2");
        return Robolectric.buildActivity(MySettingActivity.class, intent).setup().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachMessageTabListsItsMessagesAndADetailShowsTheChosenOne() throws Exception {
        ActivityController<MyMessageActivity> screen = messages("2");
        final MyMessageActivity activity = screen.get();
        // The three lists in page order, matched by index to the titles the store seeds for each
        // tab: two class notices, one kindergarten item and one system message.
        int[] lists = {R.id.my_message_recycler, R.id.my_message_school_recycler, R.id.my_message_set_recycler};
        final List<List<String>> seeded = Arrays.asList(Arrays.asList("小一班春游通知", "绘本漂流本周开始"),
                Arrays.asList("阳光幼儿园六一活动安排"), Arrays.asList("借阅规则更新"));
        for (int tab = 0; tab < lists.length; tab++) {
            ((ViewPager) activity.findViewById(R.id.my_message_vp)).setCurrentItem(tab, false);
            final int id = lists[tab];
            final List<String> expected = seeded.get(tab);
            ReplacementServer.await(() -> expected.equals(titles((RecyclerView) activity.findViewById(id))));
        }

        ((RecyclerView) activity.findViewById(R.id.my_message_set_recycler)).getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("701", open.getStringExtra("id"));
        final MyMessageDetailsActivity details = Robolectric.buildActivity(MyMessageDetailsActivity.class, open).setup().get();
        ReplacementServer.await(() -> "借阅规则更新".equals(text(details, R.id.my_msg_details_name)));
        assertEquals("系统消息", text(details, R.id.my_msg_details_teacher));
        assertEquals("2024-06-01", text(details, R.id.my_msg_details_time));
        assertEquals("每张借阅卡每次可借两本绘本，借期十四天。", text(details, R.id.my_msg_details_wrap));
        close(screen);
    }

    @Test
    public void twoNoticeListsKeepTheirOwnMessages() {
        MyMessageRecyclerAdapter first = new MyMessageRecyclerAdapter(context);
        MyMessageRecyclerAdapter second = new MyMessageRecyclerAdapter(context);
        // The first adapter must still report its own two items after the second adapter gets one,
        // so setData on one adapter must not change another adapter's data.
        first.setData(Arrays.asList(new MessageBean.DataBean(), new MessageBean.DataBean()));
        second.setData(Arrays.asList(new MessageBean.DataBean()));
        assertEquals(2, first.getItemCount());
    }

    @Test
    public void aParentInNoKindergartenSeesOnlySystemMessages() throws Exception {
        // A new user with no kindergarten, signed in by replacing only the access token.
        server.store().addUser("13900000003", "secret");
        SPUtils.put(context, "access_token", server.store().newSession("13900000003").access_token);
        ActivityController<MyMessageActivity> screen = messages("0");
        final MyMessageActivity activity = screen.get();

        // With sid 0 the screen is titled for system messages, hides the tab strip and jumps to
        // page index 2, the system-message page; the kindergarten page's empty view must still
        // become visible.
        assertEquals("系统消息", text(activity, R.id.my_message_title));
        assertEquals(View.GONE, activity.findViewById(R.id.my_message_tab).getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.my_message_vp)).getCurrentItem());
        ReplacementServer.await(() -> Arrays.asList("借阅规则更新").equals(titles((RecyclerView) activity.findViewById(R.id.my_message_set_recycler))));
        ReplacementServer.await(() -> activity.findViewById(R.id.my_message_school_empty).getVisibility() == View.VISIBLE);
        close(screen);
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
        // Puts exactly 2000 bytes into the cache folder before the screen opens, so the size
        // computed on start is known; 2000 bytes shown as 2.00 kB means the display divides by
        // 1000, not 1024.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "cover.jpg"))) {
            out.write(new byte[2000]);
        }
        MySettingActivity activity = settings();
        assertEquals("2.00 kB", text(activity, R.id.my_set_clear));

        // Clearing asks for confirmation first; after confirming, the folder must contain no files
        // and the label must read 0 B.
        activity.findViewById(R.id.me_set_content_clean).performClick();
        confirm();

        assertEquals(0, context.getCacheDir().list().length);
        assertEquals("0 B", text(activity, R.id.my_set_clear));
    }

    /** The settings once the update their check offers has been accepted, with this many free blocks of storage. */
    private MySettingActivity updateAccepted(int freeBlocks) throws Exception {
        // Grants storage permission, reports external storage as mounted and registers stats for
        // Myapp.ROOT_PATH with 10000 blocks in total and freeBlocks both free and available, so
        // the download's space check reads these numbers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Myapp.ROOT_PATH, 10000, freeBlocks, freeBlocks);
        final MySettingActivity activity = settings();
        // The installed version label is checked before the update check; the offer dialog must
        // then show version 2.0 and its note, joined by a newline.
        assertEquals("V1.0", text(activity, R.id.my_set_update));

        activity.findViewById(R.id.me_set_content_update).performClick();
        // The update check needs a server reply, so the test waits until the newest dialog is an
        // AlertDialog before reading its message and accepting.
        ReplacementServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本 2.0\n借阅更方便", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        confirm();
        return activity;
    }

    @Test
    public void theUpdateCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // With 10000 free blocks the download succeeds and ends by starting an ACTION_VIEW intent
        // for the saved file, which must be the versioned apk under Myapp.ROOT_PATH and must not
        // be empty.
        final MySettingActivity activity = updateAccepted(10000);
        ReplacementServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Myapp.ROOT_PATH, "familys_2.0.apk"), apk);
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aDownloadWithTooLittleSpaceFailsAndInstallsNothing() throws Exception {
        MySettingActivity activity = updateAccepted(100);
        ReplacementServer.await(() -> "下载失败,手机存储卡可能不存在或空闲容量低于5M".equals(ShadowToast.getTextOfLatestToast()));
        // With 100 free blocks the space check fails with the low-space toast; idling the looper
        // lets any install that was still posted start before the test asserts that none did.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void loggingOutRemovesTheTokens() {
        MySettingActivity activity = settings();
        activity.findViewById(R.id.my_setting_exit).performClick();
        confirm();

        for (String key : new String[]{"access_token", "refresh_token", "expires_in"}) {
            // Each key must be absent from the preferences file SPUtils uses, not merely empty, so
            // logging out has to remove the keys instead of overwriting them.
            assertFalse(context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).contains(key));
        }
        // Logging out opens LoginActivity and finishes settings, and a settings screen opened
        // afterwards hides the exit button because no token is left.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, settings().findViewById(R.id.my_setting_exit).getVisibility());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        MySettingActivity activity = settings();
        activity.findViewById(R.id.me_set_content_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The about page is built from the intent the settings screen started and must show the
        // same version label as settings.
        AboutJiuActivity page = Robolectric.buildActivity(AboutJiuActivity.class, about).setup().get();

        assertEquals("V1.0", text(page, R.id.about_jiu_version));
    }

    @Test
    public void feedbackIsAcceptedAndTheFormCleared() {
        MyFeedBackActivity activity = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        // An empty form is refused with a toast; once text is entered and sent, the success toast
        // appears and the field is emptied.
        activity.findViewById(R.id.my_feed_send).performClick();
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.my_feed_edit_content)).setText("希望多一些恐龙绘本");
        activity.findViewById(R.id.my_feed_send).performClick();
        assertEquals("您的反馈内容已提交！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.my_feed_edit_content));
    }

    @Test
    public void theGiftPackFamilyAndStarScreensShowTheirItemsAndOpenTheirPages() {
        MyGiftPacksActivity gifts = Robolectric.buildActivity(MyGiftPacksActivity.class).setup().get();
        GridView grid = gifts.findViewById(R.id.my_gift_pack_grid);
        // The gift grid holds ten items, and clicking position 3 opens the detail screen; the
        // family list holds three entries and its add button opens the add screen; the star screen
        // has two tabs, and the item at position 5 of its list is checked against the expected
        // label.
        assertEquals(10, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(MyGiftPackDetailsActivity.class.getName(), shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());

        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        assertEquals(3, ((ListView) home.findViewById(R.id.my_home_lv)).getAdapter().getCount());
        home.findViewById(R.id.my_home_tv_insert).performClick();
        assertEquals(MyHomeAddActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        MyStarActivity star = Robolectric.buildActivity(MyStarActivity.class).setup().get();
        assertEquals(2, ((TabLayout) star.findViewById(R.id.my_star_tab)).getTabCount());
        assertEquals("价格5", ((ListView) star.findViewById(R.id.fragment_my_star_list)).getAdapter().getItem(5));
    }
}
