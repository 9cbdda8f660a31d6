/*
 * Shows search results in a RecyclerView grid where each cell has a cover image, a title and a
 * borrow count, and a tap reports its position to the listener the screen registered. setData must
 * run before binding, because it supplies both the list and the context Glide loads with. The
 * listener has to be set before cells can be tapped, since onClick calls it directly.
 */
package com.torriren.familys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.bean.PhotoCommendBean;

import java.util.List;

public class PhotoSearchContentAdapter extends RecyclerView.Adapter<PhotoSearchContentAdapter.MyViewHolder> {

    private Context context;
    private List<PhotoCommendBean.DataBean> photoCommendBeanList;


    /**
     * Replaces the list and context together and redraws every cell; a null list yields an empty
     * grid.
     */
    public void setData(List<PhotoCommendBean.DataBean> photoCommendBeanList, Context context) {
        this.photoCommendBeanList = photoCommendBeanList;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_grid_item, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        String cover = photoCommendBeanList.get(position).getCover();

        // An empty cover shows the bundled placeholder image instead of loading, which also
        // replaces a recycled cell's old picture.
        String covers = "http://img.example/" + cover;
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(context)
                    .load(covers)
                    .into(holder.searchImg);
        } else {
            holder.searchImg.setImageResource(R.mipmap.moren1);
        }
        holder.searchName.setText(photoCommendBeanList.get(position).getTitle());
        // The borrow count is followed by a fixed suffix.
        holder.searchBuy.setText(photoCommendBeanList.get(position).getLend_count() + "人借阅");

        // A new listener is set on every bind, replacing the old one, and it reports the position
        // captured at bind time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return photoCommendBeanList != null ? photoCommendBeanList.size() : 0;
    }

    public interface OnSearchRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Each adapter keeps its own listener, so clicks go to the screen that set it.
     */
    private OnSearchRecyclerViewItemClickListener mListener;

    public void setOnSearchRecyclerViewItemClickListener(OnSearchRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Inner, non-static holder that keeps the whole item view as the click target.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView searchImg;
        private final TextView searchName;
        private final TextView searchBuy;
        private View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            searchImg = (ImageView) itemView.findViewById(R.id.photo_search_grid_img);
            searchName = (TextView) itemView.findViewById(R.id.photo_search_item_name);
            searchBuy = (TextView) itemView.findViewById(R.id.photo_search_grid_buy);
        }
    }

}
