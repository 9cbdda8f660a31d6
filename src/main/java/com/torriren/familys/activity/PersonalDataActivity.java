/*
 * Shows and edits a parent account's profile and the linked child's details on one screen, using
 * request helpers that are handed the shared handler mHander. initView reads the session tokens
 * from SPUtils, and both initView and onResume fetch the profile through getPeson. The
 * USER_SUCCESS branch fills the labels and caches values such as nickname, remark, child_name and
 * sid, which later clicks pass to other screens. Some edits happen here through dialogs, and the
 * SEX_SUCCESS and SEX_CHILD_BIRTH cases reload the profile. Others happen on separate activities,
 * whose EventBus events trigger a reload. Changing the avatar chains camera or gallery, the system
 * crop screen, a Base64 upload and an avatar update call, with titleUrl carrying the uploaded path
 * to the final image load.
 */
package com.torriren.familys.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.alipay.Base64;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.NickBean;
import com.torriren.familys.bean.PersonUserBean;
import com.torriren.familys.bean.PhoneBean;
import com.torriren.familys.bean.RemarkBean;
import com.torriren.familys.bean.UpLoadBean;
import com.torriren.familys.thred.PersonUserInfo;
import com.torriren.familys.thred.PersonalUpdataSexInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UpDateTitleInfo;
import com.torriren.familys.thred.UpLoadImageInfo;
import com.torriren.familys.thred.UpdateBirthInfo;
import com.torriren.familys.utils.GlideCircleTransform;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.bean.TieBean;
import com.torriren.familys.utils.dialog.listener.DialogUIDateTimeSaveListener;
import com.torriren.familys.utils.dialog.listener.DialogUIItemListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sjj.permission.PermissionCallback;
import sjj.permission.model.Permission;
import sjj.permission.util.PermissionUtil;

