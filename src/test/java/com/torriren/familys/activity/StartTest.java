/*
 * Launches the app through the package's launch intent and follows the screens it starts, reading
 * each started intent from Robolectric shadows and building the next screen only where a test
 * needs it. Whether the guide is shown depends on the "first_pref" preferences; returningUser()
 * marks the start as not the first, which sends the splash into its countdown. Delays are driven
 * by idling the main looper, and idleFor() also lets real time pass. The main-screen tests read
 * the home sections and the Me tab entries. They also follow the update offer, where StatFs stats
 * decide whether the download fits.
 */
package com.torriren.familys.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriren.familys.Myapp;
import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.grid.MyGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash and guide, the main tabs with the picture-book home and the Me tab, the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A new rule for each test, so the home data, the demo user and the update offer come from a
     * fresh store.
     */
    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started intent and returns its class name; it throws if nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private WelcomeActivity launch() {
        // The launcher intent comes from the package manager, so the splash starts with the same
        // intent the launcher would send.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Advances the main looper by one second, so callbacks posted with shorter delays run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return welcome;
    }

    @Test
    public void theFirstStartShowsTheGuideAndTheNextStartTheSplashBeforeTheMainScreen() throws Exception {
        WelcomeActivity welcome = launch();
        Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.my_guide_start).performClick();
        // The guide's start button leads to the main screen, and the first start is recorded, so
        // the next launch skips the guide.
        assertEquals(MainActivity.class.getName(), started(guide));

        welcome = launch();
        TextView skip = welcome.findViewById(R.id.my_welcome_skip);
        // On a later start the skip button appears during the countdown, and nothing is started
        // until it is tapped.
        ReplacementServer.await(() -> skip.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), started(welcome));
    }

    private void returningUser() {
        // commit() writes synchronously, so the next launch already reads false.
        context.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
    }

    /** Runs the main looper for this long, as time passes while the user is elsewhere. */
    private static void idleFor(long millis) throws InterruptedException {
        // Stops once the wall-clock time has passed. Each turn advances the looper by 100 ms and
        // then sleeps at least 50 ms, so waiting 1500 ms takes at most 30 turns and up to 3 s of
        // looper time.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aReturningUserOnMobileDataThatReachesNothingGoesOnToTheMainScreen() throws Exception {
        returningUser();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are a connected state, mobile type, subtype 0, available false and a
        // connected state; with the network reported unavailable the splash goes straight on to
        // the main screen within the launch's one second.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.CONNECTED));
        assertEquals(MainActivity.class.getName(), started(launch()));

        // a network that passes for available, while the server can't be reached
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        server.unreachable();
        WelcomeActivity welcome = launch();
        // The unreachable server delays the decision, so the test waits until a start appears and
        // then expects the main screen anyway.
        ReplacementServer.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(welcome));
    }

    /** The splash left with the back key; it must open nothing once its wait is over. */
    private void leftWithBack(ActivityController<WelcomeActivity> splash, long wait) throws Exception {
        // Back is pressed and the controller is taken through pause, stop and destroy. Time is
        // then let pass, and any delayed start that still fires would show up in the queue.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idleFor(wait);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void backDuringTheFirstSplashOpensNoGuideAfterwards() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // 1500 ms covers the first-start delay before the guide would open.
        leftWithBack(Robolectric.buildActivity(WelcomeActivity.class, launcher).setup(), 1500);
    }

    @Test
    public void backDuringTheCountdownOpensNoMainScreenAfterwards() throws Exception {
        returningUser();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView skip = splash.get().findViewById(R.id.my_welcome_skip);
        // The skip button showing means the countdown is running; 6500 ms is left for it to run
        // out.
        ReplacementServer.await(() -> skip.getVisibility() == View.VISIBLE);
        leftWithBack(splash, 6500);
    }

    @Test
    public void theHomeTabShowsTheBannerTheNoticesAndTheLibrarySections() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sections = main.findViewById(R.id.home_book_recycler);
        // Three sections are awaited, and the looper is idled so their inner grids get their
        // adapters and child views.
        ReplacementServer.await(() -> sections.getAdapter().getItemCount() == 3);
        ShadowLooper.idleMainLooper();

        // Each row pairs a section title with the first book expected in that section's grid.
        String[][] expected = {{"借阅排行", "好饿的毛毛虫"}, {"热门推荐", "猜猜我有多爱你"}, {"新书推荐", "中秋节的月饼"}};
        for (int i = 0; i < expected.length; i++) {
            // findViewHolderForAdapterPosition returns only laid-out rows, so all three sections
            // must be on screen.
            View row = sections.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.photo_grid_header_title)).getText().toString());
            MyGridView books = row.findViewById(R.id.photo_book_rv_item_gv);
            assertEquals(expected[i][1], ((PhotoCommendBean.DataBean) books.getAdapter().getItem(0)).getTitle());
        }
        assertEquals("公告：新书上架：中秋节的月饼  国庆期间照常借阅", ((TextView) main.findViewById(R.id.home_notice)).getText().toString());

        View row = sections.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.photo_grid_header_real).performClick();
        // The first section's header starts a screen with position 0, its index.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
        ((MyGridView) row.findViewById(R.id.photo_book_rv_item_gv)).getChildAt(0).findViewById(R.id.photo_book_header_rl).performClick();
        // The first book and the first banner page both start goods "102".
        assertEquals("102", shadowOf(main).getNextStartedActivity().getStringExtra("goods_id"));
        // The banner's first child is the view holding its pages, and its first child is the first
        // page.
        ViewGroup bannerPager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        bannerPager.getChildAt(0).performClick();
        assertEquals("102", shadowOf(main).getNextStartedActivity().getStringExtra("goods_id"));
        main.findViewById(R.id.home_land_entry).performClick();
        assertEquals(HomeLandActivity.class.getName(), started(main));
        main.findViewById(R.id.home_know_entry).performClick();
        assertEquals(KnowLedgeClassActivity.class.getName(), started(main));
    }

    @Test
    public void theMeTabOffersTheSignInAndOnceSignedInShowsTheUserAndOpensEachEntry() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        ShadowLooper.idleMainLooper();
        TextView login = main.findViewById(R.id.me_detail_login_title);
        // Signed out, the Me tab shows the sign-in label, and tapping the wallet entry starts the
        // login screen.
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals("登录/注册", login.getText().toString());
        main.findViewById(R.id.me_detail_ll_money).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // signed in as the login screen does, then back on the Me tab
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        TextView name = main.findViewById(R.id.me_detail_title_name);
        ReplacementServer.await(() -> "小明妈妈".equals(name.getText().toString()));
        // Once the name has loaded, the sign-in label is hidden.
        assertEquals(View.GONE, login.getVisibility());

        // Each entry view id paired with the screen it must start; each click pops exactly one
        // start.
        Object[][] entries = {{R.id.me_detail_ll_read, MyBorrowActivity.class}, {R.id.me_detail_ll_order, MyGoodsActivity.class},
                {R.id.me_detail_ll_cart, MyCartActivity.class}, {R.id.me_detail_ll_money, MyWalletActivity.class},
                {R.id.me_list_conyent_home, PhotoBooksReadStarActivity.class}, {R.id.me_list_conyent_card, MyLoanCardActivity.class},
                {R.id.me_list_conyent_msg, MyMessageActivity.class}, {R.id.me_list_conyent_save, MySaveActivity.class},
                {R.id.me_list_conyent_gave, MyFeedBackActivity.class}, {R.id.my_detail_set_img, MySettingActivity.class},
                {R.id.me_detail_title_image, PersonalDataActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), started(main));
        }
        main.findViewById(R.id.me_list_conyent_push).performClick();
        // The push entry shows a framework AlertDialog instead of starting a screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
    }

    /** The main screen once the update it offers has been accepted, with this many free blocks of storage. */
    private MainActivity updateAccepted(int freeBlocks) throws Exception {
        // Grants storage, mounts external storage and registers 10000 total blocks with freeBlocks
        // free and available at the app's root path, which the download's space check reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Myapp.ROOT_PATH, 10000, freeBlocks, freeBlocks);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The offer is a support AlertDialog carrying the server's version text; its positive
        // button starts the download.
        ReplacementServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本 2.0\n借阅更方便", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return main;
    }

    @Test
    public void theStartOffersTheNewerVersionOfTheUpdateFileAndInstallsIt() throws Exception {
        // With 10000 free blocks the download finishes, and an ACTION_VIEW install is started for
        // the non-empty apk saved under the root path.
        MainActivity main = updateAccepted(10000);
        ReplacementServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(new File(Myapp.ROOT_PATH, "familys_2.0.apk").length() > 0);
    }

    @Test
    public void aDownloadWithTooLittleSpaceFailsAndInstallsNothing() throws Exception {
        // With 100 free blocks the download is refused with the low-space toast. Once the looper
        // is idled, the queue still shows no install started.
        MainActivity main = updateAccepted(100);
        ReplacementServer.await(() -> "下载失败,手机存储卡可能不存在或空闲容量低于5M".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
