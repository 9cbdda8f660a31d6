/*
 * Shows the detail page for one video article, with a header holding the video player, title,
 * author, time, counts and a like checkbox, a pull-to-refresh list of comments below it, and a
 * comment input box. Each network request is built as an ArrayMap of parameters and handed,
 * together with mHandler, to a helper object from the thred package. Results come back as Messages
 * whose what code matches one of the int constants, and handleMessage updates the views from them.
 * Tokens are read from SPUtils preferences in onCreate, and the like state for each article is
 * kept there under the article id as "1" or "2". Comment paging shares the page field between the
 * refresh listener, getCommunityList and the LIST_COMMUNT2 branch.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.adapter.PhotoEvaluationAdapter;
import com.torriren.familys.bean.CommuntListBean;
import com.torriren.familys.bean.FindDetailsBean;
import com.torriren.familys.jcvideoplayer.JCVideoPlayer;
import com.torriren.familys.jcvideoplayer.JCVideoPlayerStandard;
import com.torriren.familys.thred.AddAgreeInfo;
import com.torriren.familys.thred.AddTab2AgreeInfo;
import com.torriren.familys.thred.ArtCommuntInfo;
import com.torriren.familys.thred.ArtList2Info;
import com.torriren.familys.thred.TabDetailInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.TimeUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 发现-视频文章详情
 */

