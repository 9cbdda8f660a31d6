/*
 * Fixes a fragment's setup order. onCreateView inflates getLayoutId's layout, then runs initView,
 * initData and lazyLoad on that view, so lazyLoad runs right after initData whenever the view is
 * created.
 */
package com.torriren.familys.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Base2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData(view);
        lazyLoad();
        return view;
    }

    protected abstract void lazyLoad();

    public abstract void initView(View view);

    protected abstract void initData(View view);

    public abstract int getLayoutId();
}
