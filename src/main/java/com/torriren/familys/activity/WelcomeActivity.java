/*
 * Runs the splash screen: after a one-second delay it sends first-run users to the guide screen,
 * and otherwise either goes straight to the main screen or requests a splash banner. When a banner
 * with a cover arrives, it loads the image and shows a skip label. A background thread then counts
 * five seconds, posting -9 ticks and a final -8 to mHandler. Skip and image taps clear isJump, so
 * the -8 message no longer opens the main screen. Returning from a banner target opens the main
 * screen, and onDestroy zeroes the countdown and clears the handler's queue.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.BannerExtraBean;
import com.torriren.familys.bean.PhotoBannerBean;
import com.torriren.familys.thred.PhotoBannerInfo;
import com.torriren.familys.utils.NetUtil;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    private ImageView myWelcomeImage;//欢迎图片
    //是否第一次打开
    private boolean isFirstIn = false;
    //启动页停留时长(毫秒)
    private static final long SPLASH_DISPLAY_LENGHT = 1000;
    //轮播图标识符
    private static final int PHOTO_BANNER = 22;
    private static final int PHOTO_BANNER1 = 6;

    private TextView myWelcomeSkip;


    //图片地址
    private String cover;
    //区分详情
    private String activity;
    //关键字
    private String keyword;
    //详情ID
    private String id;

    /**
     * url is the page opened for the "webview" target and is also enough on its own to make the
     * image clickable; noticeCover is the site root prefixed to the relative cover path.
     */
    private String url;
    private String noticeCover;

    /**
     * Stays true until the user taps skip or the banner image; the -8 message that ends the
     * countdown opens the main screen only while it is still true.
     */
    private boolean isJump = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Seconds left on the skip label; the countdown thread lowers it, the -9 handler reads it, and
     * onDestroy sets it to 0 to stop the thread's loop.
     */
    int countdown = 5;

    @Override
    protected void initData() {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are applied after the base onCreate has run.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void initView() {
        myWelcomeImage = (ImageView) findViewById(R.id.my_welcome_image);
        myWelcomeSkip = (TextView) findViewById(R.id.my_welcome_skip);

        // When the launcher starts this activity with a MAIN intent while it is not the task root,
        // the app's task is already running, so the splash finishes at once and returns before the
        // delayed jump is scheduled.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // 读取SharedPreferences中需要的数据 存储为boolean类型的变量的值
        SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);


        // 使用Handler的postDelayed方法，延迟后根据状态跳转
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (isFirstIn) {
                    Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                } else {

                    // A banner is only requested when NetUtil reports both a mobile connection and
                    // an available network; any other state goes straight to the main screen.
                    if (NetUtil.isMobileConnected(WelcomeActivity.this) && NetUtil.isNetAvailable(WelcomeActivity.this)) {
                        getBanner();
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        WelcomeActivity.this.finish();
                    }


                }


            }
        }, SPLASH_DISPLAY_LENGHT);


    }


    private void getBanner() {


        SimpleArrayMap<String, String> bannerParam = new ArrayMap<>();
        // The request asks for slides of type "3", and its reply is delivered to mHandler.
        bannerParam.put("type", "3");

        PhotoBannerInfo photoBannerInfo = new PhotoBannerInfo("http://203.0.113.10/api/public?wsdl", "http://api.example/", "query_slide", bannerParam, mHandler);
        photoBannerInfo.getPhotoBannerInfo();


    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that arrive after the activity has started finishing, such as late
            // countdown ticks after skip was tapped.
            if (isFinishing()) return;
            switch (msg.what) {
                case -9:
                    if (myWelcomeSkip != null) {
                        // Shows the seconds left followed by the skip word, e.g. "5s" when
                        // countdown is 5.
                        myWelcomeSkip.setText(countdown + "s" + "跳过");
                    }
                    break;
                case -8:
                    if (isJump) {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case PHOTO_BANNER1:

                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                    break;
                case PHOTO_BANNER:
                    myWelcomeSkip.setBackgroundColor(getResources().getColor(R.color.grid_divider_coclor));
                    // Only the first banner is used, so the reply list must hold at least one
                    // entry.
                    List<PhotoBannerBean.DataBean> photoNoticeBeanList = (List<PhotoBannerBean.DataBean>) msg.obj;

                    cover = photoNoticeBeanList.get(0).getCover();
                    activity = photoNoticeBeanList.get(0).getActivity();
                    String extra = photoNoticeBeanList.get(0).getExtra();
                    url = photoNoticeBeanList.get(0).getUrl();
                    noticeCover = "http://app.photobook.example/" + cover;

                    // An empty cover hides the skip label and opens the main screen without a
                    // countdown.
                    if (!TextUtils.isEmpty(cover)) {
                        myWelcomeSkip.setVisibility(View.VISIBLE);

                        // Glide decodes the cover as a Bitmap and sets it as the image's
                        // background; setBackground needs API 16, hence the annotation.
                        Glide.with(WelcomeActivity.this).load(noticeCover).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                                myWelcomeImage.setBackground(bitmapDrawable);
                            }
                        });

                        // The countdown starts as soon as the image load is requested, not once
                        // the image has arrived.
                        sendCode();
                        myWelcomeSkip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isJump = false;
                                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });

                        // extra is a JSON object holding id and keyword; when it is empty, both
                        // stay null and the detail screens receive null extras.
                        if (!TextUtils.isEmpty(extra)) {
                            Gson gson = new Gson();
                            Type type = TypeToken.get(BannerExtraBean.class).getType();
                            BannerExtraBean bannerExtraBean = gson.fromJson(extra, type);
                            id = bannerExtraBean.getId();
                            keyword = bannerExtraBean.getKeyword();
                        }

                        // The image is clickable only when a target name or a url exists. Any tap
                        // clears isJump, even for an unknown target name or a "webview" target
                        // without url, in which case nothing opens. Every target is started with
                        // request code 2, which onActivityResult turns into a jump to the main
                        // screen.
                        if (!TextUtils.isEmpty(activity) || !TextUtils.isEmpty(url)) {
                            myWelcomeImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isJump = false;
                                    if (!TextUtils.isEmpty(activity)) {
                                        if (activity.equals("grownDetail")) {
                                            Intent intent = new Intent(WelcomeActivity.this, FindTabDetailsActivity.class);
                                            intent.putExtra("id", id);
                                            startActivityForResult(intent, 2);
                                        } else if (activity.equals("videoDetail")) {
                                            Intent intent = new Intent(WelcomeActivity.this, FindTab2DetailActivity.class);
                                            intent.putExtra("id", id);
                                            startActivityForResult(intent, 2);
                                        } else if (activity.equals("bookDetail")) {
                                            Intent intent = new Intent(WelcomeActivity.this, PhotoDetailsActivity.class);
                                            intent.putExtra("goods_id", id);
                                            startActivityForResult(intent, 2);
                                        } else if (activity.equals("webview")) {
                                            if (!TextUtils.isEmpty(url)) {
                                                Intent intent = new Intent(WelcomeActivity.this, PhotoBookBannerActivity.class);
                                                intent.putExtra("url", url);
                                                startActivityForResult(intent, 2);
                                            }
                                        } else if (activity.equals("library")) {
                                            Intent intent = new Intent(WelcomeActivity.this, PhotoBooksSelectActivity.class);
                                            intent.putExtra("keyword", keyword);
                                            startActivityForResult(intent, 2);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        myWelcomeSkip.setVisibility(View.GONE);
                        Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        WelcomeActivity.this.finish();


                    }
                    break;
            }
        }
    };

    /**
     * Trace from countdown 5: a tick shows 5, the thread sleeps one second and lowers the count,
     * and so on down to a tick of 1. Once the count reaches 0 the loop ends and -8 is posted,
     * about five seconds after the start.
     */
    private void sendCode() {
        myWelcomeSkip.setText("跳过");
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdown > 0) {
                    mHandler.sendEmptyMessage(-9);
                    if (countdown <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdown--;
                }
                mHandler.sendEmptyMessage(-8);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting countdown to 0 ends the thread's loop after its current sleep, and
        // removeCallbacksAndMessages(null) drops pending ticks and the delayed routing runnable.
        // The thread still posts a final -8, which the isFinishing check in handleMessage drops.
        countdown = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the UMeng share SDK before the splash handles it.
        UMShareAPI.get(WelcomeActivity.this).onActivityResult(requestCode, resultCode, data);
        // Request code 2 is used by every banner target, so returning from any of them opens the
        // main screen and closes the splash.
        if (requestCode == 2) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


}
