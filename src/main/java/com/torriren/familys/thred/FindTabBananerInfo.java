/*
 * Fills a Banner view with cover images from a list of PhotoBannerBean.DataBean and starts it.
 * setBannerInfo builds an image address for each cover by prefixing a fixed host path, skipping
 * empty covers. It then sets a circle indicator, a 3000 ms delay, centred indicators and a
 * Glide-based loader, starts the banner and attaches a click listener that looks up the clicked
 * item in the same list.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.text.TextUtils;

import com.torriren.familys.bean.PhotoBannerBean;
import com.torriren.familys.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class FindTabBananerInfo {
    private String keyword;
    private String id;
    private Banner mBanner;
    private Context mContext;
    /**
     * The list is shared with the click listener, which indexes it by banner position.
     */
    private List<PhotoBannerBean.DataBean> mVpBean;

    public FindTabBananerInfo(Context context, Banner banner, List<PhotoBannerBean.DataBean> vpBean) {
        this.mBanner = banner;
        this.mContext = context;
        this.mVpBean = vpBean;
    }

    public void setBannerInfo() {
        List<String> imgUrl = new ArrayList<>();
        // A null or empty cover is skipped, so imgUrl holds one entry per non-empty cover and can
        // be shorter than mVpBean.
        for (int i = 0; i < mVpBean.size(); i++) {
            String cover = mVpBean.get(i).getCover();
            // The prefix is built before the emptiness check, but it is only added when cover has
            // text.
            String covers = "http://images.example/" + cover;
            if (!TextUtils.isEmpty(cover)) {
                imgUrl.add(covers);
            }
        }
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        // Delay in milliseconds between automatic slides, so 3000 shows each image for three
        // seconds.
        mBanner.setDelayTime(3000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(imgUrl);
        mBanner.start();
        mBanner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // positions reported by this listener start at 1
                PhotoBannerBean.DataBean photoBannerBean = mVpBean.get(position - 1);
                photoBannerBean.getActivity();
                photoBannerBean.getExtra();
                photoBannerBean.getUrl();
            }
        });
    }
}
