/*
 * Drives the wallet screens under Robolectric against the store held by the ReplacementServer
 * rule. Before each test, signedIn looks up the demo user and writes a fresh session's tokens
 * through SPUtils, where the screens read them for their requests. Every screen is opened through
 * open() or pulledUpEarly, which record its controller so closeScreens can tear it down
 * afterwards. The static helpers poll with ReplacementServer.await until a text, a started intent,
 * a dialog or a toast appears. The tests then assert on what the screens show and on the store's
 * user fields and trades.
 */
package com.torriren.familys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.fragment.MyRecordeIntoFragment;
import com.torriren.familys.fragment.MyTransIntoFragment;
import com.torriren.familys.fragment.MyTransNoFragment;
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

import java.io.Closeable;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet: balance and deposit, recharge, refunds and the records, against the replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * A new rule per test; its store holds the users, sessions and trades that the screens read
     * and change, and the tests read and change the store directly too.
     */
    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller built by open or pulledUpEarly, so that closeScreens reaches all of
     * them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The demo user's store record. Tests change its fields, such as balance or deposit_amount, to
     * change what the server answers from then on.
     */
    private Store.User demo;

    @Before
    public void signedIn() {
        // Looked up before signIn so tests can compare the record's fields after the screens act.
        demo = server.store().user(ReplacementServer.DEMO_PHONE);
        signIn(ReplacementServer.DEMO_PHONE);
    }

    /** Destroys the screens, as leaving them does: they leave EventBus and the tab factories' pages. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private void signIn(String phone) {
        // Each call makes a new session, so signing in as another phone overwrites the tokens the
        // screens send.
        Store.Session session = server.store().newSession(phone);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(context, screen));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume, so its first requests are
        // already under way when this returns.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Waits until the view shows this text. */
    private static void shows(final Activity activity, final int id, final String text) throws Exception {
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing on the expected text means a missing view, whose text is null, keeps
                // the wait going instead of throwing.
                return text.equals(text(activity, id));
            }
        });
    }

    /** Waits until the screen has started another and returns its intent. */
    private static Intent started(final Activity activity, Class<?> screen) throws Exception {
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued, so polling does not consume it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // This call takes the intent off the queue, so a later started() on the same screen waits
        // for the next one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until a dialog shows this message. */
    private static AlertDialog dialog(final String message) throws Exception {
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null until a dialog has been shown, and the latest dialog may still be a
                // different one; both cases keep the wait going.
                AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && message.equals(text(d.findViewById(android.R.id.message)));
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void toast(final String text) throws Exception {
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private MyWalletActivity wallet(String balance) throws Exception {
        MyWalletActivity wallet = open(MyWalletActivity.class);
        // Waiting for the balance text ensures the returned wallet has loaded the server's answer.
        shows(wallet, R.id.my_wallet, balance);
        return wallet;
    }

    /** Asks for the balance back through the wallet's refund button and its confirmation. */
    private static void refund(MyWalletActivity wallet) throws Exception {
        wallet.findViewById(R.id.my_draw_back).performClick();
        // Pressing the positive button confirms the refund dialog that the first click opens.
        dialog("退还余额将无法借阅绘本，您确定要退回余额吗").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The rows of a record list once its first page has arrived, as "type_str remark ￥amount". */
    private static List<String> rows(final Activity activity, int listId) throws Exception {
        // The pull-to-refresh view wraps the ListView that holds the adapter.
        final ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only once a row exists, so an empty list never returns from here.
                return list.getAdapter().getCount() > 0;
            }
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, independent of the
            // list's layout.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.re_found_recode_money) + " " + text(row, R.id.re_found_recode_status)
                    + " " + text(row, R.id.my_found_item_money));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // Returns null when the view is missing; any view found is expected to be a TextView.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void theWalletShowsTheBalanceAndThePaidDepositFromTheStore() throws Exception {
        // The demo user's seeded balance is 200 and the deposit counts as paid.
        MyWalletActivity wallet = wallet("200");
        assertEquals("已缴纳", text(wallet, R.id.my_wallet_text_name));

        wallet.findViewById(R.id.my_wallet_content_money).performClick();
        // Robolectric only records started intents, so the test builds the deposit screen from
        // that intent itself.
        MyMoneyIntoActivity deposit = open(MyMoneyIntoActivity.class, started(wallet, MyMoneyIntoActivity.class));
        shows(deposit, R.id.my_money_into_count, "100");
        assertEquals("100", text(deposit, R.id.my_money_into_can_count));
        assertEquals("0", text(deposit, R.id.my_money_into_read_count));
        assertEquals(View.GONE, deposit.findViewById(R.id.my_money_loading).getVisibility());
        assertEquals(View.GONE, deposit.findViewById(R.id.my_money_content).getVisibility());
    }

    @Test
    public void anUnpaidDepositIsPaidByAlipayAndStaysUnpaid() throws Exception {
        // A new user with no balance; a kindergarten deposit of 100.00 makes the deposit due but
        // unpaid.
        Store.User parent = server.store().addUser("13900000013", "secret");
        parent.kindergarten_deposit_amount = "100.00";
        signIn(parent.phone);
        MyWalletActivity wallet = wallet("0");
        assertEquals("未缴纳，点击充值", text(wallet, R.id.my_wallet_text_name));
        // With a zero balance, the refund button shows a dialog instead of the confirmation.
        wallet.findViewById(R.id.my_draw_back).performClick();
        dialog("您没有可退余额！");

        wallet.findViewById(R.id.my_wallet_content_money).performClick();
        Intent toPay = started(wallet, MyMoneyOutActivity.class);
        assertEquals("1", toPay.getStringExtra("id"));
        MyMoneyOutActivity pay = open(MyMoneyOutActivity.class, toPay);
        assertEquals("总需要缴纳100元，保证金可退", text(pay, R.id.my_money_notice));
        ((CheckBox) pay.findViewById(R.id.my_money_out_alipay)).setChecked(true);
        pay.findViewById(R.id.my_money_out_true).performClick();
        // The Alipay attempt ends in the cancel dialog, and both store amounts stay at 0.00, so
        // nothing is credited without a completed payment.
        dialog("取消支付！");
        assertEquals("0.00", parent.deposit_amount);
        assertEquals("0.00", parent.freeze_balance);
    }

    @Test
    public void aBalanceRefundFreezesTheAmountInARecordAndTheWalletShowsWhatIsLeft() throws Exception {
        MyWalletActivity wallet = wallet("200");
        refund(wallet);
        // The progress screen receives the refunded amount as the extra "balance".
        Intent progress = started(wallet, RefundProgrsssActivity.class);
        assertEquals("200", progress.getStringExtra("balance"));
        assertEquals("0.00", demo.balance);
        // The refund request is stored as a trade of type "1" for the full 200.00 with state 0.
        Store.Trade request = server.store().trades(demo.id, "1").get(0);
        assertEquals("余额退款 200.00 0", request.type_str + " " + request.amount + " " + request.state);

        RefundProgrsssActivity submitted = open(RefundProgrsssActivity.class, progress);
        assertEquals("\uFFE5200", text(submitted, R.id.my_progress_count));
        submitted.findViewById(R.id.my_money_return).performClick();
        // After the progress screen's return button is pressed, the still-open wallet shows 0.
        shows(wallet, R.id.my_wallet, "0");

        MyTransactionDetailsActivity records = open(MyTransactionDetailsActivity.class);
        assertEquals("余额退款 审核中 ￥200.00", rows(records, R.id.my_trans_pulltolist).get(0));
    }

    @Test
    public void aRefundAboveTheBalanceIsRefused() throws Exception {
        MyWalletActivity wallet = wallet("200");
        // Lowered in the store after the wallet has shown 200, so the screen asks for more than
        // the store holds.
        demo.balance = "50.00";
        refund(wallet);
        toast("可退余额不足");
        assertEquals("50.00", demo.balance);
        // The type "1" trades still number one, so no refund record was added.
        assertEquals(1, server.store().trades(demo.id, "1").size());
    }

    @Test
    public void aDepositRefundFreezesTheDepositUntilItIsReleased() throws Exception {
        MyMoneyIntoActivity deposit = open(MyMoneyIntoActivity.class);
        shows(deposit, R.id.my_money_into_count, "100");
        deposit.findViewById(R.id.my_money_gift_back).performClick();
        ReFoundMarginActivity margin = open(ReFoundMarginActivity.class, started(deposit, ReFoundMarginActivity.class));
        assertEquals("100.0", text(margin, R.id.can_re_found_money));
        ((Spinner) margin.findViewById(R.id.re_found_margin_sp)).setSelection(2);
        ((EditText) margin.findViewById(R.id.re_found_margin_content)).setText("下学期转园");
        margin.findViewById(R.id.re_found_margin_enter).performClick();
        assertEquals("100.0", started(margin, RefundProgrsssActivity.class).getStringExtra("balance"));

        // The whole deposit of 100 moves into freeze_balance, and lock_deposit becomes 1.
        assertEquals("0.00 100.00 1", demo.deposit_amount + " " + demo.freeze_balance + " " + demo.lock_deposit);
        Store.Trade request = server.store().trades(demo.id, "4").get(0);
        assertEquals("保证金退款 100.00 搬家或转园 下学期转园",
                request.type_str + " " + request.amount + " " + request.reason + " " + request.desc);

        // Delivering a cancelled result from the refund screen makes the deposit screen reload. It
        // then shows the frozen 100 in read_count, 0 in can_count, and its loading view becomes
        // visible.
        shadowOf(deposit).receiveResult(new Intent(context, ReFoundMarginActivity.class), Activity.RESULT_CANCELED, null);
        shows(deposit, R.id.my_money_into_read_count, "100");
        assertEquals("0", text(deposit, R.id.my_money_into_can_count));
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.my_money_loading).getVisibility());
    }

    @Test
    public void aRechargeByAlipayOrWeChatLeavesTheBalanceUnchanged() throws Exception {
        // Opens the recharge screen with the extras the wallet passes: the balance text and an id.
        Intent fromWallet = new Intent(context, MyCardMoneyActivity.class).putExtra("balance", "200").putExtra("id", "5");
        MyCardMoneyActivity recharge = open(MyCardMoneyActivity.class, fromWallet);
        assertEquals("我的余额:200元", text(recharge, R.id.my_card_text_money));
        GridView amounts = recharge.findViewById(R.id.my_card_moneygrid);
        // Selects the second amount in the grid.
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        ((CheckBox) recharge.findViewById(R.id.my_card_money_into_alipay)).setChecked(true);
        recharge.findViewById(R.id.my_card_money_true).performClick();
        dialog("取消支付！");
        // A cancelled Alipay payment leaves the store balance at 200.00.
        assertEquals("200.00", demo.balance);

        ((CheckBox) recharge.findViewById(R.id.my_card_money_into_check)).setChecked(true);
        recharge.findViewById(R.id.my_card_money_true).performClick();
        // The second payment choice ends with the recharge screen finishing itself.
        ReplacementServer.await(finishing(recharge));
        assertEquals("200.00", demo.balance);
        assertEquals(2, server.store().trades(demo.id, "3").size());
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing() turns true as soon as finish() has been called, before the screen
                // is destroyed.
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void theAgreementShowsTheStoresPage() throws Exception {
        MyCardIntoActivity agreement = open(MyCardIntoActivity.class);
        // Waits for the title, then checks the start of the agreement text the store serves.
        shows(agreement, R.id.my_money_tv_name, "充值协议");
        assertTrue(text(agreement, R.id.my_card_money_text_view).startsWith("1. 充值金额存入您的账户余额"));
    }

    @Test
    public void theRecordListsShowTheStoresLinesByType() throws Exception {
        MyTransactionDetailsActivity balance = open(MyTransactionDetailsActivity.class);
        // Each list on the balance records screen shows only the store's trades of its own kind,
        // in store order.
        assertEquals("[余额消费 购买借阅卡 ￥50.00]", rows(balance, R.id.my_trans_pulltolist).toString());
        assertEquals("[余额充值 微信支付 ￥200.00, 余额充值 支付宝支付 ￥50.00]",
                rows(balance, R.id.my_trans_pull_no_list).toString());

        final ReFoundRecodeActivity deposit = open(ReFoundRecodeActivity.class);
        assertEquals("[缴纳保证金 支付宝支付 ￥100.00]", rows(deposit, R.id.my_refound2_listview).toString());
        // The deposit records screen shows its message view while its other list stays hidden.
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deposit.findViewById(R.id.my_recorde_ms).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, deposit.findViewById(R.id.my_recorde_listciew).getVisibility());
    }

    @Test
    public void theDepositNoticeHidesOnceTheWholeDepositIsPaid() throws Exception {
        // A kindergarten deposit of 150 against 100 paid leaves 50 owing, so the notice stays
        // visible and opens the pay screen.
        demo.kindergarten_deposit_amount = "150.00";
        MyMoneyIntoActivity deposit = open(MyMoneyIntoActivity.class);
        shows(deposit, R.id.my_money_into_count, "100");
        View notice = deposit.findViewById(R.id.my_money_content);
        assertEquals(View.VISIBLE, notice.getVisibility());
        notice.performClick();
        started(deposit, MyMoneyOutActivity.class);

        // Once the store says 150 is paid, a returned result from the pay screen makes the deposit
        // screen reload, show 150 and hide the notice.
        demo.deposit_amount = "150.00";
        shadowOf(deposit).receiveResult(new Intent(context, MyMoneyOutActivity.class), Activity.RESULT_CANCELED, null);
        shows(deposit, R.id.my_money_into_count, "150");
        assertEquals(View.GONE, notice.getVisibility());
    }

    /** The deposit refund screen as the deposit screen opens it. */
    private ReFoundMarginActivity margin(String freeze, String deposit) {
        // Passes freeze_balance and deposit_amount as strings, the way the deposit screen does.
        return open(ReFoundMarginActivity.class, new Intent(context, ReFoundMarginActivity.class)
                .putExtra("freeze_balance", freeze).putExtra("deposit_amount", deposit));
    }

    @Test
    public void theRefundableDepositIsTheSumInCents() throws Exception {
        // 12.34 and 56.78 are 1234 and 5678 cents; their sum of 6912 cents is shown as 69.12. The
        // same string reaches the progress screen and the store's type "4" trade.
        ReFoundMarginActivity margin = margin("12.34", "56.78");
        assertEquals("69.12", text(margin, R.id.can_re_found_money));
        margin.findViewById(R.id.re_found_margin_enter).performClick();
        assertEquals("69.12", started(margin, RefundProgrsssActivity.class).getStringExtra("balance"));
        assertEquals("69.12", server.store().trades(demo.id, "4").get(0).amount);
    }

    @Test
    public void aDepositRefundSendsTheTokenRenewedAfterTheScreenOpened() throws Exception {
        // Only the refresh token is valid; the access token is replaced by a value the store does
        // not issue.
        Store.Session session = server.store().newSession(demo.phone);
        SPUtils.put(context, "access_token", "expired");
        SPUtils.put(context, "refresh_token", session.refresh_token);
        // The stored time is 25 hours back (25 × 60 × 60 × 1000 = 90,000,000 ms), written after
        // the same text prefix.
        SPUtils.put(context, "currentTime", "时间=" + (System.currentTimeMillis() - 25L * 60 * 60 * 1000));
        ReFoundMarginActivity margin = margin("0.00", "100.00");
        // Opening the screen renews the token; the refund is sent only after the stored access
        // token has changed.
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"expired".equals(SPUtils.get(context, "access_token", ""));
            }
        });
        margin.findViewById(R.id.re_found_margin_enter).performClick();
        started(margin, RefundProgrsssActivity.class);
        assertEquals("0.00 100.00", demo.deposit_amount + " " + demo.freeze_balance);
    }

    @Test
    public void aRechargeWithoutNetworkSaysThePaymentFailed() throws Exception {
        Intent fromWallet = new Intent(context, MyCardMoneyActivity.class).putExtra("balance", "200").putExtra("id", "5");
        MyCardMoneyActivity recharge = open(MyCardMoneyActivity.class, fromWallet);
        GridView amounts = recharge.findViewById(R.id.my_card_moneygrid);
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        ((CheckBox) recharge.findViewById(R.id.my_card_money_into_alipay)).setChecked(true);
        // The server is made unreachable after the amount and method are chosen, so only the
        // payment request fails.
        server.unreachable();
        recharge.findViewById(R.id.my_card_money_true).performClick();
        dialog("支付异常！");
    }

    /** A network that holds the requests sent through it and answers none, as a slow one does. */
    private static final class SlowNetwork implements Closeable {
        /**
         * Port 0 lets the system pick a free local port.
         */
        private final ServerSocket proxy = new ServerSocket(0);
        private final List<Socket> held = new ArrayList<>();
        /**
         * Keeps the previous proxy port so recover can put it back.
         */
        private final String port = System.getProperty("http.proxyPort");

        SlowNetwork() throws IOException {
            // Requests that honour the http.proxyPort property now connect to this socket, which
            // never answers them.
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        }

        /** Holds the requests sent so far; later ones reach the replacement. */
        void recover() throws IOException {
            // Each accept waits at most one second, so the loop ends after the first second
            // without a new connection.
            proxy.setSoTimeout(1000);
            try {
                while (true) held.add(proxy.accept());
            } catch (SocketTimeoutException sentAll) {
                // Restores the earlier port, so later requests reach the server again.
                System.setProperty("http.proxyPort", port);
            }
        }

        /** The held requests fail. */
        @Override
        public void close() throws IOException {
            proxy.close();
            // Closing the held sockets makes the requests that were waiting on them fail.
            for (Socket s : held) s.close();
        }
    }

    /**
     * A record page as its tab first shows it (the tab factories keep their pages afterwards), pulled up
     * before its first page has arrived: the rows it then shows.
     */
    private List<String> pulledUpEarly(Fragment page, int listId) throws Exception {
        try (SlowNetwork slow = new SlowNetwork()) {
            // A plain FragmentActivity hosts the page, so only the page's own requests are sent.
            ActivityController<FragmentActivity> tab = Robolectric.buildActivity(FragmentActivity.class).setup();
            opened.add(tab);
            // commitNow attaches the page at once, so its first-page request is sent before
            // recover starts holding connections.
            tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            slow.recover();
            View pull = tab.get().findViewById(listId);
            // Touch down at y 500 and up at y 100: a 400-pixel upward drag that asks the list for
            // its next page.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
            // Waits for rows that arrived through the restored network while the first page's
            // request is still held; leaving the try block then fails that request.
            return rows(tab.get(), listId);
        }
    }

    @Test
    public void aRecordPagePulledUpBeforeItsFirstPageArrivedShowsTheNextPage() throws Exception {
        // Ten added trades of each type come ahead of the seeded ones, so the seeded lines
        // asserted below appear only on the page after the first.
        for (String type : new String[]{"1", "2", "3"}) {
            for (int i = 0; i < 10; i++) server.store().addTrade(demo.id, type, "余额消费", "借阅", "1.00", "1");
        }
        assertEquals("[余额消费 购买借阅卡 ￥50.00]", pulledUpEarly(new MyTransIntoFragment(), R.id.my_trans_pulltolist).toString());
        assertEquals("[余额充值 微信支付 ￥200.00, 余额充值 支付宝支付 ￥50.00]",
                pulledUpEarly(new MyTransNoFragment(), R.id.my_trans_pull_no_list).toString());
        assertEquals("[缴纳保证金 支付宝支付 ￥100.00]", pulledUpEarly(new MyRecordeIntoFragment(), R.id.my_refound2_listview).toString());
    }
}
