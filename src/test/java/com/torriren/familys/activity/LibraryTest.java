package com.torriren.familys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture-book library against the server replacement: browse, filter and page, search, a book's
 * details, and the shelf.
 * Pending: it replaces src/test/java/.../activity/LibraryTest.java once PhotoDetailsActivity compiles,
 * that is once MyCartActivity (and the checkout, address and payment screens it starts) and
 * FindTabDetailsActivity do; then the pom's excludes of PhotoBooksSelectActivity,
 * PhotoBooksSearchActivity, PhotoDetailsActivity, RecommendFragment, FragmentFactory and
 * PhotoSearchInfo go. It passed so, with those screens stubbed out.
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
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(titleId)).getText().toString();
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void aFilterNarrowsTheLibraryAndPagingLoadsMore() throws Exception {
        PhotoBooksSelectActivity activity = Robolectric.buildActivity(PhotoBooksSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.popup_select_content_rv);
        ReplacementServer.await(() -> rows(list) == 10);
        list.scrollBy(0, 100000);
        ReplacementServer.await(() -> rows(list) == server.store().books().size());

        activity.findViewById(R.id.photo_select_tab_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RadioGroup ages = popup.getContentView().findViewById(R.id.popup_details_rgThrid);
        ages.check(ages.getChildAt(0).getId());
        popup.getContentView().findViewById(R.id.popup_good_true).performClick();

        int small = 0;
        for (Store.Book b : server.store().books()) if (b.classy.equals("153")) small++;
        final int expected = small;
        ReplacementServer.await(() -> rows(list) == expected);
        for (int i = 0; i < expected; i++) {
            String shown = title(list, i, R.id.photo_books_item_name);
            Store.Book match = null;
            for (Store.Book b : server.store().books()) if (b.title.equals(shown)) match = b;
            assertEquals("153", match.classy);
        }
    }

    @Test
    public void aSearchByATitleWordFindsTheBookAndAnEmptyKeywordIsRefused() throws Exception {
        PhotoBooksSearchActivity activity = Robolectric.buildActivity(PhotoBooksSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.photo_books_search_content);
        ((EditText) activity.findViewById(R.id.photo_search_et_name)).setText("  ");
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
        ReplacementServer.await(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void aBooksDetailShowsItsTitleAndPriceFromTheStore() throws Exception {
        Store.Book book = server.store().book("103");
        PhotoDetailsActivity activity = details("103");
        assertEquals(book.title, ((TextView) activity.findViewById(R.id.photo_details_tv_name)).getText().toString());
        assertEquals("￥" + book.price, ((TextView) activity.findViewById(R.id.photo_details_nowprice)).getText().toString());
    }

    private ListView shelf() throws Exception {
        Activity activity = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        View empty = activity.findViewById(R.id.my_save_empty);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_save_pulltolist)).getRefreshableView();
        ReplacementServer.await(() -> empty.getVisibility() == View.VISIBLE || list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void shelvingABookListsItOnTheShelfAndUnshelvingRemovesIt() throws Exception {
        PhotoDetailsActivity activity = details("103");
        CheckBox save = activity.findViewById(R.id.photo_details_save);
        save.performClick();
        ReplacementServer.await(() -> server.store().shelf(user).contains("103"));
        ListView list = shelf();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(server.store().book("103").title, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.photo_save_list_name)).getText().toString());

        save.performClick();
        ReplacementServer.await(() -> !server.store().shelf(user).contains("103"));
        assertEquals(0, shelf().getAdapter().getCount());
    }
}
