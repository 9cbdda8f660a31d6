/*
 * Builds the personal-center screen. initView binds the header and menu views, reads the stored
 * tokens and prepares a share board. onResume either shows a logged-out header or calls getPerson
 * to fetch the profile, passing mHandler, whose USER_SUCCESS and USER_FAILS cases fill or reset
 * the header. A successful load then calls getAccess to send the stored refresh token. onClick
 * routes each menu tap: with no access token it opens login, and class-based screens stay blocked
 * while sidNumber is below 2. Login (request 2) and settings (request 3) come back through
 * onActivityResult, which re-reads the token and reloads or resets the header.
 */
package com.torriren.familys.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.activity.LoginActivity;
import com.torriren.familys.activity.MyBorrowActivity;
import com.torriren.familys.activity.MyCartActivity;
import com.torriren.familys.activity.MyFeedBackActivity;
import com.torriren.familys.activity.MyGoodsActivity;
import com.torriren.familys.activity.MyLoanCardActivity;
import com.torriren.familys.activity.MyMessageActivity;
import com.torriren.familys.activity.MySaveActivity;
import com.torriren.familys.activity.MySettingActivity;
import com.torriren.familys.activity.MyWalletActivity;
import com.torriren.familys.activity.PersonalDataActivity;
import com.torriren.familys.activity.PhotoBooksReadStarActivity;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.UserPersonBean;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.GlideCircleTransform;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

/**
 * Describe:个人中心部分
 */
public class MeFragment extends Base2Fragment implements View.OnClickListener {


