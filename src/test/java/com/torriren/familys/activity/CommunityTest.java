/*
 * Drives the community screens and fragments under Robolectric against the replacement server: the
 * comments of a topic with their paging, the ranking fragments, the featured and kindergarten
 * tabs, the way from the featured header to a topic, and the emoji panel of a post. Pull gestures
 * come from drag() on a list that is measured and laid out first, since an unlaid view has no size
 * to drag in. Only the community screen opened through openHome() is kept in home, so leaveHome
 * can destroy it after the test. Checks that need a reply wait through ReplacementServer.await,
 * and tab changes idle the main looper.
 */
package com.torriren.familys.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.fragment.ClassFagment;
import com.torriren.familys.fragment.CountryFragment;
import com.torriren.familys.fragment.SchoolFragment;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.list.HorizontalListView;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community: the featured tab's banner, the kindergarten tab, the way to a topic and its comments,
 * and the emoji keyboard of a post.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Rule
    public ReplacementServer server = new ReplacementServer();

    /**
     * Set only by openHome; it stays null in tests that do not open the community, and leaveHome
     * skips it then.
     */
    private ActivityController<HomeLandActivity> home;

    /** Opens the community; it is left again after the test, as a back press leaves it. */
    private HomeLandActivity openHome() {
        home = Robolectric.buildActivity(HomeLandActivity.class).setup();
        return home.get();
    }

    @After
    public void leaveHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /** A drag on the view by dy pixels (down when positive). */
    private static void drag(View view, float dy) {
        // Only a down and an up event are sent, at x 10 and from y 500 to 500 + dy, with no move
        // events between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    @Test
    public void aTopicOpenedOfflineLoadsTheNextPageOncePulledUpOnline() throws Exception {
        // The topic screen shows article 234, whose comments are topped up here to at least 12.
        while (server.store().comments("article", "234").size() < 12) {
            server.store().addComment("article", "234", "1", "评论", "");
        }
        // Offline, the screen opens and the first two drags get no reply.
        server.online(false);
        TopicDetailsActivity activity = Robolectric.buildActivity(TopicDetailsActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.topic_details_list);
        ListView list = pull.getRefreshableView();
        // Measured 480 px wide with room for any height up to 100000, then laid out, so the pull
        // view has a size and can take drags.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        pull.layout(0, 0, 480, pull.getMeasuredHeight());
        drag(pull, 400);
        drag(pull, -400);

        // Back online, a single pull up must leave the list with 2 rows past its headers.
        server.online(true);
        drag(pull, -400);
        ReplacementServer.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
    }

    @Test
    public void aRankingTabLeftBeforeItsReplyDoesNotCrash() throws Exception {
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "access_token", session.access_token);
        // Gives the signed-in user a non-empty avatar path.
        server.store().user(ReplacementServer.DEMO_PHONE).avatar = "uploads/avatar/1.png";
        // Each ranking fragment is hosted in a bare AppCompatActivity and destroyed straight after
        // commitNow, so its reply comes to a destroyed host.
        for (Fragment tab : new Fragment[]{new ClassFagment(), new SchoolFragment(), new CountryFragment()}) {
            ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            host.pause().stop().destroy();
            ReplacementServer.settle(1000); // the reply comes within it
        }
    }

    @Test
    public void aTopicListsTheCommentsTheStoreHoldsForIt() throws Exception {
        TopicDetailsActivity activity = Robolectric.buildActivity(TopicDetailsActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.topic_details_list);
        final ListView list = pull.getRefreshableView();
        // Waits until the first row after the headers has an item, i.e. the comments have arrived.
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItem(list.getHeaderViewsCount()) != null;
            }
        });

        List<Store.Comment> comments = server.store().comments("article", "234");
        ListAdapter adapter = list.getAdapter();
        assertEquals(comments.size(), adapter.getCount() - list.getHeaderViewsCount());
        for (int i = 0; i < comments.size(); i++) {
            TextView name = adapter.getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.topic_details_item_tv_name);
            Store.User writer = server.store().userById(comments.get(i).uid);
            // Each row names the writer's nickname, or the uid with a fixed prefix when the store
            // has no user of that uid.
            assertEquals(writer != null ? writer.nickname : "用户" + comments.get(i).uid, name.getText().toString());
        }

        // pulled up past the last comment (an empty page), then down again: a comment added meanwhile shows
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        pull.layout(0, 0, 480, pull.getMeasuredHeight());
        // A pull up past the last comment reaches an empty page; the comment added after it must
        // show once the list is pulled down.
        drag(pull, -400);
        server.store().addComment("article", "234", "1", "新的评论", "");
        ReplacementServer.await(() -> {
            // The drag runs inside the wait, so each check pulls down again until the new comment
            // shows.
            drag(pull, 400);
            return list.getAdapter().getCount() - list.getHeaderViewsCount() == comments.size() + 1;
        });
    }

    @Test
    public void theFeaturedTabsBannerHoldsTheSeededSlides() throws Exception {
        final HomeLandActivity activity = openHome();
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Banner banner = activity.findViewById(R.id.choice_header_banner);
                // The banner keeps its ViewPager as child 0, whose adapter is set once the slides
                // have loaded.
                return banner != null && ((ViewPager) banner.getChildAt(0)).getAdapter() != null;
            }
        });

        Banner banner = activity.findViewById(R.id.choice_header_banner);
        // As many pages as the store has slides in group "1".
        assertEquals(server.store().slides("1").size(), ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void theKindergartenTabShowsItsList() {
        HomeLandActivity activity = openHome();
        ((TabLayout) activity.findViewById(R.id.home_land_tabLayout)).getTabAt(1).select();
        // Idles the main looper so the tab's content is attached and its list bound before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.home_class_recycler);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aFeaturedHeaderItemOpensTheReadTogetherFeedWhoseRowsOpenATopic() {
        HomeLandActivity activity = openHome();
        HorizontalListView header = activity.findViewById(R.id.choice_header_horizonListView);
        header.performItemClick(header.getChildAt(0), 0, 0);
        // The first header item opens ReadBookActivity.
        assertEquals(ReadBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The feed is built on its own, not from that intent; its second row, child 1, opens a
        // topic.
        ReadBookActivity feed = Robolectric.buildActivity(ReadBookActivity.class).setup().get();
        RecyclerView rows = feed.findViewById(R.id.read_book_content);
        rows.getChildAt(1).performClick();
        assertEquals(TopicDetailsActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmojiIsInsertedIntoThePostAndDelRemovesIt() {
        PostContentActivity activity = Robolectric.buildActivity(PostContentActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.post_content_content);
        content.setText("你好");
        // Cursor after the two characters, where the emoji goes.
        content.setSelection(2);
        activity.findViewById(R.id.post_content_face_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_emoji).getVisibility());

        GridView page = (GridView) ((ViewPager) activity.findViewById(R.id.vp_emoji)).getChildAt(0);
        // The item of the first cell is the emoji text that clicking it inserts.
        String emoji = (String) page.getItemAtPosition(0);
        page.performItemClick(null, 0, 0);
        assertEquals("你好" + emoji, content.getText().toString());
        // The last cell of the page removes the emoji just added.
        page.performItemClick(null, page.getCount() - 1, page.getCount() - 1);
        assertEquals("你好", content.getText().toString());

        // The first back press only hides the panel; the second finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_emoji).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
