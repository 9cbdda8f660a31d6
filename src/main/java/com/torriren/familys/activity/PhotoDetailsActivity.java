/*
 * Shows one picture book, picked by the "goods_id" intent extra, and lets the user play its audio,
 * favourite it, add it to the cart, borrow it and share it. initView wires the views, shows the
 * first tab fragment and sends a detail request. That reply, like the cart, borrow and user-info
 * replies, comes back as a Message to mHandler on the main thread. The handler fills the page and
 * stores values (price, content_url, cateTopic, buyScore, instructor, lend_available) that later
 * clicks and tab switches reuse. Login-only actions open LoginActivity for a result, and
 * onActivityResult rereads the saved token and reloads the details.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.DetailBean;
import com.torriren.familys.bean.LendBean;
import com.torriren.familys.fragment.EvaluationFragment;
import com.torriren.familys.fragment.RecommendFragment;
import com.torriren.familys.fragment.SummaryFragment;
import com.torriren.familys.thred.AddAudioCountInfo;
import com.torriren.familys.thred.AddSaveInfo;
import com.torriren.familys.thred.MyBorrowInfo;
import com.torriren.familys.thred.MyCartJoinInfo;
import com.torriren.familys.thred.PhotoBookDetailInfo;
import com.torriren.familys.thred.PhotoDetailsBannerInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.KeyBoardUtils;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.Player;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.youth.banner.Banner;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PhotoDetailsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Message.what values that mHandler switches on; the request helpers below are given mHandler
     * and their replies arrive under these codes. SAVE_AGREE and DETAILS_FAIL reach cases that do
     * nothing.
     */
    private static final int DETAILS_CODE = 0x1;
    private static final int BORROW_SUCCESS = 0x2;
    private static final int CART_CODE = 0x3;
    private static final int SAVE_AGREE = 0x4;
    private static final int DETAILS_FAIL = 0x5;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    private ImageView photoBooksImgBack;
    private TextView photoBooksTvName;
    private ImageView photoBooksImgShare;
    private Banner photoDetailsBanner;
    private TextView photoDetailsTvName;
    private TextView photoDetailsNowprice;
    private TextView photoDetailsReprice;
    private TextView photoDetailsTvFreight;
    private TextView photoDetailsTvCount;
    private TextView photoDetailsCanLend;
    private TextView photoDetailsPersonCount;
    private TextView myPhotoDetailMoney;
    private RadioButton photoBookRbJianjie;
    private RadioButton photoBookRbAbout;
    private RadioButton photoBookRbEvent;
    private RadioGroup photoBookTabRg;
    private FrameLayout photoDetailsFl;
    private TextView photoDetailRecommend;
    private CheckBox photoDetailsSave;
    private TextView photoDetailCart;
    private TextView photoDetailTeacherCount;
    private TextView photoDetailsReadCount;
    private ImageButton photoDetailsPlayOrPause;
    private RelativeLayout myPhotoDetailsRl;
    private RelativeLayout myVideoSeekbar;
    private RelativeLayout myTeacherReadRel;
    private RelativeLayout myReadBookRl;
    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    private ImageView mePersonNickBack;
    private View photoDetailsSeekView;
    private View photoDetailsView2;
    private View myTeacherReadView;
    private ImageView myPhotoDetailsBanner;
    private View myDetailsView;
    /**
     * Playback flags read by ClickEvent: isType true means audio is running, so the next tap
     * pauses it.
     */
    private boolean isType = true;
    /**
     * isStart true means the next tap takes the start branch rather than pause or resume; it is
     * set again when playback completes.
     */
    private boolean isStart = true;
    /**
     * isPlay true means a source is already loaded (set on completion), so the start branch calls
     * player.play() instead of loading audioUrl again.
     */
    private boolean isPlay = false;
    private Button photoDetailBorrow;
    private Button photoDetailJoin;
    private Button photoDetailIntoCart;
    /**
     * The fragment shown in photo_details_fl. In fragments, index 0 is the summary, 1 the
     * recommend list and 2 the evaluation list; indices 1 and 2 are created lazily in
     * onCheckedChanged.
     */
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Seller or stock id from the detail reply; it is parsed as an int to choose which purchase
     * buttons appear.
     */
    private String sid;
    private int sidCount;
    private String realTitle;
    private String content_url;
    private String title;
    private SeekBar skbProgress;
    private TextView playingTime;
    private TextView totalTime;
    private Player player;

    /**
     * True until onActivityResult clears it; only while true does a detail reply push content_url
     * into an attached summary fragment.
     */
    private boolean isLogin = true;
    private String cateTopic;
    /**
     * Stays empty until a detail reply carries audio1; in that empty case the player row is
     * hidden.
     */
    private String audioUrl = "";
    private String content = "";
    /**
     * An empty token means the user is logged out; it is read from SPUtils in initView and read
     * again after returning from login.
     */
    private String access_token = "";
    private String goods_id = "";
    private String price = "";
    private String buyScore = "";
    private String substring;
    private String cover = "";
    private String covers;
    private String instructor;
    /**
     * Books the user may still borrow, from the last detail reply; 0 before any reply, which makes
     * getBorrow refuse.
     */
    private int lend_available;
    private String refresh_token = "";

    /**
     * Built without a Looper argument, so the Handler binds to the thread constructing the
     * activity, the main thread, and its cases can touch views directly.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Detail reply: msg.obj must be a non-null DetailBean.DataBean. Most view updates
                // are guarded against empty fields so a partial reply leaves the rest of the page
                // as laid out.
                case DETAILS_CODE:
                    DetailBean.DataBean data = (DetailBean.DataBean) msg.obj;
                    cateTopic = data.getCateTopic();
                    final List<String> mBannerList = new ArrayList<>();
                    realTitle = data.getRealTitle();
                    if (!TextUtils.isEmpty(realTitle) && photoBooksTvName != null){
                        photoBooksTvName.setText(realTitle);
                    }
                    String title = data.getTitle();
                    if (!TextUtils.isEmpty(title) && photoDetailsTvName != null){
                        photoDetailsTvName.setText(title);
                    }
                    price = data.getPrice();
                    if (!TextUtils.isEmpty(price) && photoDetailsNowprice != null){
                        photoDetailsNowprice.setText("￥" + price);
                    }

                    String fixedPrice = data.getFixedPrice();
                    if (!TextUtils.isEmpty(fixedPrice) && photoDetailsReprice != null){
                        photoDetailsReprice.setText("￥" +fixedPrice);
                        // The fixed price is struck through to show it as the old price beside the
                        // current price.
                        photoDetailsReprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    String buyCount = data.getBuyCount();
                    if (!TextUtils.isEmpty(buyCount) && photoDetailsTvCount != null){
                        photoDetailsTvCount.setText(buyCount + "人购买");
                    }

                    String audioViewCount = data.getAudioViewCount();
                    if (!TextUtils.isEmpty(audioViewCount) && photoDetailTeacherCount != null){
                        photoDetailTeacherCount.setText(audioViewCount + "人收听");
                    }

                    // A shelf value of "1" means the book is on the user's shelf: checked box and
                    // filled icon. Any other non-empty value unchecks it; an empty value leaves it
                    // as is. A state change here also runs the checked-change listener set in
                    // initView.
                    String agreeContent = data.getShelf();
                    if (!TextUtils.isEmpty(agreeContent)){
                        if (agreeContent.equals("1")){
                            if (photoDetailsSave != null){
                                photoDetailsSave.setChecked(true);
                            }
                            // setCompoundDrawables draws only within the drawable's bounds, so the
                            // bounds are set first from its minimum size.
                            Drawable drawable1= getResources().getDrawable(R.drawable.shoucang_s);
                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
                            if (photoDetailsSave != null){
                                photoDetailsSave.setCompoundDrawables(null, drawable1, null, null);
                            }
                        }else {
                            if (photoDetailsSave != null){
                                photoDetailsSave.setChecked(false);
                            }
                            Drawable drawable1= getResources().getDrawable(R.drawable.shoucang_n);
                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
                            if (photoDetailsSave != null){
                                photoDetailsSave.setCompoundDrawables(null, drawable1, null, null);
                            }
                        }
                    }

                    // Without audio1 the seek bar row and the teacher-read section are hidden;
                    // with it, audioUrl becomes the media host plus that relative path and both
                    // sections are shown.
                    String audio1 = data.getAudio1();
                    if (TextUtils.isEmpty(audio1)){
                        if (myVideoSeekbar != null){
                            myVideoSeekbar.setVisibility(View.GONE);
                        }
                        if (myTeacherReadRel != null){
                            myTeacherReadRel.setVisibility(View.GONE);
                        }
                        if (myTeacherReadView != null){
                            myTeacherReadView.setVisibility(View.GONE);
                        }


                    }else {
                        audioUrl = "http://media.example/" + audio1;
                        if (myVideoSeekbar != null){
                            myVideoSeekbar.setVisibility(View.VISIBLE);
                        }
                        if (myTeacherReadRel != null){
                            myTeacherReadRel.setVisibility(View.VISIBLE);
                        }
                        if (myTeacherReadView != null){
                            myTeacherReadView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Every cover path gets the host prefix, but only non-empty ones enter the
                    // banner list, in order cover1 to cover5. The main cover serves only when none
                    // of the five exist. Example: cover1 and cover3 set gives two URLs; all five
                    // empty and cover set gives one. covers is also the share thumbnail.
                    String cover1 = data.getCover1();
                    String covers1 = "http://media.example/" + cover1;
                    String cover2 = data.getCover2();
                    String covers2 = "http://media.example/" + cover2;
                    String cover3 = data.getCover3();
                    String covers3 = "http://media.example/" + cover3;
                    String cover4 = data.getCover4();
                    String covers4 = "http://media.example/" + cover4;
                    String cover5 = data.getCover5();
                    String covers5 = "http://media.example/" + cover5;
                    cover = data.getCover();

                    covers = "http://media.example/" + cover;

                    if (!TextUtils.isEmpty(cover1)){
                        mBannerList.add(covers1);
                    }
                    if (!TextUtils.isEmpty(cover2)){
                        mBannerList.add(covers2);
                    }
                    if (!TextUtils.isEmpty(cover3)){
                        mBannerList.add(covers3);
                    }
                    if (!TextUtils.isEmpty(cover4)){
                        mBannerList.add(covers4);
                    }
                    if (!TextUtils.isEmpty(cover5)){
                        mBannerList.add(covers5);
                    }

                    int size = mBannerList.size();
                    if (size == 0 && !TextUtils.isEmpty(cover)){
                        mBannerList.add(covers);
                    }

                    // With at least one image URL the banner is shown; otherwise the static
                    // fallback image replaces it.
                    int size1 = mBannerList.size();
                    if (size1 > 0) {
                        if (photoDetailsBanner != null) {
                            photoDetailsBanner.setVisibility(View.VISIBLE);
                        }
                        if (myPhotoDetailsBanner != null) {
                            myPhotoDetailsBanner.setVisibility(View.GONE);
                        }
                    } else {
                        if (photoDetailsBanner != null) {
                            photoDetailsBanner.setVisibility(View.GONE);
                        }
                        if (myPhotoDetailsBanner != null) {
                            myPhotoDetailsBanner.setVisibility(View.VISIBLE);
                        }
                    }

                    // sid as an integer: 1 or below shows only the into-cart button; above 1 shows
                    // borrow and join instead. Example: "1" gives into-cart, "3" gives borrow and
                    // join. A non-numeric sid makes parseInt throw NumberFormatException; an empty
                    // sid leaves the buttons unchanged.
                    sid = data.getSid();
                    if (!TextUtils.isEmpty(sid)){
                        int i = Integer.parseInt(sid);
                        if (i <= 1){
                            photoDetailIntoCart.setVisibility(View.VISIBLE);
                            photoDetailBorrow.setVisibility(View.GONE);
                            photoDetailJoin.setVisibility(View.GONE);
                        }else {
                            photoDetailIntoCart.setVisibility(View.GONE);
                            photoDetailBorrow.setVisibility(View.VISIBLE);
                            photoDetailJoin.setVisibility(View.VISIBLE);
                        }
                    }

                    // An empty instructor hides the follow-read row; a non-empty one does not
                    // re-show it here, the follow-read clicks in onClick do.
                    instructor = data.getInstructor();
                    if (TextUtils.isEmpty(instructor)){
                        myReadBookRl.setVisibility(View.GONE);
                        photoDetailsView2.setVisibility(View.GONE);
                    }

                    content = data.getContent();

                    content_url = data.getContent_url();

                    int lend_balance = data.getLend_balance();

                    lend_available = data.getLend_available();

                    String lendCount = data.getLendCount();

                    buyScore = data.getBuyScore();

                    // Lending details appear only when logged in and lend_balance is above zero.
                    // Example: balance 2, lend_available 1 and lendCount "5" show "可借数量:1本" and
                    // "5人已借阅".
                    if (!TextUtils.isEmpty(access_token)){
                        if (lend_balance > 0){
                            myPhotoDetailsRl.setVisibility(View.VISIBLE);
                            myDetailsView.setVisibility(View.VISIBLE);
                            photoDetailsCanLend.setText("可借数量:"+ lend_available + "本");
                            photoDetailsPersonCount.setText(lendCount + "人已借阅");
                            String lend_fee = data.getLend_fee();
                            myPhotoDetailMoney.setText("借阅费:" + lend_fee);
                        }else {
                            myPhotoDetailsRl.setVisibility(View.GONE);
                            myDetailsView.setVisibility(View.GONE);
                        }

                    }else {
                        myPhotoDetailsRl.setVisibility(View.GONE);
                        myDetailsView.setVisibility(View.GONE);
                    }

                    // The summary fragment from normalFragment got only goods_id, since
                    // content_url was not yet known. So on the first load an attached summary gets
                    // content_url pushed directly.
                    if (isLogin){
                        //数据刷新
                        if (fragments.size() > 0){
                            SummaryFragment fragment1 = (SummaryFragment) fragments.get(0);
                            boolean added = fragment1.isAdded();
                            if (added){
                                fragment1.setText(getApplicationContext(), content_url);
                            }
                        }
                    }

                    // The collected URLs, possibly none, go to PhotoDetailsBannerInfo together
                    // with the banner view.
                    new PhotoDetailsBannerInfo(getApplication(), photoDetailsBanner, mBannerList).setPhotoDetailsBannerInfo();

                    break;

                // Borrow reply: the server message is shown with "!" whenever ret is non-empty; a
                // null bean or empty ret shows nothing.
                case BORROW_SUCCESS:
                    //借书结果
                    LendBean lendBean = (LendBean) msg.obj;
                    if (lendBean != null){
                        String ret = lendBean.getRet();
                        if (!TextUtils.isEmpty(ret)){
                            boolean equals = ret.equals("0");
                            if (equals){
                                DialogUIUtils.showToastCenter(lendBean.getMsg() + "!");
                            }else {
                                DialogUIUtils.showToastCenter(lendBean.getMsg() + "!");
                            }
                        }

                    }

                    break;

                // Cart reply is a string code: "0" shows success and "1" failure; any other value
                // shows nothing.
                case CART_CODE:
                    String objCart = (String) msg.obj;
                    if (!TextUtils.isEmpty(objCart)){
                        if (objCart.equals("0")){
                            DialogUIUtils.showToastCenter("加入购物车成功!");
                        }else if (objCart.equals("1")){
                            DialogUIUtils.showToastCenter("加入购物车失败!");
                        }
                    }
                    break;

                case SAVE_AGREE:
                    break;

                case DETAILS_FAIL:
                    break;

                //刷新token
                case USER_SUCCESS:
                    // Sends a token refresh with the stored refresh_token; no handler is passed,
                    // so its result does not come back here.
                    getAccess();
                    break;

                case USER_FAILS:
                    // Shows the into-cart button, which would otherwise depend on sid from the
                    // detail reply.
                    photoDetailIntoCart.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    /**
     * Order matters: both tokens are read before getDetails and getPerson send access_token,
     * goods_id is read before normalFragment and getDetails use it, and DialogUIUtils is set up
     * before any toast goes through it.
     */
    @Override
    protected void initView() {
        //初始化dialog
        DialogUIUtils.init(this);
        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        photoBooksImgBack = (ImageView) findViewById(R.id.photo_books_img_back);
        photoBooksTvName = (TextView) findViewById(R.id.photo_books_tv_name);
        photoBooksImgShare = (ImageView) findViewById(R.id.photo_books_img_share);
        photoDetailsBanner = (Banner) findViewById(R.id.photo_details_banner);
        myPhotoDetailsBanner = (ImageView) findViewById(R.id.my_photo_details_banner);
        photoDetailsTvName = (TextView) findViewById(R.id.photo_details_tv_name);
        photoDetailsNowprice = (TextView) findViewById(R.id.photo_details_nowprice);
        photoDetailsReprice = (TextView) findViewById(R.id.photo_details_reprice);
        photoDetailsTvFreight = (TextView) findViewById(R.id.photo_details_tv_freight);
        photoDetailsTvCount = (TextView) findViewById(R.id.photo_details_tv_count);
        photoDetailsCanLend = (TextView) findViewById(R.id.photo_details_can_lend);
        photoDetailsPersonCount = (TextView) findViewById(R.id.photo_details_person_count);
        myPhotoDetailMoney = (TextView) findViewById(R.id.my_photo_detail_money);

        myPhotoDetailsRl = (RelativeLayout) findViewById(R.id.my_photo_details_rl);
        myVideoSeekbar = (RelativeLayout) findViewById(R.id.my_video_seekbar);
        myDetailsView = findViewById(R.id.my_details_view);
        myTeacherReadView = findViewById(R.id.my_teacher_read_view);
        photoDetailsSeekView = findViewById(R.id.photo_details_seek_view);
        photoDetailsView2 = findViewById(R.id.photo_details_view2);

        photoDetailTeacherCount = (TextView) findViewById(R.id.photo_detail_teacher_count);
        playingTime = (TextView) findViewById(R.id.playingTime);
        myTeacherReadRel = (RelativeLayout) findViewById(R.id.my_teacher_read_rel);
        myReadBookRl = (RelativeLayout) findViewById(R.id.my_read_book_rl);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        totalTime = (TextView) findViewById(R.id.totalTime);

        photoDetailsReadCount = (TextView) findViewById(R.id.photo_details_read_count);
        photoDetailsPlayOrPause = (ImageButton) findViewById(R.id.photo_details_play_or_pause);
        mePersonNickBack = (ImageView) findViewById(R.id.me_person_nick_back);
        photoBookRbJianjie = (RadioButton) findViewById(R.id.photo_book_rb_jianjie);
        photoBookRbAbout = (RadioButton) findViewById(R.id.photo_book_rb_about);
        photoBookRbEvent = (RadioButton) findViewById(R.id.photo_book_rb_event);
        photoBookTabRg = (RadioGroup) findViewById(R.id.photo_book_tab_rg);
        photoDetailsFl = (FrameLayout) findViewById(R.id.photo_details_fl);
        photoDetailRecommend = (TextView) findViewById(R.id.photo_detail_recommend);
        photoDetailsSave = (CheckBox) findViewById(R.id.photo_details_save);
        photoDetailCart = (TextView) findViewById(R.id.photo_detail_cart);
        photoDetailBorrow = (Button) findViewById(R.id.photo_detail_borrow);
        photoDetailJoin = (Button) findViewById(R.id.photo_detail_join);
        photoDetailIntoCart = (Button) findViewById(R.id.photo_detail_into_cart);

        Intent intent = getIntent();

        photoBooksImgBack.setOnClickListener(this);
        photoDetailJoin.setOnClickListener(this);
        photoDetailCart.setOnClickListener(this);
        photoDetailIntoCart.setOnClickListener(this);
        photoBooksImgShare.setOnClickListener(this);
        // The play button uses ClickEvent rather than this activity's onClick, which has no case
        // for it.
        photoDetailsPlayOrPause.setOnClickListener(new ClickEvent());
        photoDetailsReadCount.setOnClickListener(this);
        myReadBookRl.setOnClickListener(this);
        photoDetailRecommend.setOnClickListener(this);
        photoDetailsSave.setOnClickListener(this);
        mePersonNickBack.setOnClickListener(this);


        // The Player is given the seek bar and the playing-time label at construction.
        player = new Player(skbProgress, playingTime);
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        // On completion the flags make the next tap take the start branch with isPlay true, so it
        // resumes with player.play() instead of loading the URL again.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isStart = true;
                isPlay = true;
                photoDetailsPlayOrPause.setImageResource(R.mipmap.m_star);

            }
        });
        // Runs once the source from playUrl is ready. It shows the total time, re-enables the
        // button disabled in ClickEvent, starts playback and records one listen through
        // getAudioView.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                totalTime.setText(getMusicTime());
                photoDetailsPlayOrPause.setImageResource(R.mipmap.m_stop);
                photoDetailsPlayOrPause.setEnabled(true);
                player.start();
                getAudioView();
            }
        });

        photoBookTabRg.setOnCheckedChangeListener(this);

        goods_id = intent.getStringExtra("goods_id");

        //初始化Fragment
        normalFragment();

        // Details are fetched only with a network; offline the page keeps its layout defaults and
        // shows a toast.
        if (NetUtil.isNetConnected(PhotoDetailsActivity.this)){
            getDetails();
        }else {
            Toast.makeText(PhotoDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

        photoDetailBorrow.setOnClickListener(this);
        // Checking while logged out opens the login screen and sends nothing. Every other change
        // swaps the icon and sends add or cancel to match the new checked state.
        photoDetailsSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (TextUtils.isEmpty(access_token) && isChecked){
                    toLogin();
                }else {
                    if (photoDetailsSave.isChecked()){
                        Drawable drawable1= getResources().getDrawable(R.drawable.shoucang_s);
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
                        photoDetailsSave.setCompoundDrawables(null, drawable1, null, null);
                        getSave();
                    }else{
                        Drawable drawable1= getResources().getDrawable(R.drawable.shoucang_n);
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
                        photoDetailsSave.setCompoundDrawables(null, drawable1, null, null);
                        getDisSave();
                    }
                }
            }
        });

        // The network is checked again to pick the banner or the fallback image before any detail
        // reply arrives.
        if (NetUtil.isNetConnected(PhotoDetailsActivity.this)){
            photoDetailsBanner.setVisibility(View.VISIBLE);
            myPhotoDetailsBanner.setVisibility(View.GONE);
        }else {
            photoDetailsBanner.setVisibility(View.GONE);
            myPhotoDetailsBanner.setVisibility(View.VISIBLE);
            Toast.makeText(PhotoDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

        //查询用户信息
        getPerson();

        // The listener holds the activity only through a weak reference.
        mShareListener = new CustomShareListener(this);

        //分享
         mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb("http://share.example/book_shareDetail?bookid=" + goods_id);
                        web.setTitle(realTitle);
                        web.setDescription("绘本家园，专注0-6岁幼儿心理健康建设和多元智能培养！");
                        web.setThumb(new UMImage(PhotoDetailsActivity.this, covers));//缩略图
                        new ShareAction(PhotoDetailsActivity.this).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    }
                });

    }

    /**
     * Sends access_token to get_user_info; the reply is posted to mHandler.
     */
    private void getPerson() {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);

        new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info", params, mHandler)
                .getUserNameInfo();
    }

    /**
     * Exchanges the stored refresh_token for a new access token; called only from the USER_SUCCESS
     * case.
     */
    private void getAccess() {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("refresh_token", refresh_token);

        new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", params)
                .getUpAccessTokenInfo();
    }


    @Override
    protected void onStart() {
        // Banner auto-play runs only between onStart and onStop, so it stops while the activity is
        // not visible.
        super.onStart();
        //开始定时轮播
        photoDetailsBanner.startAutoPlay();

    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止定时轮播
        photoDetailsBanner.stopAutoPlay();
    }

    /** 记录一次收听 **/
    private void getAudioView() {
        // Called from onPrepared, so each time audio is prepared one "audio_view" entry is sent
        // for this book.
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);
        params.put("type", "audio_view");
        params.put("id", goods_id);

        new AddAudioCountInfo("http://203.0.113.10/api/goodsuser?wsdl", "http://api.example/", "add", params, mHandler)
                .getAddAudioCountInfo();

    }

    /**
     * Called from initView and again from onActivityResult. The reply drives the DETAILS_CODE
     * case, which fills the page and the fields later actions read.
     */
    private void getDetails() {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);
        params.put("goods_id", goods_id);

        new PhotoBookDetailInfo("http://203.0.113.10/api/book?wsdl", "http://api.example/", "goods_detail", params, mHandler)
                .getPhotoBookDetailInfo();
    }

    /**
     * Same parameters as getSave but with the "cancel" method, removing the book from the shelf.
     */
    private void getDisSave() {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);
        params.put("type", "shelf");
        params.put("id", goods_id);

        new AddSaveInfo("http://203.0.113.10/api/goodsuser?wsdl", "http://api.example/", "cancel", params, mHandler)
        .getAddSaveInfo();
    }

    /**
     * Adds this book to the user's shelf ("shelf" type, "add" method); called when the save box
     * becomes checked.
     */
    private void getSave() {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);
        params.put("type", "shelf");
        params.put("id", goods_id);

        new AddSaveInfo("http://203.0.113.10/api/goodsuser?wsdl", "http://api.example/", "add", params, mHandler)
                .getAddSaveInfo();

    }

    /**
     * Appends new summary, recommend and evaluation fragments to the shared list rather than
     * replacing it. Indices 0 to 2 map to these three only if the list starts empty.
     */
    private List<Fragment> getFragments() {
        SummaryFragment fragmentSummary = new SummaryFragment();
        RecommendFragment fragmentRecommend = new RecommendFragment();
        EvaluationFragment fragmentEvalution = new EvaluationFragment();
        fragments.add(fragmentSummary);
        fragments.add(fragmentRecommend);
        fragments.add(fragmentEvalution);

        return fragments;
    }

    /**
     * Puts a summary at index 0 with only goods_id as its argument and shows it. It must run
     * before onCheckedChanged or a detail reply, since both read index 0.
     */
    private void normalFragment() {
        SummaryFragment fragmentSummary = new SummaryFragment();
        fragments.add(fragmentSummary);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = fragments.get(0);
        Bundle sumArg = new Bundle();
        sumArg.putString("goods_id", goods_id);
        fragment.setArguments(sumArg);
        fragmentTransaction.replace(R.id.photo_details_fl, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_details;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.photo_books_img_back:

                // The back image only hides the soft keyboard here.
                KeyBoardUtils.closeKeybord(this);

                break;

            case R.id.photo_books_img_share:

                //改变 分享面板的UI
                ShareBoardConfig config = new ShareBoardConfig();
                // The share board opens at the bottom with circular item backgrounds, no title and
                // no indicator, using the app's colours.
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                config.setTitleVisibility(false);
                config.setIndicatorVisibility(false);
                config.setShareboardBackgroundColor(getResources().getColor(R.color.share_bg));
                config.setCancelButtonBackground(getResources().getColor(R.color.button_bg));

                mShareAction.open(config);
                break;
            case R.id.photo_detail_recommend:

                // Logged-out users are sent to login; logged-in users get a notice only.
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    DialogUIUtils.showToastCenter("即将开通，敬请期待！");
                }

                break;
            //购物车
            case R.id.photo_detail_cart:

                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    Intent cartIntent = new Intent(this, MyCartActivity.class);
                    startActivity(cartIntent);
                }
                break;

            case R.id.photo_detail_into_cart:

                // Into-cart checks the login first; the join button, shown only when sid is above
                // 1, goes straight to joinCart.
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    //加入购物车
                    joinCart();
                }

                break;

            case R.id.photo_detail_borrow:
                //借书
                getBorrow();
                break;

            case R.id.photo_detail_join:

                //加入购物车
                joinCart();

                break;

            //全部跟读
            case R.id.my_read_book_rl:
            case R.id.photo_details_read_count:

            case R.id.me_person_nick_back:

                // The id passed on is the last path segment of instructor, e.g. "a/b/42" gives
                // "42". With an empty instructor, substring keeps its earlier value, null at
                // first.
                if (!TextUtils.isEmpty(instructor)){
                    substring = instructor.substring(instructor.lastIndexOf("/") + 1);
                }
                Intent intent = new Intent(this, FindTabDetailsActivity.class);
                intent.putExtra("ss", "2");
                intent.putExtra( "id", substring);
                intent.putExtra("goods_id", goods_id);

                // Request code 3 makes onActivityResult reload the details on return; the
                // follow-read rows hidden by the detail reply are shown again.
                startActivityForResult(intent, 3);
                myReadBookRl.setVisibility(View.VISIBLE);
                photoDetailsSeekView.setVisibility(View.VISIBLE);
                photoDetailsView2.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getIntent returns whichever intent onNewIntent last stored.
        Bundle extras = getIntent().getExtras();
        if (extras != null ){
            Set<String> keySets = extras.keySet();
            for (String key : keySets) {
                String goods_id = extras.getString(key);
            }
        }
    }

    // SingleTask 启动模式的Activity中需要重写该方法
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the new extras; goods_id itself is read only in initView.
        setIntent(intent);
    }


    //加入购物车
    private void joinCart() {
        // One unit is added with subtotal set to price from the last detail reply, which is ""
        // before one arrives; the reply is posted to mHandler.
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);
        params.put("goods_id", goods_id);
        params.put("quantity", "1");
        params.put("subtotal", price);

        new MyCartJoinInfo("http://203.0.113.10/api/cart?wsdl", "http://api.example/", "cart_add_update", params, mHandler)
                .getMyCartJoinInfo();
    }

    //去借书
    private void getBorrow() {

        // lend_available is 0 both when stock is gone and before any detail reply, and either way
        // the request is not sent. Example: 0 shows "库存不足!"; 2 sends lend_apply.
        if (lend_available == 0 || String.valueOf(lend_available).equals("")){
            DialogUIUtils.showToastCenter("库存不足!");
        }else {

            SimpleArrayMap<String, String> params = new ArrayMap<>();
            params.put("access_token", access_token);
            params.put("goods_id", goods_id);
            new MyBorrowInfo("http://203.0.113.10/api/lend?wsdl", "http://api.example/", "lend_apply", params, mHandler)
                    .getMyBorrowInfo();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // A fresh transaction is begun for each tab change; the early returns below leave it
        // uncommitted, so nothing changes when the tab's fragment is already attached.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        switch (checkedId){
            case R.id.photo_book_rb_jianjie:

                // The summary reuses index 0; when re-added it gets content_url as its argument.
                fragment = fragments.get(0);
                boolean added = fragment.isAdded();
                if (!added){
                    Bundle sumArgs = new Bundle();
                    sumArgs.putString("content_url", content_url);
                    fragment.setArguments(sumArgs);
                    fragmentTransaction.replace(R.id.photo_details_fl, fragment);
                }else {
                    return;
                }

                break;

            // The recommend fragment is created on first use at index 1 and gets cateTopic and
            // goods_id.
            case R.id.photo_book_rb_about:
                if (fragments.size() <= 1){
                    RecommendFragment fragmentRecommend = new RecommendFragment();
                    fragments.add(fragmentRecommend);
                }
                fragment = fragments.get(1);
                boolean added1 = fragment.isAdded();
                if (!added1){
                    Bundle sumTip = new Bundle();
                    sumTip.putString("cateTopic", cateTopic);
                    sumTip.putString("goods_id", goods_id);
                    fragment.setArguments(sumTip);
                    fragmentTransaction.replace(R.id.photo_details_fl, fragment);
                }else {
                    return;
                }

                break;

            case R.id.photo_book_rb_event:

                // The related tab's fragment holds index 1 even when this tab is opened first.
                if (fragments.size() <= 1){
                    // Example: opening this tab first finds size 1, adds a recommend (size 2),
                    // adds an evaluation (size 3), then takes index 2.
                    fragments.add(new RecommendFragment());
                }
                if (fragments.size() <= 2){
                    EvaluationFragment fragmentEvalution = new EvaluationFragment();
                    fragments.add(fragmentEvalution);
                }
                fragment = fragments.get(2);
                boolean added2 = fragment.isAdded();
                if (!added2){
                    Bundle sumArg = new Bundle();
                    // The evaluation list gets the book id and buyScore from the last detail
                    // reply.
                    sumArg.putString("id", goods_id);
                    sumArg.putString("buy_score", buyScore);
                    fragment.setArguments(sumArg);
                    fragmentTransaction.replace(R.id.photo_details_fl, fragment);
                }else {
                    return;
                }
                break;
        }

        fragmentTransaction.commit();
    }

    /**
     * Taps cycle through states. First tap: isStart and not isPlay, so the URL is loaded, the
     * button disabled until onPrepared, and isStart cleared. Later taps pause when isType is true,
     * clearing it, and resume when it is false, setting it. After completion, isStart and isPlay
     * both hold, so play() resumes without reloading.
     */
    class ClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (arg0 == photoDetailsPlayOrPause) {
                // 第一次播放时执行
                if (isStart) {
                    // 设置暂停播放键
                    if (isPlay) {
                        photoDetailsPlayOrPause.setImageResource(R.mipmap.m_stop);
                        player.play();// 开始播放

                    } else {// 第一次播放文件
                        // audioUrl starts as "" and is never set to null; it stays empty when the
                        // reply has no audio, and the player row is then hidden.
                        if (audioUrl != null) {
                            // 设置音频播放地址
                            player.playUrl(audioUrl);
                        }
                        //播放键不可用
                        photoDetailsPlayOrPause.setEnabled(false);

                    }
                    isStart = false;
                }else if (isType){      // 执行暂停操作
                        isType = false;
                        // 设置播放键
                        photoDetailsPlayOrPause.setImageResource(R.mipmap.m_star);
                        // 暂停播放器，记录当前播放的点
                        player.pause();
                    } else {
                        // 设置暂停键
                        photoDetailsPlayOrPause.setImageResource(R.mipmap.m_stop);
                        isType = true;
                        // 继续开始播放，播放器默认从当前点开始
                        player.start();
                    }
                }

        }
    }

    /**
     * Turns a bar position into milliseconds and seeks only when the drag ends. Example: duration
     * 180000, max 100, progress 25 gives 45000. The product is computed in int before the
     * division, so duration times progress must stay below Integer.MAX_VALUE.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener{

        int progress;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            this.progress = player.mediaPlayer.getDuration() * progress/ seekBar.getMax();
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()的相对数字
            player.mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Formats the duration in milliseconds as mm:ss, e.g. 185000 gives 03:05; an hour or more
     * shows only the minutes within the hour.
     */
    private String getMusicTime() {
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        return df.format(player.getDuration());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to Umeng first, so its share callbacks still run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Code 2 returns from login and 3 from the follow-read screen. The result code is not
        // checked, so backing out also rereads the token and reloads the details, with isLogin
        // cleared to skip the summary push.
        if (requestCode == 2 || requestCode == 3){

            access_token = (String) SPUtils.get(this, "access_token", "");

            isLogin = false;
            getDetails();

        }


    }


    private void toLogin() {
        // Request code 2 tells onActivityResult to reread the token and reload.
        Intent intentLogin = new Intent(this, LoginActivity.class);
        startActivityForResult(intentLogin, 2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the share board on a configuration change.
        mShareAction.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only if still running; Umeng resources held for this activity are
        // then released.
        if (player.isPlaying()){
            player.stop();
        }
        UMShareAPI.get(this).release();
    }



    /**
     * Static, with only a weak reference, so pending share callbacks do not keep the activity
     * alive. Only onError acts, logging the message for platforms outside its list.
     */
    private static class CustomShareListener implements UMShareListener {


        private WeakReference<PhotoDetailsActivity> mActivity;

        private CustomShareListener(PhotoDetailsActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Both branches are empty, so a successful share has no visible effect.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
            }else if(platform == SHARE_MEDIA.MORE || platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL
                    || platform == SHARE_MEDIA.FLICKR || platform == SHARE_MEDIA.FOURSQUARE || platform == SHARE_MEDIA.TUMBLR
                    || platform == SHARE_MEDIA.POCKET  || platform == SHARE_MEDIA.PINTEREST
                    || platform == SHARE_MEDIA.INSTAGRAM || platform == SHARE_MEDIA.GOOGLEPLUS
                    || platform == SHARE_MEDIA.YNOTE || platform == SHARE_MEDIA.EVERNOTE) {

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors from the listed platforms are ignored; for others a non-null throwable's
            // message is logged under "throw".
            if(platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET  && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM   && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE  && platform != SHARE_MEDIA.EVERNOTE ) {
                if(t!=null){
                    Log.d("throw","throw:"+t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }


}