    private ImageView myDetailSetImg;
    private ImageView meDetailTitleImage;
    private TextView meDetailTitleName;
    private TextView meDetailTitleMessage;
    private TextView meDetailLoginTitle;
    private ImageView meDetailsImgSex;
    private ImageView meDetailBorrowRead;
    private ImageView meDetailMyContent;
    private ImageView meDetailMyCart;
    private ImageView meDetailImgMoney;
    private LinearLayout meDetailLlRead;
    private LinearLayout meDetailLlOrder;
    private LinearLayout meDetailLlCart;
    private LinearLayout meDetailLlMoney;
    private RelativeLayout meListConyentHome;
    private RelativeLayout meListConyentCard;
    private RelativeLayout meListConyentMsg;
    private RelativeLayout meListConyentSave;
    private RelativeLayout meListConyentGave;
    private RelativeLayout meListConyentPush;
    /**
     * Empty means logged out; every login gate in onClick checks this field, and it is re-read
     * from SPUtils in initView, onResume and onActivityResult.
     */
    private String access_token="";
    private RelativeLayout myNameRelative;
   private String avatar;
    /**
     * Last profile delivered through USER_SUCCESS; null until a profile has loaded.
     */
    private UserPersonBean.DataBean userPersonBean;
    /**
     * 用户信息请求成功
     */
    private static final int USER_SUCCESS=13;
    /**
     * 用户信息请求失败
     */
    private static final int USER_FAILS=14;
    private TextView meDetailMine;
    private TextView meDetailBorrowTv;
    /**
     * Runs on the looper of the thread that created the fragment, so the view updates below happen
     * there. For USER_FAILS, obj is a String message; for USER_SUCCESS it is a
     * UserPersonBean.DataBean. Any other what code is ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the fragment has left its activity are dropped, because
            // the alert and Glide calls below need an activity.
            if (getActivity() == null) return;
            switch (msg.what){
                // Resets the header to the logged-out state with the default boy picture, then
                // shows the message in a one-button alert whose callbacks do nothing.
                case USER_FAILS:
                    String msgS= (String) msg.obj;
                    myNameRelative.setVisibility(View.GONE);
                    meDetailLoginTitle.setText("登录/注册");
                    meDetailLoginTitle.setVisibility(View.VISIBLE);
                    meDetailTitleImage.setImageResource(R.mipmap.boy);
                    DialogUIUtils.showAlert(getActivity(), "", msgS, "", "", "确定", "", true, true, false, new DialogUIListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();
                    break;
                case USER_SUCCESS:
                    userPersonBean= (UserPersonBean.DataBean) msg.obj;
                    // id and sid are stored so they can be passed as extras to the settings and
                    // message screens.
                    id = userPersonBean.getId();
                    String nickname = userPersonBean.getNickname();
                    String remark = userPersonBean.getRemark();
                    if (!TextUtils.isEmpty(nickname)){
                        meDetailTitleName.setText(nickname);
                    }else {
                        meDetailTitleName.setText("请设置昵称");
                    }
                    if (!TextUtils.isEmpty(remark)){
                        meDetailTitleMessage.setText(remark);
                    }else {
                        meDetailTitleMessage.setText("什么也没有留下");
                    }
                    sid = userPersonBean.getSid();
                    // When sid is empty, sidNumber keeps its previous value, which is 0 at first.
                    // For example, sid "1" gives 1, which still blocks the class-only rows, while
                    // "2" opens them.
                    if (!TextUtils.isEmpty(sid)){
                        sidNumber = Integer.parseInt(sid);
                    }
                    avatar = userPersonBean.getAvatar();
                    String sex = userPersonBean.getSex();
                    // The URL is the fixed prefix plus the avatar path, and it is only loaded when
                    // avatar is non-empty.
                    String covers="http://images.example/"+avatar;//获取图片路径
                    // Order of choice: the remote avatar cropped to a circle by
                    // GlideCircleTransform; if there is none, a default picture chosen by sex,
                    // with boy when sex is empty. A non-empty sex other than the two listed values
                    // leaves the current picture unchanged.
                    if (!TextUtils.isEmpty(avatar)){
                        Glide.with(MeFragment.this.getActivity()).load(covers).transform(new GlideCircleTransform(MeFragment.this.getActivity())).into(meDetailTitleImage);
                    }else {
                        if (!TextUtils.isEmpty(sex)){
                            if (sex.equals("男")){
                                meDetailTitleImage.setImageResource(R.mipmap.boy);
                            }else if (sex.equals("女")) {
                                meDetailTitleImage.setImageResource(R.mipmap.girl);
                            }
                        }else {
                            meDetailTitleImage.setImageResource(R.mipmap.boy);
                        }
                    }
                    // The small sex icon is set only for the two known values; otherwise the
                    // previous icon stays.
                    if (!TextUtils.isEmpty(sex)){
                        if (sex.equals("男")){
                            meDetailsImgSex.setImageResource(R.mipmap.boy_icon);
                        }else if (sex.equals("女")){
                            meDetailsImgSex.setImageResource(R.mipmap.girl_icon);
                        }
                    }
                    // Swaps the login link for the name block once a profile is shown.
                    myNameRelative.setVisibility(View.VISIBLE);
                    meDetailLoginTitle.setVisibility(View.GONE);
                    // The token refresh runs only after a successful profile load, using the
                    // refresh_token last read from SPUtils.
                    getAccess();
                    break;
            }
        }
    };
    private String refresh_token="";
    private String expires_in="";
    /**
     * Class identifier from the profile, "" until one loads; it is sent to the settings and
     * message screens.
     */
    private String sid="";
    private ShareAction mShareAction;
    private String id;
    /**
     * Numeric form of sid used by the class gates in onClick; 0 until a non-empty sid is parsed.
     */
    private int sidNumber;

