/*
 * Feeds a RecyclerView from a list of strings, one row per string. Each row inflates
 * my_publish_recycler_item, and the view holder looks up its single TextView once, so binding a
 * row only sets the text at that position.
 */
package com.torriren.familys.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriren.familys.R;

import java.util.List;

public class MyPublishRecyclerAdapter extends RecyclerView.Adapter<MyPublishRecyclerAdapter.MyPublishViewHolder> {

    private List<String> mPublishList;

    /**
     * Keeps the caller's list reference as is, so row count and text follow that list;
     * getItemCount calls size() on it, so it must not be null.
     */
    public MyPublishRecyclerAdapter(List<String> publishList) {
        mPublishList = publishList;
    }

    @Override
    public MyPublishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_publish_recycler_item,parent,false);
        return new MyPublishViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyPublishViewHolder holder, int position) {

        holder.myPubliishCount.setText(mPublishList.get(position));

    }

    @Override
    public int getItemCount() {
        return mPublishList.size();
    }

    static class MyPublishViewHolder extends RecyclerView.ViewHolder {

        private final TextView myPubliishCount;

        public MyPublishViewHolder(View itemView) {
            super(itemView);
            myPubliishCount = (TextView) itemView.findViewById(R.id.my_publish_item_count);

        }
    }
}
