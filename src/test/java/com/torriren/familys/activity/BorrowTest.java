/*
 * Tests the borrowing screens against a ReplacementServer rule whose store the tests seed and
 * inspect directly. signedIn gives the demo parent a loan card valid for thirty days and a fresh
 * session in SPUtils. loans() adds loans in a chosen state. In these tests, state "0" shows in the
 * pending list, "1" in the on-loan list, "3" on the returned tab, and "4" follows a review. rows()
 * and await() wait for a RecyclerView to show rows. scrollToEnd and loadMore drive paging by
 * scrolling a list laid out one screen high. The seed holds seven loans, one of them 猜猜我有多爱你 (loan
 * 1, on the returned tab).
 */
package com.torriren.familys.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.bean.CancelBean;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Borrowing against the server replacement: a loan from request to cancel beside the books on loan, the
 * card rule, the review of a returned book, a loan-card order and the class ranking. The fragment factories
 * keep their pages, so each test destroys the tab screen it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowTest {

    @Rule
    public ReplacementServer server = new ReplacementServer();

    /**
     * The Robolectric application, used for SPUtils and intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The demo parent's store record; tests change its card deadline and add loans to it.
     */
    private Store.User demo;

    @Before
    public void signedIn() {
        demo = server.store().user(ReplacementServer.DEMO_PHONE);
        // a loan card bought earlier, valid for thirty days (the seed holds none)
        demo.vip_deadline = String.valueOf(System.currentTimeMillis() / 1000 + 30 * 86400);
        // The session's tokens go into SPUtils before any screen is built, so the screens start
        // with them in place.
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    /** The texts of the views with this id in the list's rows, top to bottom, once the list shows rows. */
    private static List<String> rows(RecyclerView list, int id) throws Exception {
        // Each check lays the list out 4000 pixels high so all rows of a page are bound. The check
        // passes only once the last child holds a view with this id. Children without it, such as
        // a header, are skipped when the texts are read.
        ReplacementServer.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            return list.getChildCount() > 0 && list.getChildAt(list.getChildCount() - 1).findViewById(id) != null;
        });
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** Lays the list out one screen high and scrolls it to its end, which asks for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // At exactly 480 by 800 pixels, a page of rows is taller than the list, so scrolling by
        // 100000 pixels reaches the last row whatever the page size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollBy(0, 100000);
    }

    /** Scrolls to the end, waits until the next page has made the list this long and returns its first row shown. */
    private static int loadMore(RecyclerView list, int rows) throws Exception {
        scrollToEnd(list);
        // In these tests pages hold ten rows, so 21 pending loans give 10 rows and then 20 after
        // one loadMore.
        ReplacementServer.await(() -> list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A value above 0 means the list stayed scrolled down after the new rows were added,
        // rather than jumping back to the top.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Waits until the list holds this many rows, then lets the replies still on their way (a resume reloads too) come in. */
    private static void await(RecyclerView list, int rows) throws Exception {
        // The adapter may still be null right after setup, so it is checked first.
        ReplacementServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        ReplacementServer.settle(1000);
    }

    /** Adds this many of the demo parent's loans of book 105 in this state. */
    private void loans(int count, String state) {
        // addLoan returns the new loan, and its state is set in place.
        for (int i = 0; i < count; i++) {
            server.store().addLoan(demo, server.store().book("105")).state = state;
        }
    }

    /** Taps the borrow button on the book's details and returns the toast it shows. */
    private String borrow(String goodsId) throws Exception {
        Intent intent = new Intent(context, PhotoDetailsActivity.class).putExtra("goods_id", goodsId);
        PhotoDetailsActivity activity = Robolectric.buildActivity(PhotoDetailsActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.photo_details_tv_name);
        // The details must have loaded (a name is shown) before the tap, and the toast reset makes
        // the next wait see only the toast from this tap.
        ReplacementServer.await(() -> name.getText().length() > 0);
        ShadowToast.reset();
        activity.findViewById(R.id.photo_detail_borrow).performClick();
        ReplacementServer.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aBorrowedBookIsPendingAndCancellingTakesItOut() throws Exception {
        // Book 105 has one copy to lend: borrowing it drops lend_available to 0.
        assertEquals("预借申请成功!", borrow("105"));
        assertEquals(0, server.store().book("105").lend_available);
        ActivityController<MyBorrowActivity> controller = Robolectric.buildActivity(MyBorrowActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.my_borrow_recycler);
        assertEquals(Arrays.asList("我妈妈"), rows(list, R.id.my_borrow_list_tv_name));
        RecyclerView onLoan = controller.get().findViewById(R.id.my_borrow_load_recycler);
        // The seed's book on loan, 大卫不可以, shows in the second list.
        assertEquals(Arrays.asList("大卫不可以"), rows(onLoan, R.id.my_borrow_list_tv_name));

        // The first row's cancel button, confirmed with the dialog's positive button.
        list.findViewById(R.id.my_borrow_list_again).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View empty = controller.get().findViewById(R.id.my_borrow_tv);
        ReplacementServer.await(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, list.getVisibility());
        // Cancelling gives the copy back (0 to 1) and removes the loan: the store goes from 8
        // loans after borrowing back to the seed's 7.
        assertEquals(1, server.store().book("105").lend_available);
        assertEquals(7, server.store().loans().size());
        controller.destroy();
    }

    @Test
    public void morePendingLoansLoadBelowTheRowsShownAndAfterACancelTheNextPageFollowsTheFirst() throws Exception {
        // With 21 pending loans, the first page holds 10 rows and the next brings the list to 20.
        loans(21, "0");
        ActivityController<MyBorrowActivity> controller = Robolectric.buildActivity(MyBorrowActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.my_borrow_recycler);
        await(list, 10);
        assertTrue(loadMore(list, 20) > 0);

        // Cancels the first row found, and the list reloads to its first page of 10. The store
        // then holds 7 + 21 − 1 = 27 loans.
        list.findViewById(R.id.my_borrow_list_again).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(list, 10);
        assertEquals(27, server.store().loans().size());
        // After the reload, the next page again brings the list to 20, so paging restarts from the
        // first page.
        loadMore(list, 20);
        controller.destroy();
    }

    @Test
    public void anEmptiedPendingListShowsTheLoansThatALaterRefreshFinds() throws Exception {
        ActivityController<MyBorrowActivity> controller = Robolectric.buildActivity(MyBorrowActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.my_borrow_recycler);
        View empty = controller.get().findViewById(R.id.my_borrow_tv);
        // The seed holds no pending loan, so the list opens empty.
        ReplacementServer.await(() -> empty.getVisibility() == View.VISIBLE);
        loans(1, "0");
        // The pending list reloads on this event, and the loan added meanwhile replaces the empty
        // view.
        EventBus.getDefault().post(new CancelBean()); // as a cancel elsewhere does

        assertEquals(Arrays.asList("我妈妈"), rows(list, R.id.my_borrow_list_tv_name));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        controller.destroy();
    }

    @Test
    public void moreBooksOnLoanLoadBelowTheRowsShown() throws Exception {
        // Ten loans on loan plus the seed's one make 11: a first page of 10, then a second page
        // with the last one.
        loans(10, "1");
        ActivityController<MyBorrowActivity> controller = Robolectric.buildActivity(MyBorrowActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.my_borrow_load_recycler);
        await(list, 10);
        assertTrue(loadMore(list, 11) > 0);
        controller.destroy();
    }

    /** Opens the borrowing screen on its returned tab. */
    private ActivityController<MyBorrowActivity> returnedTab() {
        // Page 2 of the ViewPager is the returned tab. Idling the main looper runs the work the
        // page change queued before the list is looked up.
        ActivityController<MyBorrowActivity> controller = Robolectric.buildActivity(MyBorrowActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.my_borrow_vp)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void moreReturnedBooksLoadBelowTheRowsShownAndAfterComingBackTheNextPageFollowsTheFirst() throws Exception {
        // 24 returned loans plus the seed's returned one make 25, enough for pages of 10 and 20.
        loans(24, "3");
        ActivityController<MyBorrowActivity> controller = returnedTab();
        RecyclerView list = controller.get().findViewById(R.id.my_borrow_end_recycler);
        await(list, 10);
        assertTrue(loadMore(list, 20) > 0);

        // Coming back reloads the tab to its first page of 10, and paging then continues to 20.
        controller.pause().resume();
        await(list, 10);
        loadMore(list, 20);
        controller.destroy();
    }

    @Test
    public void anEmptyReturnedTabShowsTheBookReturnedMeanwhileWhenTheScreenComesBack() throws Exception {
        // Loan 1 is moved on loan so the returned tab opens empty. It is set to "3" while the
        // screen is shown, and the resume's reload must find it.
        server.store().loan(demo, "1").state = "1";
        ActivityController<MyBorrowActivity> controller = returnedTab();
        RecyclerView list = controller.get().findViewById(R.id.my_borrow_end_recycler);
        View empty = controller.get().findViewById(R.id.my_end_tv);
        ReplacementServer.await(() -> empty.getVisibility() == View.VISIBLE);
        server.store().loan(demo, "1").state = "3";
        controller.pause().resume();

        assertEquals(Arrays.asList("猜猜我有多爱你"), rows(list, R.id.my_borrow_recycler_tv_name));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        controller.destroy();
    }

    @Test
    public void aReturnedBookWithNoLendTimeIsListed() throws Exception {
        // A returned loan with an empty lend_time must still get a row.
        server.store().loan(demo, "1").lend_time = "";
        ActivityController<MyBorrowActivity> controller = returnedTab();
        RecyclerView list = controller.get().findViewById(R.id.my_borrow_end_recycler);

        assertEquals(Arrays.asList("猜猜我有多爱你"), rows(list, R.id.my_borrow_recycler_tv_name));
        controller.destroy();
    }

    @Test
    public void aBookIsNotLentWithoutAValidLoanCard() throws Exception {
        // A deadline of 0 means no valid card: the borrow is refused and no loan is added, so the
        // store keeps its 7.
        demo.vip_deadline = "0";

        assertEquals("您暂无可用借阅卡，请先购买借阅卡!", borrow("105"));
        assertEquals(7, server.store().loans().size());
    }

    /** Opens the returned tab and taps "评价" on its one row: the review screen, as the tab starts it. */
    private MyEvaluateActivity review() throws Exception {
        ActivityController<MyBorrowActivity> controller = Robolectric.buildActivity(MyBorrowActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.my_borrow_vp)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.my_borrow_end_recycler);
        assertEquals(Arrays.asList("猜猜我有多爱你"), rows(list, R.id.my_borrow_recycler_tv_name));
        list.findViewById(R.id.my_borrow_list_again3).performClick();
        // The intent is taken before the borrowing screen is destroyed, and the review screen is
        // built from it afterwards.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        controller.destroy();
        return Robolectric.buildActivity(MyEvaluateActivity.class, intent).setup().get();
    }

    @Test
    public void aReviewOfAReturnedBookReachesTheStore() throws Exception {
        MyEvaluateActivity activity = review();
        View stars = activity.findViewById(R.id.my_evaluate_ratingBar);
        // A touch released at seventy per cent of the bar's width sets the rating that the label
        // 强力推荐 and the stored score "4" reflect.
        stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 1, 0));
        assertEquals("强力推荐", ((TextView) activity.findViewById(R.id.my_evaluate_tv_all_common)).getText().toString());
        ((EditText) activity.findViewById(R.id.my_evaluate_edit_name)).setText("孩子每天都要读");
        activity.findViewById(R.id.my_evaluate_tv_community).performClick();
        ReplacementServer.await(activity::isFinishing);

        // The reviewed loan moves from "3" to "4", and the comment is stored under goods 101, the
        // book of loan 1.
        assertEquals("4", server.store().loans().get(0).state);
        Store.Comment comment = server.store().comments("goods", "101").get(0);
        assertEquals("孩子每天都要读", comment.content);
        assertEquals("4", comment.score);
    }

    @Test
    public void aReviewWithNoTextIsRefused() throws Exception {
        MyEvaluateActivity activity = review();
        activity.findViewById(R.id.my_evaluate_tv_community).performClick();

        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // A refused review leaves the loan at "3".
        assertEquals("3", server.store().loans().get(0).state);
    }

    @Test
    public void aLoanCardOrderGoesOnToPaymentWithItsAmount() throws Exception {
        MyLoanCardActivity activity = Robolectric.buildActivity(MyLoanCardActivity.class).setup().get();
        ListView cards = activity.findViewById(R.id.my_loan_card_list);
        TextView until = activity.findViewById(R.id.my_loan_yyear);
        // The screen has loaded once it shows three cards and a deadline text.
        ReplacementServer.await(() -> cards.getAdapter().getCount() == 3 && until.length() > 0);
        // The deadline is shown as TimeUtils formats signedIn's thirty-day value.
        assertEquals(TimeUtils.getDateFromSeconds(demo.vip_deadline), until.getText().toString());
        // getView builds a new row for card 1 outside the list, and its buy button is clicked
        // directly.
        cards.getAdapter().getView(1, null, cards).findViewById(R.id.my_loan_bule).performClick();
        ReplacementServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        // Card 1 is charged 80.00 with id "4", and the order created in the store is for goods
        // 302.
        assertEquals("80.00", pay.getStringExtra("money"));
        assertEquals("4", pay.getStringExtra("id"));
        assertEquals("302", server.store().cardOrder(demo, pay.getStringExtra("order_id")).goods_id);
    }

    @Test
    public void theClassRankingListsTheSeededReadersInOrderOfTheirLoans() throws Exception {
        ActivityController<PhotoBooksReadStarActivity> controller = Robolectric.buildActivity(PhotoBooksReadStarActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.my_class_recycler);

        // Readers are ranked by their loan counts in the seed: 3, 2, then 1.
        assertEquals(Arrays.asList("乐乐妈妈", "小明妈妈", "果果爸爸"), rows(list, R.id.photo_books_star_tv_name));
        assertEquals(Arrays.asList("借阅次数:3", "借阅次数:2", "借阅次数:1"), rows(list, R.id.photo_books_read_star));
        assertEquals("2", ((TextView) list.findViewById(R.id.photo_books_star_header)).getText().toString());
        controller.destroy();
    }
}
