/*
 * Drives the find tab, article details and knowledge list under Robolectric against the store held
 * by the ReplacementServer rule. The helpers build Callables for ReplacementServer.await to poll,
 * such as a TextView reaching a text or a RecyclerView reaching a row count. find() hosts
 * FindFragment in a plain AppCompatActivity that the test destroys, and openArticle builds the
 * details screen and waits for the store's title. The tests seed or change the store and the
 * online state, act through clicks, scrolls and synthetic drags, and assert on views, toasts,
 * started intents and the store.
 */
package com.torriren.familys.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.activity.FindTab2DetailActivity;
import com.torriren.familys.activity.FindTabDetailsActivity;
import com.torriren.familys.activity.KnowLedgeClassActivity;
import com.torriren.familys.jcvideoplayer.JCVideoPlayerStandard;
import com.torriren.familys.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The find tab: the must-read articles with paging, an article's likes and comments, and a video.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();

    private void signIn() {
        // Writes a new session's tokens through SPUtils, where the screens read them for requests
        // that need a signed-in user.
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    private static Callable<Boolean> text(TextView view, String text) {
        // Reads the text on every poll, so the wait sees updates made after this call.
        return () -> text.equals(view.getText().toString());
    }

    private static Callable<Boolean> rows(RecyclerView list, int count) {
        return () -> list.getAdapter().getItemCount() == count;
    }

    private static String rowTitle(RecyclerView list, int position) {
        // Returns null for rows that are not laid out, so callers scroll a row into view before
        // reading it.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(R.id.find_list_tv)).getText().toString();
    }

    private FindTabDetailsActivity openArticle(String id) throws Exception {
        // Opens the article the way its list does, with the extras "id" and "ss".
        Intent intent = new Intent(context, FindTabDetailsActivity.class).putExtra("id", id).putExtra("ss", "1");
        FindTabDetailsActivity activity = Robolectric.buildActivity(FindTabDetailsActivity.class, intent).setup().get();
        Store.Article article = server.store().article(id);
        // Returns only after the store's title is shown, so the article has loaded.
        ReplacementServer.await(text((TextView) activity.findViewById(R.id.find_tab_detail_tv), article.title));
        return activity;
    }

    /** A drag on the article's comment list by dy pixels (down when positive), laid out whole first. */
    private static void pull(PullToRefreshListView pull, float dy) {
        // An exact width and a very tall bound lay out every row at once; without a layout the
        // touches would not reach the list.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        pull.layout(0, 0, 480, pull.getMeasuredHeight());
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // Down at y 500, up at y 500 + dy; for example, dy = -400 ends at y 100, a pull up that
        // asks for the next page.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    /** Comments on the article until it has count of them. */
    private void commentsUpTo(String article, int count) {
        // Adds comments only while there are fewer than count, so an article that already has
        // enough is left unchanged.
        while (server.store().comments("article", article).size() < count) {
            server.store().addComment("article", article, "1", "评论", "");
        }
    }

    /** The find tab in a plain host; the fragment factory keeps its pages, so each test destroys the host. */
    private static ActivityController<AppCompatActivity> find() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commitNow();
        // Waits until the fragment's view holds the recycler view before any lookups.
        ReplacementServer.await(() -> host.get().findViewById(R.id.my_find_tab_recyclerview) != null);
        return host;
    }

    @Test
    public void theMustReadTabListsTheSeededArticlesAndLoadsTheNextPage() throws Exception {
        ActivityController<AppCompatActivity> host = find();
        RecyclerView list = host.get().findViewById(R.id.my_find_tab_recyclerview);
        // The first page holds ten articles.
        ReplacementServer.await(rows(list, 10));

        assertEquals("如何给孩子选绘本", rowTitle(list, 0));
        // Scrolling far past the end asks for the next page, which brings the total to twelve.
        list.scrollBy(0, 100000);
        ReplacementServer.await(rows(list, 12));
        // Scrolls again so the twelfth row is laid out before its title is read.
        list.scrollBy(0, 100000);
        assertEquals("孩子的第一次旅行", rowTitle(list, 11));
        host.destroy();
    }

    @Test
    public void theSalonTabListsTheSeededVideos() throws Exception {
        ActivityController<AppCompatActivity> host = find();
        ((ViewPager) host.get().findViewById(R.id.my_find_viewPager)).setCurrentItem(1);
        RecyclerView list = host.get().findViewById(R.id.my_tab_recyclerview);
        ReplacementServer.await(rows(list, 3));

        assertEquals("绘本阅读沙龙第一期", rowTitle(list, 0));
        assertEquals("育儿问答直播回放", rowTitle(list, 2));
        host.destroy();
    }

    @Test
    public void theSalonTabKeepsItsOwnRowsAndClicksWhenTheKnowledgeListOpens() throws Exception {
        ActivityController<AppCompatActivity> host = find();
        ((ViewPager) host.get().findViewById(R.id.my_find_viewPager)).setCurrentItem(1);
        RecyclerView list = host.get().findViewById(R.id.my_tab_recyclerview);
        ReplacementServer.await(rows(list, 3));
        // Changing the category after the salon tab has loaded makes the knowledge list load four
        // rows.
        server.store().article("112").cate = "video"; // published after the salon tab loaded
        KnowLedgeClassActivity knowledge = Robolectric.buildActivity(KnowLedgeClassActivity.class).setup().get();
        ReplacementServer.await(rows((RecyclerView) knowledge.findViewById(R.id.find_know_recycler), 4));

        // The salon tab keeps its three rows, and its click is handled by its own host, not by the
        // knowledge screen.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("201", shadowOf(host.get()).getNextStartedActivity().getStringExtra("id"));
        assertNull(shadowOf(knowledge).getNextStartedActivity());
        host.destroy();
    }

    @Test
    public void commentsOpenedOfflineLoadTheNextPageOncePulledUpOnline() throws Exception {
        // Twelve comments at ten per page leave two for the second page.
        commentsUpTo("101", 12);
        server.online(false);
        FindTabDetailsActivity activity = openArticle("101");
        PullToRefreshListView comments = activity.findViewById(R.id.my_find_details_list);
        // A pull down and then a pull up while offline end with the network-problem toast.
        pull(comments, 400);
        pull(comments, -400);
        assertEquals("您的网络出现问题了哦！请检查您的网络！", ShadowToast.getTextOfLatestToast());

        server.online(true);
        pull(comments, -400);
        // Back online, a pull up shows one extra adapter row plus the second page's two comments.
        ReplacementServer.await(() -> comments.getRefreshableView().getAdapter().getCount() == 1 + 2);
    }

    @Test
    public void afterACommentIsPostedPullingUpLoadsThePageAfterTheFirst() throws Exception {
        signIn();
        commentsUpTo("101", 20);
        FindTabDetailsActivity activity = openArticle("101");
        PullToRefreshListView comments = activity.findViewById(R.id.my_find_details_list);
        ListView list = comments.getRefreshableView();
        // One extra adapter row plus a first page of ten comments.
        ReplacementServer.await(() -> list.getAdapter().getCount() == 1 + 10);
        pull(comments, -400);
        ReplacementServer.await(() -> list.getAdapter().getCount() == 1 + 20);

        ((EditText) activity.findViewById(R.id.photo_find_et_name)).setText("第二十一条");
        activity.findViewById(R.id.photo_find_send).performClick();
        // Posting reloads the first page only, so the count drops back to one plus ten.
        ReplacementServer.await(() -> list.getAdapter().getCount() == 1 + 10);
        pull(comments, -400);
        // The next pull loads the page right after the first one, giving one plus twenty again.
        ReplacementServer.await(() -> list.getAdapter().getCount() == 1 + 20);
    }

    @Test
    public void anArticleShowsItsTitleAndALikeCountsOnceUntilUnliked() throws Exception {
        signIn();
        FindTabDetailsActivity activity = openArticle("103");
        TextView likes = activity.findViewById(R.id.my_find_like_count);
        Store.Article article = server.store().article("103");
        assertEquals("详情", ((TextView) activity.findViewById(R.id.find_tab_tv_title)).getText().toString());
        assertEquals("2人喜欢", likes.getText().toString());

        activity.findViewById(R.id.my_find_selector_check).performClick();
        // The count changes on screen right after the click; the store catches up afterwards.
        assertEquals("3人喜欢", likes.getText().toString());
        ReplacementServer.await(() -> article.agreeCount == 3);
        activity.findViewById(R.id.my_find_selector_check).performClick();
        assertEquals("2人喜欢", likes.getText().toString());
        ReplacementServer.await(() -> article.agreeCount == 2);
    }

    @Test
    public void aPostedCommentShowsInTheList() throws Exception {
        signIn();
        FindTabDetailsActivity activity = openArticle("101");
        ListView comments = ((PullToRefreshListView) activity.findViewById(R.id.my_find_details_list)).getRefreshableView();
        // Article 101 starts with two comments.
        ReplacementServer.await(() -> comments.getAdapter().getCount() == 1 + 2);
        ((EditText) activity.findViewById(R.id.photo_find_et_name)).setText("读完了，谢谢分享");
        activity.findViewById(R.id.photo_find_send).performClick();
        ReplacementServer.await(() -> comments.getAdapter().getCount() == 1 + 3);

        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment is the first row after the extra row at position 0.
        TextView newest = comments.getAdapter().getView(1, null, comments).findViewById(R.id.find_details_item_name);
        assertEquals("读完了，谢谢分享", newest.getText().toString());
        assertEquals(3, server.store().comments("article", "101").size());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        signIn();
        FindTabDetailsActivity activity = openArticle("101");
        // An empty comment is turned down on the device: the toast shows and the store still has
        // two comments.
        activity.findViewById(R.id.photo_find_send).performClick();

        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().comments("article", "101").size());
    }

    @Test
    public void aVideoFromTheKnowledgeListPlaysItsUrl() throws Exception {
        KnowLedgeClassActivity knowledge = Robolectric.buildActivity(KnowLedgeClassActivity.class).setup().get();
        RecyclerView list = knowledge.findViewById(R.id.find_know_recycler);
        ReplacementServer.await(rows(list, 3));
        // Clicking the second row starts the video's detail screen, which the test builds from
        // that intent.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(knowledge).getNextStartedActivity();
        FindTab2DetailActivity detail = Robolectric.buildActivity(FindTab2DetailActivity.class, intent).setup().get();
        ReplacementServer.await(text((TextView) detail.findViewById(R.id.find_tab2_detail_tv), "亲子共读示范课"));

        String url = "http://app.example/uploads/video/202.mp4";
        // ShadowMediaPlayer can only play data sources registered with media info; this one lasts
        // 60000 ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-element array lets the listener lambda store the created player.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        ((JCVideoPlayerStandard) detail.findViewById(R.id.player_list_video)).startButton.performClick();
        // Waits until the start button has created a player and that player is playing.
        ReplacementServer.await(() -> player[0] != null && player[0].isPlaying());

        assertEquals(DataSource.toDataSource(url), shadowOf(player[0]).getDataSource());
    }
}
