/*
 * Builds the settings screen. initView reads the three stored token values from SPUtils, starts
 * the push agent and fires a token refresh. It then wires the click handlers and fills in the
 * cache size and version labels. onClick sends each tap to one of four actions: clearing the cache
 * and re-measuring it with getcount, opening the about screen, a permission-gated update check, or
 * a confirmed logout. Logout deletes the three token keys, resets push tags, unbinds the push
 * alias built from the "id" extra, then opens LoginActivity and closes. checkUpdate gives
 * AutoUpdate2Manager a Handler and turns its message codes 1, 2 and 3 into a notice dialog, a
 * toast or a forced-update dialog.
 */
package com.torriren.familys.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.VersionInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.AutoUpdate2Manager;
import com.torriren.familys.utils.CacheManager;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.Utils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;

import sjj.permission.PermissionCallback;
import sjj.permission.model.Permission;
import sjj.permission.util.PermissionUtil;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mySetImageBack;
    private CheckBox mySetCheckBox;
    private TextView mySetClear;
    private RelativeLayout meSetContentClean;
    /**
     * Text shown by getcount. If the size lookup throws, it keeps its previous value, which is
     * null on the first call.
     */
    private String cacheSize;
    private RelativeLayout meSetContentAbout;
    private TextView mySetUpdate;
    private RelativeLayout meSetContentUpdate;
    private TextView mySettingExit;
    /**
     * Snapshot of the stored token taken once in initView. The logout tap reads this copy, not
     * SPUtils.
     */
    private String access_token;
    /**
     * Set to this in initView before getcount runs. getcount and the cache-clear callback both
     * read it, so it must be assigned first.
     */
    private Context context;
    private String refresh_token;
    private String expires_in;
    private PushAgent mPushAgent;
    /**
     * Value of the "id" extra, or null when the extra is absent. Logout passes it as the alias to
     * unbind from push.
     */
    private String id;
    private ArrayList<VersionInfo> versionList_ = new ArrayList<VersionInfo>();
    /**
     * The empty initial value is replaced by getStringExtra, which returns null when the extra is
     * missing. The result goes to AutoUpdate2Manager.
     */
    private String sid = "";

    @Override
    protected void initView() {
        mySetImageBack = (ImageView) findViewById(R.id.my_set_image_back);
        mySetCheckBox = (CheckBox) findViewById(R.id.my_set_check_box);
        mySetClear = (TextView) findViewById(R.id.my_set_clear);
        //清理缓存
        meSetContentClean = (RelativeLayout) findViewById(R.id.me_set_content_clean);
        //关于就医
        meSetContentAbout = (RelativeLayout) findViewById(R.id.me_set_content_about);
        //检查更新
        meSetContentUpdate = (RelativeLayout) findViewById(R.id.me_set_content_update);
        //当前版本号
        mySetUpdate = (TextView) findViewById(R.id.my_set_update);
        //退出
        mySettingExit = (TextView) findViewById(R.id.my_setting_exit);

        // Must come before getcount at the end of initView, because getcount reads context.
        context = this;
        //取出访问accesstoken
        access_token = (String) SPUtils.get(this, "access_token", "");
        // The "" defaults make a missing key count as empty for the TextUtils.isEmpty checks
        // below.
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        expires_in = (String) SPUtils.get(this, "expires_in", "");
        //友盟消息推送
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        //刷新accesstoken
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        // Only the refresh token is sent. If none is stored, the request carries an empty string.
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl",
                "http://api.example/", "refresh_token", upAccessParam);
        // No callback is passed. The token fields above were read before this call, so they keep
        // the values from before the refresh.
        upAccessTokenInfo.getUpAccessTokenInfo();
        //返回
        mySetImageBack.setOnClickListener(this);
        //关于就医
        meSetContentAbout.setOnClickListener(this);
        //退出
        mySettingExit.setOnClickListener(this);
        //检查更新
        meSetContentUpdate.setOnClickListener(this);
        //取出id
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        sid = intent.getStringExtra("sid");

        // The logout entry is hidden only when all three values are empty. If just one or two are
        // present, the entry shows, but onClick requires all three, so a tap opens no dialog.
        if (TextUtils.isEmpty(access_token) && TextUtils.isEmpty(refresh_token) && TextUtils.isEmpty(expires_in)) {
            mySettingExit.setVisibility(View.GONE);
        } else {
            mySettingExit.setVisibility(View.VISIBLE);
        }

        // Fills the cache label now. It runs again after each confirmed clear.
        getcount();
        //清理缓存
        meSetContentClean.setOnClickListener(this);
        //当前版本号
        String versions = "V" + Utils.longVersionName(context);
        mySetUpdate.setText(versions);


    }

    /**
     * Asks CacheManager for the total cache size as display text and puts it in mySetClear. If the
     * lookup throws, the stack trace is printed and the last cacheSize is shown instead.
     */
    private void getcount() {
        try {
            cacheSize = CacheManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mySetClear.setText(cacheSize);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.my_set_image_back:
                finish();
                break;
            //清理缓存
            case R.id.me_set_content_clean:
                // Confirmation dialog. Only the positive button clears the cache, then calls
                // getcount so the label shows the new size. Cancel does nothing.
                DialogUIUtils.showAlert(MySettingActivity.this, "", "您确定要清除缓存吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        CacheManager.clearAllCache(MySettingActivity.this.context);
                        getcount();
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
                break;
            //关于就医
            case R.id.me_set_content_about:

                Intent intentAbout = new Intent(this, AboutJiuActivity.class);
                startActivity(intentAbout);
                break;
            //检查更新
            case R.id.me_set_content_update:
                // The update check runs only after write access to external storage is granted. On
                // denial nothing happens and no message is shown.
                PermissionUtil.requestPermissions(MySettingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                    @Override
                    public void onGranted(Permission permissions) {
                        checkUpdate();
                    }

                    @Override
                    public void onDenied(Permission permissions) {
                    }
                });

                break;
            //退出
            case R.id.my_setting_exit:

                // All three token values must be non-empty; otherwise the tap is ignored.
                if (!TextUtils.isEmpty(access_token)
                        && !TextUtils.isEmpty(refresh_token) && !TextUtils.isEmpty(expires_in)) {
                    DialogUIUtils.showAlert(MySettingActivity.this, "提示", "您确定退出登录吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            //清空access_token數據
                            SPUtils.remove(MySettingActivity.this, "access_token");
                            //清空refresh_token数据
                            SPUtils.remove(MySettingActivity.this, "refresh_token");
                            //清空过期时间
                            SPUtils.remove(MySettingActivity.this, "expires_in");
                            //友盟
                            mPushAgent.getTagManager().reset(new TagManager.TCallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, ITagManager.Result result) {
                                }
                            });
                            //友盟
                            mPushAgent.removeAlias(id, "user_id", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String s) {
                                }
                            });
                            // Opens the login screen before finishing, so the user lands on login
                            // instead of the screen below this one.
                            toLogin();
                            finish();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Creates an updater bound to this activity and sid. Its reply arrives as a message whose code
     * picks the result: 1 shows an optional-update dialog, 2 shows a toast saying the app is
     * current, 3 shows a forced-update dialog.
     */
    private void checkUpdate() {

        final AutoUpdate2Manager auto = new AutoUpdate2Manager(MySettingActivity.this, sid);
        // Any code other than 1, 2 or 3 is ignored. Returning false lets the Handler's own
        // handleMessage run as well.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        //显示提示对话框
                        auto.showNoticeDialog(false);
                        break;
                    case 2:
                        Toast.makeText(MySettingActivity.this, "当前已是最新版本", Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        //弹出强制更新提示框
                        auto.showNoticeDialog(true);
                        break;
                }
                return false;
            }
        });
        // Handing over the handler starts the check. The final auto instance is captured, so the
        // dialog is shown by the same manager that did the check.
        auto.checkUpdate(handler);


    }


    //跳转登录页
    private void toLogin() {
        // Only starts LoginActivity. The caller decides whether to finish this screen.
        Intent intentLogin = new Intent(this, LoginActivity.class);
        startActivity(intentLogin);
    }

}
