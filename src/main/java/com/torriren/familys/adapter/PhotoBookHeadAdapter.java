/*
 * Fills grid cells for recommended photo books, showing the title, borrow count, cover image and a
 * read-only star rating. setData copies the items into the adapter's own list and keeps the
 * context. getView later uses that context for Glide and to start PhotoDetailsActivity when a cell
 * is tapped. Cells are reused through a ViewHolder kept as the view tag, so every field is reset
 * on each bind.
 */
package com.torriren.familys.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.activity.PhotoDetailsActivity;
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.utils.ScreenUtils;
import com.torriren.familys.utils.ratbar.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class PhotoBookHeadAdapter extends BaseAdapter {
    /**
     * The adapter owns this list and it is never null. setData clears and refills it, so later
     * changes to the caller's list only show after another setData call.
     */
    private List<PhotoCommendBean.DataBean> photoCommendBeanList = new ArrayList<>();
    private ViewHolder viewHolder;
    /**
     * Set only by setData. Rows exist only after a setData call with items, so getView has this
     * context when it binds one.
     */
    private Context context;

    public void setData(List<PhotoCommendBean.DataBean> photoCommendBeanList, Context context) {
        // A null or empty input leaves the list empty, so the grid shows no cells.
        this.photoCommendBeanList.clear();
        if (photoCommendBeanList != null && photoCommendBeanList.size() > 0) {
            this.photoCommendBeanList.addAll(photoCommendBeanList);
        }
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photoCommendBeanList != null ? photoCommendBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photoCommendBeanList != null ? photoCommendBeanList.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_select_grid_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PhotoCommendBean.DataBean photoCommendBean = photoCommendBeanList.get(position);
        viewHolder.photoBooksItemName.setText(photoCommendBean.getTitle());
        viewHolder.photoTabGridBuy.setText(photoCommendBean.getLend_count() + "人借阅");
        int screenWidth = ScreenUtils.getScreenWidth(convertView.getContext());
        String cover = photoCommendBean.getCover();
        // The cover path is appended to a fixed host. The result is only loaded when cover is
        // non-empty.
        String covers = "http://app.example/" + cover;
        // Cell width is a third of the screen width less 40 pixels. With 1080 pixels,
        // (1080 - 40) / 3 = 346 by integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((screenWidth-40)/3, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHolder.photoBookHeaderRl.setLayoutParams(params);
        // A new listener is attached on every bind. It reads the id from the list at click time,
        // using this call's position, so a reused cell opens the book it shows now.
        viewHolder.photoBookHeaderRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsId = photoCommendBeanList.get(position).getId();
                Intent intent = new Intent(v.getContext(), PhotoDetailsActivity.class);
                intent.putExtra("goods_id", goodsId);
                context.startActivity(intent);
            }
        });
        // Covers load through Glide with its memory cache skipped. An empty or null cover shows
        // the default image instead, which also replaces a previous book's cover in a reused cell.
        if (!TextUtils.isEmpty(cover) ) {
            Glide.with(context).load(covers).skipMemoryCache(true).into(viewHolder.photoSelectGridImg);
        } else {
            viewHolder.photoSelectGridImg.setImageResource(R.mipmap.moren1);
        }
        String buy_score = photoCommendBean.getBuy_score();
        // A non-empty score must parse as a float. An empty, zero or negative score shows no
        // stars, so a reused cell drops the stars of the book it showed before.
        viewHolder.myPhotoRatingBar.setStar(0);
        if (!TextUtils.isEmpty(buy_score)) {
            float score = Float.parseFloat(buy_score);
            if (score > 0) {
                viewHolder.myPhotoRatingBar.setStar(score);
            }
        }
        // Makes the rating bar display-only, so a tap on it does not change the stars.
        viewHolder.myPhotoRatingBar.setClickable(false);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.photo_select_grid_img)
        ImageView photoSelectGridImg;
        @BindView(R.id.photo_books_item_name)
        TextView photoBooksItemName;
        @BindView(R.id.my_photo_ratingBar)
        RatingBar myPhotoRatingBar;
        @BindView(R.id.photo_tab_grid_buy)
        TextView photoTabGridBuy;
        @BindView(R.id.photo_book_header_rl)
        RelativeLayout photoBookHeaderRl;
        @BindView(R.id.photo_select_grid_rl)
        RelativeLayout photoSelectGridRl;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
