package com.torriren.familys.activity;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.ReplacementServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;

/**
 * The community: the featured tab's banner, a topic's comments and the emoji keyboard of a post.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Rule
    public ReplacementServer server = new ReplacementServer();

    @Test
    public void aTopicListsTheCommentsTheStoreHoldsForIt() throws Exception {
        TopicDetailsActivity activity = Robolectric.buildActivity(TopicDetailsActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.topic_details_list)).getRefreshableView();
        ReplacementServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItem(list.getHeaderViewsCount()) != null;
            }
        });

        List<Store.Comment> comments = server.store().comments("article", "234");
        ListAdapter adapter = list.getAdapter();
        assertEquals(comments.size(), adapter.getCount() - list.getHeaderViewsCount());
        for (int i = 0; i < comments.size(); i++) {
            TextView name = adapter.getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.topic_details_item_tv_name);
            Store.User writer = server.store().userById(comments.get(i).uid);
            assertEquals(writer != null ? writer.nickname : "用户" + comments.get(i).uid, name.getText().toString());
        }
    }
}
