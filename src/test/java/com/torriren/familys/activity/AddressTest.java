/*
 * Tests the shipping-address screens against a ReplacementServer rule whose store the tests read
 * and change directly. Before each test the demo parent is signed in by putting a fresh store
 * session's tokens into SPUtils. openList builds the list screen and waits until its rows match
 * the store's addresses in store order. The add and edit screens are built from the intent the
 * list started. After every action that reaches the server, a test waits on a condition (the
 * screen finishing, the row names, a view turning visible) before it checks both the store and the
 * rows. The seed gives the demo parent two addresses, 王芳 (id 1, the default) and 李强 (id 2).
 */
package com.torriren.familys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.bean.PersonAddressBean;
import com.torriren.familys.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The demo parent's shipping addresses: list, add with a picked region, edit, set the default,
 * delete, and pick one for checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public ReplacementServer server = new ReplacementServer();

    /**
     * The Robolectric application, used for SPUtils and for building intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every list controller that openList builds, kept so closeLists can destroy them.
     */
    private final List<ActivityController<MyShippingAddressActivity>> lists = new ArrayList<>();
    /**
     * The demo parent's store record, used to read its addresses as the server holds them.
     */
    private Store.User user;

    @Before
    public void signedIn() {
        user = server.store().user(ReplacementServer.DEMO_PHONE);
        // The tokens go into SPUtils before any activity is built, so every screen a test starts
        // finds them already in place.
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    /** The list screen subscribes to EventBus until it is destroyed. */
    @After
    public void closeLists() {
        // Runs after every test, including a failed one, so no list from one test is left
        // subscribed into the next.
        for (ActivityController<MyShippingAddressActivity> list : lists) {
            list.destroy();
        }
    }

    /**
     * The intent may be null (a plain list) or carry extras. The expected names come from the
     * store at the moment of opening, in store order, so the wait also checks that the list keeps
     * the store's order.
     */
    private MyShippingAddressActivity openList(Intent intent) throws Exception {
        ActivityController<MyShippingAddressActivity> controller = Robolectric.buildActivity(MyShippingAddressActivity.class, intent);
        // The controller is recorded before setup, so closeLists still destroys it if setup or the
        // wait throws.
        lists.add(controller);
        MyShippingAddressActivity activity = controller.setup().get();
        List<String> names = new ArrayList<>();
        for (Store.Address a : server.store().addresses(user)) {
            names.add(a.name);
        }
        awaitNames(activity, names.toArray(new String[0]));
        return activity;
    }

    /** Waits until the list holds the addresses of these names, in this order, and lays it out. */
    private static void awaitNames(Activity activity, final String... names) throws Exception {
        final ListView list = activity.findViewById(R.id.my_ship_address_list);
        // The condition stays false until the list is visible and holds exactly these names at
        // these positions. The adapter's items are PersonAddressBean, and their names are
        // compared.
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getVisibility() != View.VISIBLE || list.getAdapter().getCount() != names.length) return false;
                for (int i = 0; i < names.length; i++) {
                    if (!names[i].equals(((PersonAddressBean) list.getAdapter().getItem(i)).getName())) return false;
                }
                return true;
            }
        });
        // An unmeasured ListView has no child rows; measuring and laying it out at 1080 by 1920
        // creates the rows that row() reads with getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * The position counts laid-out children, not adapter items, so it matches the adapter position
     * only while the list starts at its top and has been laid out by awaitNames.
     */
    private static View row(Activity activity, int position) {
        return ((ListView) activity.findViewById(R.id.my_ship_address_list)).getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A condition that turns true once the activity has called finish, which the add and edit
     * screens do after a successful save.
     */
    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Consumes the intent the list screen started and builds the add or edit screen from it, so
     * the extras the list put in reach that screen.
     */
    private MyAddAddressActivity next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(MyAddAddressActivity.class, intent).setup().get();
    }

    /** Taps the row with this name in a column of the region picker. */
    private static void pick(ListView column, String name) {
        // name.equals(item) holds only for a String item, so the columns are expected to hold
        // plain strings. The click passes a null view and uses the position as the id.
        for (int i = 0; i < column.getCount(); i++) {
            if (name.equals(column.getItemAtPosition(i))) {
                column.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not in the column");
    }

    /**
     * Collects the view and all its descendants, depth first, each parent before its children.
     */
    private static void views(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void anAddressAddedWithAPickedRegionShowsInTheListAndIsInTheStore() throws Exception {
        MyShippingAddressActivity list = openList(null);
        list.findViewById(R.id.my_ship_adress_tv_add).performClick();
        MyAddAddressActivity add = next(list);
        type(add, R.id.my_add_address_edit_name, "张伟");
        type(add, R.id.my_add_address_edit_tele, "13712345678");
        type(add, R.id.my_add_address_edit_details, "科技园路5号");
        add.findViewById(R.id.me_add_aera).performClick();

        List<View> popup = new ArrayList<>();
        // The region picker is a PopupWindow; its whole content tree is scanned for the column
        // lists and the confirm button.
        views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), popup);
        List<ListView> columns = new ArrayList<>();
        View confirm = null;
        // The ListViews are collected in tree order, so index 0 is treated as the province column,
        // 1 as the city column and 2 as the district column. If more than one TextView reads 确定,
        // the last one wins.
        for (View v : popup) {
            if (v instanceof ListView) columns.add((ListView) v);
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) confirm = v;
        }
        // The picks run province, city, district, the same order a user would take.
        pick(columns.get(0), "广东省");
        pick(columns.get(1), "深圳市");
        pick(columns.get(2), "南山区");
        confirm.performClick();
        // The area field shows the three names run together with no separator.
        assertEquals("广东省深圳市南山区", ((EditText) add.findViewById(R.id.me_add_aera)).getText().toString());
        add.findViewById(R.id.my_add_address_save).performClick();
        ReplacementServer.await(finished(add));

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new address sits at index 2, after the two seeded ones.
        Store.Address stored = server.store().addresses(user).get(2);
        assertEquals("张伟", stored.name);
        assertEquals("13712345678", stored.phone);
        assertEquals("广东省", stored.province);
        assertEquals("深圳市", stored.city);
        assertEquals("南山区", stored.region);
        assertEquals("科技园路5号", stored.addressShort);
        // The list reloads and shows the new address last, as in the store.
        awaitNames(list, "王芳", "李强", "张伟");
        View row = row(list, 2);
        assertEquals("张伟", text(row, R.id.my_ship_list_tv_name));
        // The row masks the middle of the phone number: 13712345678 shows as 137****5678.
        assertEquals("137****5678", text(row, R.id.my_ship_list_tv_phone));
        // The row's address is province, city, district and street joined without spaces.
        assertEquals("广东省深圳市南山区科技园路5号", text(row, R.id.my_ship_address_item_name));
    }

    @Test
    public void anEmptyNameOrABadPhoneIsRefused() {
        // Built straight from an intent with isTrue set to "2", without going through the list
        // screen.
        Intent intent = new Intent(context, MyAddAddressActivity.class).putExtra("isTrue", "2");
        MyAddAddressActivity add = Robolectric.buildActivity(MyAddAddressActivity.class, intent).setup().get();
        // Only the phone is filled, so the empty name is refused first.
        type(add, R.id.my_add_address_edit_tele, "13712345678");
        add.findViewById(R.id.my_add_address_save).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

        type(add, R.id.my_add_address_edit_name, "张伟");
        // The first number has only ten digits; the second has eleven but starts with 12. Both get
        // the same toast.
        for (String bad : new String[]{"1371234567", "12712345678"}) {
            type(add, R.id.my_add_address_edit_tele, bad);
            add.findViewById(R.id.my_add_address_save).performClick();
            assertEquals("请输入11位有效手机号码", ShadowToast.getTextOfLatestToast());
        }
        // The screen stays open, and the store still holds only the two seeded addresses.
        assertFalse(add.isFinishing());
        assertEquals(2, server.store().addresses(user).size());
    }

    @Test
    public void editingAnAddressKeepsItsRegionAndItsDefault() throws Exception {
        MyShippingAddressActivity list = openList(null);
        // Row 0 is the seeded default 王芳 (id 1) in 河南省郑州市金水区.
        row(list, 0).findViewById(R.id.my_add_address_edit).performClick();
        MyAddAddressActivity edit = next(list);
        assertEquals("河南省郑州市金水区", ((EditText) edit.findViewById(R.id.me_add_aera)).getText().toString());
        type(edit, R.id.my_add_address_edit_name, "王芳芳");
        edit.findViewById(R.id.my_add_address_save).performClick();
        ReplacementServer.await(finished(edit));

        // Only the name was changed, so the region and the default flag "1" must survive the save.
        Store.Address stored = server.store().address(user, "1");
        assertEquals("王芳芳", stored.name);
        assertEquals("金水区", stored.region);
        assertEquals("1", stored.isDefault);
        awaitNames(list, "王芳芳", "李强");
        assertEquals("王芳芳", text(row(list, 0), R.id.my_ship_list_tv_name));
    }

    @Test
    public void settingAnotherAsDefaultMovesTheDefault() throws Exception {
        final MyShippingAddressActivity list = openList(null);
        // The default address shows a ticked box in its row.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.my_ship_address_list_check)).isChecked());
        row(list, 1).findViewById(R.id.my_ship_address_list_check).performClick();
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is on the store, not the view, because the box's tap reaches the server
                // first.
                return "1".equals(server.store().address(user, "2").isDefault);
            }
        });

        // The old default is cleared to "0", and the store now lists the new default (id 2) first.
        assertEquals("0", server.store().address(user, "1").isDefault);
        assertEquals("2", server.store().addresses(user).get(0).id);
        // the list may reload meanwhile (the default first): only 李强's box is ticked, whatever the order
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Laying the list out again inside the condition rebinds its rows to the latest
                // adapter data on each check.
                list.findViewById(R.id.my_ship_address_list).layout(0, 0, 1080, 1920);
                for (int i = 0; i < 2; i++) {
                    boolean checked = ((CheckBox) row(list, i).findViewById(R.id.my_ship_address_list_check)).isChecked();
                    // A box must be ticked exactly when its row is 李强's.
                    if (checked != "李强".equals(text(row(list, i), R.id.my_ship_list_tv_name))) return false;
                }
                return true;
            }
        });
    }

    @Test
    public void deletingAnAddressRemovesItAndDeletingTheLastShowsTheEmptyList() throws Exception {
        MyShippingAddressActivity list = openList(null);
        // The first delete removes 王芳 (id 1) and leaves only 李强.
        delete(list);
        awaitNames(list, "李强");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().address(user, "1"));

        delete(list);
        // Once the last address is gone, this block becomes visible and the ListView is set to
        // GONE.
        final View empty = list.findViewById(R.id.my_ship_address_ll);
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(server.store().addresses(user).isEmpty());
        assertEquals("您还没有收货地址哦,赶快添加吧！", text(list.getWindow().getDecorView(), R.id.my_ship_adress));
        assertEquals(View.GONE, list.findViewById(R.id.my_ship_address_list).getVisibility());
    }

    /** Deletes the first address of the list, confirming in the dialog. */
    private static void delete(Activity list) {
        // Confirming means clicking the positive button of the latest dialog, which must be a
        // support AlertDialog.
        row(list, 0).findViewById(R.id.my_ship_address_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Stands in for the checkout screen, which hears the picked address on EventBus. */
    public static class Checkout {
        /**
         * The last address received on EventBus, or null if none has arrived.
         */
        PersonAddressBean picked;

        @Subscribe
        public void onEventAddress(PersonAddressBean address) {
            picked = address;
        }
    }

    @Test
    public void pickingAnAddressHandsItToTheCallerAndCloses() throws Exception {
        Checkout checkout = new Checkout();
        // Registered before the list opens so the post made by the row click is delivered. The
        // finally block unregisters it, so the default bus does not keep this subscriber into
        // later tests.
        EventBus.getDefault().register(checkout);
        try {
            // With the "activity" extra, a row click posts the row's address and finishes the
            // list, as the asserts below check.
            MyShippingAddressActivity list = openList(new Intent(context, MyShippingAddressActivity.class).putExtra("activity", "activity"));
            ListView rows = list.findViewById(R.id.my_ship_address_list);
            rows.performItemClick(rows.getChildAt(1), 1, 1);

            assertTrue(list.isFinishing());
            // No wait is needed here: a plain @Subscribe uses the posting thread, so the event
            // arrives during performItemClick.
            assertEquals("2", checkout.picked.getId());
            assertEquals("李强", checkout.picked.getName());
            // Row 1 is 李强 (id 2). Its address is province, city, district and street joined:
            // 北京市北京市海淀区中关村大街1号.
            assertEquals("北京市北京市海淀区中关村大街1号", checkout.picked.getAddress());
        } finally {
            EventBus.getDefault().unregister(checkout);
        }
    }
}
