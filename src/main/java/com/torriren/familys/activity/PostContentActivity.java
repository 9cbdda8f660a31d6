/*
 * Post-composing screen with an emoji panel. EmotionKeyboardSwitchHelper is bound to the root
 * layout, the text field, the face icon and the emoji frame, and it also decides whether back
 * closes the screen. The emoji pager is built first. Its clicks either append an emoji or send a
 * delete key to the text field. Tapping the circle row or the circle field opens
 * MyAddAddressActivity.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.emojii.EmojiVpAdapter;
import com.torriren.familys.emojii.EmotionKeyboardSwitchHelper;

/**
 * @describe : 发布帖子内容页面
 */
public class PostContentActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout postContent;
    private TextView postContentSend;
    private EditText changeContent;
    private ImageView faceImg;
    private EmotionKeyboardSwitchHelper mEmotionKeyboardSwitchHelper;
    private FrameLayout mEmojiFl;
    private ViewPager mEmojiVp;
    private LinearLayout mVpPointLl;


    @Override
    protected void initView() {

        // The helper is created first because it is used both by bind at the end of this method
        // and by onBackPressed.
        mEmotionKeyboardSwitchHelper = EmotionKeyboardSwitchHelper.with(this);
        postContent = (RelativeLayout) findViewById(R.id.post_content);
        TextView contentQuit = (TextView) findViewById(R.id.post_content_quit);
        RelativeLayout postChangeCircle = (RelativeLayout) findViewById(R.id.post_change_circle_relative);
        postContentSend = (TextView) findViewById(R.id.post_content_send);
        EditText changeCircleEdit = (EditText) findViewById(R.id.post_change_circle_edit);
        changeContent = (EditText) findViewById(R.id.post_content_content);
        faceImg = (ImageView) findViewById(R.id.post_content_face_img);
        mEmojiFl = (FrameLayout) findViewById(R.id.fl_emoji);
        mVpPointLl = (LinearLayout) findViewById(R.id.ll_point);
        mEmojiVp = (ViewPager) findViewById(R.id.vp_emoji);

        contentQuit.setOnClickListener(this);
        postContentSend.setOnClickListener(this);
        postChangeCircle.setOnClickListener(this);
        changeCircleEdit.setOnClickListener(this);

        // The pager is filled before the helper is bound to the emoji frame that holds it.
        initViewPager();

        mEmotionKeyboardSwitchHelper.bind(postContent, changeContent, faceImg, mEmojiFl);
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {

        final EmojiVpAdapter adapter = new EmojiVpAdapter(this);
        mEmojiVp.setAdapter(adapter);
        adapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                if ("del".equals(emoji)) {
                    // "del" is the delete signal. A synthetic DEL key-down is sent to the field,
                    // so it removes text the way a keyboard backspace would.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    changeContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    // append always adds to the end of the text, not at the cursor.
                    changeContent.append(emoji);
                }
            }
        });
        mEmojiVp.setCurrentItem(0);
        // Runs after setAdapter so the indicator dots can match the adapter's pages.
        adapter.setupWithPagerPoint(mEmojiVp, mVpPointLl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_content_quit:
                finish();
                break;
            case R.id.post_change_circle_edit://跳转到圈子
            case R.id.post_change_circle_relative:
                startActivity(new Intent(PostContentActivity.this, MyAddAddressActivity.class));
                break;
            case R.id.post_content_content:
                changeContent.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only when the helper returns true does back close the screen. When it returns false, the
        // press is swallowed and the screen stays open.
        if (mEmotionKeyboardSwitchHelper.onBackPress()) {
            super.onBackPressed();
        }
    }

}
