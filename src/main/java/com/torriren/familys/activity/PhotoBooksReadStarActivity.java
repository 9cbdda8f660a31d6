/*
 * Builds a two-tab pager screen. One fragment is created per title by passing its index to the
 * factory. The fragments and titles go to a pager adapter, and the tab strip is bound to that
 * pager. Tapping the header image closes the screen.
 */
package com.torriren.familys.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MySatrPagerAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.fragment.MyStarFragmentFactory;
import com.torriren.familys.utils.noScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe : 之星主页面
 */
public class PhotoBooksReadStarActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        ImageView photoBooksReadStarImg = findViewById(R.id.photo_books_read_star_img);
        TabLayout myReadStarTab = findViewById(R.id.my_read_star_tab);
        noScrollViewPager photoBookeReadStarLv = findViewById(R.id.photo_booke_read_star_lv);

        photoBooksReadStarImg.setOnClickListener(this);

        // The array length sets the page count, and fragment i is created for title i, so the
        // titles and fragments stay aligned by index.
        String[] mStarTitles = new String[]{"班级之星", "园所之星"};

        List<Fragment> mFragments = new ArrayList<>();
        for (int i = 0; i < mStarTitles.length; i++) {
            Fragment fragment = MyStarFragmentFactory.createFragment(i);
            mFragments.add(fragment);
        }
        MySatrPagerAdapter mySatrPagerAdapter = new MySatrPagerAdapter(getSupportFragmentManager(), mFragments, mStarTitles);
        photoBookeReadStarLv.setAdapter(mySatrPagerAdapter);
        // This runs after setAdapter, so the tabs are built at once from the adapter's pages and
        // titles.
        myReadStarTab.setupWithViewPager(photoBookeReadStarLv);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_books_read_star;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_books_read_star_img:
                finish();
                break;
        }
    }
}
