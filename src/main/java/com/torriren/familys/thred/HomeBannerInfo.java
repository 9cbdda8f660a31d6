/*
 * Fills a Banner view with cover images from a list of PhotoBannerBean.DataBean items and opens a
 * screen when an image is tapped. setBannerInfo builds two parallel lists, the image URLs and the
 * beans behind them. It then configures and starts the banner and registers a click listener that
 * maps the tapped position back to its bean. The bean's activity string picks the target screen,
 * and its extra JSON supplies the id or keyword passed along. The checkSum, nonce and curTime
 * given to the constructor are sent only on the thirdsdk path.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.activity.FindTab2DetailActivity;
import com.torriren.familys.activity.FindTabDetailsActivity;
import com.torriren.familys.activity.PhotoBookBannerActivity;
import com.torriren.familys.activity.PhotoBooksSelectActivity;
import com.torriren.familys.activity.PhotoDetailsActivity;
import com.torriren.familys.bean.BannerExtraBean;
import com.torriren.familys.bean.PhotoBannerBean;
import com.torriren.familys.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeBannerInfo {
    private List<PhotoBannerBean.DataBean> mVpBean;
    private Banner mBanner;
    private Context mContext;
    /**
     * id and keyword are written by the click listener and reset at the start of each click.
     */
    private String id;
    private String keyword;
    private String checkSum;
    private String nonce;
    private String curTime;
    private String title;

    public HomeBannerInfo(Context context, Banner banner, List<PhotoBannerBean.DataBean> vpBean,
                          String checkSum, String nonce, String curTime) {
        this.mBanner = banner;
        this.mContext = context;
        this.mVpBean = vpBean;
        this.checkSum = checkSum;
        this.nonce = nonce;
        this.curTime = curTime;
    }

    public void setBannerInfo() {
        List<String> imgUrl = new ArrayList<>();
        // Example: beans A (cover "a.jpg"), B (empty cover) and C (cover "c.jpg") give two images
        // and shown = [A, C]. A click on position 2 reads shown.get(1), which is C.
        final List<PhotoBannerBean.DataBean> shown = new ArrayList<>();
        for (int i = 0; i < mVpBean.size(); i++) {
            String cover = mVpBean.get(i).getCover();
            // The cover is joined to a fixed URL prefix. The joined string is built for every bean
            // but kept only when the cover is non-empty.
            String covers = "http://app.example/" + cover;
            title = mVpBean.get(i).getTitle();

            // Beans with an empty cover add no image, and no entry in shown, whose positions
            // match the images.
            if (!TextUtils.isEmpty(cover)) {
                imgUrl.add(covers);
                shown.add(mVpBean.get(i));
            }
        }

        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        // 2500 is the time in milliseconds between automatic slides.
        mBanner.setDelayTime(2500);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(imgUrl);
        mBanner.start();
        mBanner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // banner click positions start at 1 and count the images shown
                PhotoBannerBean.DataBean photoBannerBean = shown.get(position - 1);
                String activity = photoBannerBean.getActivity();
                String extra = photoBannerBean.getExtra();
                String url = photoBannerBean.getUrl();

                // "extra" is a JSON object read into BannerExtraBean. Its id feeds the detail
                // screens and its keyword feeds the library screen. A banner without extra has
                // neither, rather than those of the banner clicked before.
                id = null;
                keyword = null;
                if (!TextUtils.isEmpty(extra)) {
                    Gson gson = new Gson();
                    Type type = TypeToken.get(BannerExtraBean.class).getType();
                    BannerExtraBean bannerExtraBean = gson.fromJson(extra, type);
                    id = bannerExtraBean.getId();
                    keyword = bannerExtraBean.getKeyword();
                }
                // A null or empty activity, or one matching none of the six names below, makes the
                // click do nothing.
                if (!TextUtils.isEmpty(activity)) {
                    if (activity.equals("grownDetail")) {
                        Intent intent = new Intent(mContext, FindTabDetailsActivity.class);
                        // The detail screens receive id, which is null when the banner has no
                        // extra. The bookDetail screen gets it under the key goods_id instead of
                        // id.
                        intent.putExtra("id", id);
                        mContext.startActivity(intent);
                    } else if (activity.equals("videoDetail")) {
                        Intent intent = new Intent(mContext, FindTab2DetailActivity.class);
                        intent.putExtra("id", id);
                        mContext.startActivity(intent);

                    } else if (activity.equals("bookDetail")) {
                        Intent intent = new Intent(mContext, PhotoDetailsActivity.class);
                        intent.putExtra("goods_id", id);
                        mContext.startActivity(intent);
                    } else if (activity.equals("webview")) {
                        // webview and thirdsdk both open PhotoBookBannerActivity and both skip the
                        // click when url is empty. thirdsdk also sends the constructor's checkSum,
                        // nonce and curTime under the keys checkSum, Nonce and CurTime, plus
                        // title.
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(mContext, PhotoBookBannerActivity.class);
                            intent.putExtra("url", url);
                            mContext.startActivity(intent);
                        }
                    } else if (activity.equals("library")) {
                        Intent intent = new Intent(mContext, PhotoBooksSelectActivity.class);
                        intent.putExtra("keyword", keyword);
                        mContext.startActivity(intent);
                    } else if (activity.equals("thirdsdk")) {
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(mContext, PhotoBookBannerActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("checkSum", checkSum);
                            intent.putExtra("Nonce", nonce);
                            intent.putExtra("CurTime", curTime);
                            intent.putExtra("title", title);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });
    }
}
