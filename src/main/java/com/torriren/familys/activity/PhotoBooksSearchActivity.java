/*
 * Runs a keyword search and shows the results in a paged list. The search button trims the typed
 * keyword and checks for a network and a non-empty keyword. getSearch then hands the request
 * parameters, mHandler and a message code to PhotoSearchInfo. Results come back as Messages, and
 * the code in msg.what decides the handling: SEARCH_CODE replaces the list, SEARCH_CODE2 appends a
 * page, and SEARCH_FAIL carries a total. Pull-to-refresh restarts at page 1 and load-more moves to
 * the next page. photoCommendBeanList is shared between the handler and the item-click listener,
 * so a clicked position always refers to the list delivered last.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.adapter.PhotoBookSearchGridAdapter;
import com.torriren.familys.adapter.PhotoSearchContentAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.thred.PhotoSearchInfo;
import com.torriren.familys.utils.KeyBoardUtils;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * @describe:宝贝搜索页面
 */
public class PhotoBooksSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView photoSearchImg;
    private EditText photoSearchEtName;
    private TextView photoBooksSearch;
    private GridView photoBooksSearchGrid;
    private XRecyclerView photoBooksSearchContent;//搜索回调显示的数据
    private String searchNameKey;
    /**
     * Replaced on each SEARCH_CODE message and extended in place on SEARCH_CODE2. The item-click
     * listener reads it by position.
     */
    private List<PhotoCommendBean.DataBean> photoCommendBeanList;
    private PhotoSearchContentAdapter photoSearchContentAdapter;
    /**
     * Labels for the hot-search grid. They are only displayed here, because no click listener is
     * set on the grid.
     */
    final String[] heatTitle = new String[]{"宝贝不哭", "建军节", "建党节", "教师节",
            "国庆节", "中秋节", "端午节"};
    /**
     * Only load-more requests send this counter. SEARCH_CODE requests always send "1" (see
     * getSearch).
     */
    private int page = 1;//当前页，默认第一页
    private LinearLayout mySearchHotLl;
    private ImageView mySearchBlank;
    private ScrollView mySearchScroll;

    @Override
    protected void initView() {
        photoSearchImg = (ImageView) findViewById(R.id.photo_search_img);
        photoSearchEtName = (EditText) findViewById(R.id.photo_search_et_name);
        photoBooksSearch = (TextView) findViewById(R.id.photo_books_search);
        photoBooksSearchGrid = (GridView) findViewById(R.id.photo_books_search_grid);
        mySearchHotLl = (LinearLayout) findViewById(R.id.my_search_hot_ll);
        mySearchBlank = (ImageView) findViewById(R.id.my_search_blank);
        photoBooksSearchContent = (XRecyclerView) findViewById(R.id.photo_books_search_content);
        mySearchScroll = (ScrollView) findViewById(R.id.my_search_scroll);
        // This token is captured by the item-click listener and passed on to the detail screen.
        // The search request sends an empty token instead.
        String access_token = getIntent().getStringExtra("access_token");

        // The listener set here on photoBooksSearch is replaced by the anonymous one below, so
        // onClick in this class only has to handle the back image.
        photoSearchImg.setOnClickListener(this);
        photoBooksSearch.setOnClickListener(this);//搜索

        //加载布局管理
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //绑定布局管理
        photoBooksSearchContent.setLayoutManager(manager);
        //宝贝热搜的适配器
        PhotoBookSearchGridAdapter photoBookSearchGridAdapter = new PhotoBookSearchGridAdapter(heatTitle);
        photoBooksSearchGrid.setAdapter(photoBookSearchGridAdapter);
        //宝贝数据的适配器
        photoSearchContentAdapter = new PhotoSearchContentAdapter();
        photoBooksSearchContent.setAdapter(photoSearchContentAdapter);

        //搜索
        photoBooksSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is kept in a field so that refresh and load-more search with the
                // same word as the last button press.
                searchNameKey = photoSearchEtName.getText().toString().trim();
                // The network check comes first, so an offline user sees the network toast even
                // when the field is empty.
                if (NetUtil.isNetConnected(PhotoBooksSearchActivity.this)) {
                    if (TextUtils.isEmpty(searchNameKey)) {
                        Toast.makeText(PhotoBooksSearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        getSearch(SEARCH_CODE);
                    }
                } else {
                    Toast.makeText(PhotoBooksSearchActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //item点击监听
        photoSearchContentAdapter.setOnSearchRecyclerViewItemClickListener(new PhotoSearchContentAdapter.OnSearchRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id and buy_score come from the same list entry the adapter was given, so the
                // detail screen gets the row the user tapped.
                String goods_id = photoCommendBeanList.get(position).getId();
                String buy_score = photoCommendBeanList.get(position).getBuy_score();
                Intent intent = new Intent(view.getContext(), PhotoDetailsActivity.class);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("access_token", access_token);
                intent.putExtra("buy_score", buy_score);
                startActivity(intent);
            }
        });

        //设置加载listner
        photoBooksSearchContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            public void onRefresh() {//刷新
                // Resetting the counter makes the next load-more ask for page 2.
                page = 1;
                getSearch(SEARCH_CODE);
            }

            public void onLoadMore() {//加载更多
                // For example, after a refresh page is 1. The next load-more raises it to 2,
                // requests page "2" and appends the result via SEARCH_CODE2.
                page++;
                getSearch(SEARCH_CODE2);
            }
        });

        photoSearchEtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for a hardware Enter key event, which consumes it. IME action
                // buttons pass a null event, so they return false and get the default handling.
                // Neither path starts a search.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });


    }

    /**
     * The same code is passed into the request and compared against msg.what, which tells the
     * handler whether to replace or append. SEARCH_FAIL is never passed by this class; it only
     * arrives as an incoming msg.what.
     */
    private static final int SEARCH_CODE = 0x01;
    private static final int SEARCH_FAIL = 0x02;
    private static final int SEARCH_CODE2 = 0x03;

    /**
     * Builds the request with 10 rows per page and sends it. value chooses the page: SEARCH_CODE
     * sends "1", and any other code sends the current counter. The keyboard is closed after the
     * request is made.
     */
    private void getSearch(int value) {
        SimpleArrayMap<String, String> hotParam = new ArrayMap<>();
        hotParam.put("access_token", "");
        hotParam.put("page", value == SEARCH_CODE ? "1" : String.valueOf(page));
        hotParam.put("row", "10");
        hotParam.put("order", "");
        hotParam.put("keyword", searchNameKey);
        hotParam.put("type", "");
        hotParam.put("belong", "");
        hotParam.put("is_recommend", "false");
        // The request object gets mHandler and value. Its results arrive below, keyed by msg.what.
        new PhotoSearchInfo("http://203.0.113.10/api/book?wsdl", "http://api.jz.example/", "library", hotParam, mHandler, value, this)
                .getPhotoSearchInfo();
        KeyBoardUtils.closeKeybord(photoSearchEtName, this);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. That lets the cases below touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_CODE://成功
                    // The list is replaced by the new reference, and the adapter is given that
                    // same list.
                    photoCommendBeanList = (List<PhotoCommendBean.DataBean>) msg.obj;
                    photoSearchContentAdapter.setData(photoCommendBeanList, getApplicationContext());
                    photoSearchContentAdapter.notifyDataSetChanged();
                    if (photoBooksSearchContent != null) {
                        photoBooksSearchContent.refreshComplete();
                    }
                    if (mySearchHotLl != null) {
                        mySearchHotLl.setVisibility(View.GONE);
                    }
                    if (mySearchBlank != null) {
                        mySearchBlank.setVisibility(View.GONE);
                    }
                    if (mySearchScroll != null) {
                        mySearchScroll.setVisibility(View.VISIBLE);
                    }
                    break;
                case SEARCH_CODE2:
                    // Appends in place. This needs an earlier SEARCH_CODE delivery, because
                    // otherwise the list is still null.
                    photoCommendBeanList.addAll((List<PhotoCommendBean.DataBean>) msg.obj);
                    photoSearchContentAdapter.setData(photoCommendBeanList, getApplicationContext());
                    photoSearchContentAdapter.notifyDataSetChanged();
                    if (photoBooksSearchContent != null) {
                        photoBooksSearchContent.refreshComplete();
                    }
                    if (mySearchBlank != null) {
                        mySearchBlank.setVisibility(View.GONE);
                    }
                    if (mySearchHotLl != null) {
                        mySearchHotLl.setVisibility(View.GONE);
                    }
                    if (mySearchScroll != null) {
                        mySearchScroll.setVisibility(View.VISIBLE);
                    }
                    break;
                case SEARCH_FAIL://失败
                    // The failure carries a total as a string. If it is empty or null, nothing on
                    // screen changes and the refresh indicator is not completed. For example, "3"
                    // keeps the result scroll visible, while "0" hides all three areas and shows
                    // the not-found toast.
                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)) {
                        int i = Integer.parseInt(total);
                        if (i > 0) {
                            if (mySearchHotLl != null) {
                                mySearchHotLl.setVisibility(View.GONE);
                            }
                            if (mySearchScroll != null) {
                                mySearchScroll.setVisibility(View.VISIBLE);
                            }
                            if (mySearchBlank != null) {
                                mySearchBlank.setVisibility(View.GONE);
                            }
                            if (photoBooksSearchContent != null) {
                                photoBooksSearchContent.refreshComplete();
                            }
                        } else {
                            if (photoBooksSearchContent != null) {
                                photoBooksSearchContent.refreshComplete();
                            }
                            if (mySearchHotLl != null) {
                                mySearchHotLl.setVisibility(View.GONE);
                            }
                            if (mySearchScroll != null) {
                                mySearchScroll.setVisibility(View.GONE);
                            }
                            if (mySearchBlank != null) {
                                mySearchBlank.setVisibility(View.GONE);
                            }
                            Toast.makeText(PhotoBooksSearchActivity.this, "很抱歉，没有搜索到您需要的宝贝哦！", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_books_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_search_img:
                KeyBoardUtils.closeKeybord(photoSearchEtName, this);
                finish();
                break;
        }
    }


}
