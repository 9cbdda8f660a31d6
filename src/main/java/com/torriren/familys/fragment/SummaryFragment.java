package com.torriren.familys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.utils.NetUtil;

/**
 * 简介页面: the book's introduction, the page at its content_url.
 */
public class SummaryFragment extends Base2Fragment {

    private WebView summaryWeb;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        summaryWeb = (WebView) view.findViewById(R.id.summary_web);
        // Opened first the fragment has only "goods_id" and waits for setText; opened again from
        // its tab it has the "content_url" of the details.
        Bundle bundle = getArguments();
        if (bundle != null) {
            setText(getActivity(), bundle.getString("content_url"));
        }
    }

    /** Loads the introduction page; an empty url leaves the page as it is. */
    public void setText(Context context, String contentUrl) {
        if (summaryWeb == null || TextUtils.isEmpty(contentUrl)) {
            return;
        }
        if (NetUtil.isNetConnected(context)) {
            summaryWeb.loadUrl(contentUrl);
        } else {
            Toast.makeText(context, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_summary;
    }
}
