/*
 * Takes a typed number, checks that it is not empty and that the network is connected and usable,
 * then asks the server for the matching kindergarten. The reply is handled in mHandler. On
 * success, the returned name and id go to EnterClassActivity together with class set to "1". On
 * failure, the returned message is shown as a centred toast. A skip view leads to MainActivity in
 * a fresh task, and the launching intent's "string" extra controls whether it shows.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.SchoolBean;
import com.torriren.familys.thred.SchoolNumberInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.dialog.DialogUIUtils;

@SuppressWarnings("all")
public class HowEnterClassActivity extends BaseActivity {

    private static final int SCHOOL_SUCCESS = 1;
    private static final int SCHOOL_FAILS = 2;
    private String number;

    @Override
    protected void initView() {
        String string = getIntent().getStringExtra("string");
        //初始化dialog的提示框
        DialogUIUtils.init(HowEnterClassActivity.this);

        // Every error path below reports through the DialogUIUtils toast, so the helper must be
        // initialised before any listener can fire.
        ImageView photoEnterClass = (ImageView) findViewById(R.id.photo_enter_class);
        TextView enterClassSkip = (TextView) findViewById(R.id.enter_class_skip);
        // The skip view is shown for "1" and hidden for any other non-empty value. A missing or
        // empty extra leaves the visibility set by the layout.
        if (!TextUtils.isEmpty(string)) {
            if (string.equals("1")) {
                enterClassSkip.setVisibility(View.VISIBLE);
            } else {
                enterClassSkip.setVisibility(View.GONE);
            }
        }
        final TextView enterNextTrue = (TextView) findViewById(R.id.enter_next_true);
        final EditText schoolNumber = (EditText) findViewById(R.id.how_enter_school_number);
        photoEnterClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        enterNextTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so each tap sends what is typed then. Spaces alone
                // count as non-empty, because only zero length is rejected.
                number = schoolNumber.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    DialogUIUtils.showToastCenter("邀请码不能为空!");
                } else {
                    //判断网络是否连接
                    if (NetUtil.isNetConnected(HowEnterClassActivity.this)) {
                        //判断网络是否可用
                        if (NetUtil.isNetAvailable(HowEnterClassActivity.this)) {
                            // Reached only when both connectivity checks pass; if either fails,
                            // the same network toast is shown and nothing is sent.
                            SimpleArrayMap<String, String> param = new SimpleArrayMap<>();
                            param.put("number", number);
                            //获取园所信息
                            SchoolNumberInfo schoolNumberInfo = new SchoolNumberInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_kindergarten_by_number", param, mHandler);
                            // Nothing is returned to this listener; the outcome is handled only
                            // through the mHandler passed in above.
                            schoolNumberInfo.getSchoolNumber();
                        } else {
                            //显示Toast信息
                            DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络!");
                        }
                    } else {
                        //显示Toast信息
                        DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络!");
                    }
                }
            }
        });

        enterClassSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK with CLEAR_TASK removes every activity already in the task, so Back
                // from MainActivity cannot return to this screen.
                Intent intent = new Intent(HowEnterClassActivity.this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_how_enter_class;
    }

    /**
     * Runs the reply side of the number lookup, with one case for the returned school and one for
     * a failure message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //返回的邀请码的信息
                case SCHOOL_SUCCESS:
                    // msg.obj is cast straight to SchoolBean.DataBean, so a success message must
                    // carry that type. This activity stays open afterwards, unlike the skip path.
                    SchoolBean.DataBean dataBean = (SchoolBean.DataBean) msg.obj;
                    String name = dataBean.getName();
                    String id = dataBean.getId();
                    Intent intent = new Intent(HowEnterClassActivity.this, EnterClassActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("id", id);
                    intent.putExtra("class", "1");
                    startActivity(intent);

                    break;
                case SCHOOL_FAILS:
                    String string = (String) msg.obj;
                    // A null or empty failure message is dropped, so the user sees no toast in
                    // that case.
                    if (!TextUtils.isEmpty(string)) {
                        DialogUIUtils.showToastCenter(string);
                    }
                    break;
            }
        }
    };
}
