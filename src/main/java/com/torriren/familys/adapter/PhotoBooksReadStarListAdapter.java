/*
 * Feeds a RecyclerView with a ranked list of borrowers, each row showing an avatar, a display
 * name, a borrow count and a rank badge. onCreateViewHolder inflates a row and its holder looks up
 * the five views once, then onBindViewHolder fills them from the entry at that position. The list
 * and context are fixed at construction, so a caller that changes the list must notify the adapter
 * itself.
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
import com.torriren.familys.bean.ReadStarBean;
import com.torriren.familys.utils.GlideCircleTransform;

import java.util.List;

public class PhotoBooksReadStarListAdapter extends RecyclerView.Adapter<PhotoBooksReadStarListAdapter.photoReadStarViewHolder> {

    /**
     * Held by reference, not copied; a null list gives zero rows.
     */
    private List<ReadStarBean.DataBean> data;

    /**
     * Used only to start Glide loads and to build the circle transform.
     */
    private Context context;

    public PhotoBooksReadStarListAdapter(List<ReadStarBean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public photoReadStarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_books_read_star_list_item, parent, false);
        return new photoReadStarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(photoReadStarViewHolder holder, int position) {
        ReadStarBean.DataBean dataBean = data.get(position);

        String nickname = dataBean.getNickname();
        String uid = dataBean.getUid();

        // A missing or empty nickname falls back to a fixed prefix plus the uid, so the name is
        // never blank.
        if (!TextUtils.isEmpty(nickname)) {
            holder.photoBookStarName.setText(nickname);
        } else {
            holder.photoBookStarName.setText("昵称" + uid);
        }
        holder.readCount.setText("借阅次数:" + dataBean.getLend_count());

        String avatar = dataBean.getAvatar();

        // The avatar value is joined to the image host prefix and loaded as a circle. An empty
        // value shows the bundled default head image instead, replacing whatever a reused row
        // held.
        if (!TextUtils.isEmpty(avatar)) {

            String cover = "http://img.example/" + avatar;

            Glide.with(context)
                    .load(cover)
                    .transform(new GlideCircleTransform(context))
                    .into(holder.starPhoto);
        } else {
            holder.starPhoto.setImageResource(R.mipmap.head_moren);
        }


        // Ranks "1" to "3" swap the text label for a medal image. Any other non-empty rank shows
        // as text: rank "7" hides starImg and sets starTitle to "7". An empty or null rank changes
        // neither view.
        String rank = dataBean.getRank();
        if (!TextUtils.isEmpty(rank)) {
            if (rank.equals("1")) {
                holder.starTitle.setVisibility(View.GONE);
                holder.starImg.setVisibility(View.VISIBLE);
                holder.starImg.setImageResource(R.mipmap.ph_jin);
            } else if (rank.equals("2")) {
                holder.starTitle.setVisibility(View.GONE);
                holder.starImg.setVisibility(View.VISIBLE);
                holder.starImg.setImageResource(R.mipmap.ph_yin);
            } else if (rank.equals("3")) {
                holder.starTitle.setVisibility(View.GONE);
                holder.starImg.setVisibility(View.VISIBLE);
                holder.starImg.setImageResource(R.mipmap.ph_tong);
            } else {
                holder.starImg.setVisibility(View.GONE);
                holder.starTitle.setVisibility(View.VISIBLE);
                holder.starTitle.setText(rank);
            }
        }

    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Caches the row's views so binding skips repeated findViewById lookups.
     */
    static class photoReadStarViewHolder extends RecyclerView.ViewHolder {
        private final ImageView starImg;
        private final ImageView starPhoto;
        private final TextView photoBookStarName;
        private final TextView readCount;
        private final TextView starTitle;

        public photoReadStarViewHolder(View itemView) {
            super(itemView);
            photoBookStarName = (TextView) itemView.findViewById(R.id.photo_books_star_tv_name);
            starTitle = (TextView) itemView.findViewById(R.id.my_star_title);
            starImg = (ImageView) itemView.findViewById(R.id.photo_books_star_img);
            starPhoto = (ImageView) itemView.findViewById(R.id.photo_books_star_title);
            readCount = (TextView) itemView.findViewById(R.id.photo_books_read_star);


        }
    }
}
