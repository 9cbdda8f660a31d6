/*
 * Configures a Banner carousel with a circle indicator centered, a 2500 ms delay between slides,
 * Glide-based image loading and the given list of image strings, then starts it.
 */
package com.torriren.familys.thred;

import android.content.Context;

import com.torriren.familys.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.List;

public class PhotoDetailsBannerInfo {

    private Banner mBanner;
    private Context mContext;
    private List<String> mVpBean;

    /**
     * The image list is kept as given and handed to the Banner unchanged when
     * setPhotoDetailsBannerInfo runs.
     */
    public PhotoDetailsBannerInfo(Context context, Banner banner, List<String> bean) {
        this.mBanner = banner;
        this.mContext = context;
        this.mVpBean = bean;
    }

    public void setPhotoDetailsBannerInfo() {
        //设置banner样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置轮播时间
        mBanner.setDelayTime(2500);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        mBanner.setImages(mVpBean);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }


}
