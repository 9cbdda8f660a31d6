/*
 * Shows the user's bookshelf as a pull-to-refresh list. Pulling down reloads page 1 and replaces
 * the list; pulling up asks for the next page and appends it. One handler receives the replies by
 * msg.what, and its no-data case chooses between showing the list and the empty text. On open the
 * screen also sends a refresh_token request and loads the first page using the token read from
 * preferences.
 */
package com.torriren.familys.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.adapter.MySaveRefreshListAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.MySaveBean;
import com.torriren.familys.thred.AddListInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.SPUtils;

import java.util.List;

/**
 * 我的收藏: the books on the user's shelf, ten a page.
 */
public class MySaveActivity extends BaseActivity {
    /**
     * Matched in the handler for the no-data reply, where obj is the total count as a string.
     */
    private static final int SAVE_FAIL = 2;
    private PullToRefreshListView mySavePulltolist;
    private TextView mySaveEmpty;
    private MySaveRefreshListAdapter mySaveRefreshListAdapter;
    /**
     * Backing list for the adapter. It is replaced on refresh and appended to on load more, so it
     * stays null until the first refresh reply arrives.
     */
    private List<MySaveBean.DataBean> mListSave;
    private String access_token = "";
    /**
     * The page to request on the next pull-up; pull-down resets it to 1.
     */
    private int page = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //刷新第一页
                case AddListInfo.SAVE_SUCCESS_REFRESH:
                    // Refresh keeps the reply's own list as mListSave, and later load-more replies
                    // append to that list.
                    mListSave = (List<MySaveBean.DataBean>) msg.obj;
                    mySaveRefreshListAdapter.setData(mListSave);
                    showList(true);
                    break;
                //加载更多时追加数据
                case AddListInfo.SAVE_SUCCESS_MORE:
                    mListSave.addAll((List<MySaveBean.DataBean>) msg.obj);
                    mySaveRefreshListAdapter.setData(mListSave);
                    showList(true);
                    break;
                //没有更多，或书架为空
                case SAVE_FAIL:
                    // For example, a total of "0" hides the list and shows the empty text, while
                    // "25" keeps the list visible when a further page returns nothing. An empty
                    // total skips showList.
                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)) {
                        showList(Integer.parseInt(total) > 0);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        ImageView mySaveBack = (ImageView) findViewById(R.id.my_save_back);
        mySavePulltolist = (PullToRefreshListView) findViewById(R.id.my_save_pulltolist);
        mySaveEmpty = (TextView) findViewById(R.id.my_save_empty);
        // The token is read once, before the refresh request. That request takes no handler, so
        // every list request here sends the token read at this point.
        access_token = (String) SPUtils.get(this, "access_token", "");
        String refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        //刷新token
        SimpleArrayMap<String, String> param = new ArrayMap<>();
        param.put("refresh_token", refresh_token);
        new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", param).getUpAccessTokenInfo();

        mySaveBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mySaveRefreshListAdapter = new MySaveRefreshListAdapter();
        mySavePulltolist.setAdapter(mySaveRefreshListAdapter);
        // BOTH enables pull-down and pull-up, and each direction calls getSave with its own reply
        // code.
        mySavePulltolist.setMode(PullToRefreshBase.Mode.BOTH);
        mySavePulltolist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getSave(AddListInfo.SAVE_SUCCESS_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after the first page two pulls up request pages 2 and 3; a pull
                // down then sets page back to 1.
                page++;
                getSave(AddListInfo.SAVE_SUCCESS_MORE);
            }
        });
        // The first load uses the refresh code, so its reply sets mListSave before any load-more
        // reply can append to it.
        getSave(AddListInfo.SAVE_SUCCESS_REFRESH);
    }

    /** Shows the list, or the empty shelf's text. */
    private void showList(boolean show) {
        // Ends the pull animation on every path that calls showList.
        mySavePulltolist.onRefreshComplete();
        mySavePulltolist.setVisibility(show ? View.VISIBLE : View.GONE);
        mySaveEmpty.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void getSave(int source) {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);
        params.put("type", "shelf");
        // Refresh always asks for page 1 whatever page holds, while load more sends the page
        // already incremented by the pull-up.
        params.put("page", source == AddListInfo.SAVE_SUCCESS_REFRESH ? "1" : String.valueOf(page));
        params.put("row", "10");
        new AddListInfo("http://203.0.113.10/api/goodsuser?wsdl", "http://api.example/", "get_list", params, mHandler, source).getAddListInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_save;
    }
}