public class FindTab2DetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message what codes that mHandler switches on; each request helper posts one of these, and
     * getCommunityList also passes LIST_COMMUNT or LIST_COMMUNT2 through as the source, so the
     * reply lands in the replace branch or the append branch.
     */
    private static final int ART_SUCCESS = 1;
    private static final int LIST_COMMUNT = 2;
    private static final int LIST_FAIL = 3;
    private static final int ADD_AGREE = 4;
    private static final int LIST_COMMUNT2 = 5;
    private static final int FIND_DETSILS_SUCCESS = 7;
    private static final int FIND_DETSILS_FALS = 8;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    private PullToRefreshListView myFind2DetailsList;
    private PhotoEvaluationAdapter photoEvaluationAdapter;
    private EditText photoFind2EtName;
    /**
     * Article id from the "id" Intent extra; it is read only in onCreate and used both as a
     * request parameter and as the preferences key for the like state.
     */
    private String id = "";
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    private CheckBox findCheck;
    private String sendContent;
    private TextView detailsName, authorName, detailsTime, detailsNum, detailsN, detailCount;
    /**
     * Like count shown as "N人喜欢"; it is first set from the detail response and then moved by ±1 on
     * each checkbox toggle, without asking the server again.
     */
    private int agreeCount;
    private JCVideoPlayerStandard playerListVideo;
    /**
     * Full video address built from a fixed prefix plus the relative url in the detail response.
     */
    private String mUrl;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_find_tab2_detail);
        // Tokens are loaded once here; only access_token is reloaded later, in onActivityResult
        // after login, and an empty access_token is what sends the user to login when they try to
        // comment.
        access_token = (String) SPUtils.get(FindTab2DetailActivity.this, "access_token", "");
        refresh_token = (String) SPUtils.get(FindTab2DetailActivity.this, "refresh_token", "");
        expires_in = (String) SPUtils.get(FindTab2DetailActivity.this, "expires_in", "");
        myFind2DetailsList = (PullToRefreshListView) findViewById(R.id.my_find2_details_list);
        //头布局
        View headerView = LayoutInflater.from(this).inflate(R.layout.find_tab_details2_header, null);
        ListView myFind2DetailsListRefreshableView = myFind2DetailsList.getRefreshableView();
        myFind2DetailsListRefreshableView.addHeaderView(headerView);
        playerListVideo = (JCVideoPlayerStandard) headerView.findViewById(R.id.player_list_video);//video控件
        detailsName = (TextView) headerView.findViewById(R.id.find_tab2_detail_tv);//详情名字
        authorName = (TextView) headerView.findViewById(R.id.find_tab2_text_username);//作者
        detailsTime = (TextView) headerView.findViewById(R.id.find_tab2_text_time);//时间
        detailsNum = (TextView) headerView.findViewById(R.id.find_tab2_tv_num);//观看次数
        detailsN = (TextView) headerView.findViewById(R.id.find_tab2_tv_number);//评论总数
        detailCount = (TextView) headerView.findViewById(R.id.my_find2_like_count);//喜欢人数
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        findCheck = (CheckBox) headerView.findViewById(R.id.my_find2_selector_check);
        // Restores the saved like state before the change listener is attached further down, so
        // setting the checkbox here sends no like request and does not change agreeCount; with no
        // saved value the checkbox keeps its layout default.
        String tab2Like = (String) SPUtils.get(FindTab2DetailActivity.this, id, "");
        if (!TextUtils.isEmpty(tab2Like)) {
            if (tab2Like.equals("1")) {
                findCheck.setChecked(true);
            } else if (tab2Like.equals("2")) {
                findCheck.setChecked(false);
            }
        }
        ImageView findTab2Back = (ImageView) findViewById(R.id.find_tab2_img_back);
        TextView photoFind2Send = (TextView) findViewById(R.id.photo_find2_send);
        photoFind2EtName = (EditText) findViewById(R.id.photo_find2_et_name);
        // Starts the player through its own start button; this runs before the detail response
        // arrives, since setUp is only called from the FIND_DETSILS_SUCCESS branch.
        playerListVideo.startButton.performClick();
        findTab2Back.setOnClickListener(this);
        photoFind2Send.setOnClickListener(this);
        photoEvaluationAdapter = new PhotoEvaluationAdapter();
        myFind2DetailsList.setAdapter(photoEvaluationAdapter);
        // First comment page load; with no network only a toast is shown and the list stays empty
        // until the user pulls.
        if (NetUtil.isNetConnected(FindTab2DetailActivity.this)) {
            getCommunityList(LIST_COMMUNT);
        } else {
            Toast.makeText(FindTab2DetailActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
        // Each user toggle sends a like or cancel request and moves the local count by one; for
        // example, a loaded count of 5 becomes 6 when checked and goes back to 5 when unchecked.
        findCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state is read from the checkbox rather than from isChecked; both
                // hold the new state at this point.
                if (findCheck.isChecked()) {
                    getAgree();
                    agreeCount += 1;
                    detailCount.setText(String.valueOf(agreeCount) + "人喜欢");
                    // Saves "1" for liked and "2" for not liked under the article id, so onCreate
                    // can restore the checkbox next time. The setChecked call that follows sets
                    // the state it already has, so CompoundButton does not fire the listener
                    // again.
                    SPUtils.put(FindTab2DetailActivity.this, id, "1");
                    findCheck.setChecked(true);
                } else {
                    getDisAgree();
                    agreeCount -= 1;
                    detailCount.setText(String.valueOf(agreeCount) + "人喜欢");
                    SPUtils.put(FindTab2DetailActivity.this, id, "2");
                    findCheck.setChecked(false);
                }
            }
        });
        myFind2DetailsList.setMode(PullToRefreshBase.Mode.BOTH);// 可上拉加载，下拉刷新
        // 下拉刷新第一页，上拉加载下一页
        myFind2DetailsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets paging so a later pull-up asks for page 2; the request itself
                // always sends "1" for LIST_COMMUNT.
                page = 1;
                if (NetUtil.isNetConnected(FindTab2DetailActivity.this)) {
                    getCommunityList(LIST_COMMUNT);
                } else {
                    Toast.makeText(FindTab2DetailActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up moves to the next page before the request; for example, after the first
                // load page goes from 1 to 2, and rows 11 to 20 are asked for at 10 per page.
                page += 1;
                if (NetUtil.isNetConnected(FindTab2DetailActivity.this)) {
                    getCommunityList(LIST_COMMUNT2);
                } else {
                    Toast.makeText(FindTab2DetailActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // Detail, view record and user info requests are fired together; their replies can arrive
        // in any order, each handled by its own branch.
        getGrownDetails();
        getLook();
        getPerson();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads every extra of the current Intent as a string; the values are not kept.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                bundle.getString(key);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so getIntent returns the newest one; id is not re-read here,
        // so the page keeps showing the article it was created with.
        setIntent(intent);
    }

    /**
     * 获取文章详情
     */
    private void getGrownDetails() {
        ArrayMap<String, String> detailsMap = new ArrayMap<>();
        detailsMap.put("access_token", access_token);
        detailsMap.put("article_id", id);
        // The reply comes back through mHandler, and FIND_DETSILS_SUCCESS fills the header views.
        TabDetailInfo tabDetailInfo = new TabDetailInfo("http://203.0.113.10/api/article?wsdl", "http://api.example/", "article_detail", detailsMap, mHandler);
        tabDetailInfo.getTabDetailInfo();
    }

    /*刷新accesstoken*/
    private void getAccess() {
        ArrayMap<String, String> accessMap = new ArrayMap<>();
        accessMap.put("refresh_token", refresh_token);
        // No handler is passed, so nothing in this class receives the refreshed tokens.
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", accessMap);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    /*获取用户信息*/
    private void getPerson() {
        ArrayMap<String, String> userMap = new ArrayMap<>();
        userMap.put("access_token", access_token);
        // A USER_SUCCESS reply makes mHandler call getAccess, so a token refresh follows each
        // successful user info request.
        UserNameInfo userNameInfo = new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info", userMap, mHandler);
        userNameInfo.getUserNameInfo();
    }

    /*加入浏览记录*/
    private void getLook() {
        ArrayMap<String, String> lookMap = new ArrayMap<>();
        lookMap.put("access_token", access_token);
        lookMap.put("type", "view");
        lookMap.put("id", id);
        // Records a view of the article by calling "add" with type "view"; the like request in
        // getAgree uses the same helper and method with type "agree".
        AddTab2AgreeInfo addTab2AgreeInfo = new AddTab2AgreeInfo("http://203.0.113.10/api/articleuser?wsdl", "http://api.example/", "add", lookMap, mHandler);
        addTab2AgreeInfo.getAddTab2AgreeInfo();
    }

    /**
     * 取消喜欢
     */
    private void getDisAgree() {
        ArrayMap<String, String> disAgreeMap = new ArrayMap<>();
        disAgreeMap.put("access_token", access_token);
        disAgreeMap.put("type", "agree");
        disAgreeMap.put("id", id);
        // Cancels the like through "cancel" with type "agree", the counterpart of getAgree's
        // "add".
        AddAgreeInfo addAgreeInfo = new AddAgreeInfo("http://203.0.113.10/api/articleuser?wsdl", "http://api.example/", "cancel", disAgreeMap, mHandler);
        addAgreeInfo.getAddAgreeInfo();
    }

    /**
     * 喜欢
     */
    private void getAgree() {
        ArrayMap<String, String> agreeMap = new ArrayMap<>();
        agreeMap.put("access_token", access_token);
        agreeMap.put("type", "agree");
        agreeMap.put("id", id);
        AddTab2AgreeInfo addTab2AgreeInfo = new AddTab2AgreeInfo("http://203.0.113.10/api/articleuser?wsdl", "http://api.example/", "add", agreeMap, mHandler);
        addTab2AgreeInfo.getAddTab2AgreeInfo();
    }

    //获取评论列表
    private int page = 1;

    /**
     * Loads one page of 10 comments; source is also the message code of the reply, so LIST_COMMUNT
     * replaces the list and LIST_COMMUNT2 appends to it.
     */
    private void getCommunityList(int source) {
        ArrayMap<String, String> listMap = new ArrayMap<>();
        listMap.put("access_token", access_token);
        listMap.put("id", id);
        listMap.put("row", "10");
        // A first-page load always sends "1" whatever page holds; only a pull-up load sends the
        // current page number.
        listMap.put("page", source == LIST_COMMUNT ? "1" : String.valueOf(page));
        listMap.put("type", "article");
        ArtList2Info artList2Info = new ArtList2Info("http://203.0.113.10/api/comment?wsdl", "http://api.example/", "get_comment_list", listMap, mHandler, source);
        artList2Info.getArtList2Info();
    }

    /**
     * Comments shown so far; a LIST_COMMUNT reply replaces this reference and a LIST_COMMUNT2
     * reply adds to it.
     */
    private List<CommuntListBean.DataBean> dataBeanList;

    /**
     * Created during field set-up on the thread building the activity, so its messages are handled
     * on that thread and views can be changed directly in each branch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_SUCCESS:
                    // A successful user info reply triggers a refresh of the access token.
                    getAccess();
                    break;
                case USER_FAILS:
                    break;
                case ART_SUCCESS:
                    String artCommunt = (String) msg.obj;
                    if (!TextUtils.isEmpty(artCommunt)) {
                        // "0" from the add comment call means success: the first page of comments
                        // is reloaded to show the new one, and the input box is cleared.
                        if (artCommunt.equals("0")) {
                            Toast.makeText(FindTab2DetailActivity.this, "发表评论成功", Toast.LENGTH_SHORT).show();
                            getCommunityList(LIST_COMMUNT);
                            photoFind2EtName.setText("");
                        } else {
                            Toast.makeText(FindTab2DetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case LIST_COMMUNT:
                    // Replaces the list with the first page; onRefreshComplete ends the pull
                    // indicator whether the load came from onCreate, a pull-down or a sent
                    // comment.
                    dataBeanList = (List<CommuntListBean.DataBean>) msg.obj;
                    photoEvaluationAdapter.setData(dataBeanList);
                    photoEvaluationAdapter.notifyDataSetChanged();
                    myFind2DetailsList.onRefreshComplete();
                    break;
                case LIST_FAIL:
                    // The failure payload is a number as text; when it parses, the refresh
                    // indicator is stopped, and with no network only a toast is shown.
                    String listFail = (String) msg.obj;
                    if (NetUtil.isNetConnected(FindTab2DetailActivity.this)) {
                        if (!TextUtils.isEmpty(listFail)) {
                            // Parses the failure payload; text that is not a number makes
                            // Integer.parseInt throw.
                            int listSize = Integer.parseInt(listFail);
                            if (listSize > 0) {
                                myFind2DetailsList.onRefreshComplete();
                            } else {
                                myFind2DetailsList.onRefreshComplete();
                            }
                        }
                    } else {
                        Toast.makeText(FindTab2DetailActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ADD_AGREE:
                    break;
                case LIST_COMMUNT2:
                    // 首页未加载成功时，上拉加载的数据从空列表开始累加
                    if (dataBeanList == null) {
                        dataBeanList = new ArrayList<>();
                    }
                    // Appends the new page to what is shown; for example, 10 loaded rows plus a
                    // page of 10 gives 20 in the adapter.
                    dataBeanList.addAll((List<CommuntListBean.DataBean>) msg.obj);
                    photoEvaluationAdapter.setData(dataBeanList);
                    photoEvaluationAdapter.notifyDataSetChanged();
                    myFind2DetailsList.onRefreshComplete();
                    break;
                case FIND_DETSILS_SUCCESS:
                    FindDetailsBean.DataBean dataBean = (FindDetailsBean.DataBean) msg.obj;
                    detailsName.setText(dataBean.getTitle());
                    authorName.setText(dataBean.getAuthor());
                    // ctime is given in seconds and formatted to a date string by TimeUtils.
                    String date = TimeUtils.getDateFromSeconds(dataBean.getCtime());
                    detailsTime.setText(date);
                    String viewCount = dataBean.getViewCount();
                    if (!TextUtils.isEmpty(viewCount)) {
                        detailsNum.setText(viewCount);
                    } else {
                        detailsNum.setText("0");
                    }
                    // Sets the base count that later checkbox toggles move by one.
                    agreeCount = dataBean.getAgreeCount();
                    detailCount.setText(String.valueOf(agreeCount) + "人喜欢");
                    String commentCount = dataBean.getCommentCount();
                    if (!TextUtils.isEmpty(commentCount)) {
                        detailsN.setText(commentCount);
                    } else {
                        detailsN.setText("0");
                    }
                    url = dataBean.getUrl();
                    // The player is only set up when the relative url is non-empty; otherwise mUrl
                    // is still built but not used.
                    mUrl = "http://app.example/" + url;
                    if (!TextUtils.isEmpty(url)) {
                        playerListVideo.setUp(mUrl, 0, "");
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // When the player reports that it handled the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the page leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_tab2_img_back:
                finish();
                break;
            case R.id.photo_find2_send:
                sendContent = photoFind2EtName.getText().toString();
                if (NetUtil.isNetConnected(FindTab2DetailActivity.this)) {
                    // Without a token the user is sent to login with request code 2; after login
                    // onActivityResult reloads the token, and the comment has to be sent again.
                    if (!TextUtils.isEmpty(access_token)) {
                        if (!TextUtils.isEmpty(sendContent)) {
                            // Length is counted in Java chars, so 50 Chinese characters pass and
                            // 51 are rejected.
                            if (sendContent.length() <= 50) {
                                getCommunity();
                            } else {
                                Toast.makeText(FindTab2DetailActivity.this, "评论内容不能多余50个字！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(FindTab2DetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(FindTab2DetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    }
                } else {
                    Toast.makeText(FindTab2DetailActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getCommunity() {
        ArrayMap<String, String> communtMap = new ArrayMap<>();
        communtMap.put("access_token", access_token);
        communtMap.put("type", "article");
        communtMap.put("id", id);
        communtMap.put("content", sendContent);
        // Comments from this page are sent with a score of "0".
        communtMap.put("score", "0");
        ArtCommuntInfo artCommuntInfo = new ArtCommuntInfo("http://203.0.113.10/api/comment?wsdl", "http://api.example/", "add_comment", communtMap, mHandler);
        artCommuntInfo.getArtCommuntInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the Umeng share SDK before this class checks its own request
        // code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Code 2 is the login request started from onClick; only access_token is reloaded, while
        // refresh_token keeps the value read in onCreate.
        if (requestCode == 2) {
            access_token = (String) SPUtils.get(FindTab2DetailActivity.this, "access_token", "");
        }
    }
}
