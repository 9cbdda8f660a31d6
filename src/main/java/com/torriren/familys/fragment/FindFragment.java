/*
 * Shows two tabs in a TabLayout tied to a noScrollViewPager. initView gets one page fragment per
 * title from FindFragmentFactory and wraps them, with the titles, in MyFindTabViewPager on the
 * child fragment manager. It then links the tabs to the pager.
 */
package com.torriren.familys.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyFindTabViewPager;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.utils.noScrollViewPager;
import com.torriren.familys.utils.tablayout.TabIndotor;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends Base2Fragment {
    /**
     * Passed as both margin arguments of TabIndotor.setIndicator.
     */
    private static int TAB_MARGIN_DIP=40;//定义Tab之间的距离
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        //标题
        TextView myFindTitle = (TextView) view.findViewById(R.id.my_find_title);
        //切换视图
        TabLayout myFindTablayout = (TabLayout) view.findViewById(R.id.my_find_tablayout);

        //切换列表
        noScrollViewPager myFindViewPager = (noScrollViewPager) view.findViewById(R.id.my_find_viewPager);
        //选项卡显示的文字
        String[] findTitle = new String[]{"家长必读","小智沙龙"};
        List<Fragment> findFragments=new ArrayList<>();
        // Index i is used as the factory position, so the title order must match positions 0 and
        // 1.
        for (int i=0;i<findTitle.length;i++){
            Fragment fragment = FindFragmentFactory.createFragment(i);
            findFragments.add(fragment);
        }
        //getChildFragmentManager() 子类Fragment管理器
        MyFindTabViewPager myFindTabViewPager = new MyFindTabViewPager(getChildFragmentManager(),findTitle,findFragments);
        //ViewPager显示到内容
        myFindViewPager.setAdapter(myFindTabViewPager);
        //将ViewPager和Tablayout连接起来
        myFindTablayout.setupWithViewPager(myFindViewPager);
        //设置Tab指示器的间距
        TabIndotor.setIndicator(getActivity(), myFindTablayout, TAB_MARGIN_DIP, TAB_MARGIN_DIP);
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }
}
