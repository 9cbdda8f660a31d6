/*
 * Fills a vertical RecyclerView with 50 generated comment strings when the view is set up; no data
 * is loaded from elsewhere.
 */
package com.torriren.familys.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyCommentRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 个人中心--我的评论
 */
public class MyCommentFragment extends Base2Fragment {


    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        RecyclerView myCommentRecycler = (RecyclerView) view.findViewById(R.id.my_comment_recycler);

        //测试数据
        List<String> mCommentList = new ArrayList<>();
        // Produces the entries "评论0" through "评论49", one per index from 0 to 49.
        for (int i = 0; i < 50; i++) {
            String comment = "评论" + i;
            mCommentList.add(comment);
        }
        //适配器
        MyCommentRecyclerAdapter myCommentRecyclerAdapter = new MyCommentRecyclerAdapter(mCommentList);
        //布局管理器
        LinearLayoutManager myCommentManager = new LinearLayoutManager(getContext());
        //设置布局管理器
        myCommentManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置适配器
        myCommentRecycler.setLayoutManager(myCommentManager);
        // The layout manager must be set before the list can lay out any rows, so it is attached
        // ahead of the adapter.
        myCommentRecycler.setAdapter(myCommentRecyclerAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_comment;
    }
}
