/*
 * Drives the cart, checkout and payment screens under Robolectric against the replacement server
 * rule, and checks both what the screens show and what the Store behind them holds. Before each
 * test the demo user is signed in with a fresh session's tokens. Screens are built through open(),
 * which records their controllers so closeScreens can tear them down. A hop from one screen to the
 * next goes through next(), which takes the intent the screen started and builds the target from
 * it. Payment tests skip the cart and put an order straight into the store, then start the payment
 * screen with the extras its caller would pass.
 */
package com.torriren.familys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.utils.SPUtils;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart, the checkout and the payment of an order, through the screens against the replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * JUnit makes a new instance of the test class, and so a new rule, for each test; where no
     * step changes it, the demo user's balance reads 200.00, as the unpaid test shows.
     */
    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every screen open() builds, kept so closeScreens can pause, stop and destroy
     * each one after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Store store;
    private Store.User demo;

    /**
     * Signs the demo user in before each test by saving a new session's access and refresh tokens
     * in SPUtils, so the screens opened afterwards act as that user.
     */
    @Before
    public void signedIn() {
        store = server.store();
        demo = store.user(ReplacementServer.DEMO_PHONE);
        Store.Session session = store.newSession(demo.phone);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    /** Destroys the screens, as leaving them does: they leave EventBus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, post-create and resume and makes it
        // visible.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Waits until the screen has started another and opens it. */
    private <T extends Activity> T next(Activity activity, Class<T> screen) throws Exception {
        // peek leaves the intent in place and the get below removes it, so a later next() on the
        // same screen only sees a newer start.
        ReplacementServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails as soon as the screen went somewhere other than expected, instead of building the
        // intent as the wrong class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Waits until a dialog shows this message. */
    private static AlertDialog dialog(String message) throws Exception {
        ReplacementServer.await(() -> {
            // The shadow's latest dialog may be an older one, so the check needs it to be showing
            // and to carry exactly this message.
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && message.equals(text(d.findViewById(android.R.id.message)));
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The cart screen once it shows this many lines. */
    private MyCartActivity cart(int lines) throws Exception {
        MyCartActivity cart = open(MyCartActivity.class, new Intent(context, MyCartActivity.class));
        ListView list = cart.findViewById(R.id.my_cart_listview);
        // The lines arrive from the server after the screen opens; waiting for the exact count
        // makes later row() calls index lines that exist.
        ReplacementServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == lines);
        return cart;
    }

    private static View row(Activity cart, int position) {
        ListView list = cart.findViewById(R.id.my_cart_listview);
        // Builds a new row with no convertView rather than reading the one on screen; clicks on it
        // reach whatever listeners the adapter binds to that row.
        return list.getAdapter().getView(position, null, list);
    }

    private static String shown(Activity cart, int position) {
        View row = row(cart, position);
        // Joins name, price and count, e.g. the title, then ￥25.0, then x1 for book 101 added
        // once, as aBookAddedFromItsDetailIsInTheCart checks.
        return text(row.findViewById(R.id.my_cart_list_tv_name)) + " " + text(row.findViewById(R.id.my_cart_item_price))
                + " x" + text(row.findViewById(R.id.my_cart_tv_item_cnt));
    }

    /** The checkout of the cart's first line. */
    private MyBalanceAccountsActivity checkout(int lines) throws Exception {
        MyCartActivity cart = cart(lines);
        // Only the first line is ticked, so checkout covers that line alone and the others stay in
        // the cart.
        row(cart, 0).findViewById(R.id.my_cart_list_check).performClick();
        cart.findViewById(R.id.my_cart_tv_deal).performClick();
        return next(cart, MyBalanceAccountsActivity.class);
    }

    /** Picks the address at this position of the list that the checkout's header opens. */
    private void pickAddress(MyBalanceAccountsActivity checkout, int count, int position) throws Exception {
        checkout.findViewById(R.id.my_banlance_header_linear).performClick();
        MyShippingAddressActivity addresses = next(checkout, MyShippingAddressActivity.class);
        ListView rows = addresses.findViewById(R.id.my_ship_address_list);
        // count must match the number of addresses the store holds for the user, or the wait never
        // ends.
        ReplacementServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        // The position is passed as the row id too.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    private String cartOfDemo() {
        StringBuilder b = new StringBuilder();
        // Each line as goods_id, x and quantity, joined by spaces and trimmed: 101 with 2 and 102
        // with 1 read "101x2 102x1".
        for (Store.CartLine l : store.cart(demo)) b.append(l.goods_id).append('x').append(l.quantity).append(' ');
        return b.toString().trim();
    }

    /** The payment screen of an order, as its caller (id: 2 checkout, 4 loan card) starts it. */
    private PayOrderActivity payment(String orderId, String amount, String from) {
        Intent intent = new Intent(context, PayOrderActivity.class)
                .putExtra("order_id", orderId).putExtra("money", amount).putExtra("id", from);
        return open(PayOrderActivity.class, intent);
    }

    /** An order of the demo parent awaiting payment, as checkout leaves it, on the payment screen. */
    private PayOrderActivity payOrder(String amount) {
        // The order goes straight into the store; only its amount is set here, the rest stays as
        // newOrder leaves it.
        Store.Order order = store.newOrder(demo);
        order.amount = amount;
        return payment(order.id, amount, "2");
    }

    /**
     * Ticks the check box with this id as the payment way, then presses the confirm button.
     */
    private static void pay(PayOrderActivity screen, int way) {
        ((CheckBox) screen.findViewById(way)).setChecked(true);
        screen.findViewById(R.id.my_order_banlance_true).performClick();
    }

    private static void payFromBalance(PayOrderActivity screen) throws Exception {
        pay(screen, R.id.my_order_banlance_alipay);
        // Paying from the balance asks for confirmation first; the positive button sends the
        // payment.
        dialog("您确定用余额支付吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aBookAddedFromItsDetailIsInTheCart() throws Exception {
        PhotoDetailsActivity details = open(PhotoDetailsActivity.class,
                new Intent(context, PhotoDetailsActivity.class).putExtra("goods_id", "101"));
        // The join button is awaited as visible before the click, so the book's details have
        // arrived.
        ReplacementServer.await(() -> details.findViewById(R.id.photo_detail_join).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.photo_detail_join).performClick();
        // The add reaches the store after a reply; the cart is read only once it holds a line.
        ReplacementServer.await(() -> !store.cart(demo).isEmpty());
        assertEquals("101x1", cartOfDemo());

        // The cart row shows book 101 at ￥25.0, the price behind the totals in the next test.
        assertEquals("猜猜我有多爱你 ￥25.0 x1", shown(cart(1), 0));
    }

    @Test
    public void aQuantityChangeAndADeleteChangeTheCartAndItsTotal() throws Exception {
        store.putInCart(demo, "101", 1);
        store.putInCart(demo, "102", 2);
        MyCartActivity cart = cart(2);
        row(cart, 0).findViewById(R.id.my_cart_list_check).performClick();
        row(cart, 1).findViewById(R.id.my_cart_list_check).performClick();
        // Both lines ticked: 25.0 × 1 + 28.0 × 2 = 81.0, so book 102 costs 28.0 a copy here.
        assertEquals("合计:￥81.0", text(cart.findViewById(R.id.my_cart_tv_total)));

        // Plus on the first line: 25.0 × 2 + 28.0 × 2 = 106.0. The total changes at once, while
        // the store's quantity is awaited because it follows the request.
        row(cart, 0).findViewById(R.id.my_cart_tv_plus).performClick();
        assertEquals("合计:￥106.0", text(cart.findViewById(R.id.my_cart_tv_total)));
        // The deal button counts the ticked lines, still 2, not the 4 copies.
        assertEquals("去结算(2)", text(cart.findViewById(R.id.my_cart_tv_deal)));
        ReplacementServer.await(() -> store.cart(demo).get(0).quantity == 2);

        // In edit mode the second line's box is clicked and the line deleted after the
        // confirmation; the first line, now 101x2, is all that stays.
        cart.findViewById(R.id.my_cart_tv_edit).performClick();
        row(cart, 1).findViewById(R.id.my_cart_list_check).performClick();
        cart.findViewById(R.id.my_cart_tv_delete).performClick();
        dialog("您确定要删除该商品吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReplacementServer.await(() -> ((ListView) cart.findViewById(R.id.my_cart_listview)).getAdapter().getCount() == 1);
        assertEquals("101x2", cartOfDemo());
    }

    @Test
    public void checkoutMakesAnOrderOfTheChosenLinesToThePickedAddress() throws Exception {
        store.putInCart(demo, "101", 2);
        store.putInCart(demo, "102", 1);
        MyBalanceAccountsActivity checkout = checkout(2);
        // The amount due covers only the ticked first line, book 101 with quantity 2.
        assertEquals("实付款:￥60.00", text(checkout.findViewById(R.id.my_balance_tv_price)));
        // Waiting for the default address to show first means the name read after the pick proves
        // the pick replaced it.
        ReplacementServer.await(() -> "王芳".equals(text(checkout.findViewById(R.id.my_banlance_header_uasrname))));
        // Picks the second of two addresses.
        pickAddress(checkout, 2, 1);
        assertEquals("李强", text(checkout.findViewById(R.id.my_banlance_header_uasrname)));

        checkout.findViewById(R.id.my_balance_tv_give).performClick();
        PayOrderActivity payment = next(checkout, PayOrderActivity.class);
        assertEquals("￥60.00", text(payment.findViewById(R.id.my_pay_total_price)));
        Store.Order order = store.orders().get(0);
        assertEquals(order.id, payment.getIntent().getStringExtra("order_id"));
        // State 0 is the same state the payment tests expect before any payment; the order carries
        // the picked address and only the ticked line.
        assertEquals("0 60.00 李强 北京市北京市海淀区中关村大街1号 101x2", order.state + " " + order.amount + " "
                + order.contact + " " + order.address + " " + order.order_goods.get(0).goods_id + "x" + order.order_goods.get(0).quantity);
        assertEquals(1, order.order_goods.size());
        // The unticked line stays in the cart.
        assertEquals("102x1", cartOfDemo());
    }

    @Test
    public void anAddressPickedByAParentWithNoneShowsAtCheckout() throws Exception {
        // Removes every address of the demo user, so checkout shows its message in place of an
        // address.
        for (Store.Address a : store.addresses(demo)) store.deleteAddress(demo, a.id);
        store.putInCart(demo, "101", 1);
        MyBalanceAccountsActivity checkout = checkout(1);
        View message = checkout.findViewById(R.id.my_banlance_tv_msg);
        ReplacementServer.await(() -> message.getVisibility() == View.VISIBLE);

        // Added to the store while checkout is open, so only the list that pickAddress fetches can
        // show it.
        Store.Address added = store.newAddress(demo);
        added.name = "赵敏";
        added.phone = "13900000001";
        pickAddress(checkout, 1, 0);
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.my_banlance_ll).getVisibility());
        // The phone shows masked: an 11-digit number keeps its first three and last four digits.
        assertEquals("赵敏 139****0001", text(checkout.findViewById(R.id.my_banlance_header_uasrname))
                + " " + text(checkout.findViewById(R.id.my_banlance_header_number)));
    }

    @Test
    public void payingFromTheBalanceTakesTheMoneyAndShowsTheSuccessPage() throws Exception {
        PayOrderActivity payment = payOrder("60.00");
        payFromBalance(payment);

        PaySuccessActivity success = next(payment, PaySuccessActivity.class);
        assertEquals("返回购物车", text(success.findViewById(R.id.my_pay_success_back_cart)));
        // 200.00 less 60.00 leaves 140.00, and the order state moves from 0 to 1.
        assertEquals("140.00 1", demo.balance + " " + store.orders().get(0).state);
        Store.Trade spent = store.trades(demo.id, "1").get(0);
        // The store records the spend as a trade of the demo user with the order amount.
        assertEquals("余额消费 购买绘本 60.00", spent.type_str + " " + spent.remark + " " + spent.amount);
    }

    @Test
    public void aLoanCardOrderPaidFromTheBalanceLengthensTheCard() throws Exception {
        // A loan card order for card 301, paid through the screen with caller id 4.
        Store.CardOrder order = store.addCardOrder(demo, store.card("301"));
        // vip_deadline holds a number as text; it is parsed to compare before and after payment.
        long deadline = Long.parseLong(demo.vip_deadline);
        PayOrderActivity payment = payment(order.id, order.amount, "4");
        payFromBalance(payment);
        PaySuccessActivity success = next(payment, PaySuccessActivity.class);
        // The success page's button text depends on the caller id: here the loan card text, after
        // checkout the cart text.
        assertEquals("返回我的借阅卡", text(success.findViewById(R.id.my_pay_success_back_cart)));
        // 200.00 down to 170.00 means the card cost 30.00 here, and the card order is marked paid.
        assertEquals("170.00 true", demo.balance + " " + order.paid);
        assertTrue(Long.parseLong(demo.vip_deadline) > deadline);
    }

    @Test
    public void aBalanceBelowTheAmountIsRefused() throws Exception {
        // Below the 60.00 order, so payment is refused and both balance and order state stay as
        // they were.
        demo.balance = "50.00";
        PayOrderActivity payment = payOrder("60.00");
        payFromBalance(payment);
        dialog("余额不足，请先充值");
        assertEquals("50.00 0", demo.balance + " " + store.orders().get(0).state);
    }

    @Test
    public void alipayAndWeChatLeaveTheOrderUnpaid() throws Exception {
        PayOrderActivity payment = payOrder("60.00");
        pay(payment, R.id.my_order_alipay);
        // The first way ends in a cancel dialog and the second finishes the payment screen;
        // neither touches the balance or the order state.
        dialog("取消支付！");
        pay(payment, R.id.my_order_out_check);
        ReplacementServer.await(payment::isFinishing);
        assertEquals("200.00 0", demo.balance + " " + store.orders().get(0).state);
    }

    @Test
    public void aCheckoutWithoutNetworkSaysNoOrderWasMade() throws Exception {
        store.putInCart(demo, "101", 1);
        MyCartActivity cart = cart(1);
        row(cart, 0).findViewById(R.id.my_cart_list_check).performClick();
        // The cart has loaded before the server is cut off, so only the checkout request fails.
        server.unreachable();
        cart.findViewById(R.id.my_cart_tv_deal).performClick();
        ReplacementServer.await(() -> "未生成订单".equals(ShadowToast.getTextOfLatestToast()));
        // A failed checkout starts no other screen.
        assertEquals(null, shadowOf(cart).peekNextStartedActivity());
    }
}
