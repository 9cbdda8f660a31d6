/*
 * Lets the user pick a class from a server-supplied list and submit that choice, then leaves the
 * screen. initView loads stored tokens, starts a user-info request when the network checks pass,
 * reads the intent extras, wires the spinner and buttons, and requests the class list. The
 * class-list, user-info and update requests are handed mHandler and report back through it with
 * the message codes below. A spinner selection fills spinnerName and classId. The confirm button
 * sends these with sid and the stored access token. On success the "class" extra decides whether
 * to restart into MainActivity or just close.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.SpinnerAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.ClassBean;
import com.torriren.familys.thred.ClassNameInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UpdateClassInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;

import java.util.List;

/**
 * 加入班级
 */

public class EnterClassActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Codes compared against msg.what in mHandler.
     */
    private static final int CLASS_SUCCESS = 1;
    private static final int CLASS_FAILS = 2;
    private static final int UPDATE_SUCCESS = 3;
    private static final int UPDATE_FAILS = 4;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Loaded from SharedPreferences in initView, with an empty string when nothing is stored.
     */
    private String access_token="";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * Taken from the "id" extra and sent with both the class query and the class update.
     */
    private String sid;
    /**
     * Both are set only by a spinner selection, so an empty spinnerName blocks the confirm step.
     */
    private String spinnerName;
    private String classId;
    private Spinner classSpinner;
    private TextView enterClassName;
    /**
     * Kept so onItemSelected can map a spinner position back to its bean, since the adapter shows
     * this same list.
     */
    private List<ClassBean.DataBean> dataBeanList;
    /**
     * From the "class" extra: "1" means the join flow (join title, and a restart of MainActivity
     * on success), and any other non-empty value means modify.
     */
    private String classString;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLASS_SUCCESS:
                    // The list replaces the adapter's data and also backs the position lookup in
                    // onItemSelected.
                    dataBeanList = (List<ClassBean.DataBean>) msg.obj;
                    spinnerAdapter.setData(dataBeanList);

                    break;
                case CLASS_FAILS:
                    // Either branch hides the spinner and shows the plain class-name text instead.
                    String msgContent = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgContent)){
                        classSpinner.setVisibility(View.GONE);
                        enterClassName.setVisibility(View.VISIBLE);
                    }else {
                        classSpinner.setVisibility(View.GONE);
                        enterClassName.setVisibility(View.VISIBLE);
                    }
                    break;
                case UPDATE_SUCCESS:
                    // The screen closes only when the reply is non-empty and classString is set.
                    String upRet = (String) msg.obj;
                    if (!TextUtils.isEmpty(upRet)){
                        if (!TextUtils.isEmpty(classString)){
                            if (classString.equals("1")){
                                // NEW_TASK together with CLEAR_TASK empties the current task, so
                                // Back from MainActivity cannot return to this screen.
                                Intent skipIntent = new Intent(EnterClassActivity.this, MainActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(skipIntent);
                                finish();
                            }else {
                                finish();
                            }
                        }

                    }
                    break;
                case UPDATE_FAILS:
                    String retUp = (String) msg.obj;
                    if (!TextUtils.isEmpty(retUp)){
                        // The server's failure text is shown centred, and only when it is
                        // non-empty.
                        DialogUIUtils.showToastCenter(retUp);
                    }
                    break;
                // The refresh call below is given no handler, so no message comes back to this
                // screen from it.
                case USER_SUCCESS:
                    //获取access_token
                    getAccess();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // Initialised first so the toasts and dialogs used later in this class can be shown.
        DialogUIUtils.init(this);
        access_token = (String) SPUtils.get(this,"access_token","");
        refresh_token = (String) SPUtils.get(this,"refresh_token","");
        expires_in = (String) SPUtils.get(this,"expires_in","");

        // The user-info request needs both checks to pass. Connected-but-unavailable skips it
        // without a toast.
        if (NetUtil.isNetConnected(this)) {
            if (NetUtil.isNetAvailable(this)){
                getPerson();
            }
        } else {
            DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络！");
        }
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        sid = intent.getStringExtra("id");
        classString = intent.getStringExtra("class");
        TextView enterClassTrue = (TextView) findViewById(R.id.enter_class_next_true);
        TextView enterClasstitle = findViewById(R.id.enter_class_title);
        // When the extra is missing, the title keeps its layout default.
        if (!TextUtils.isEmpty(classString)){
            if (classString.equals("1")){
                enterClasstitle.setText("加入班级");
            }else {
                enterClasstitle.setText("修改班级");
            }
        }
        classSpinner = findViewById(R.id.enter_class_spinner);
        enterClassName = findViewById(R.id.enter_className);

        // The adapter starts empty and is filled on CLASS_SUCCESS.
        spinnerAdapter = new SpinnerAdapter();
        classSpinner.setAdapter(spinnerAdapter);

        ImageView enterBack = (ImageView) findViewById(R.id.enter_back);
        TextView enterName = (TextView) findViewById(R.id.enter_name);
        if (!TextUtils.isEmpty(name)) {
            enterName.setText(name);
        }
        enterClassTrue.setOnClickListener(this);
        enterBack.setOnClickListener(this);
        // Unlike getPerson, this request is sent without any network check.
        getClassName();
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataBeanList, which matches the adapter's rows.
                ClassBean.DataBean dataBean = dataBeanList.get(position);
                spinnerName = dataBean.getName();
                classId = dataBean.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * sid is added only when present, and page and row are both passed as "-1".
     */
    private void getClassName() {
        SimpleArrayMap<String,String> classParam = new SimpleArrayMap<>();
        if (!TextUtils.isEmpty(sid)){
            classParam.put("sid",sid);
        }
        classParam.put("page","-1");
        classParam.put("row","-1");
        new ClassNameInfo("http://203.0.113.10/api/classy?wsdl",
                "http://api.example/","query_classy",classParam,mHandler).getClassNameInfo();
    }

    /**
     * Sends the token loaded in initView, which may be an empty string.
     */
    private void getPerson() {
        SimpleArrayMap<String,String> userParam = new ArrayMap<>();
        userParam.put("access_token",access_token);
        new UserNameInfo("http://203.0.113.10/api/user?wsdl",
                "http://api.example/","get_user_info",userParam,mHandler).getUserNameInfo();
    }

    /**
     * Runs after a user-info success and sends the stored refresh_token.
     */
    private void getAccess() {
        SimpleArrayMap<String,String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);
        new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl",
                "http://api.example/","refresh_token",upAccessParam).getUpAccessTokenInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_enter_class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_back:
                finish();
                break;
            case R.id.enter_class_next_true:
                // Stays empty until the spinner reports a selection.
                if (TextUtils.isEmpty(spinnerName)) {
                    DialogUIUtils.showToastCenter("加入的班级不能为空！");
                } else {
                    // The request is sent only from onPositive, and the negative button does
                    // nothing.
                    DialogUIUtils.showAlert(this, "加入" + spinnerName, "请确认是否加入新班级，加错班级将不能收到班级通知", "",
                            "", "确认加入","暂不加入", false, true,
                            false, new DialogUIListener() {
                                @Override
                                public void onPositive() {
                                    if (NetUtil.isNetConnected(EnterClassActivity.this)) {
                                        if (NetUtil.isNetAvailable(EnterClassActivity.this)) {
                                            SimpleArrayMap<String,String> classParam = new ArrayMap<>();
                                            // The token is read from preferences again rather than
                                            // from the field, so any value stored since initView
                                            // is used.
                                            classParam.put("access_token",(String) SPUtils.get(EnterClassActivity.this,"access_token",""));
                                            classParam.put("classy_id",classId);
                                            classParam.put("sid",sid);
                                            new UpdateClassInfo("http://203.0.113.10/api/user?wsdl",
                                                    "http://api.example/","update_kindergarten_classy",classParam,mHandler).getUpdateClassInfo();
                                        } else {
                                            DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络!");
                                        }
                                    } else {
                                        DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络!");
                                    }
                                }

                                @Override
                                public void onNegative() {
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

}
