package com.torriren.familys.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;

/**
 * The wallet: balance and deposit, recharge, refunds and the records, against the replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Store.User demo;

    @Before
    public void signedIn() {
        demo = server.store().user(ReplacementServer.DEMO_PHONE);
        signIn(ReplacementServer.DEMO_PHONE);
    }

    /** Destroys the screens, as leaving them does: they leave EventBus and the tab factories' pages. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private void signIn(String phone) {
        Store.Session session = server.store().newSession(phone);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        opened.add(c);
        return c.get();
    }

    /** The rows of a record list once its first page has arrived, as "type_str remark ￥amount". */
    private static List<String> rows(final Activity activity, int listId) throws Exception {
        final ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.re_found_recode_money) + " " + text(row, R.id.re_found_recode_status)
                    + " " + text(row, R.id.my_found_item_money));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theRecordListsShowTheStoresLinesByType() throws Exception {
        MyTransactionDetailsActivity balance = open(MyTransactionDetailsActivity.class);
        assertEquals("[余额消费 购买借阅卡 ￥50.00]", rows(balance, R.id.my_trans_pulltolist).toString());
        assertEquals("[余额充值 微信支付 ￥200.00, 余额充值 支付宝支付 ￥50.00]",
                rows(balance, R.id.my_trans_pull_no_list).toString());

        final ReFoundRecodeActivity deposit = open(ReFoundRecodeActivity.class);
        assertEquals("[缴纳保证金 支付宝支付 ￥100.00]", rows(deposit, R.id.my_refound2_listview).toString());
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deposit.findViewById(R.id.my_recorde_ms).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, deposit.findViewById(R.id.my_recorde_listciew).getVisibility());
    }
}
