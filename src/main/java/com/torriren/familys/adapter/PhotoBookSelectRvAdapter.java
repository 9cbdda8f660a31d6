/*
 * Binds a list of photo books to a RecyclerView, either as list rows or as grid cells, chosen by
 * isType at construction. Both modes show the title, borrow count, a Glide-loaded or default
 * cover, and a read-only star rating. A tap reports the view and its position to a listener.
 * setData swaps the list and redraws but keeps the mode.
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
import com.torriren.familys.utils.ratbar.RatingBar;

import java.util.List;

public class PhotoBookSelectRvAdapter extends RecyclerView.Adapter<PhotoBookSelectRvAdapter.MyViewHolder> {
    /**
     * Holds the caller's list itself; a null list gives zero items.
     */
    private List<PhotoCommendBean.DataBean> photoCommendBeanList;
    /**
     * This field is static, so one listener is shared by every instance and the last setter call
     * wins. Rows call it on tap, so it must be set before any row can be tapped.
     */
    private static OnSelectRecyclerViewItemClickListener mListener;
    private Context context;
    private int width;
    /**
     * true selects the list layout and its views, false the grid layout. It is set only in the
     * constructor, so setData cannot switch modes.
     */
    private boolean isType = true;

    public PhotoBookSelectRvAdapter(List<PhotoCommendBean.DataBean> photoCommendBeanList ,boolean isType, Context context, int width) {
        this.photoCommendBeanList = photoCommendBeanList;
        this.isType = isType;
        this.context = context;
        this.width = width;
    }

    public void setData(List<PhotoCommendBean.DataBean> photoCommendBeanList,Context context, int width){
        this.photoCommendBeanList = photoCommendBeanList;
        this.context = context;
        this.width = width;
        notifyDataSetChanged();
    }
    public void setOnSelectRecyclerViewItemClickListener(OnSelectRecyclerViewItemClickListener listener){
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        // The layout depends only on isType and never on viewType, so all holders of one adapter
        // share a layout.
        if (isType){
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_app_list_layout, parent, false);
        }else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_select_grid_item, parent, false);
        }
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // This branch must match the layout inflated in onCreateViewHolder. Each mode uses only
        // the views that exist in its layout, and the other set of holder fields is null.
        if (isType){
            holder.photoAppListName.setText(photoCommendBeanList.get(position).getTitle());
            holder.photoAppListBuy.setText(photoCommendBeanList.get(position).getLend_count()+"人借阅");
            String cover = photoCommendBeanList.get(position).getCover();
            // The cover path is appended to a fixed host. The result is only loaded when cover is
            // non-empty; otherwise the default image replaces any cover left from an earlier row.
            String covers = "http://app.example/"+cover;
            if(!TextUtils.isEmpty(cover) ){
                Glide.with(context).load(covers).into(holder.photoSelectListImg);
            }else {
                holder.photoSelectListImg.setImageResource(R.mipmap.moren1);
            }
            String buy_list_score = photoCommendBeanList.get(position).getBuy_score();
            // An empty or non-positive score shows no stars, so a reused row drops the previous
            // book's stars. A non-empty score must parse as a float.
            holder.listRatbar.setStar(0);
            if (!TextUtils.isEmpty(buy_list_score)) {
                float listScore = Float.parseFloat(buy_list_score);
                if (listScore > 0) {
                    holder.listRatbar.setStar(listScore);
                }
            }
            holder.listRatbar.setClickable(false);
            // The listener gets the position captured at bind time, for example 4 for the fifth
            // row.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v,position);
                }
            });
        }else {
            holder.photoRecyclerName.setText(photoCommendBeanList.get(position).getTitle());
            holder.photoRecyclerBuy.setText(photoCommendBeanList.get(position).getLend_count()+"人借阅");

            String cover = photoCommendBeanList.get(position).getCover();
            String covers = "http://app.example/"+cover;
            if(!TextUtils.isEmpty(cover) ){
                Glide.with(context).load(covers).into(holder.photoRecyclerImg);
            }else {
                holder.photoRecyclerImg.setImageResource(R.mipmap.moren1);
            }
            String buy_score = photoCommendBeanList.get(position).getBuy_score();
            // An empty score counts as 0 and shows no stars, the same outcome as in the list
            // branch.
            float score = TextUtils.isEmpty(buy_score) ? 0 : Float.parseFloat(buy_score);
            holder.retBar.setClickable(false);
            holder.retBar.setStar(0);
            if (score > 0) {
                holder.retBar.setStar(score);
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return photoCommendBeanList != null ? photoCommendBeanList.size() : 0;
    }

    /**
     * Holds the views of both layouts. findViewById finds only one set in a given item view, so
     * the other set of fields stays null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView photoRecyclerImg;
        private final TextView photoRecyclerName;
        private final TextView photoRecyclerBuy;
        private final ImageView photoSelectListImg;
        private final TextView photoAppListName;
        private final TextView photoAppListBuy;
        private View view;
        private final RatingBar retBar;
        private final RatingBar listRatbar;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            photoRecyclerImg = itemView.findViewById(R.id.photo_select_grid_img);
            photoRecyclerName = itemView.findViewById(R.id.photo_books_item_name);
            photoRecyclerBuy = itemView.findViewById(R.id.photo_tab_grid_buy);
            photoSelectListImg = itemView.findViewById(R.id.photo_app_list_img);
            photoAppListName = itemView.findViewById(R.id.photo_app_list_name);
            photoAppListBuy = itemView.findViewById(R.id.photo_app_list_buy);
            retBar = itemView.findViewById(R.id.my_photo_ratingBar);
            listRatbar = itemView.findViewById(R.id.my_select_list_ratingBar);
        }
    }

    /**
     * Receives the tapped item view and the position it was bound at.
     */
    public interface OnSelectRecyclerViewItemClickListener {
        void onItemClick(View view,int position);

    }
}
