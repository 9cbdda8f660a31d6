/*
 * Shows each string of a list, in list order, as a my_comment_recycler_item row with the time
 * label in front.
 */
package com.torriren.familys.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriren.familys.R;

import java.util.List;

//我的评论recyclerviewadapter
public class MyCommentRecyclerAdapter extends RecyclerView.Adapter<MyCommentRecyclerAdapter.MyCommentViewHolder> {

    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    private List<String> mCommentList;

    /**
     * Keeps a reference to the caller's list, so changes to that list appear after a notify call.
     */
    public MyCommentRecyclerAdapter(List<String> mCommentList) {
        this.mCommentList = mCommentList;
    }

    @Override
    public MyCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_comment_recycler_item, parent, false);
        return new MyCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCommentViewHolder holder, int position) {
        String mCommentListMs = mCommentList.get(position);
        // Each string is shown exactly as given after the prefix, with no date formatting.
        holder.myCommentTime.setText("时间："+mCommentListMs);

    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    static class MyCommentViewHolder extends RecyclerView.ViewHolder {

        private final TextView myCommentTime;

        public MyCommentViewHolder(View itemView) {
            super(itemView);
            // One lookup per inflated row; binding then only sets text.
            myCommentTime = (TextView) itemView.findViewById(R.id.my_comment_tv_time);

        }
    }
}
