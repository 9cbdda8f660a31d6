/*
 * Hands out the fragments for two positions from a static cache keyed by position, so each
 * position creates its fragment once and later calls return that same instance.
 */
package com.torriren.familys.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class CommunityRecordFragmentFactory {
    private static final int MYPUBLISH = 0;
    private static final int MYCOMMENT = 1;

    /**
     * Being static, the cache outlives any single caller, and every caller shares the same cached
     * fragments.
     */
    private static SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    /**
     * 使用简单工厂模式管理Fragment对象的缓存
     * 本类进行Fragment的创建--返回，那么任务一是在创建对象的时候判断要不要创建新的对象，
     * 如果需要-->那么新建，反之则从缓存中取；
     * 任务二就是执行到创建对象这一步的时候需要将其加入到缓存中。
     */
    public static Fragment createFragment(int position) {
        //1.从缓存中获取Fragment的实例
        Fragment f = fragments.get(position);
        //2.判断是否从缓存中获取到Fragment
        if (f == null){
            switch (position) {
                case MYPUBLISH:
                    f = new MyPublishFragment();
                    break;
                case MYCOMMENT:
                    f = new MyCommentFragment();
                    break;
            }
            // For a position other than 0 or 1, f stays null and null is stored, so the call
            // returns null.
            fragments.put(position, f);
        }
        return f;
    }
}
