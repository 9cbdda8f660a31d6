/*
 * Collects free-text feedback and checks it before accepting it. The send button handler checks
 * connectivity first, then rejects empty text and text over 200 characters, and otherwise shows a
 * confirmation toast and clears the box.
 */
package com.torriren.familys.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.utils.NetUtil;

public class MyFeedBackActivity extends BaseActivity {
    private EditText myFeedEditContent;

    @Override
    protected void initView() {
        ImageView myfeedBack = (ImageView) findViewById(R.id.myfeed_back);
        myFeedEditContent = (EditText) findViewById(R.id.my_feed_edit_content);
        TextView myFeedSend = (TextView) findViewById(R.id.my_feed_send);

        myfeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myFeedSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String myFeed = myFeedEditContent.getText().toString();
                // Connectivity is checked before the text, so with no network even an empty box
                // gets the network message.
                if (!NetUtil.isNetConnected(MyFeedBackActivity.this)) {
                    Toast.makeText(MyFeedBackActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(myFeed)) {
                        Toast.makeText(MyFeedBackActivity.this, "反馈内容不能为空！", Toast.LENGTH_LONG).show();
                    } else if (myFeed.length() > 200) {
                        Toast.makeText(MyFeedBackActivity.this, "反馈内容不能多与200个字！", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MyFeedBackActivity.this, "您的反馈内容已提交！", Toast.LENGTH_LONG).show();
                        // Emptying the box means a second tap hits the empty-text check instead of
                        // confirming the same text again.
                        myFeedEditContent.setText("");
                    }
                }

            }
        });
    }

    @Override
    protected void initData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_feed_back;
    }

}
