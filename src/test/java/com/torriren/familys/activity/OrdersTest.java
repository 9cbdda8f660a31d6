/*
 * Drives the my-orders screen under Robolectric against the server rule's store, signed in as the
 * demo user. Each test moves between order tabs with tab(), which selects a pager page, runs the
 * main looper and awaits the page's list (or its empty view), then lays the list out so rows exist
 * as child views. Rows and detail buttons are clicked, and confirmation dialogs are accepted
 * through confirm(). Each result is checked on screen and in the store by order id. Every activity
 * started through open() is recorded in screens, so closeScreens() can destroy it after the test.
 */
package com.torriren.familys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import org.junit.After;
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
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The demo parent's orders (seeded: 4 unpaid, 3 shipped, 2 completed, 1 cancelled) through the order
 * tabs, the order detail and the shipment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Each test gets a new rule, and its store holds the seeded orders that the row counts below
     * depend on.
     */
    @Rule
    public ReplacementServer server = new ReplacementServer();

    /**
     * Controllers in opening order; index 0 is the my-orders screen opened in setup, which the
     * paging test pauses and resumes.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The demo user; store lookups of orders by id go through this user.
     */
    private Store.User user;
    /**
     * The my-orders screen; tab() reads its pager.
     */
    private MyGoodsActivity goods;

    /**
     * The session's tokens go into SPUtils before open(), so they are already in place when the
     * screen is created and resumed.
     */
    @Before
    public void signedInOnMyOrders() {
        Context context = RuntimeEnvironment.getApplication();
        user = server.store().user(ReplacementServer.DEMO_PHONE);
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
        goods = open(MyGoodsActivity.class, null);
    }

    /** The order screens subscribe to EventBus until they are destroyed. */
    @After
    public void closeScreens() {
        // Destroys screens in the order they were opened, including detail and shipment screens
        // opened during the test.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    /**
     * The controller is recorded before setup(), so a screen whose setup throws is still destroyed
     * afterwards; intent may be null for the plain screen.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** Shows the tab and waits until its list holds this many orders (none: the empty picture), laid out. */
    private XRecyclerView tab(int tab, int orders) throws Exception {
        // The page fragment and its views only exist after the pager has switched and the main
        // looper has run.
        ViewPager pager = goods.findViewById(R.id.my_goods_vp);
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        XRecyclerView list = page.findViewById(R.id.my_good_recycler);
        View empty = page.findViewById(R.id.my_good_tv_name);
        // With zero orders only the empty view's visibility is awaited, because the list keeps
        // whatever count it had; otherwise the list must be visible with exactly the expected item
        // count.
        ReplacementServer.await(() -> orders == 0 ? empty.getVisibility() == View.VISIBLE
                : list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getItemCount() == orders);
        // An exact 1080 by 5000 layout is tall enough for the few rows these tests read, so
        // getChildAt(n) finds a laid-out row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * Reads the text of a TextView under parent; a missing id or a non-TextView fails with an
     * exception.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so ids in the window outside the content view are found as
     * well.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the view and returns the screen it starts. */
    private Intent tap(View view, Class<?> started) {
        // getNextStartedActivity removes the intent from the queue, so each tap consumes exactly
        // one start; if nothing was started, the null intent fails on getComponent().
        view.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private MyGoodDetailsActivity detail(XRecyclerView list, int row) {
        // The detail is built from the intent the row's click produced, so it receives the same
        // extras the app passed.
        return open(MyGoodDetailsActivity.class, tap(list.getChildAt(row), MyGoodDetailsActivity.class));
    }

    /** Lays the list out one screen high and scrolls it to its end, which asks for the next page. */
    private static void scrollToEnd(XRecyclerView list) {
        // A 1200-pixel-high layout shows only part of the list, so the oversized scrollBy reaches
        // the end whatever the row height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        list.scrollBy(0, 100000);
    }

    /**
     * Accepts the most recent dialog; this assumes that dialog is a support AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anUnpaidOrderShowsUnderAwaitingPaymentAndCancellingMovesItToCancelled() throws Exception {
        // Tab 0 holds 4 orders to begin with; it is loaded before moving to the unpaid tab.
        tab(0, 4);
        View row = tab(1, 1).getChildAt(0);
        assertEquals("待付款", text(row, R.id.my_photo_header_pay));
        assertEquals("猜猜我有多爱你", text(row, R.id.my_good_item_name));
        // The count and amount texts are joined with one space for a single comparison.
        assertEquals("共计商品1件 实际付款35.00", text(row, R.id.my_borrow_text_count) + " " + text(row, R.id.my_borrow_text_name));
        assertEquals("取消订单", text(row, R.id.my_borrow_text_delete));

        row.findViewById(R.id.my_borrow_text_delete).performClick();
        confirm();
        // A zero count waits for the unpaid tab's empty view after the cancel.
        tab(1, 0);
        // The store now gives order "4" state "6", and the fourth tab lists two orders with this
        // one first.
        assertEquals("6", server.store().order(user, "4").state);
        assertEquals("已取消", text(tab(4, 2).getChildAt(0), R.id.my_photo_header_pay));
    }

    @Test
    public void anOpenedUnpaidOrderShowsItsDetailAndPayingGoesOnToThePaymentScreen() throws Exception {
        MyGoodDetailsActivity detail = detail(tab(1, 1), 0);
        assertEquals("等待买家付款", text(detail, R.id.my_good_header_tv_name));
        assertEquals("王芳 138****0000", text(detail, R.id.my_goods_header_uasrname) + " " + text(detail, R.id.my_goods_header_number));
        assertEquals("订单编号:D17173000004", text(detail, R.id.my_good_details_tv_name));
        // The goods total and the amount paid are joined with a space, giving 25.0 and 35.00.
        assertEquals("￥25.0 ￥35.00", text(detail, R.id.my_good_header_all_price) + " " + text(detail, R.id.my_good_header_true_count));
        assertEquals(1, ((ListView) detail.findViewById(R.id.my_good_details_list)).getAdapter().getCount());

        Intent pay = tap(detail.findViewById(R.id.my_good_details_eva), PayOrderActivity.class);
        // The three extras joined by spaces: order_id "4", id "3", money "35.00".
        assertEquals("4 3 35.00", pay.getStringExtra("order_id") + " " + pay.getStringExtra("id") + " " + pay.getStringExtra("money"));
        // Starting payment also finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void confirmingReceiptOfAShippedOrderCompletesItAndTheDetailSaysSo() throws Exception {
        MyGoodDetailsActivity detail = detail(tab(2, 1), 0);
        assertEquals("等待确认收货", text(detail, R.id.my_good_header_tv_name));
        detail.findViewById(R.id.my_good_details_eva).performClick();
        confirm();
        // The header changes only once the server's reply has arrived, so it is awaited rather
        // than read at once.
        ReplacementServer.await(() -> "交易完成".equals(text(detail, R.id.my_good_header_tv_name)));

        // Order "3" moves from state "2" to "3". It leaves the shipped tab and appears first of
        // two on the completed tab.
        assertEquals("3", server.store().order(user, "3").state);
        assertEquals("删除订单", text(detail, R.id.my_good_details_delete_two2));
        tab(2, 0);
        assertEquals("已完成", text(tab(3, 2).getChildAt(0), R.id.my_photo_header_pay));
    }

    @Test
    public void deletingAFinishedOrderRemovesItFromEveryList() throws Exception {
        MyGoodDetailsActivity detail = detail(tab(3, 1), 0);
        assertEquals("交易完成", text(detail, R.id.my_good_header_tv_name));
        detail.findViewById(R.id.my_good_details_delete_two2).performClick();
        confirm();
        ReplacementServer.await(detail::isFinishing);

        // A deleted order is gone from the store altogether; tab 3 becomes empty and tab 0 drops
        // from 4 to 3.
        assertNull(server.store().order(user, "2"));
        tab(3, 0);
        tab(0, 3);
    }

    @Test
    public void theShipmentOfAShippedOrderShowsItsExpressData() throws Exception {
        // On a shipped row the action button is the logistics entry, and tapping it starts the
        // shipment screen with the row's order.
        View row = tab(2, 1).getChildAt(0);
        assertEquals("查看物流", text(row, R.id.my_borrow_text_delete));
        MySelfHaveActivity shipment = open(MySelfHaveActivity.class, tap(row.findViewById(R.id.my_borrow_text_delete), MySelfHaveActivity.class));
        assertEquals("快递公司：顺丰速运", text(shipment, R.id.my_self_have_name));
        assertEquals("快递单号：SF1234567890", text(shipment, R.id.my_self_have_code));
        assertEquals("【郑州市】快件已到达金水区营业点，正在派送", text(shipment, R.id.my_self_have_express));
    }

    @Test
    public void theNextPageOfOrdersLoadsBelowTheRowsShownAndItsRowsShowTheirActions() throws Exception {
        // Adds ten orders in state "1" that copy order "4"'s goods at 35.00, which is enough to
        // fill a first page of ten on tab 0.
        for (int i = 0; i < 10; i++) {
            Store.Order paid = server.store().newOrder(user);
            paid.order_goods = server.store().order(user, "4").order_goods;
            paid.amount = "35.00";
            paid.state = "1";
        }
        screens.get(0).pause().resume(); // back on my orders, which reload
        // Tab 0 now shows only the ten new orders; the four seeded ones are left for the next
        // page.
        XRecyclerView list = tab(0, 10);
        // Runs the replies for the other open tabs first, so a late reply cannot replace tab 0's
        // list during the scroll.
        ReplacementServer.settle(1000); // the replies the open tabs still wait for
        scrollToEnd(list);
        // 14 rows: the first page of ten plus the four seeded orders that tab 0 lists.
        ReplacementServer.await(() -> list.getAdapter().getItemCount() == 14);
        // After the second page has been added, the list is laid out again at screen height. A
        // first visible position above 0 shows that the list kept its scroll position instead of
        // jumping back to the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // the seeded orders of the second page, in rows first used for paid orders (which show no actions)
        scrollToEnd(list);
        // After scrolling to the end, the last child is the cancelled seeded order. Its row may
        // reuse a view first bound to a paid order without actions, and the second action view
        // must still be shown.
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("已取消", text(last, R.id.my_photo_header_pay));
        assertTrue(last.findViewById(R.id.my_borrow_text_deleteto).isShown());
    }

    @Test
    public void anOrderOpenedWithAnExpiredTokenIsCancelledWithTheRefreshedOne() throws Exception {
        XRecyclerView list = tab(1, 1);
        // Lets pending tab replies finish before the tokens are changed, so none of them refreshes
        // the token first.
        ReplacementServer.settle(1000); // the replies the open tabs still wait for
        Context context = RuntimeEnvironment.getApplication();
        // Replaces the access token and sets the stored time two days back (2 × 86400000 ms = 48
        // hours).
        SPUtils.put(context, "access_token", "expired");
        SPUtils.put(context, "currentTime", "时间=" + (System.currentTimeMillis() - 2 * 86400000L));
        MyGoodDetailsActivity detail = detail(list, 0);
        // Opening the detail must replace the stored token before the cancel is sent.
        ReplacementServer.await(() -> !"expired".equals(SPUtils.get(context, "access_token", "")));

        detail.findViewById(R.id.my_good_details_delete).performClick();
        confirm();
        ReplacementServer.await(() -> "交易关闭".equals(text(detail, R.id.my_good_header_tv_name)));
        // The cancel made with the refreshed token reached the server: order "4" has state "6".
        assertEquals("6", server.store().order(user, "4").state);
    }

    @Test
    public void aReceiptConfirmationThatCannotReachTheServerSaysSo() throws Exception {
        MyGoodDetailsActivity detail = detail(tab(2, 1), 0);
        // Pending replies are settled while the server can still be reached, so only the receipt
        // request meets the outage.
        ReplacementServer.settle(1000);
        server.unreachable();
        // Clearing the toasts means the await only sees a toast from this request.
        ShadowToast.reset();
        detail.findViewById(R.id.my_good_details_eva).performClick();
        confirm();
        ReplacementServer.await(() -> ShadowToast.getLatestToast() != null);
        // The server is made reachable again before the assertions, so a failing assertion does
        // not leave it unreachable.
        server.reachable();

        assertEquals("网络异常，请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertEquals("等待确认收货", text(detail, R.id.my_good_header_tv_name));
        // The failed request changed nothing: the header and the store both still show order "3"
        // as shipped, state "2".
        assertEquals("2", server.store().order(user, "3").state);
    }
}