    /**
     * Nothing is loaded lazily here; the profile is fetched from onResume instead.
     */
    @Override
    protected void lazyLoad() {

    }
    @Override
    protected void initData(View view) {

    }
    @Override
    public void initView(View view) {
        // Initialised with the activity before any toast or alert in this class is shown.
        DialogUIUtils.init(getActivity());
        myDetailSetImg = (ImageView) view.findViewById(R.id.my_detail_set_img);
        meDetailTitleImage = (ImageView) view.findViewById(R.id.me_detail_title_image);
        meDetailsImgSex = (ImageView) view.findViewById(R.id.me_details_img_sex);
        meDetailBorrowRead = (ImageView) view.findViewById(R.id.me_detail_borrow_read);
        meDetailMyContent = (ImageView) view.findViewById(R.id.me_detail_my_content);
        meDetailMyCart = (ImageView) view.findViewById(R.id.me_detail_my_cart);
        meDetailImgMoney = (ImageView) view.findViewById(R.id.me_detail_img_money);
        meDetailTitleName = (TextView) view.findViewById(R.id.me_detail_title_name);
        meDetailTitleMessage = (TextView) view.findViewById(R.id.me_detail_title_message);
        meDetailLoginTitle = (TextView) view.findViewById(R.id.me_detail_login_title);
        meDetailMine = (TextView) view.findViewById(R.id.me_detail_mine);
        meDetailBorrowTv = (TextView) view.findViewById(R.id.me_detail_borrow_tv);
        meDetailLlRead = (LinearLayout) view.findViewById(R.id.me_detail_ll_read);
        meDetailLlOrder = (LinearLayout) view.findViewById(R.id.me_detail_ll_order);
        meDetailLlCart = (LinearLayout) view.findViewById(R.id.me_detail_ll_cart);
        meDetailLlMoney = (LinearLayout) view.findViewById(R.id.me_detail_ll_money);
        meListConyentHome = (RelativeLayout) view.findViewById(R.id.me_list_conyent_home);
        meListConyentCard = (RelativeLayout) view.findViewById(R.id.me_list_conyent_card);
        meListConyentMsg = (RelativeLayout) view.findViewById(R.id.me_list_conyent_msg);
        meListConyentSave = (RelativeLayout) view.findViewById(R.id.me_list_conyent_save);
        meListConyentGave = (RelativeLayout) view.findViewById(R.id.me_list_conyent_gave);
        meListConyentPush = (RelativeLayout) view.findViewById(R.id.me_list_conyent_push);
        myNameRelative = (RelativeLayout) view.findViewById(R.id.my_name_relative);
        // Stored tokens default to "" when absent, which the click gates treat as logged out.
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        refresh_token = (String) SPUtils.get(getActivity(),"refresh_token","");
        expires_in = (String) SPUtils.get(getActivity(),"expires_in","");
        meDetailTitleImage.setOnClickListener(this);
        myDetailSetImg.setOnClickListener(this);
        meDetailLoginTitle.setOnClickListener(this);
        meDetailLlRead.setOnClickListener(this);
        meDetailBorrowRead.setOnClickListener(this);
        meDetailBorrowTv.setOnClickListener(this);
        meDetailLlOrder.setOnClickListener(this);
        meDetailMyContent.setOnClickListener(this);
        meDetailMyCart.setOnClickListener(this);
        meDetailLlCart.setOnClickListener(this);
        meDetailLlMoney.setOnClickListener(this);
        meDetailImgMoney.setOnClickListener(this);
        meDetailMine.setOnClickListener(this);
        meListConyentHome.setOnClickListener(this);
        meListConyentCard.setOnClickListener(this);
        meListConyentMsg.setOnClickListener(this);
        meListConyentSave.setOnClickListener(this);
        meListConyentGave.setOnClickListener(this);
        meListConyentPush.setOnClickListener(this);
        // The listener holds the fragment only through a WeakReference, so the share library
        // keeping the listener does not keep the fragment alive.
        mShareListener = new CustomShareListener(this);
        // The board lists four platforms. Picking one builds a web link with a fixed title and
        // description and shares it to that platform, reporting to mShareListener. The board is
        // opened only from the push row in onClick.
        mShareAction = new ShareAction(getActivity()).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb("http://share.example/app.html");
                        web.setTitle("绘本家园");//标题
                        web.setDescription("绘本家园，专注0-6岁幼儿心理健康建设和多维智能培养！");//描述
                        new ShareAction(getActivity()).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tokens are re-read on every resume, so a login or logout done in another screen shows
        // here, and the profile is fetched again whenever a token exists.
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        refresh_token = (String) SPUtils.get(getActivity(),"refresh_token","");
        expires_in = (String) SPUtils.get(getActivity(),"expires_in","");
        // Only the name block and login link are switched; the avatar picture is not reset on this
        // path.
        if (TextUtils.isEmpty(access_token)) {
                myNameRelative.setVisibility(View.GONE);
                meDetailLoginTitle.setText("登录/注册");
                meDetailLoginTitle.setVisibility(View.VISIBLE);
        } else {
            getPerson();
        }
    }

