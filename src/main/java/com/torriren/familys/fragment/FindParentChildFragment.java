/*
 * Supplies only its layout resource to Base2Fragment; the lazy-load, view and data hooks are
 * empty, so the layout is shown exactly as inflated.
 */
package com.torriren.familys.fragment;

import android.view.View;

import com.torriren.familys.R;
import com.torriren.familys.base.Base2Fragment;

public class FindParentChildFragment extends Base2Fragment {
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initView(View view) {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_parent_child;
    }
}
