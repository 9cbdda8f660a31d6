/*
 * Collects a child's name, sex, birth date and the user's relation to the child, then sends them
 * to the remote update_child_info call and moves on to HowEnterClassActivity. initView loads the
 * stored tokens from SPUtils, asks for user info when both network checks pass, and wires the
 * picker rows. Each picker writes straight into a TextView, and getEnter later reads those
 * TextViews back as the request values. Replies arrive as Message objects on mHandler, which
 * starts the next screen, shows an error toast or asks for a token refresh. The skip link and the
 * back key leave the form without submitting anything.
 */
package com.torriren.familys.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UpdateChildInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.bean.TieBean;
import com.torriren.familys.utils.dialog.listener.DialogUIDateTimeSaveListener;
import com.torriren.familys.utils.dialog.listener.DialogUIItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善个人资料界面
 */

public class PerfectPersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes mHandler switches on: 1 and 2 report a submit outcome with a string in obj, 13
     * leads to a token refresh and 14 is ignored.
     */
    private static final int PERSON_SUCCESS = 1;
    private static final int PERSON_FAILS = 2;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    /**
     * Loaded from SPUtils in initView and defaulting to empty strings, so the requests always get
     * a non-null value even when nothing was stored.
     */
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    private EditText babyName;
    private TextView prefectSex;
    private TextView babyLine;
    private TextView birthDay;
    private RelativeLayout babyBirth;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * cases below can touch views and start activities directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case PERSON_SUCCESS:
                    // Any non-empty reply string counts as success and its content is not
                    // inspected; a null or empty one leaves the user on the form with no message.
                    String ret = (String) msg.obj;

                    if (!TextUtils.isEmpty(ret)) {

                        Intent intent = new Intent(PerfectPersonActivity.this, HowEnterClassActivity.class);
                        intent.putExtra("string", "1");
                        startActivity(intent);
                    }

                    break;

                case PERSON_FAILS:
                    String msgContent = (String) msg.obj;

                    if (!TextUtils.isEmpty(msgContent)) {

                        DialogUIUtils.showToastCenter(msgContent);
                    }

                    break;

                case USER_SUCCESS:
                    // A code-13 message triggers getAccess, which sends the stored refresh_token.
                    getAccess();
                    break;

                case USER_FAILS:
                    break;
            }
        }
    };

    @Override
    protected void initView() {

        DialogUIUtils.init(this);

        // These reads must come before getPerson below, because that request sends access_token.
        access_token = (String) SPUtils.get(PerfectPersonActivity.this, "access_token", "");
        refresh_token = (String) SPUtils.get(PerfectPersonActivity.this, "refresh_token", "");
        expires_in = (String) SPUtils.get(PerfectPersonActivity.this, "expires_in", "");

        // Both checks must pass; if either fails, the same toast appears and the user-info request
        // is skipped, but the views below are still bound.
        if (NetUtil.isNetConnected(PerfectPersonActivity.this)) {

            if (NetUtil.isNetAvailable(PerfectPersonActivity.this)) {

                getPerson();

            } else {

                DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络！");

            }
        } else {

            DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络！");
        }


        babyName = (EditText) findViewById(R.id.perfect_baby_name);
        RelativeLayout babySex = (RelativeLayout) findViewById(R.id.perfect_person_sex);
        prefectSex = (TextView) findViewById(R.id.prefect_baby_sex);
        babyBirth = (RelativeLayout) findViewById(R.id.perfect_person_relative);
        birthDay = (TextView) findViewById(R.id.prefect_birth_day);
        RelativeLayout perfectLine = (RelativeLayout) findViewById(R.id.perfect_person_lines);
        babyLine = (TextView) findViewById(R.id.prefect_baby_lines);
        TextView personSkip = (TextView) findViewById(R.id.perfect_person_skip);
        TextView enterNext = (TextView) findViewById(R.id.perfect_enter_next);

        personSkip.setOnClickListener(this);
        enterNext.setOnClickListener(this);
        perfectLine.setOnClickListener(this);
        babyBirth.setOnClickListener(this);
        babySex.setOnClickListener(this);

        babyName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Reports only a real Enter key event as handled; soft-keyboard actions that
                // arrive with a null event fall through to the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

    }

    /**
     * 获取用户信息接口
     */
    private void getPerson() {
        // Sends only the access token; the reply comes back through mHandler.
        SimpleArrayMap<String, String> userParam = new ArrayMap<>();
        userParam.put("access_token", access_token);
        UserNameInfo userNameInfo = new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info", userParam, mHandler);
        userNameInfo.getUserNameInfo();
    }

    /**
     * 刷新access_token接口
     */
    private void getAccess() {

        // No handler is passed, so this activity does not see the refresh result here.
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_perfect_person;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.perfect_person_skip:

                // Skip opens the same screen with the same extra as a successful submit, without
                // saving anything.
                Intent intent = new Intent(PerfectPersonActivity.this, HowEnterClassActivity.class);
                intent.putExtra("string", "1");
                startActivity(intent);
                break;

            case R.id.perfect_person_sex:
                getChildSex();
                break;

            case R.id.perfect_person_relative:

                DialogUIUtils.showDatePick(PerfectPersonActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60000, 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        // The picked date string is stored as is, and getEnter sends this text
                        // unchanged as child_birthdate.
                        birthDay.setText(selectedDate);
                    }
                }).show();

                break;

            case R.id.perfect_person_lines:
                // The text of the tapped entry becomes the relative value, so the server receives
                // these display strings rather than an index.
                List<TieBean> strings = new ArrayList<>();

                strings.add(new TieBean("爸爸"));
                strings.add(new TieBean("妈妈"));
                strings.add(new TieBean("爷爷"));
                strings.add(new TieBean("奶奶"));
                strings.add(new TieBean("姥爷"));
                strings.add(new TieBean("姥姥"));
                strings.add(new TieBean("其他"));
                DialogUIUtils.showSheet(PerfectPersonActivity.this, strings, "取消", Gravity.CENTER, true, true, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        babyLine.setText(text);

                    }
                }).show();

                break;

            case R.id.perfect_enter_next:

                if (NetUtil.isNetConnected(PerfectPersonActivity.this)) {

                    if (NetUtil.isNetAvailable(PerfectPersonActivity.this)) {

                        getEnter();

                    } else {

                        DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络!");

                    }
                } else {

                    DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络！");

                }

                break;

            default:
                break;
        }
    }

    /**
     * 完善资料下一步接口
     */
    private void getEnter() {
        // Only the name is trimmed; the other three values are whatever text the pickers wrote
        // into their views.
        String babyUser = babyName.getText().toString().trim();
        String babySex = prefectSex.getText().toString();
        String babyBirthName = birthDay.getText().toString();
        String babyLines = babyLine.getText().toString();

        // All four values must be non-empty. For example, a name of three spaces trims to "" and
        // gets the complete-your-info toast, with no request sent.
        if (!TextUtils.isEmpty(babyUser) && !TextUtils.isEmpty(babySex) && !TextUtils.isEmpty(babyBirthName)
                && !TextUtils.isEmpty(babyLines)) {


            SimpleArrayMap<String, String> childParam = new ArrayMap<>();
            childParam.put("access_token", access_token);
            childParam.put("child_name", babyUser);
            childParam.put("child_sex", babySex);
            childParam.put("child_birthdate", babyBirthName);
            childParam.put("relative", babyLines);

            UpdateChildInfo updateChildInfo = new UpdateChildInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "update_child_info", childParam, mHandler);
            updateChildInfo.getUpdateChildInfo();

        } else {

            DialogUIUtils.showToastCenter("请完善信息！");
        }

    }

    /**
     * 性别选择框
     */
    final String[] sexString = {"男", "女"};

    /**
     * Builds a list dialog with a centred custom title; the chosen item's text is shown in
     * prefectSex, and getEnter sends that text as child_sex.
     */
    private void getChildSex() {

        //对话框按钮监听
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        TextView title = new TextView(this);

        title.setText("修改性别");

        title.setTextSize(16);

        title.setPadding(10, 10, 10, 10);

        title.setTextColor(getResources().getColor(R.color.html_color));

        title.setGravity(Gravity.CENTER);

        title.setBackgroundColor(getResources().getColor(R.color.grid_divider_coclor));

        builder.setCustomTitle(title);

        builder.setItems(sexString, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
                // Maps index 0 to the first entry and every other index to 1, so the lookup never
                // leaves the two-entry array.
                int sex = which == 0 ? 0 : 1;

                prefectSex.setText(sexString[sex]);
            }
        });

        builder.show();
    }

    /**
     * 返回键回到首页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key press, starts MainActivity with NEW_TASK | CLEAR_TASK, which clears the
        // current task including this form; super still receives the event afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent skipIntent = new Intent(this, MainActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(skipIntent);
        }

        return super.onKeyDown(keyCode, event);
    }

}