    /**
     * 更新Token值
     */
    private void getAccess() {
        // The stored refresh_token is the only parameter sent to the service's refresh_token call.
        // No handler is passed, so no result comes back to this fragment.
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<String, String>();
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.jz/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }
    /**
     * 请求个人信息
     */
    private void getPerson() {
        // access_token is the only parameter for get_user_info; mHandler is handed along for the
        // outcome.
        SimpleArrayMap<String, String> simpleArrayMap = new ArrayMap<String, String>();
        simpleArrayMap.put("access_token", access_token);
        UserNameInfo userNameInfo = new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.jz/", "get_user_info", simpleArrayMap, mHandler);
        userNameInfo.getUserNameInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }
    private UMShareListener mShareListener;
    @Override
    public void onClick(View v) {
        // Most rows follow one pattern: with an empty access_token they open login, otherwise they
        // start their screen. Sharing is the only row that needs no login.
        switch (v.getId()) {
            //点击设置界面
            case R.id.my_detail_set_img:
                Intent intentSet = new Intent(getActivity(), MySettingActivity.class);
                intentSet.putExtra("id",id);
                intentSet.putExtra("sid",sid);
                // Request code 3 makes onActivityResult reload or reset the header from the stored
                // token when settings returns.
                startActivityForResult(intentSet,3);
                break;
            //超链接登录界面
            case R.id.me_detail_login_title:
                toLogin();
                break;
            //点击图片个人数据界面
            case R.id.me_detail_title_image:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    Intent intentData = new Intent(getActivity(), PersonalDataActivity.class);
                    // avatar is null if no profile has loaded yet, and then the extra carries
                    // null.
                    intentData.putExtra("avatar",avatar);
                    startActivity(intentData);
                }
                break;
            //我的绘本阅读界面
            case R.id.me_detail_ll_read:
            case R.id.me_detail_borrow_read:
            case R.id.me_detail_borrow_tv:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    // Class gate: a sidNumber below 2 shows a toast instead of opening the screen.
                    // The reading-star and loan-card rows use the same check.
                    if (sidNumber<2){
                        DialogUIUtils.showToastCenter("很抱歉！您还没有加入班级，暂时不能查看！");
                    }else {
                        Intent intentRead = new Intent(getActivity(), MyBorrowActivity.class);
                        startActivity(intentRead);
                    }
                }
                break;
            //我的购买的阅读界面
            case R.id.me_detail_ll_order:
            case R.id.me_detail_my_content:
            case R.id.me_detail_mine:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    Intent intentOrder = new Intent(getActivity(), MyGoodsActivity.class);
                    startActivity(intentOrder);
                }
                break;
            //我的购物车界面
            case R.id.me_detail_ll_cart:
            case R.id.me_detail_my_cart:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    Intent intentCard = new Intent(getContext(), MyCartActivity.class);
                    startActivity(intentCard);
                }
                break;
            //我的钱包界面
            case R.id.me_detail_ll_money:
            case R.id.me_detail_img_money:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    Intent intentMoney= new Intent(getContext(), MyWalletActivity.class);
                    startActivity(intentMoney);
                }
                break;
            //我的阅读界面
            case R.id.me_list_conyent_home:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    if (sidNumber<2) {
                        DialogUIUtils.showToastCenter("很抱歉！您还没有加入班级，暂时不能查看！");
                    }else {
                        Intent intentHome = new Intent(getActivity(), PhotoBooksReadStarActivity.class);
                        startActivity(intentHome);
                    }
                }
                break;
            //借阅卡界面
            case R.id.me_list_conyent_card:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    if (sidNumber<2){
                        DialogUIUtils.showToastCenter("很抱歉！您还没有加入班级，暂时不能查看！");
                    }else {
                        Intent intentCard1 = new Intent(getActivity(), MyLoanCardActivity.class);
                        startActivity(intentCard1);
                    }

                }
                break;
            //我的消息界面
            case R.id.me_list_conyent_msg:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    Intent intentMsg = new Intent(getActivity(), MyMessageActivity.class);
                    // Only this screen and settings receive sid; the other screens get no extras.
                    intentMsg.putExtra("sid",sid);
                    startActivity(intentMsg);
                }
                break;
            //我的收藏界面
            case R.id.me_list_conyent_save:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    Intent intentSave = new Intent(getActivity(), MySaveActivity.class);
                    startActivity(intentSave);
                }
                break;
            //意见反馈界面
            case R.id.me_list_conyent_gave:
                if (TextUtils.isEmpty(access_token)){
                    toLogin();
                }else {
                    Intent intentGave = new Intent(getActivity(), MyFeedBackActivity.class);
                    startActivity(intentGave);
                }
                break;
            //推荐给朋友
            case R.id.me_list_conyent_push:
                // The board is styled on each open: placed at the bottom, circular item
                // backgrounds, no title or indicator, and colours from resources.
                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                config.setTitleVisibility(false);
                config.setIndicatorVisibility(false);
                config.setShareboardBackgroundColor(getResources().getColor(R.color.share_bg));
                config.setCancelButtonBackground(getResources().getColor(R.color.button_bg));
                mShareAction.open(config);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first for every request code, so the share library receives results from the
        // platform apps it launched.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // 2 is the login request from toLogin and 3 the settings request. Only access_token is
        // re-read here before choosing between reload and the logged-out header.
        if (requestCode==2||requestCode==3){
            access_token = (String) SPUtils.get(getActivity(), "access_token", "");
            if (!TextUtils.isEmpty(access_token)){
                getPerson();
            }else {
                myNameRelative.setVisibility(View.GONE);
                meDetailLoginTitle.setText("登录/注册");
                meDetailLoginTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void toLogin() {
        // Request code 2 lets onActivityResult refresh the header when login returns.
        Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intentLogin, 2);
    }

    /**
     * 变换布局
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open share board when the configuration changes, such as on rotation.
        mShareAction.close();
    }
    /**
     * Receives the outcome of each share started from the board; start and cancel do nothing.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<MeFragment> mFragment;

        private CustomShareListener(MeFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
            } else {
                if (platform == SHARE_MEDIA.MORE || platform == SHARE_MEDIA.SMS
                        || platform == SHARE_MEDIA.EMAIL
                        || platform == SHARE_MEDIA.FLICKR
                        || platform == SHARE_MEDIA.FOURSQUARE
                        || platform == SHARE_MEDIA.TUMBLR
                        || platform == SHARE_MEDIA.POCKET
                        || platform == SHARE_MEDIA.PINTEREST
                        || platform == SHARE_MEDIA.INSTAGRAM
                        || platform == SHARE_MEDIA.GOOGLEPLUS
                        || platform == SHARE_MEDIA.YNOTE
                        || platform == SHARE_MEDIA.EVERNOTE) {
                } else {

                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors are logged only for platforms outside this list, and only when a Throwable is
            // supplied.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                if(t!=null){
                    Log.d("throw","throw:"+t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }
    @Override
    public void onDestroy() {//友盟页面生命周期回调-销毁回调方法
        super.onDestroy();
        // Releases the share library's resources for the activity when the fragment is destroyed.
        UMShareAPI.get(getActivity()).release();
    }
}
