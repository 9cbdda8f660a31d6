package com.torriren.familys.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;
import com.torriren.familys.thred.AddSaveInfo;
import com.torriren.familys.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

import static org.junit.Assert.assertEquals;

/**
 * The picture-book library's shelf against the server replacement, shelved as the book details do.
 * src/test/pending/.../LibraryTest.java replaces this class once the book details compile.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private Store.User user;
    private String token;

    @Before
    public void signedIn() {
        user = server.store().user(ReplacementServer.DEMO_PHONE);
        Store.Session session = server.store().newSession(ReplacementServer.DEMO_PHONE);
        token = session.access_token;
        SPUtils.put(context, "access_token", session.access_token);
        SPUtils.put(context, "refresh_token", session.refresh_token);
    }

    /** The shelf request of the book details: method add or cancel, type shelf. */
    private void shelve(String method, String goodsId) {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", token);
        params.put("type", "shelf");
        params.put("id", goodsId);
        new AddSaveInfo("http://203.0.113.10/api/goodsuser?wsdl", "http://api.example/", method, params, new Handler())
                .getAddSaveInfo();
    }

    private ListView shelf() throws Exception {
        MySaveActivity activity = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        View empty = activity.findViewById(R.id.my_save_empty);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_save_pulltolist)).getRefreshableView();
        ReplacementServer.await(() -> empty.getVisibility() == View.VISIBLE || list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void shelvingABookListsItOnTheShelfAndUnshelvingRemovesIt() throws Exception {
        shelve("add", "103");
        ReplacementServer.await(() -> server.store().shelf(user).contains("103"));
        ListView list = shelf();
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.photo_save_list_name);
        assertEquals(server.store().book("103").title, name.getText().toString());

        shelve("cancel", "103");
        ReplacementServer.await(() -> !server.store().shelf(user).contains("103"));
        assertEquals(0, shelf().getAdapter().getCount());
    }
}