/**
 * Implements OnClickListener itself, so the single onClick below serves every row wired up in
 * initView.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Session tokens read from SPUtils in initView, defaulting to empty strings; every request
     * built in this class except the token refresh sends access_token.
     */
    private  String access_token = "";
    private  String refresh_token = "";
    private  String expires_in = "";
    private TextView myPersonTvName;
    private ImageView mePersonImage;
    private TextView mePersonTvSex;
    private TextView mePersonPhoneYear;
    private TextView mePersonFname;
    private TextView mePersonPhoneNumber;
    private TextView mePersonNameContent;
    private TextView mePersonSexContent;
    private TextView mePersonLineContent;
    /**
     * Message codes matched against msg.what in mHander; they never pass through onActivityResult,
     * so overlapping the activity request codes below, such as 1 for both USER_SUCCESS and
     * CAMERA_REQUEST_CODE, causes no clash.
     */
    private static final int USER_SUCCESS = 1;
    private static final int SEX_SUCCESS = 2;
    private static final int UPLOAD_SUCCESS = 3;
    private static final int UPLOAD_FAIL = 4;
    private static final int UP_TITLE = 5;
    private static final int SEX_CHILD_SUCCESS = 6;
    private static final int SEX_CHILD_BIRTH = 7;
    private static final int SEX_CHILD_FAIL = 8;
    private TextView meBabySchoolContent;
    private TextView meBabyClassContent;
    /**
     * Class id parsed from sid when the class row is clicked; a value below 2 counts as not having
     * joined a class.
     */
    private int sidNumber;
    /**
     * Class id exactly as the last profile reply gave it, kept as text until it is parsed.
     */
    private String sid;
    private String id;


    /**
     * Built without an explicit Looper on the thread that creates the activity, so handleMessage
     * runs on the main thread and may touch views. Each case casts msg.obj to the type it expects:
     * a PersonUserBean for USER_SUCCESS, an UpLoadBean for UPLOAD_SUCCESS and a String for the
     * rest, so a sender must pair each code with that type.
     */
    Handler mHander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_SUCCESS:
                   PersonUserBean userBean= (PersonUserBean) msg.obj;
                    String ret = userBean.getRet();
                    // A reply is applied only when ret is "0" and the activity is not yet
                    // destroyed, because the Glide.with call on this activity further down rejects
                    // a destroyed activity.
                    if (!TextUtils.isEmpty(ret)&&ret.equals("0")&&!isDestroyed()) {
                        PersonUserBean.DataBean dataBean = userBean.getData();
                        // phone is cached even when empty, but in that case the label keeps its
                        // previous text.
                        phone=dataBean.getPhone();
                        if (!TextUtils.isEmpty(phone)) {
                            if (mePersonPhoneNumber != null) {
                                mePersonPhoneNumber.setText(phone);
                            }
                            }
                            // An empty nickname shows placeholder text instead of leaving the old
                            // value on screen.
                            nickname = dataBean.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            if (myPersonTvName != null) {
                                myPersonTvName.setText(nickname);
                            }
                            }else {
                                if (myPersonTvName != null) {
                                    myPersonTvName.setText("什么也没有填写！");
                                }
                            }
                        String sex = dataBean.getSex();
                        // The avatar is chosen in order. A server path wins and is prefixed with
                        // the image host. With no path, the parent's sex picks the boy or girl
                        // picture, and with no sex the boy picture is used. A sex value that is
                        // neither of the two choices leaves the previous image unchanged.
                        String avatar = dataBean.getAvatar();
                        String covers = "http://app.example/" + avatar;
                        if (!TextUtils.isEmpty(avatar)) {
                            Glide.with(PersonalDataActivity.this)
                                    .load(covers)
                                    .transform(new GlideCircleTransform(PersonalDataActivity.this))
                                    .into(mePersonImage);
                        } else if (!TextUtils.isEmpty(sex)) {
                            if (sex.equals("男")) {
                                mePersonImage.setImageResource(R.mipmap.boy);
                            } else if (sex.equals("女")) {
                                mePersonImage.setImageResource(R.mipmap.girl);
                            }
                        } else {
                            mePersonImage.setImageResource(R.mipmap.boy);
                        }
                        if (!TextUtils.isEmpty(sex)) {
                            if (mePersonTvSex != null) {
                                mePersonTvSex.setText(sex);
                            }
                        }
                        // remark, class_name, kindergarten_name and child_name are kept in fields
                        // so the click handlers can prefill edit screens or pass the school name
                        // on.
                        remark = dataBean.getRemark();
                        if (!TextUtils.isEmpty(remark)) {
                            if (mePersonFname != null) {
                                mePersonFname.setText(remark);
                            }
                        }else {
                            if (mePersonFname != null) {
                                mePersonFname.setText("什么也没有留下！");
                            }
                        }
                        class_name = dataBean.getClass_name();
                         kindergarten_name = dataBean.getKindergarten_name();
                        if (!TextUtils.isEmpty(kindergarten_name)) {
                            if (meBabySchoolContent != null) {
                                meBabySchoolContent.setText(kindergarten_name);
                            }
                        }
                        if (!TextUtils.isEmpty(class_name)) {
                            meBabyClassContent.setText(class_name);
                        }
                        child_name = dataBean.getChild_name();
                        if (!TextUtils.isEmpty(child_name)) {
                            if (mePersonNameContent != null) {
                                mePersonNameContent.setText(child_name);
                            }
                        }else {
                            if (mePersonNameContent != null) {
                                mePersonNameContent.setText("什么也没有填写！");
                            }
                        }
                        // Child sex, birth date and relative only overwrite their labels when
                        // non-empty, so an empty reply field leaves earlier text in place.
                        String child_sex = dataBean.getChild_sex();
                        if (!TextUtils.isEmpty(child_sex)) {
                            if (mePersonSexContent != null) {
                                mePersonSexContent.setText(child_sex);
                            }
                        }
                        String child_birthdate = dataBean.getChild_birthdate();
                        if (!TextUtils.isEmpty(child_birthdate)) {
                            if (mePersonPhoneYear != null) {
                                mePersonPhoneYear.setText(child_birthdate);
                            }
                        }
                        String relative = dataBean.getRelative();
                        if (!TextUtils.isEmpty(relative)) {
                            if (mePersonLineContent != null) {
                                mePersonLineContent.setText(relative);
                            }
                        }
                        // Stored as text; the class row click parses it, so its format matters
                        // there.
                        sid = dataBean.getSid();

                    }
                    break;
                // A non-empty String result for the parent sex change triggers a full reload. The
                // label and the avatar fallback then reflect the server state rather than the
                // dialog choice.
                case SEX_SUCCESS:
                    String sexRet= (String) msg.obj;
                    if (!TextUtils.isEmpty(sexRet)) {
                        getPeson();
                    }
                    break;
                // First half of the avatar chain. On ret "0" the returned path is kept in
                // titleUrl, and a non-empty path starts getUpDateTitle to save it as the account
                // avatar.
                case UPLOAD_SUCCESS:
                    UpLoadBean upLoadBean= (UpLoadBean) msg.obj;
                    String loadRet = upLoadBean.getRet();
                    if (!TextUtils.isEmpty(loadRet)&&loadRet.equals("0")) {
                        Toast.makeText(PersonalDataActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                         titleUrl = upLoadBean.getUrl();
                        if (!TextUtils.isEmpty(titleUrl)) {
                            getUpDateTitle();
                        }
                    }
                    break;
                case UPLOAD_FAIL:
                    String failRet= (String) msg.obj;
                    if(!TextUtils.isEmpty(failRet)) {
                        Toast.makeText(PersonalDataActivity.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Result of the avatar update, where "0" means saved. The image is then reloaded
                // from titleUrl, which the upload step set. Glide is bound to the application
                // context here, so the load is not tied to this activity's lifecycle.
                case UP_TITLE:
                    String upTitleRet= (String) msg.obj;
                    if (!TextUtils.isEmpty(upTitleRet)) {
                        if (upTitleRet.equals("0")) {
                            Toast.makeText(PersonalDataActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            String uptitle = "http://app.example/" + titleUrl;
                            if (!TextUtils.isEmpty(titleUrl)) {
                                Glide.with(getApplicationContext())
                                        .load(uptitle)
                                        .transform(new GlideCircleTransform(PersonalDataActivity.this))
                                        .into(mePersonImage);
                            }
                        }else {
                            Toast.makeText(PersonalDataActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        }
                    break;
                // This code is handled with no action; the child sex label only changes on a later
                // profile reload such as onResume.
                case SEX_CHILD_SUCCESS:
                    break;
                // Same reload as SEX_SUCCESS when the String result is non-empty.
                case SEX_CHILD_BIRTH:
                    String rets= (String) msg.obj;
                    if (!TextUtils.isEmpty(rets)) {
                        getPeson();
                    }
                    break;
                case SEX_CHILD_FAIL:
                    String obj= (String) msg.obj;
                    if (!TextUtils.isEmpty(obj)) {
                        Toast.makeText(PersonalDataActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last phone number taken from a profile reply.
     */
    private String phone="";
    /** 请求拍照 */
    private static final int CAMERA_REQUEST_CODE = 1;
    /** 相册 **/
    private static final int IMAGE_REQUEST_CODE = 0;
    /** 裁剪结果 **/
    private static final int REQUESTCODE_CUTTING = 2;


    // 拍照后的图像文件的Uri
    private Uri photoUri;
    private String picPath="";
    /**
     * Last path segment of the image Uri, set in startPhotoZoom and sent as the upload's filename.
     */
    private String fileName="";
    private final String IMAGE_TYPE = "image/*";
    /**
     * Server path of the last uploaded avatar. It links UPLOAD_SUCCESS, getUpDateTitle and
     * UP_TITLE, so it must be set before the update call is made.
     */
    private String titleUrl;
    /**
     * Nickname from the last profile reply, passed to PersonRemarkActivity to prefill the edit
     * field.
     */
    private String nickname;

    /**
     * Second step of the avatar change: sends the path from the upload reply together with the
     * token. The UP_TITLE case reads titleUrl again to show the new picture.
     */
    private  void getUpDateTitle() {
        //修改头像
        SimpleArrayMap<String, String> array = new ArrayMap<>();
        array.put("access_token",access_token);
        array.put("avatar",titleUrl);
        UpDateTitleInfo updateTitle = new UpDateTitleInfo("http://203.0.113.10/api/user?wsdl"
                , "http://api.example/"
                , "update_avatar"
                , array
                , mHander);
        updateTitle.getUpDateTitleInfo();
    }

    /**
     * Registers with EventBus only when not already registered, since registering the same
     * subscriber twice throws. This pairs with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sent after the bound phone number changes on another screen. The new number is shown at
     * once, then the full profile is fetched, and a non-empty phone in that reply overwrites the
     * label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBean changerNumber) {
        String newNumber= changerNumber.getPhoneNumber();
        // 此方法在ui线程执行
        if (!TextUtils.isEmpty(newNumber)) {
        mePersonPhoneNumber.setText(newNumber);
        }
        getPeson();

    }
    /**
     * Nickname edits on PersonRemarkActivity cause a reload here; the event's contents are not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NickBean nickName) {
        getPeson();
    }
    /**
     * Remark edits are handled the same way, by reloading the whole profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemarkBean remarkName) {
        getPeson();
    }

    /**
     * Unregisters so the bus keeps no reference to this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 反注册事件
    }



    /**
     * Binds the views, wires each clickable row to onClick, loads the tokens and fires a token
     * refresh. The refresh is given no handler, so nothing here waits for its result. The profile
     * fetch that follows uses the access_token just read and runs only when one is stored.
     */
    @Override
    protected void initView() {
        DialogUIUtils.init(PersonalDataActivity.this);

        ImageView mePersonDataBack = findViewById(R.id.me_person_data_back);
        mePersonImage = findViewById(R.id.me_person_image);
        RelativeLayout mePersonDataRl = findViewById(R.id.me_person_data_rl);
        RelativeLayout myPersonDataRl2 = findViewById(R.id.my_person_data_rl2);
        RelativeLayout mePersonDataRl3 = findViewById(R.id.me_person_data_rl3);
        RelativeLayout mePersonDataRl4 = findViewById(R.id.me_person_data_rl4);
        RelativeLayout mePersonDataRl5 = findViewById(R.id.me_person_data_rl5);
        RelativeLayout mePersonDataRl6 = findViewById(R.id.me_person_data_rl6);
        RelativeLayout mePersonDataRl7 = findViewById(R.id.me_person_data_rl7);
        RelativeLayout mePersonDataRl8 = findViewById(R.id.me_person_data_rl8);
        RelativeLayout mePersonDataRl0 = findViewById(R.id.me_person_data_rl0);
        RelativeLayout mePersonDataR11 = findViewById(R.id.me_person_data_r11);
        RelativeLayout mePersonBabyRl = findViewById(R.id.me_person_baby_rl);
        RelativeLayout mePersonBabyLineRl = findViewById(R.id.me_person_baby_line_rl);
        RelativeLayout mePersonBabyClass = findViewById(R.id.me_baby_class_relative);
        mePersonBabyClass.setOnClickListener(this);

         myPersonTvName = findViewById(R.id.my_person_tv_name);
         mePersonTvSex = findViewById(R.id.me_person_tv_sex);
         mePersonPhoneYear = findViewById(R.id.me_person_phone_year);
         mePersonFname = findViewById(R.id.me_person_fname);
         mePersonPhoneNumber = findViewById(R.id.me_person_phone_number);
         mePersonNameContent = findViewById(R.id.me_person_name_content);
         mePersonSexContent = findViewById(R.id.me_person_sex_content);
         mePersonLineContent = findViewById(R.id.me_person_line_content);
        meBabySchoolContent = findViewById(R.id.me_baby_school_content);
        meBabyClassContent = findViewById(R.id.me_baby_class_content);


         mePersonDataBack.setOnClickListener(this);
         mePersonDataRl.setOnClickListener(this);
         myPersonDataRl2.setOnClickListener(this);
         mePersonDataRl3.setOnClickListener(this);
         mePersonDataRl4.setOnClickListener(this);
         mePersonDataRl5.setOnClickListener(this);
         mePersonDataRl6.setOnClickListener(this);
         mePersonDataRl7.setOnClickListener(this);
         mePersonDataRl8.setOnClickListener(this);
        mePersonTvSex.setOnClickListener(this);
        mePersonDataRl0.setOnClickListener(this);
        mePersonDataR11.setOnClickListener(this);

        mePersonBabyRl.setOnClickListener(this);


        // The empty-string defaults keep the three token fields non-null when nothing has been
        // saved yet.
        access_token = (String) SPUtils.get(PersonalDataActivity.this,"access_token","");
        refresh_token = (String) SPUtils.get(PersonalDataActivity.this,"refresh_token","");
         expires_in = (String) SPUtils.get(PersonalDataActivity.this,"expires_in","");

        SimpleArrayMap<String, String> access = new ArrayMap<>();
        access.put("refresh_token",refresh_token);
        UpAccessTokenInfo accessToken=new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl"
                , "http://api.example/"
                , "refresh_token"
                , access);
        accessToken.getUpAccessTokenInfo();
        if (!TextUtils.isEmpty(access_token)) {
            getPeson();
        }
    }


    /**
     * Requests the profile with the current token, and the USER_SUCCESS case applies the reply. It
     * is called from initView, onResume, the event handlers and two handler cases, so several
     * fetches can run close together. Each reply fully rewrites the labels and cached fields.
     */
    private void getPeson() {
        //获取个人信息
        SimpleArrayMap<String, String> array = new ArrayMap<>();
        array.put("access_token",access_token);
        PersonUserInfo userInfo = new PersonUserInfo("http://203.0.113.10/api/user?wsdl"
                , "http://api.example/"
                , "get_user_info"
                , array
                , mHander);
        userInfo.getPersonUserInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    /**
     * Reloads the profile every time the screen comes back to the foreground, which also picks up
     * edits made on screens started from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPeson();
    }

    /**
     * Routes clicks by view id. Text edits open PersonRemarkActivity with a "nick" code naming the
     * field to edit: "1" for nickname, "2" for child name, "3" for remark. Each also carries the
     * current cached value as an extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_person_data_back://返回
                finish();
                break;
            case R.id.me_person_data_rl://修改头像
            case R.id.me_person_image:
                // Connectivity is checked before the avatar dialog opens, because the chain ends
                // in an upload.
                if (NetUtil.isNetConnected(PersonalDataActivity.this)) {
                    //修改头像
                    getChangeTitle();
                } else {
                    Toast.makeText(PersonalDataActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.my_person_data_rl2://修改昵称
                Intent intentNick = new Intent(PersonalDataActivity.this, PersonRemarkActivity.class);
                intentNick.putExtra("nickname",nickname);
                intentNick.putExtra("nick","1");
                startActivity(intentNick);
                break;
            case R.id.me_person_data_rl3://修改性别
            case R.id.me_person_tv_sex:
                getSex();

                break;
            case R.id.me_person_data_rl5:
                //修改备注
                Intent intRemark = new Intent(PersonalDataActivity.this, PersonRemarkActivity.class);
                intRemark.putExtra("remark",remark);
                intRemark.putExtra("nick","3");
                startActivity(intRemark);

                break;
            case R.id.me_person_data_rl0:
                //修改名字
                Intent intentName = new Intent(PersonalDataActivity.this, PersonRemarkActivity.class);
                intentName.putExtra("child_name",child_name);
                intentName.putExtra("nick","2");
                startActivity(intentName);
                break;
            case R.id.me_person_data_r11:
                //修改孩子性别
                getChildSex();
                break;
            case R.id.me_person_data_rl4:
                // The picker opens one minute after the current time. The chosen date is written
                // to the label before the network checks, so the label changes even when no
                // request is sent.
                DialogUIUtils.showDatePick(PersonalDataActivity.this, Gravity.CENTER, "选择日期"
                        , System.currentTimeMillis() + 60 * 1000
                        ,  1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        //修改孩子出生年月
                        mePersonPhoneYear.setText(selectedDate);
                        // Two checks are made, connected and then usable. Either failure shows the
                        // same network toast and sends nothing.
                        if (NetUtil.isNetConnected(PersonalDataActivity.this)) {
                            if (NetUtil.isNetAvailable(PersonalDataActivity.this)) {
                                SimpleArrayMap<String, String> array = new ArrayMap<>();
                                array.put("access_token", access_token);
                                array.put("child_birthdate", selectedDate);
                                UpdateBirthInfo bithInfo = new UpdateBirthInfo("http://203.0.113.10/api/user?wsdl"
                                        , "http://api.example/"
                                        , "update_child_birthdate"
                                        , array
                                        , mHander);
                                bithInfo.getUpdateBirthInfo();
                            } else {
                                Toast.makeText(PersonalDataActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PersonalDataActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
                break;
            case R.id.me_person_baby_rl:
                // Relationship choices. The selected item's text itself is sent as relative, so
                // these labels are the values the server stores.
                final List<TieBean> strings = new ArrayList<>();
                strings.add(new TieBean("爸爸"));
                strings.add(new TieBean("妈妈"));
                strings.add(new TieBean("爷爷"));
                strings.add(new TieBean("奶奶"));
                strings.add(new TieBean("姥爷"));
                strings.add(new TieBean("姥姥"));
                strings.add(new TieBean("其他"));
                DialogUIUtils.showSheet(PersonalDataActivity.this, strings, "取消", Gravity.CENTER, true, true,  new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        if (NetUtil.isNetConnected(PersonalDataActivity.this)) {
                            if (NetUtil.isNetAvailable(PersonalDataActivity.this)) {
                                SimpleArrayMap<String, String> array = new ArrayMap<>();
                                array.put("access_token", access_token);
                                array.put("relative", String.valueOf(text));
                                // Reuses UpdateBirthInfo; only the method name update_relative and
                                // the parameter key differ from the birth date request.
                                UpdateBirthInfo bithInfo = new UpdateBirthInfo("http://203.0.113.10/api/user?wsdl"
                                        , "http://api.example/"
                                        , "update_relative"
                                        , array
                                        , mHander);
                                bithInfo.getUpdateBirthInfo();
                            } else {
                                Toast.makeText(PersonalDataActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PersonalDataActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();

                break;
            case R.id.me_baby_class_relative:
                // Nothing happens until a sid has been loaded. For example, sid "1" gives 1 < 2
                // and shows the join-a-class toast. Sid "7" opens EnterClassActivity with the
                // school name, the id and a "class" extra of "2".
                if (!TextUtils.isEmpty(sid)) {
                    sidNumber = Integer.parseInt(sid);
                    if (sidNumber < 2) {
                        DialogUIUtils.showToastCenter("您还没有加入班级,请先加入班级！");
                    } else {
                        Intent intent1 = new Intent(PersonalDataActivity.this, EnterClassActivity.class);
                        intent1.putExtra("name", kindergarten_name);
                        intent1.putExtra("id", sid);
                        intent1.putExtra("class", "2");
                        startActivity(intent1);
                    }
                    }
                break;
            // Address, phone number and password changes each open their own screen with no
            // extras.
            case R.id.me_person_data_rl6:
                //我的收货地址
                Intent intAddress = new Intent(PersonalDataActivity.this, MyShippingAddressActivity.class);
                startActivity(intAddress);
                break;
            case R.id.me_person_data_rl7:
                //更换绑定手机号码
                Intent intNumber = new Intent(PersonalDataActivity.this, MeChangeNumberActivity.class);
                startActivity(intNumber);
                break;
            case R.id.me_person_data_rl8:
                //修改密码
                Intent intPass = new Intent(PersonalDataActivity.this, MeChangePwActivity.class);
                startActivity(intPass);

                break;
            default:
                break;
        }
    }

    /**
     * Builds the avatar source dialog with a centred custom title. Choosing the camera asks for
     * CAMERA first, then takePhoto asks for storage, so both must be granted before capture
     * starts. Choosing the gallery asks for no permission, and a denial does nothing visible.
     */
    private void getChangeTitle() {
        AlertDialog.Builder ad1=new AlertDialog.Builder(PersonalDataActivity.this);
        String []titleName={"拍照","本地照片"};
        TextView name= new TextView(this);
        name.setText("修改头像");
        name.setTextSize(16);
        name.setPadding(10, 10, 10, 10);
        name.setTextColor(getResources().getColor(R.color.html_color));
        name.setGravity(Gravity.CENTER);
        name.setBackgroundColor(getResources().getColor(R.color.grid_divider_coclor) );
        ad1.setCustomTitle(name);
        ad1.setItems(titleName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        PermissionUtil.requestPermissions(PersonalDataActivity.this, new String[]{Manifest.permission.CAMERA},new PermissionCallback() {
                            @Override
                            public void onGranted(Permission permissions) {
                                takePhoto();
                            }

                            @Override
                            public void onDenied(Permission permissions) {

                            }
                        });
                        break;
                    case 1:
                        pickPhoto();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Gallery pick; the chosen image Uri comes back in the result intent under IMAGE_REQUEST_CODE.
     */
    private void pickPhoto() {
        // 从相册选取
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }


    /***
     *
     * 功能简述:拍照
     *
     */
    private void takePhoto() {
        // Capture needs external storage to be mounted. An empty MediaStore row is inserted first
        // so the camera has a Uri to write the full picture to via EXTRA_OUTPUT. That Uri is kept
        // in photoUri because onActivityResult reads the field, not the result intent.
        PermissionUtil.requestPermissions(PersonalDataActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionCallback() {
            @Override
            public void onGranted(Permission permissions) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断内存卡是否存在
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    photoUri = PersonalDataActivity.this.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                } else {
                    Toast.makeText(PersonalDataActivity.this, "内存卡不存在", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDenied(Permission permissions) {

            }
        });

    }
    /**
     * Dispatches the three image steps by request code: gallery and camera results both go to
     * startPhotoZoom, and the crop result goes to setPicTcoView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                //从相册选取
                if(data==null) {

                    // A null result, as a cancelled pick usually gives, shows an error toast. The
                    // early return skips the super call at the end of the method.
                    Toast.makeText(PersonalDataActivity.this, "选择图片文件出错", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                startPhotoZoom(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                // After a cancelled or failed capture, the row inserted in takePhoto is deleted so
                // no empty image entry is left behind.
                if (photoUri != null && resultCode == RESULT_OK) {
                    startPhotoZoom(photoUri);
                } else if (photoUri != null) {
                    getContentResolver().delete(photoUri, null, null);
                }
                break;
            // Crop results without data are ignored, so backing out of the crop screen uploads
            // nothing.
            case REQUESTCODE_CUTTING:
                if(data!=null) {
                    setPicTcoView(data);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the cropped bitmap from the "data" extra, which is present because startPhotoZoom asks
     * for return-data. The bitmap is compressed to JPEG at quality 100, Base64-encoded and
     * uploaded with the token and fileName. The UPLOAD_SUCCESS case continues the chain.
     */
    private void setPicTcoView(Intent data) {

        // 拿到剪切数据

        Bundle bundle = data.getExtras();
        if (bundle != null && bundle.getParcelable("data") != null) {
            // 获取到裁剪后的图像

            Bitmap bitmap =  bundle.getParcelable("data");

            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] datas=baos.toByteArray();
            String newBitmap = Base64.encode(datas);
            if (newBitmap!=null) {

                SimpleArrayMap<String, String> array = new ArrayMap<>();
                array.put("access_token",access_token);
                array.put("filename", fileName);
                array.put("image", newBitmap);
                UpLoadImageInfo upload = new UpLoadImageInfo("http://203.0.113.10/api/public?wsdl"
                        , "http://api.example/"
                        , "upload_image"
                        , array
                        , mHander);
                upload.getUpLoadImageInfo();
            }
        }
    }

    /**
     *
     * 功能简述:裁剪图片
     *
     * */

    private void startPhotoZoom(Uri photoUri) {

        // File is used here only to take the text after the last slash of the Uri string. For
        // example, a Uri ending in "/images/media/42" gives fileName "42".
        File file = new File(photoUri.toString());

        fileName=file.getName();


        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        // Asks the crop activity for a square 1:1 result of 300 by 300 pixels, returned inline as
        // a bitmap extra rather than written to a file.
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, IMAGE_TYPE);
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent,REQUESTCODE_CUTTING);
    }
    /**
     * Returns the text after the last slash, for example "dir/pic.jpg" gives "pic.jpg", or null
     * when there is no slash.
     */
    public  String getFilName(String pathandname){

        int start=pathandname.lastIndexOf("/");
        if(start!=-1){
            return pathandname.substring(start+1);
        }else{
            return null;
        }
    }

    private String remark;
    private String child_name;
    private String class_name;
    private String kindergarten_name;


    /**
     * Choices shared by both sex dialogs; the chosen label itself is sent to the server.
     */
    final String[] sexString = new String[]{"男", "女"};
    private int sexPosition;
    /**
     * Parent sex dialog. The click index is mapped to 0 or 1 before indexing sexString, so the
     * lookup stays in range. The request uses the update_sex method, and the SEX_SUCCESS case
     * reloads the profile when a non-empty result arrives.
     */
    private void getSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText("修改性别");
        title.setTextSize(16);
        title.setPadding(10, 10, 10, 10);
        title.setTextColor(getResources().getColor(R.color.html_color));
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.grid_divider_coclor));
        builder.setCustomTitle(title);
        builder.setItems(
                sexString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int sex;
                        if(which==0){
                            sex=0;
                        }else{
                            sex=1;
                        }
                        SimpleArrayMap<String,String> simpleArrayMap = new SimpleArrayMap<>();
                        simpleArrayMap.put("access_token",access_token);
                        simpleArrayMap.put("sex",sexString[sex]);

                        PersonalUpdataSexInfo sexInfo = new PersonalUpdataSexInfo("http://203.0.113.10/api/user?wsdl"
                                , "http://api.example/"
                                , "update_sex"
                                ,simpleArrayMap
                                ,mHander);
                        sexInfo.getPersonalUpdataSexInfo();

                       // Records the raw dialog index that was picked.
                       sexPosition = which;
                    }
                }
        );
        builder.show();
    }
    /**
     * Child sex dialog: same flow as getSex, but with the update_child_sex method and the
     * child_sex key.
     */
    private void getChildSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText("修改性别");
        title.setTextSize(16);
        title.setPadding(10, 10, 10, 10);
        title.setTextColor(getResources().getColor(R.color.html_color));
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.grid_divider_coclor));
        builder.setCustomTitle(title);
        builder.setItems(
                sexString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int sex;
                        if(which==0){
                            sex=0;
                        }else{
                            sex=1;
                        }
                        SimpleArrayMap<String,String> simpleArrayMap=new SimpleArrayMap<>();
                        simpleArrayMap.put("access_token",access_token);
                        simpleArrayMap.put("child_sex",sexString[sex]);
                        PersonalUpdataSexInfo sexInfo = new PersonalUpdataSexInfo("http://203.0.113.10/api/user?wsdl"
                                , "http://api.example/"
                                , "update_child_sex"
                                ,simpleArrayMap
                                ,mHander);
                        sexInfo.getPersonalUpdataSexInfo();

                        sexPosition = which;
                    }
                }
        );
        builder.show();
    }
}
