/*
 * Shows one article's detail screen: a list header with the article's title, author, time, view,
 * comment and like counts and body text, above a pull-to-refresh list of comments fetched ten rows
 * per page. `initView` reads the stored tokens, the intent extras and the saved like state, then
 * starts the detail, comment, user-info and view requests. Each request object is given
 * `mHandler`, whose `handleMessage` switches on the message's `what` code to fill the header,
 * replace or append the comment list, react to a posted comment or start a token refresh. The like
 * checkbox changes the count on screen at once and saves its state per article id in `SPUtils`.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.CommuntListBean;
import com.torriren.familys.bean.FindDetailsBean;
import com.torriren.familys.thred.ActritCommentInfo;
import com.torriren.familys.thred.AddAgreeInfo;
import com.torriren.familys.thred.ArtCommuntListInfo;
import com.torriren.familys.thred.TabDetailInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.TimeUtils;
import com.loonggg.textwrapviewlib.view.TextWrapView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FindTabDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message `what` codes shared by `mHandler` and the request objects; the two public comment
     * codes are also passed as the `source` of a comment-list request, and in `handleMessage` they
     * choose between replacing the list and appending to it.
     */
    private static final int STAR_SUCCESS = 1;
    public static final int ART_COMMUNT = 2;
    private static final int ART_FAIL = 3;
    private static final int ADD_AGREE = 4;
    public static final int ART_COMMUNT2 = 5;
    private static final int FIND_DETSILS_SUCCESS = 7;
    private static final int FIND_DETSILS_FALS = 8;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;

    private PullToRefreshListView myFindDetailsList;
    private EditText photoFindEtName;
    /**
     * Comment page last requested; pull-down resets it to 1, and pull-up adds one, taking it back
     * when there is no network.
     */
    private int page = 1;
    /**
     * Article id taken from the intent; it is sent with every request and is also the `SPUtils`
     * key under which the like state is saved.
     */
    private String id = "";
    private PhotoEvaluationAdapter photoEvaluationAdapter;
    /**
     * Replaced by each first-page result and appended to by each later page, so it holds every
     * comment loaded since the last reset.
     */
    private List<CommuntListBean.DataBean> dataBeanList = new ArrayList<>();
    private String editContent = "";
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";

    private String ss;
    private String goods_id;
    private TextView findTabDetailTv;
    private TextView findTabTextUsername;
    private TextView findTabTextTime;
    private TextView findTabTvNum;
    private TextView findTabTvNumber;
    private CheckBox myFindSelectorCheck;
    private TextView myFindLikeCount;

    private TextWrapView myFindDetailsWrap;


    /**
     * Set from the detail result, then moved by one on each checkbox toggle without waiting for
     * any reply.
     */
    private int agreeCount;

    @Override
    protected void initView() {
        ImageView findTabImgBack = (ImageView) findViewById(R.id.find_tab_img_back);
        myFindDetailsList = (PullToRefreshListView) findViewById(R.id.my_find_details_list);
        photoFindEtName = (EditText) findViewById(R.id.photo_find_et_name);
        TextView photoFindSend = (TextView) findViewById(R.id.photo_find_send);
        TextView photoFindtitle = (TextView) findViewById(R.id.find_tab_tv_title);
        // Tokens must be read before any request is built, because each request map copies
        // `access_token` when it is built; a missing key gives an empty string.
        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        expires_in = (String) SPUtils.get(this, "expires_in", "");
        // The header is inflated with no parent and added as a `ListView` header, so it scrolls
        // with the comments; its views are looked up on the inflated view, not on the activity.
        View inflate = LayoutInflater.from(this).inflate(R.layout.find_details1_header, null);
        ListView view = myFindDetailsList.getRefreshableView();
        view.addHeaderView(inflate);
        findTabDetailTv = (TextView) inflate.findViewById(R.id.find_tab_detail_tv);
        findTabTextUsername = (TextView) inflate.findViewById(R.id.find_tab_text_username);
        findTabTextTime = (TextView) inflate.findViewById(R.id.find_tab_text_time);
        findTabTvNum = (TextView) inflate.findViewById(R.id.find_tab_tv_num);
        findTabTvNumber = (TextView) inflate.findViewById(R.id.find_tab_tv_number);
        myFindLikeCount = (TextView) inflate.findViewById(R.id.my_find_like_count);
        myFindSelectorCheck = (CheckBox) inflate.findViewById(R.id.my_find_selector_check);
        myFindDetailsWrap = (TextWrapView) inflate.findViewById(R.id.my_find_details_wrap);


        findTabImgBack.setOnClickListener(this);
        photoFindSend.setOnClickListener(this);
        Intent intent = getIntent();
        ss = intent.getStringExtra("ss");
        goods_id = intent.getStringExtra("goods_id");
        // A null or empty `ss` leaves the layout's own title; "1" picks the first label and any
        // other value picks the second.
        if (!TextUtils.isEmpty(ss)) {
            if (ss.equals("1")) {
                photoFindtitle.setText("详情");
            } else {
                photoFindtitle.setText("阅读指导书");
            }
        }
        id = intent.getStringExtra("id");
        // Restore the stored like state of this article: "1" liked, "2" not liked
        String agreeContent = (String) SPUtils.get(this, id, "");
        if (!TextUtils.isEmpty(agreeContent)) {
            if (agreeContent.equals("1")) {
                myFindSelectorCheck.setChecked(true);
            } else if (agreeContent.equals("2")) {
                myFindSelectorCheck.setChecked(false);
            }
        }
        photoEvaluationAdapter = new PhotoEvaluationAdapter();
        myFindDetailsList.setAdapter(photoEvaluationAdapter);
        photoEvaluationAdapter.setData(null, true);
        // Unlike the comment request below it, the detail request is sent without first checking
        // the network.
        getGrownDetails();
        if (NetUtil.isNetConnected(this)) {
            getCommunityList(ART_COMMUNT);
        } else {
            Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

        // The saved state was restored with `setChecked` before this listener was attached, so
        // restoring it sends no agree or cancel request.
        myFindSelectorCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sends an agree and saves "1"; unchecking sends a cancel and saves "2".
                // With 12 likes, checking shows 13 and unchecking shows 12 again.
                if (myFindSelectorCheck.isChecked()) {
                    getAgree();
                    agreeCount++;
                    myFindLikeCount.setText(String.valueOf(agreeCount) + "人喜欢");
                    SPUtils.put(FindTabDetailsActivity.this, id, "1");
                    myFindSelectorCheck.setChecked(true);
                } else {
                    getDisAgree();
                    agreeCount--;
                    myFindLikeCount.setText(String.valueOf(agreeCount) + "人喜欢");
                    myFindSelectorCheck.setChecked(false);
                    SPUtils.put(FindTabDetailsActivity.this, id, "2");
                }
            }
        });
        // `BOTH` turns on pull-down (reload the first page) and pull-up (load the next page).
        myFindDetailsList.setMode(PullToRefreshBase.Mode.BOTH);
        myFindDetailsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                if (NetUtil.isNetConnected(FindTabDetailsActivity.this)) {
                    getCommunityList(ART_COMMUNT);
                } else {
                    Toast.makeText(FindTabDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page goes up before the request is made, so the request sends the new
                // number; when offline it goes back down, so after a failed pull from page 2 the
                // next pull asks for page 3 again.
                page = page + 1;
                if (NetUtil.isNetConnected(FindTabDetailsActivity.this)) {
                    getCommunityList(ART_COMMUNT2);
                } else {
                    Toast.makeText(FindTabDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    page = page - 1;
                    refreshView.onRefreshComplete();
                }
            }
        });
        // The user-info reply, under `USER_SUCCESS`, leads to a token refresh; `getLook` records
        // one view of the article.
        getPerson();
        getLook();
    }

    /**
     * A `Handler` built with no arguments binds to the looper of the thread that builds it; the
     * activity is built on the main thread, so `handleMessage` runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIND_DETSILS_SUCCESS:
                    // Title, author and time are only overwritten when the value is non-empty,
                    // while the comment and view counts fall back to "0".
                    FindDetailsBean.DataBean findDataBean = (FindDetailsBean.DataBean) msg.obj;
                    String title = findDataBean.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        findTabDetailTv.setText(title);
                    }
                    String author = findDataBean.getAuthor();
                    if (!TextUtils.isEmpty(author)) {
                        findTabTextUsername.setText(author);
                    }
                    String dateFromSeconds = TimeUtils.getDateFromSeconds(findDataBean.getCtime());
                    if (!TextUtils.isEmpty(dateFromSeconds)) {
                        findTabTextTime.setText(dateFromSeconds);
                    }
                    // The server's count replaces `agreeCount`, so any toggles made before this
                    // reply arrives are lost from the shown total.
                    agreeCount = findDataBean.getAgreeCount();
                    myFindLikeCount.setText(String.valueOf(agreeCount) + "人喜欢");
                    String commentCount = findDataBean.getCommentCount();
                    if (!TextUtils.isEmpty(commentCount)) {
                        findTabTvNumber.setText(commentCount);
                    } else {
                        findTabTvNumber.setText("0");
                    }
                    String viewCount = findDataBean.getViewCount();
                    if (!TextUtils.isEmpty(viewCount)) {
                        findTabTvNum.setText(viewCount);
                    } else {
                        findTabTvNum.setText("0");
                    }
                    String content = findDataBean.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        myFindDetailsWrap.setText(content, getResources().getColor(R.color.html_color),
                                (int) getResources().getDimension(R.dimen.textWrad_size));

                    }

                    break;
                case FIND_DETSILS_FALS:
                    break;
                case ART_COMMUNT:
                    // The field now refers to the received list itself, so later pages are
                    // appended to that list object.
                    dataBeanList = (List<CommuntListBean.DataBean>) msg.obj;
                    photoEvaluationAdapter.setData(dataBeanList, true);
                    photoEvaluationAdapter.notifyDataSetChanged();
                    if (null != myFindDetailsList) {
                        myFindDetailsList.onRefreshComplete();
                    }
                    break;
                case ART_COMMUNT2:
                    dataBeanList.addAll((List<CommuntListBean.DataBean>) msg.obj);
                    photoEvaluationAdapter.setData(dataBeanList, true);
                    photoEvaluationAdapter.notifyDataSetChanged();
                    if (null != myFindDetailsList) {
                        myFindDetailsList.onRefreshComplete();
                    }

                    break;
                case ART_FAIL:
                    // `msg.obj` is a count in text form; when offline, a toast is shown and the
                    // method returns without stopping the refresh indicator; a non-numeric value
                    // makes `Integer.parseInt` throw `NumberFormatException`.
                    String total = (String) msg.obj;
                    if (!NetUtil.isNetConnected(FindTabDetailsActivity.this)) {
                        Toast.makeText(FindTabDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(total)) {
                        int i = Integer.parseInt(total);
                        if (i > 0) {
                            if (null != myFindDetailsList) {
                                myFindDetailsList.onRefreshComplete();
                            }
                        } else {
                            if (null != myFindDetailsList) {
                                myFindDetailsList.onRefreshComplete();
                            }
                        }
                    }
                    break;
                case STAR_SUCCESS:
                    // A reply of "0" means the comment was posted: the first page is reloaded and
                    // the input box is cleared; any other non-empty reply shows the network toast.
                    String ret = (String) msg.obj;
                    if (!TextUtils.isEmpty(ret)) {
                        if (ret.equals("0")) {
                            Toast.makeText(FindTabDetailsActivity.this, "发表评论成功", Toast.LENGTH_SHORT).show();
                            page = 1;
                            getCommunityList(ART_COMMUNT);
                            photoFindEtName.setText("");
                        } else {
                            Toast.makeText(FindTabDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case ADD_AGREE:
                    break;
                case USER_SUCCESS:
                    // The refresh uses the `refresh_token` read in `initView`.
                    getAccess();
                    break;
                case USER_FAILS:
                    break;
            }
        }
    };


    /**
     * Asks for the article whose id came from the intent; the result arrives in `mHandler` under
     * the detail success or failure codes.
     */
    private void getGrownDetails() {
        SimpleArrayMap<String, String> articleParam = new ArrayMap<>();
        articleParam.put("access_token", access_token);
        articleParam.put("article_id", id);
        TabDetailInfo tabDetailInfo = new TabDetailInfo("http://203.0.113.1/api/article?wsdl", "http://api.example/", "article_detail", articleParam, mHandler);
        tabDetailInfo.getTabDetailInfo();
    }

    private void getPerson() {
        SimpleArrayMap<String, String> userParam = new ArrayMap<>();
        userParam.put("access_token", access_token);
        UserNameInfo userNameInfo = new UserNameInfo("http://203.0.113.1/api/user?wsdl", "http://api.example/", "get_user_info", userParam, mHandler);
        userNameInfo.getUserNameInfo();
    }

    /**
     * No handler is passed here, so no result from this refresh comes back to this activity.
     */
    private void getAccess() {
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.1/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    /**
     * Field map used only by `getLook`; `getAgree` and `getDisAgree` build local maps of the same
     * name that hide it.
     */
    SimpleArrayMap<String, String> addParam = new ArrayMap<>();

    private void getLook() {
        addParam.put("access_token", access_token);
        addParam.put("id", id);
        // The same "add" call as a like, but with type "view", so it counts a view rather than an
        // agree.
        addParam.put("type", "view");
        AddAgreeInfo addAgreeInfo = new AddAgreeInfo("http://203.0.113.1/api/articleuser?wsdl", "http://api.example/", "add", addParam, mHandler);
        addAgreeInfo.getAddAgreeInfo();
    }

    /**
     * Sends the same fields as `getAgree`; only the method name differs, "cancel" instead of
     * "add".
     */
    private void getDisAgree() {
        SimpleArrayMap<String, String> addParam = new ArrayMap<>();
        addParam.put("access_token", access_token);
        addParam.put("type", "agree");
        addParam.put("id", id);
        AddAgreeInfo addAgreeInfo = new AddAgreeInfo("http://203.0.113.1/api/articleuser?wsdl", "http://api.example/", "cancel", addParam, mHandler);
        addAgreeInfo.getAddAgreeInfo();
    }

    private void getAgree() {
        SimpleArrayMap<String, String> addParam = new ArrayMap<>();
        addParam.put("access_token", access_token);
        addParam.put("type", "agree");
        addParam.put("id", id);
        AddAgreeInfo addAgreeInfo = new AddAgreeInfo("http://203.0.113.1/api/articleuser?wsdl", "http://api.example/", "add", addParam, mHandler);
        addAgreeInfo.getAddAgreeInfo();
    }

    /**
     * `source` is passed on to the request, so the reply comes back under the same code and
     * decides whether the list is replaced or appended to.
     */
    private void getCommunityList(int source) {
        SimpleArrayMap<String, String> commentParam = new ArrayMap<>();
        commentParam.put("access_token", access_token);
        commentParam.put("id", id);
        commentParam.put("row", "10");
        // A first-page load always sends "1", whatever `page` holds; after two pull-ups `page` is
        // 3, a pull-up sends "3", and a pull-down sends "1".
        commentParam.put("page", source == ART_COMMUNT ? "1" : String.valueOf(page));
        commentParam.put("type", "article");
        ArtCommuntListInfo artCommuntListInfo = new ArtCommuntListInfo("http://203.0.113.1/api/comment?wsdl", "http://api.example/", "get_comment_list", commentParam, mHandler, source);
        artCommuntListInfo.getArtCommuntListInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                String string = bundle.getString(key);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // `getIntent` in `onResume` then sees the newest intent instead of the one that first
        // started the activity.
        setIntent(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_tab_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_tab_img_back:
                finish();
                break;
            case R.id.photo_find_send:
                // The checks run in order: network first, then login, then the content. An empty
                // comment is refused, a 51-character comment is refused, and a 50-character
                // comment is sent.
                editContent = photoFindEtName.getText().toString();
                if (NetUtil.isNetConnected(this)) {
                    if (!TextUtils.isEmpty(access_token)) {
                        if (TextUtils.isEmpty(editContent)) {
                            Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (editContent.length() > 50) {
                            Toast.makeText(this, "评论内容不能多余50个字！", Toast.LENGTH_SHORT).show();
                        } else {
                            getCommunity();
                        }
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        // Request code 2 is matched in `onActivityResult` to reload the token
                        // after login.
                        startActivityForResult(intent, 2);
                    }
                } else {
                    Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getCommunity() {
        SimpleArrayMap<String, String> communtParam = new ArrayMap<>();
        communtParam.put("access_token", access_token);
        communtParam.put("type", "article");
        communtParam.put("id", id);
        communtParam.put("content", editContent);
        // A comment on an article is sent with a fixed score of "0" and the text read in
        // `onClick`.
        communtParam.put("score", "0");
        ActritCommentInfo actritCommentInfo = new ActritCommentInfo("http://203.0.113.1/api/comment?wsdl", "http://api.example/", "add_comment", communtParam, mHandler);
        actritCommentInfo.getActritCommentInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share API before the login request code is checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Returning from the login screen: reload the token
        if (requestCode == 2) {
            access_token = (String) SPUtils.get(this, "access_token", "");
        }

    }
}
