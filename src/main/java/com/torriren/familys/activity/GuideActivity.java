/*
 * First-run walkthrough: a ViewPager shows each guide string as one page on its own background
 * colour, and the start button appears only while the last page is selected. Tapping the button
 * writes isFirstIn = false to the "first_pref" preferences, opens MainActivity and finishes this
 * screen.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;

/**
 * 引导页：首次打开时显示，最后一页进入首页
 */
public class GuideActivity extends BaseActivity {

    /**
     * PAGES and COLORS are parallel arrays indexed by pager position. getCount uses PAGES.length
     * while instantiateItem also indexes COLORS, so COLORS must be at least as long as PAGES.
     */
    private static final int[] PAGES = {R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3};
    private static final int[] COLORS = {R.color.colorPrimary, R.color.guide_page_2, R.color.guide_page_3};

    private ViewPager myGuidePager;
    private Button myGuideStart;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        myGuidePager = (ViewPager) findViewById(R.id.my_guide_pager);
        myGuideStart = (Button) findViewById(R.id.my_guide_start);
    }

    @Override
    protected void initData() {
        myGuidePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = (TextView) getLayoutInflater().inflate(R.layout.item_guide_page, container, false);
                page.setText(PAGES[position]);
                page.setBackgroundResource(COLORS[position]);
                // The adapter must add the view to the container itself. destroyItem removes that
                // same view when the page leaves the pager's kept range.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        myGuidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button shows only at position 2. This callback does not run
                // for the initial page 0, so the button's starting visibility comes from the
                // layout.
                myGuideStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        myGuideStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录已打开过，欢迎界面下次直接进入首页
                getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).apply();
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                // Finishing removes the guide from the back stack, so Back from the home screen
                // does not return to it.
                finish();
            }
        });
    }
}
