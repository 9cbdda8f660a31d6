/*
 * Shows a web page whose URL, title and optional signing values come from the launching intent.
 * When checkSum is present, Nonce, CurTime and CheckSum are sent as request headers on the first
 * load and on link loads to the same origin; other links load without them. Back navigation steps
 * through the WebView history but exits once the page is back at the starting URL.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PhotoBookBannerActivity extends BaseActivity {

    /**
     * Built only when checkSum is non-empty, and read only under that same condition, so it is
     * null otherwise.
     */
    private Map<String,String > header;
    private WebView photoBannerWebView;
    private String url;

    @Override
    protected void initView() {

        ImageView photoBannerBack = (ImageView) findViewById(R.id.photo_banner_back);
        TextView photoBannerName = (TextView) findViewById(R.id.photo_banner_name);
        photoBannerWebView = (WebView) findViewById(R.id.photo_banner_web_view);
        TextView photoBanner = (TextView) findViewById(R.id.photo_banner);

        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        String checkSum = intent.getStringExtra("checkSum");
        String CurTime = intent.getStringExtra("CurTime");
        String Nonce = intent.getStringExtra("Nonce");
        String title = intent.getStringExtra("title");

        // The title extra is used only together with checkSum; without checkSum a fixed title is
        // shown whatever title was passed.
        if (!TextUtils.isEmpty(checkSum)){

            header = new HashMap<>();
            header.put("Nonce", Nonce);
            header.put("CurTime", CurTime);
            header.put("CheckSum", checkSum);

            if (!TextUtils.isEmpty(title)){

                photoBannerName.setText(title);

            }else {

                photoBannerName.setText("心理测评");
            }


        }else {

            photoBannerName.setText("详情");

        }

        // With an empty URL, nothing is loaded and no WebViewClient is installed.
        if (!TextUtils.isEmpty(url)){

            WebSettings settings = photoBannerWebView.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setAppCacheEnabled(true);
            // Cached copies are used whenever they exist, even if stale; the network is used only
            // on a cache miss.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);

            settings.setSupportZoom(true);

            settings.setBuiltInZoomControls(true);

            settings.setUseWideViewPort(true);

            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            settings.setLoadWithOverviewMode(true);


            if (!TextUtils.isEmpty(checkSum)){

                photoBannerWebView.loadUrl(url,header);

            }else {

                photoBannerWebView.loadUrl(url);
            }

            photoBannerWebView.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Headers go only to links with the same scheme, host and port as the starting
                    // URL. A same-host https link gets them, while switching to http or another
                    // host loads without them. Returning true means this code performs the load
                    // itself.
                    if (!TextUtils.isEmpty(checkSum) && isSameOrigin(PhotoBookBannerActivity.this.url, url)){

                        view.loadUrl(url,header);

                    }else {

                        view.loadUrl(url);
                    }

                    return true;
                }
            });

        }

        photoBannerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back image steps back through page history and closes the screen only when
                // there is none.
                if (photoBannerWebView.canGoBack()){

                    photoBannerWebView.goBack();

                }else {

                    finish();
                }
            }
        });

        photoBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PhotoBookBannerActivity.this.finish();

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_book_banner;
    }

    /**
     * Uri.getPort returns -1 when no port is written, so an explicit default port does not match
     * an omitted one. A null host or scheme on the first URL gives false.
     */
    private static boolean isSameOrigin(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        Uri a = Uri.parse(first);
        Uri b = Uri.parse(second);
        return a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getPort() == b.getPort();
    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {

        if (photoBannerWebView.canGoBack()){

            // At the starting URL the screen exits even if history remains; on any other page it
            // steps back one entry.
            if (photoBannerWebView.getUrl().equals(url)){

                super.onBackPressed();  //原有退出
            }else {

                photoBannerWebView.goBack();

            }
        }else {

            super.onBackPressed();  //原有退出
        }

    }
}
