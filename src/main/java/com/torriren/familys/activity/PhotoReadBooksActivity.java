/*
 * Shows a web page whose address comes from the "instructor" extra and records one view for
 * goods_id. Both tokens are read from stored preferences. A token-refresh request is fired with
 * the refresh token, but the view-count request uses the access token read before that refresh.
 * Navigation inside the WebView is limited to http and https addresses.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.thred.AddSaveInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.SPUtils;

/**
 *
 * @describe:宝贝阅读页面
 */
public class PhotoReadBooksActivity extends BaseActivity {

    /**
     * The empty-string defaults mean the parameter maps never get a null token. goods_id is
     * overwritten by the extra, however, and that extra may be absent.
     */
    private String access_token = "";
    private String goods_id = "";

    @Override
    protected void initView() {
        ImageView booksReadIv = (ImageView) findViewById(R.id.books_read_iv);
        WebView photoReadBookWeb = findViewById(R.id.photo_read_book_web);

        access_token = (String) SPUtils.get(this, "access_token", "");
        String refresh_token = (String) SPUtils.get(this, "refresh_token", "");

        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        // No handler is given to this request, so its result is not seen by this screen.
        new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.jz.example/", "refresh_token",
                upAccessParam).getUpAccessTokenInfo();

        booksReadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String instructor = intent.getStringExtra("instructor");
        goods_id = intent.getStringExtra("goods_id");

        // The page loads only when the extra is non-empty and uses http or https. Otherwise the
        // WebView stays blank, but getReadLook still runs.
        if (!TextUtils.isEmpty(instructor) && isWebUrl(instructor)) {
            WebSettings settings = photoReadBookWeb.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");//全部显示标准UTF-8格式
            settings.setJavaScriptEnabled(true);//保持javascript的激活
            settings.setAllowFileAccess(true);  //设置可以访问文件
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存机制
            settings.setAppCacheEnabled(true);//保存缓存
            settings.setDomStorageEnabled(true);//开启DOM存储
            settings.setDatabaseEnabled(true);//开启存储功能

            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);//开启出现缩放图标
            settings.setUseWideViewPort(true);//自适应宽高比
            settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
            settings.setLoadWithOverviewMode(true);
            photoReadBookWeb.loadUrl(instructor);//加载Url地址
            photoReadBookWeb.setWebViewClient(new WebViewClient() {
                // Returning true claims every navigation. http and https links reload in this same
                // WebView, and any other scheme is dropped without loading.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isWebUrl(url)) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
        }
        getReadLook();
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 增加阅读人数
     */
    private void getReadLook() {
        SimpleArrayMap<String, String> addParam = new ArrayMap<>();
        addParam.put("access_token", access_token);
        addParam.put("type", "instructor_view");
        addParam.put("id", goods_id);
        // The response is sent to mHandler, where the only case handled does nothing.
        new AddSaveInfo("http://203.0.113.10/api/goodsuser?wsdl", "http://api.jz.example/", "add", addParam, mHandler).getAddSaveInfo();
    }

    /**
     * SAVE_AGREE is the only code handled, and it changes nothing on screen.
     */
    private static final int SAVE_AGREE = 0x04;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_AGREE:
                    break;
            }
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_read_books;
    }

}
