/*
 * One screen edits one of three profile texts, chosen by the "nick" extra: "1" for nickname, "2"
 * for child name and "3" for signature. initView sets the title, shows the current value as the
 * field's hint, reads the stored tokens and fires a token refresh. The confirm button copies the
 * field into remarkName and routes it to the matching submit method. Each submit method validates
 * the text, checks connectivity and sends a PersonRemarkInfo request whose reply comes back on
 * mHandler. A reply of "0" broadcasts the new text through EventBus and closes the screen.
 */
package com.torriren.familys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.RemarkBean;
import com.torriren.familys.thred.PersonRemarkInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.KeyBoardUtils;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class PersonRemarkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes mHandler switches on; each carries a result string in obj.
     */
    private static final int REMARK_SUCCESS = 1;
    private static final int REMARK_FAILE = 2;
    private EditText mePersonRemarkInto;
    /**
     * Set from the field on every confirm tap; mHandler posts whatever this holds when the reply
     * arrives, which is the text from the latest tap.
     */
    private String remarkName;
    /**
     * Mode taken from the launching intent. A missing value, or any value other than "1", "2" or
     * "3", leaves the default title and makes the confirm button do nothing.
     */
    private String nick;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case REMARK_SUCCESS:
                    String RemarkRet = (String) msg.obj;
                    if (!TextUtils.isEmpty(RemarkRet)) {
                        // Only "0" counts as success; any other non-empty result under this code
                        // leaves the screen open with no message.
                        if (RemarkRet.equals("0")) {

                            // Posts the submitted text to any EventBus subscribers before finish,
                            // so screens still open can show the new value.
                            EventBus.getDefault().post(new RemarkBean(remarkName));
                            Toast.makeText(PersonRemarkActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    break;

                case REMARK_FAILE:
                    String Remark = (String) msg.obj;
                    // The failure toast appears only when the reply string is non-empty.
                    if (!TextUtils.isEmpty(Remark)) {
                        Toast.makeText(PersonRemarkActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };

    @Override
    protected void initView() {

        ImageView mePersonRemarkImg = (ImageView) findViewById(R.id.me_person_remark_img);
        TextView mePersonRemarkTitle = (TextView) findViewById(R.id.me_person_remark_title);
        mePersonRemarkInto = (EditText) findViewById(R.id.me_person_remark_into);
        TextView meRemarkTrue = (TextView) findViewById(R.id.me_remark_true);

        Intent intent = getIntent();
        String remark = intent.getStringExtra("remark");
        String nickname = intent.getStringExtra("nickname");
        String child_name = intent.getStringExtra("child_name");
        nick = intent.getStringExtra("nick");

        // The current value is set as a hint, not as text, so the field starts empty, and
        // confirming without typing gives the cannot-be-empty toast.
        if (!TextUtils.isEmpty(nick)) {

            if (nick.equals("1")) {

                mePersonRemarkTitle.setText("我的昵称");

                if (!TextUtils.isEmpty(nickname)) {
                    mePersonRemarkInto.setHint(nickname);

                } else {

                    mePersonRemarkInto.setHint("什么也没有填写！");
                }

            } else if(nick.equals("2")){

                mePersonRemarkTitle.setText("宝宝姓名");
                if (!TextUtils.isEmpty(child_name)){

                    mePersonRemarkInto.setHint(child_name);
                }else {

                    mePersonRemarkInto.setHint("什么也没有填写！");

                }

            }else if(nick.equals("3")){

                mePersonRemarkTitle.setText("我的签名");
                if (!TextUtils.isEmpty(remark)){

                    mePersonRemarkInto.setHint(remark);
                }else {
                    mePersonRemarkInto.setHint("什么也没有留下！");
                }
            }

        }

        mePersonRemarkImg.setOnClickListener(this);
        meRemarkTrue.setOnClickListener(this);
        // The tokens are read before the refresh below because it sends refresh_token; it gets no
        // handler, so its result is not seen by this screen.
        access_token = (String) SPUtils.get(PersonRemarkActivity.this, "access_token", "");
        refresh_token = (String) SPUtils.get(PersonRemarkActivity.this, "refresh_token", "");
        expires_in = (String) SPUtils.get(PersonRemarkActivity.this, "expires_in", "");

        SimpleArrayMap<String ,String > upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_remark;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.me_person_remark_img:

                // The back image only hides the keyboard; it does not close the activity.
                KeyBoardUtils.closeKeybord(PersonRemarkActivity.this);
                break;

            case R.id.me_remark_true:

                // The raw text is not trimmed, so input made only of spaces is non-empty and
                // passes the checks below.
                remarkName = mePersonRemarkInto.getText().toString();

                if (!TextUtils.isEmpty(nick)) {

                    if (nick.equals("1")) {
                        upDateNickName();
                    } else if(nick.equals("2")){
                        upDateName();
                    } else if(nick.equals("3")){
                        getReamrkName();
                    }

                }

                break;
        }

    }


    /**
     * 个性签名接口
     */

    private void getReamrkName() {

        // The signature is only checked for being non-empty; unlike the two name fields, it has no
        // length limit.
        if (TextUtils.isEmpty(remarkName)) {

            Toast.makeText(PersonRemarkActivity.this, "签名不能为空", Toast.LENGTH_SHORT).show();

        } else {

            if (NetUtil.isNetConnected(PersonRemarkActivity.this)) {


                SimpleArrayMap<String,String > remarkParam = new ArrayMap<>();
                remarkParam.put("access_token",access_token);
                remarkParam.put("remark",remarkName);

                PersonRemarkInfo personRemarkInfo = new PersonRemarkInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","update_remark",remarkParam,mHandler);
                personRemarkInfo.getPersonRemarkInfo();

            } else {
                Toast.makeText(PersonRemarkActivity.this,"您的网络出现问题了哦！请检查您的网络！",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 修改宝宝姓名接口
     */
    private void upDateName(){

        if (TextUtils.isEmpty(remarkName)){

            Toast.makeText(PersonRemarkActivity.this,"姓名不能为空",Toast.LENGTH_SHORT).show();

        }else {

            // length() counts UTF-16 units, so ten Chinese characters pass and eleven get the
            // over-10 toast.
            if (remarkName.length() > 10) {
                Toast.makeText(PersonRemarkActivity.this,"姓名不能超过10个字",Toast.LENGTH_SHORT).show();
            } else {

                if (NetUtil.isNetConnected(PersonRemarkActivity.this)) {

                    SimpleArrayMap<String ,String> nickParam = new ArrayMap<>();
                    nickParam.put("access_token",access_token);
                    nickParam.put("child_name",remarkName);
                    PersonRemarkInfo personRemarkInfo = new PersonRemarkInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","update_child_name",nickParam,mHandler);
                    personRemarkInfo.getPersonRemarkInfo();

                } else {
                    Toast.makeText(PersonRemarkActivity.this,"您的网络出现问题了哦！请检查您的网络！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }




    /**
     * 修改昵称接口
     */

    private void upDateNickName() {

        // Same rules as the child name: non-empty and at most 10 UTF-16 units, then a connectivity
        // check before sending.
        if (TextUtils.isEmpty(remarkName)) {

            Toast.makeText(PersonRemarkActivity.this,"昵称不能为空",Toast.LENGTH_SHORT).show();

        } else {

            if (remarkName.length() > 10) {

                Toast.makeText(PersonRemarkActivity.this,"昵称不能超过10个字",Toast.LENGTH_SHORT).show();

            } else {

                if (NetUtil.isNetConnected(PersonRemarkActivity.this)) {

                    SimpleArrayMap<String ,String> nickParam = new ArrayMap<>();
                    nickParam.put("access_token",access_token);
                    nickParam.put("nickname",remarkName);
                    PersonRemarkInfo personRemarkInfo = new PersonRemarkInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","update_nickname",nickParam,mHandler);
                    personRemarkInfo.getPersonRemarkInfo();

                } else {
                    Toast.makeText(PersonRemarkActivity.this,"您的网络出现问题了哦！请检查您的网络！",Toast.LENGTH_SHORT).show();

                }
            }
        }

    }


    /**
     * 点击其他区域关闭键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent;
        // While a view has focus, a touch that reaches the activity hides the keyboard and returns
        // whether the hide request was handled, skipping super; with no focus, the normal handling
        // runs.
        if (this.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //获取系统服务
            onTouchEvent = mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    0); //隐藏软键盘
        } else {
            onTouchEvent = super.onTouchEvent(event);
        }
        return onTouchEvent;
    }
}
