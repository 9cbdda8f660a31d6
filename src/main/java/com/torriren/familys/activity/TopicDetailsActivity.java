/*
 * Shows a topic's detail screen: a pull-to-refresh list of comments under an inflated header, with
 * a bottom input bar that can switch to an emoji panel. initView reads the stored tokens, wires
 * the views and starts two requests: the first comment page and the user info. Each request object
 * is handed mHandler and posts its result back to it by message code. The handler replaces or
 * extends dataBeanList and ends the refresh spinner. The pull listeners and getCommunityList share
 * the page field, and a successful user-info reply triggers a token refresh request.
 */
package com.torriren.familys.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.adapter.TopicDetailsListAdapter;
import com.torriren.familys.adapter.TopicImageAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.CommuntListBean;
import com.torriren.familys.emojii.EmojiVpAdapter;
import com.torriren.familys.emojii.EmotionKeyboardSwitchHelper;
import com.torriren.familys.thred.ArtCommuntListInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.bean.TieBean;
import com.torriren.familys.utils.dialog.listener.DialogUIItemListener;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailsActivity extends BaseActivity implements View.OnClickListener {


    private ImageView clickImageFace;//表情图片
    private EditText topicContent;//底部输入框
    private TextView topicEtName;//底部输入提示框

    private FrameLayout topicFlEmoji;//表情主界面布局
    private ViewPager topicVP;//表情
    private LinearLayout topicLl;//表情点

    private RelativeLayout topicBottom;
    private RelativeLayout topicBottom2;
    private PullToRefreshListView topicDetailsList;


    /**
     * One-based index of the comment page last asked for; pull-down sets it to 1, and pull-up
     * raises it before requesting and lowers it again when offline.
     */
    private int page = 1;
    /**
     * Loaded from SPUtils in initView with "" as the default; access_token goes into the user-info
     * and comment requests, refresh_token into the refresh request.
     */
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";

    /**
     * After an ART_COMMUNT reply this field points at the list carried by the message itself, and
     * ART_COMMUNT2 replies are appended to that same list.
     */
    private List<CommuntListBean.DataBean> dataBeanList = new ArrayList<>();
    private TopicDetailsListAdapter topicDetailsListAdapter;

    /**
     * Message codes shared with the request objects: ART_COMMUNT replaces the list with a first
     * page, ART_COMMUNT2 appends a further page, ART_FAIL only stops the refresh spinner.
     */
    public static final int ART_COMMUNT = 2;
    private static final int ART_FAIL = 3;
    public static final int ART_COMMUNT2 = 5;

    /**
     * Codes for the user-info reply; only USER_SUCCESS does anything, by calling getAccess.
     */
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;

    private EmotionKeyboardSwitchHelper mEmotionKeyboardSwitchHelper;//表情

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_details;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {

        //=============================================表情start===================================================
        mEmotionKeyboardSwitchHelper = EmotionKeyboardSwitchHelper.with(this);
        //=============================================表情end===================================================

        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        expires_in = (String) SPUtils.get(this, "expires_in", "");

        //动态添加imageview
        List<String> listUrl = new ArrayList<>();
        String imageUrl = "http://app.photobook.example/uploads/content/20170904/59ad205342312_47o.png";
        // The header's image list is fed a single fixed image address.
        listUrl.add(imageUrl);

        ImageView topicImageBack = (ImageView) findViewById(R.id.topic_details_img_back);
        topicBottom = (RelativeLayout) findViewById(R.id.topic_details_bottom);
        topicBottom2 = (RelativeLayout) findViewById(R.id.topic_details_bottom2);
        ImageView topicImage = (ImageView) findViewById(R.id.topic_details_img);
        topicEtName = (TextView) findViewById(R.id.topic_details_et_name);
        CheckBox zanCheck = (CheckBox) findViewById(R.id.topic_datails_zan_check);
        ImageView topicImageShare = (ImageView) findViewById(R.id.topic_details_img_share);
        clickImageFace = (ImageView) findViewById(R.id.topic_details_face);
        TextView topicSend = (TextView) findViewById(R.id.topic_details_send);
        RelativeLayout topicDetail = (RelativeLayout) findViewById(R.id.topic_details);


        topicContent = (EditText) findViewById(R.id.topic_details_et_content);
        topicFlEmoji = (FrameLayout) findViewById(R.id.topic_fl_emoji);
        topicVP = (ViewPager) findViewById(R.id.topic_vp_emoji);
        topicLl = (LinearLayout) findViewById(R.id.topic_ll_point);

        topicDetailsList = (PullToRefreshListView) findViewById(R.id.topic_details_list);

        // The header is inflated without a parent and added to the inner ListView, so it scrolls
        // together with the comments.
        View header = LayoutInflater.from(this).inflate(R.layout.topic_details_header, null);

        ListView listView = topicDetailsList.getRefreshableView();

        // Called before setAdapter below, because ListView on older Android versions only accepts
        // header views before an adapter is set.
        listView.addHeaderView(header);

        TextView detailTv = (TextView) header.findViewById(R.id.topic_detail_detail_tv);
        TextView usernameTv = (TextView) header.findViewById(R.id.topic_details_text_username);
        TextView timeTv = (TextView) header.findViewById(R.id.topic_details_text_time);
        TextView numTv = (TextView) header.findViewById(R.id.topic_details_tv_num);
        TextView numberTv = (TextView) header.findViewById(R.id.topic_details_tv_number);
        TextView headerContentTv = (TextView) header.findViewById(R.id.topic_details_header_content);
        ListView headerListView = (ListView) header.findViewById(R.id.topic_header_listView);

        TopicImageAdapter topicImageAdapter = new TopicImageAdapter();
        headerListView.setAdapter(topicImageAdapter);
        topicImageAdapter.setData(listUrl);


        topicImageBack.setOnClickListener(this);
        topicImage.setOnClickListener(this);
        topicEtName.setOnClickListener(this);

        topicDetailsListAdapter = new TopicDetailsListAdapter();
        topicDetailsList.setAdapter(topicDetailsListAdapter);

        topicDetailsListAdapter.setData(null, true);

        // The first page is only requested while a network is connected; otherwise a
        // network-problem toast is shown and nothing is loaded.
        if (NetUtil.isNetConnected(TopicDetailsActivity.this)) {
            getCommunityList(ART_COMMUNT);
        } else {
            Toast.makeText(TopicDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

        topicDetailsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets paging and uses ART_COMMUNT so the handler replaces the whole
                // list; when offline, onRefreshComplete is called directly because no reply will
                // arrive to stop the spinner.
                page = 1;
                if (NetUtil.isNetConnected(TopicDetailsActivity.this)) {
                    getCommunityList(ART_COMMUNT);
                } else {
                    Toast.makeText(TopicDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so getCommunityList sends the new page, e.g. 1
                // becomes 2 and asks for rows 11 to 20 at 10 rows per page; when offline it is
                // decremented back so the next pull-up asks for the same page.
                page = page + 1;

                if (NetUtil.isNetConnected(TopicDetailsActivity.this)) {
                    getCommunityList(ART_COMMUNT2);
                } else {
                    Toast.makeText(TopicDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    page = page - 1;
                    refreshView.onRefreshComplete();
                }

            }
        });

        // The user-info reply comes back to mHandler, and on USER_SUCCESS it leads to getAccess.
        getPerson();

        //-----------------表情start---------------
        initViewPager();

        // Gives the helper created at the start of initView the root layout, input field, emoji
        // button and emoji panel; onBackPressed later asks the same helper whether to let Back
        // close the screen.
        mEmotionKeyboardSwitchHelper.bind(topicDetail, topicContent, clickImageFace, topicFlEmoji);
        //-----------------表情end---------------

    }

    //获取用户名称

    private void getPerson() {

        // Only the access token is sent; results return through mHandler as USER_SUCCESS or
        // USER_FAILS.
        SimpleArrayMap<String, String> personParam = new ArrayMap<>();
        personParam.put("access_token", access_token);
        UserNameInfo userNameInfo = new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info", personParam, mHandler);
        userNameInfo.getUserNameInfo();

    }

    //表情
    private void initViewPager() {
        EmojiVpAdapter adapter = new EmojiVpAdapter(this);
        topicVP.setAdapter(adapter);
        adapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String str) {
                // The adapter reports its delete key as the string "del"; feeding KEYCODE_DEL to
                // the EditText uses its normal backspace handling, while any other string is
                // appended to the end of the text, not inserted at the cursor.
                if ("del".equals(str)) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    //模拟删除键
                    topicContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                } else {
                    topicContent.append(str);
                }
            }
        });


        topicVP.setCurrentItem(0);

        /*点与page的绑定*/
        adapter.setupWithPagerPoint(topicVP, topicLl);
    }


    /**
     * Created on the main thread as an activity field, so handleMessage runs there and may touch
     * views even though replies start from request objects.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_SUCCESS:
                    getAccess();
                    break;
                case USER_FAILS:
                    break;
                case ART_COMMUNT:
                    // msg.obj must be a List of DataBean; the cast is unchecked, so any other type
                    // fails only when the adapter reads the items.
                    dataBeanList = (List<CommuntListBean.DataBean>) msg.obj;
                    topicDetailsListAdapter.setData(dataBeanList, true);
                    topicDetailsListAdapter.notifyDataSetChanged();
                    topicDetailsList.onRefreshComplete();
                    break;
                case ART_COMMUNT2:

                    // Appends the next page to what is shown, e.g. 10 existing rows plus 10 new
                    // ones give 20, then refreshes the adapter and stops the pull-up spinner.
                    dataBeanList.addAll((List<CommuntListBean.DataBean>) msg.obj);
                    topicDetailsListAdapter.setData(dataBeanList, true);
                    topicDetailsListAdapter.notifyDataSetChanged();
                    topicDetailsList.onRefreshComplete();
                    break;
                case ART_FAIL:
                    topicDetailsList.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Sends only the refresh token and passes no handler, so this activity receives no reply from
     * the refresh request.
     */
    private void getAccess() {
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    /**
     * source is both the message code the reply will carry and the paging switch: ART_COMMUNT
     * always sends page "1" whatever page holds, while ART_COMMUNT2 sends the current page; each
     * request asks for 10 rows of type "article".
     */
    private void getCommunityList(int source) {
        SimpleArrayMap<String, String> commentParam = new ArrayMap<>();
        commentParam.put("access_token", access_token);
        commentParam.put("id", "234");
        commentParam.put("row", "10");
        commentParam.put("page", source == ART_COMMUNT ? "1" : String.valueOf(page));
        commentParam.put("type", "article");


        ArtCommuntListInfo artCommuntListInfo = new ArtCommuntListInfo("http://203.0.113.10/api/comment?wsdl", "http://api.example/", "get_comment_list", commentParam, mHandler, source);
        artCommuntListInfo.getArtCommuntListInfo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_details_img_back:
                finish();
                break;
            case R.id.topic_details_img:
                // Shows a centered bottom sheet listing report reasons plus a cancel entry.
                List<TieBean> strings = new ArrayList<>();
                strings.add(new TieBean("垃圾广告"));
                strings.add(new TieBean("敏感内容"));
                strings.add(new TieBean("淫秽色情"));
                strings.add(new TieBean("重复内容"));
                strings.add(new TieBean("其他原因"));
                DialogUIUtils.showSheet(TopicDetailsActivity.this, strings, "取消", Gravity.CENTER, true, true, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {

                    }
                }).show();
                break;
            case R.id.topic_details_et_name:
                // Tapping the hint bar hides it, shows the second bar holding the input field, and
                // forces the soft keyboard open.
                topicBottom.setVisibility(View.GONE);
                topicContent.setFocusable(true);
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

                topicBottom2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (getCurrentFocus() != null) {
            android.view.inputmethod.InputMethodManager mInputMethodManager = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            result = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        //表情面板未处理返回键时才退出
        if (mEmotionKeyboardSwitchHelper.onBackPress()) {
            // The activity closes only when the emoji helper's onBackPress returns true.
            super.onBackPressed();
        }
    }
}
