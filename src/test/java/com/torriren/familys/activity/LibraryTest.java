/*
 * Drives the picture-book screens against the replacement server and compares them with the store:
 * the library list with its filter and paging, keyword and search screens, a book's detail tabs
 * and audio, article comments, the shelf and the web pages. Each test signs the demo user in
 * first. Several tests check that a row shows no stars for an unrated book or review after its
 * view was bound to a rated one: reused() binds one view to one position and then another, and
 * stars() reads the rating bar's count by reflection. RecyclerView rows are read through title(),
 * which measures and lays out the list so view holders exist.
 */
package com.torriren.familys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.grid.MyGridView;
import com.torriren.familys.utils.ratbar.RatingBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture-book library against the server replacement: browse, filter and page, search, a book's
 * details with its reviews, related books and audio, the shelf, and the banner and read-along pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void signedIn() {
        user = server.store().user(ReplacementServer.DEMO_PHONE);
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    /** The titles of the rows the list shows, after it has been laid out. */
    private static String title(RecyclerView list, int position, int titleId) {
        // 480 px wide and any height up to 100000, so the layout creates holders for as many rows
        // as fit that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so
        // position must be within the laid-out rows.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(titleId)).getText().toString();
    }

    /** The text of a view in the row an adapter view's adapter makes at position. */
    private static String cell(AdapterView<?> list, int position, int textId) {
        // A fresh view from the adapter with no convertView, not the row on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The stars a rating bar in a cell shows. */
    private static float stars(View cell, int barId) throws Exception {
        // starCount is a private field of the app's RatingBar; reflection reads the value the bar
        // was last given.
        Field count = RatingBar.class.getDeclaredField("starCount");
        count.setAccessible(true);
        return count.getFloat(cell.findViewById(barId));
    }

    /** The cell an adapter makes for position to, reusing the cell it made for position from. */
    private static View reused(Adapter adapter, ViewGroup parent, int from, int to) {
        // The inner call builds a cell for from; the outer passes it as convertView for to, so
        // what it then shows for to must not depend on what it showed for from.
        return adapter.getView(to, adapter.getView(from, null, parent), parent);
    }

    @SuppressWarnings("unchecked")
    private static View reused(RecyclerView list, int from, int to) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder bound to from and then to, as a recycled row would be.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(from));
        adapter.bindViewHolder(holder, from);
        adapter.bindViewHolder(holder, to);
        return holder.itemView;
    }

    @Test
    public void aFilterNarrowsTheLibraryAndPagingLoadsMore() throws Exception {
        PhotoBooksSelectActivity activity = Robolectric.buildActivity(PhotoBooksSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.popup_select_content_rv);
        // The first page holds 10 rows; scrolling far down loads until every book in the store is
        // listed.
        ReplacementServer.await(() -> rows(list) == 10);
        list.scrollBy(0, 100000);
        ReplacementServer.await(() -> rows(list) == server.store().books().size());

        activity.findViewById(R.id.photo_select_tab_filter).performClick();
        // The filter opens as a popup window; the first button of its age group is chosen and
        // confirmed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RadioGroup ages = popup.getContentView().findViewById(R.id.popup_details_rgThrid);
        ages.check(ages.getChildAt(0).getId());
        popup.getContentView().findViewById(R.id.popup_good_true).performClick();

        // Counts the books whose classy is "153"; the filtered list must have exactly that many
        // rows, each one such a book.
        int small = 0;
        for (Store.Book b : server.store().books()) if (b.classy.equals("153")) small++;
        final int expected = small;
        ReplacementServer.await(() -> rows(list) == expected);
        for (int i = 0; i < expected; i++) {
            String shown = title(list, i, R.id.photo_books_item_name);
            Store.Book match = null;
            // Rows are matched to books by title; with a repeated title the last match wins.
            for (Store.Book b : server.store().books()) if (b.title.equals(shown)) match = b;
            assertEquals("153", match.classy);
        }
    }

    @Test
    public void aKeywordThatMatchesNoBookShowsAnEmptyLibrary() throws Exception {
        PhotoBooksSelectActivity activity = Robolectric.buildActivity(PhotoBooksSelectActivity.class,
                new Intent(context, PhotoBooksSelectActivity.class).putExtra("keyword", "恐龙")).setup().get();
        // An empty result gives no row to wait for, so the wait is for a log entry under this tag,
        // then the main looper is idled before the count is read.
        ReplacementServer.await(() -> !ShadowLog.getLogsForTag("tag----------,,,,,,,").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(activity.findViewById(R.id.popup_select_content_rv)));
    }

    @Test
    public void aBookWithoutAScoreShowsNoStarsInACellThatShowedARatedBookInTheGridAndTheList() throws Exception {
        Store.Book unrated = server.store().book("114");
        // Book 114 loses its score.
        unrated.buy_score = "";
        PhotoBooksSelectActivity activity = Robolectric.buildActivity(PhotoBooksSelectActivity.class,
                new Intent(context, PhotoBooksSelectActivity.class).putExtra("keyword", "月")).setup().get();
        RecyclerView list = activity.findViewById(R.id.popup_select_content_rv);
        // Keyword 月 matches two books: the unrated one and one other.
        ReplacementServer.await(() -> rows(list) == 2);
        // at is the unrated book's position, and the other row's cell is reused for it.
        int at = title(list, 0, R.id.photo_books_item_name).equals(unrated.title) ? 0 : 1;
        assertEquals(0f, stars(reused(list, 1 - at, at), R.id.my_photo_ratingBar), 0f);

        // After this click the cells carry my_select_list_ratingBar, and the same reuse must again
        // show 0 stars.
        activity.findViewById(R.id.photo_read_search).performClick();
        assertEquals(0f, stars(reused(list, 1 - at, at), R.id.my_select_list_ratingBar), 0f);
    }

    /**
     * Runs at xxhdpi density; the cell width is checked against a third of that screen's width.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void theHomeGridFitsThreeBooksAcrossAndShowsNoStarsForAnUnratedBook() throws Exception {
        // Score "0" for book 102, which must show no stars in the home grid.
        server.store().book("102").buy_score = "0";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sections = main.findViewById(R.id.home_book_recycler);
        // The home screen has three sections, and the first holds the grid read here.
        ReplacementServer.await(() -> sections.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        MyGridView books = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_book_rv_item_gv);
        View cell = books.getAdapter().getView(0, null, books);
        // The header of a cell may take at most a third of the screen width, so three books fit
        // across.
        assertTrue(cell.findViewById(R.id.photo_book_header_rl).getLayoutParams().width
                <= context.getResources().getDisplayMetrics().widthPixels / 3);
        // Cell 0 built by reusing cell 1's view must show 0 stars.
        assertEquals(0f, stars(reused(books.getAdapter(), books, 1, 0), R.id.my_photo_ratingBar), 0f);
    }

    @Test
    public void aHomeBannerOpensWhatItShowsWhenAnotherHasNoPicture() throws Exception {
        // The first slide of group "2" loses its cover; the third is set to open the library with
        // an empty extra.
        server.store().slides("2").get(0).cover = "";
        Store.Slide plain = server.store().slides("2").get(2);
        plain.activity = "library";
        plain.extra = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        // Two pages are shown.
        ReplacementServer.await(() -> pager.getChildCount() == 2);

        pager.getChildAt(0).performClick();
        Intent library = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoBooksSelectActivity.class.getName(), library.getComponent().getClassName());
        // The first page's slide passes the keyword 月 to the library.
        assertEquals("月", library.getStringExtra("keyword"));
        pager.getChildAt(1).performClick();
        // With its extra emptied, the plain slide's intent carries no keyword.
        assertEquals(null, shadowOf(main).getNextStartedActivity().getStringExtra("keyword"));
    }

    @Test
    public void aSearchResultOpensItsOwnBookWhileAnotherSearchScreenIsOpen() throws Exception {
        // Two search screens are open; a result of the first must still open its own book, 111.
        PhotoBooksSearchActivity first = search("月亮");
        search("毛毛虫");
        RecyclerView list = first.findViewById(R.id.photo_books_search_content);
        // Called for the layout it does, so a holder for row 0 exists to click.
        title(list, 0, R.id.photo_search_item_name);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("111", shadowOf(first).getNextStartedActivity().getStringExtra("goods_id"));
    }

    private PhotoBooksSearchActivity search(String keyword) throws Exception {
        PhotoBooksSearchActivity activity = Robolectric.buildActivity(PhotoBooksSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.photo_books_search_content);
        ((EditText) activity.findViewById(R.id.photo_search_et_name)).setText(keyword);
        activity.findViewById(R.id.photo_books_search).performClick();
        // Each keyword used here matches exactly one book.
        ReplacementServer.await(() -> rows(list) == 1);
        return activity;
    }

    @Test
    public void aSearchByATitleWordFindsTheBookAndAnEmptyKeywordIsRefused() throws Exception {
        PhotoBooksSearchActivity activity = Robolectric.buildActivity(PhotoBooksSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.photo_books_search_content);
        ((EditText) activity.findViewById(R.id.photo_search_et_name)).setText("  ");
        // Only blanks: the screen answers with a toast.
        activity.findViewById(R.id.photo_books_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.photo_search_et_name)).setText("月亮");
        activity.findViewById(R.id.photo_books_search).performClick();
        ReplacementServer.await(() -> rows(list) == 1);
        assertEquals("月亮的味道", title(list, 0, R.id.photo_search_item_name));
    }

    private PhotoDetailsActivity details(String goodsId) throws Exception {
        Intent intent = new Intent(context, PhotoDetailsActivity.class).putExtra("goods_id", goodsId);
        PhotoDetailsActivity activity = Robolectric.buildActivity(PhotoDetailsActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.photo_details_tv_name);
        // The title arrives with the reply; waiting for it means the detail has loaded.
        ReplacementServer.await(() -> name.getText().length() > 0);
        return activity;
    }

    /** The page that the detail's 简介 tab has loaded, as the server replacement serves it. */
    private static String introduction(PhotoDetailsActivity activity) throws Exception {
        // The URL the introduction's WebView last loaded is fetched with java.net.URL, so the
        // replacement server must serve it.
        String url = shadowOf((WebView) activity.findViewById(R.id.summary_web)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // \\A matches only at the start of input, so next() returns the whole stream as one
            // token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aBooksDetailShowsItsTitlePriceReviewsRelatedBooksAndPlaysItsAudio() throws Exception {
        Store.Book book = server.store().book("101");
        PhotoDetailsActivity activity = details("101");
        assertEquals(book.title, ((TextView) activity.findViewById(R.id.photo_details_tv_name)).getText().toString());
        assertEquals("￥" + book.price, ((TextView) activity.findViewById(R.id.photo_details_nowprice)).getText().toString());
        assertTrue(introduction(activity).contains(book.content));
        // A second book's page must hold its own content, not the first book's.
        assertTrue(introduction(details("111")).contains(server.store().book("111").content));

        RadioGroup tabs = activity.findViewById(R.id.photo_book_tab_rg);
        tabs.check(R.id.photo_book_rb_event);
        // The review list exists only once its tab is shown, hence the null check before the
        // count.
        ReplacementServer.await(() -> activity.findViewById(R.id.photo_detail_evaluation_list) != null
                && ((AdapterView<?>) activity.findViewById(R.id.photo_detail_evaluation_list)).getCount() == 2);
        AdapterView<?> reviews = activity.findViewById(R.id.photo_detail_evaluation_list);
        // The rows follow the order the store lists the comments of goods 101 in.
        for (int i = 0; i < 2; i++)
            assertEquals(server.store().comments("goods", "101").get(i).content, cell(reviews, i, R.id.find_eval_item_name));

        tabs.check(R.id.photo_book_rb_about);
        ReplacementServer.await(() -> activity.findViewById(R.id.photo_recommend_gid) != null
                && ((AdapterView<?>) activity.findViewById(R.id.photo_recommend_gid)).getCount() > 0);
        String related = cell(activity.findViewById(R.id.photo_recommend_gid), 0, R.id.photo_books_item_name);
        Store.Book match = null;
        for (Store.Book b : server.store().books()) if (b.title.equals(related)) match = b;
        // The related book shares book 101's topic.
        assertEquals(book.topic, match.topic);

        // Registers the audio URL with a 60,000 ms duration and no preparation delay, so the total
        // time reads 01:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/" + book.audio1), new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity.findViewById(R.id.photo_details_play_or_pause).performClick();
        // Playing raises the book's audio view count in the store to "1".
        ReplacementServer.await(() -> book.audio_view_count.equals("1"));
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.totalTime)).getText().toString());
    }

    @Test
    public void aReviewOrRelatedBookWithoutAScoreShowsNoStarsInARowThatShowedARatedOne() throws Exception {
        // Two reviews for book 107, one with no score and one scored 5.
        server.store().addComment("goods", "107", user.id, "还没打分", "");
        server.store().addComment("goods", "107", user.id, "很好看", "5");
        server.store().book("111").buy_score = "0";
        PhotoDetailsActivity activity = details("107");
        RadioGroup tabs = activity.findViewById(R.id.photo_book_tab_rg);
        tabs.check(R.id.photo_book_rb_event);
        ReplacementServer.await(() -> activity.findViewById(R.id.photo_detail_evaluation_list) != null
                && ((AdapterView<?>) activity.findViewById(R.id.photo_detail_evaluation_list)).getCount() == 2);
        AdapterView<?> reviews = activity.findViewById(R.id.photo_detail_evaluation_list);
        // Row 1's cell, made by reusing row 0's view, must show 0 stars.
        assertEquals(0f, stars(reused(reviews.getAdapter(), reviews, 0, 1), R.id.my_eavll_ratingBar), 0f);

        tabs.check(R.id.photo_book_rb_about);
        ReplacementServer.await(() -> activity.findViewById(R.id.photo_recommend_gid) != null
                && ((AdapterView<?>) activity.findViewById(R.id.photo_recommend_gid)).getCount() == 2);
        AdapterView<?> related = activity.findViewById(R.id.photo_recommend_gid);
        // Finds which related cell is book 111, scored "0", and reuses the other cell for it.
        int at = cell(related, 0, R.id.photo_books_item_name).equals(server.store().book("111").title) ? 0 : 1;
        assertEquals(0f, stars(reused(related.getAdapter(), related, 1 - at, at), R.id.my_photo_ratingBar), 0f);
    }

    @Test
    public void anArticleCommentWithEmptyFieldsShowsNothingOfTheRowBefore() throws Exception {
        // A comment with every field empty, score and ctime included.
        Store.Comment bare = server.store().addComment("article", "101", "", "", "");
        bare.score = "";
        bare.ctime = "";
        Activity activity = Robolectric.buildActivity(FindTabDetailsActivity.class, new Intent(context, FindTabDetailsActivity.class)
                .putExtra("id", "101").putExtra("ss", "1")).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_find_details_list)).getRefreshableView();
        Adapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Three comments for article 101, counted on the adapter inside the header wrapper.
        ReplacementServer.await(() -> comments.getCount() == 3);
        // Row 0 reuses row 1's cell; each of its three text views must be empty, so the joined
        // text reads "|||".
        View row = reused(comments, list, 1, 0);
        String shown = "";
        for (int id : new int[]{R.id.find_details_item_name, R.id.find_details_item_tv_name, R.id.find_details_item_tv_time})
            shown += ((TextView) row.findViewById(id)).getText() + "|";
        assertEquals("|||", shown);
    }

    private ListView shelf() throws Exception {
        Activity activity = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        View empty = activity.findViewById(R.id.my_save_empty);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_save_pulltolist)).getRefreshableView();
        // Either the empty view or a row ends the wait, so the shelf may be empty or filled.
        ReplacementServer.await(() -> empty.getVisibility() == View.VISIBLE || list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void shelvingABookListsItOnTheShelfAndUnshelvingRemovesIt() throws Exception {
        PhotoDetailsActivity activity = details("103");
        CheckBox save = activity.findViewById(R.id.photo_details_save);
        // Ticking puts book 103 on the shelf in the store; the second click below takes it off.
        save.performClick();
        ReplacementServer.await(() -> server.store().shelf(user).contains("103"));
        ListView list = shelf();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(server.store().book("103").title, cell(list, 0, R.id.photo_save_list_name));

        save.performClick();
        ReplacementServer.await(() -> !server.store().shelf(user).contains("103"));
        // A new shelf screen is opened each time, so its list comes from the store's current
        // shelf.
        assertEquals(0, shelf().getAdapter().getCount());
    }

    @Test
    public void aBannerPageAndTheReadAlongPageLoadTheirPages() throws Exception {
        String url = "http://media.example/banner.html";
        Activity banner = Robolectric.buildActivity(PhotoBookBannerActivity.class,
                new Intent(context, PhotoBookBannerActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) banner.findViewById(R.id.photo_banner_web_view)).getLastLoadedUrl());

        String page = "http://media.example/read/101.html";
        Activity reading = Robolectric.buildActivity(PhotoReadBooksActivity.class, new Intent(context, PhotoReadBooksActivity.class)
                .putExtra("instructor", page).putExtra("goods_id", "101")).setup().get();
        assertEquals(page, shadowOf((WebView) reading.findViewById(R.id.photo_read_book_web)).getLastLoadedUrl());
        // Opening the read-along page raises book 101's instructor view count to "1".
        ReplacementServer.await(() -> server.store().book("101").instructor_view_count.equals("1"));
    }
}
