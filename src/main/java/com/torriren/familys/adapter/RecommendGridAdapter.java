/*
 * Supplies grid cells for a list of recommended items, each showing a cover, title, borrow count
 * and star rating. setData swaps the list and asks the grid to redraw. getView inflates a cell
 * only when no recycled one is given, and keeps its ViewHolder in the view's tag so reused cells
 * skip the view lookups. Covers load through Glide from a fixed host plus the item's cover path,
 * and a bundled image is shown when the path is empty.
 */
package com.torriren.familys.adapter;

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
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.utils.ratbar.RatingBar;

import java.util.List;

public class RecommendGridAdapter extends BaseAdapter {
    private List<PhotoCommendBean.DataBean> dataBeanList;
    /**
     * Holds the cell most recently built or reused in getView; it is overwritten on every call and
     * carries nothing from one row to the next.
     */
    private ViewHolder viewHolder;
    private int screenWidth;

    public RecommendGridAdapter(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setData(List<PhotoCommendBean.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list before the first setData counts as zero items, so the grid asks for no
        // cells.
        return dataBeanList != null ? dataBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList != null ? dataBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_select_grid_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getView reads the list without a null check; it relies on getCount returning zero until
        // setData has supplied a list.
        PhotoCommendBean.DataBean dataBean = dataBeanList.get(position);
        String cover = dataBean.getCover();
        // The URL is built before the empty check but is used only when cover has text. Otherwise
        // the default image is set, which also replaces a cover left behind in a reused cell.
        String covers = "http://app.bookstore.example/" + cover;
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(parent.getContext())
                    .load(covers)
                    .fitCenter()
                    .into(viewHolder.detailsRecomItemImg);
        } else {
            viewHolder.detailsRecomItemImg.setImageResource(R.mipmap.moren1);
        }

        viewHolder.detailsRecomItemName.setText(dataBean.getTitle());
        // A lend count of 12 gives the label "12人借阅".
        viewHolder.recommendItemRead.setText(dataBean.getLend_count()+"人借阅");
        String buy_score = dataBean.getBuy_score();
        // When the score is empty, zero or negative, the bar shows no stars rather than what a
        // reused cell showed before.
        viewHolder.photoRecomItemRat.setStar(0);
        if (!TextUtils.isEmpty(buy_score)) {
            // A score of "4.5" passes 4.5 stars to the bar, while "0" leaves the bar at the zero
            // set above.
            float scores = Float.parseFloat(buy_score);
            if (scores > 0.0f) {
                viewHolder.photoRecomItemRat.setStar(scores);
            }
        }
        viewHolder.photoRecomItemRat.setClickable(false);

        return convertView;
    }


    /**
     * Views of one grid cell, filled by ButterKnife through the generated binding when the holder
     * is constructed.
     */
    static class ViewHolder {
        @BindView(R.id.photo_select_grid_img)
        ImageView detailsRecomItemImg;
        @BindView(R.id.photo_books_item_name)
        TextView detailsRecomItemName;
        @BindView(R.id.my_photo_ratingBar)
        RatingBar photoRecomItemRat;

        @BindView(R.id.photo_tab_grid_buy)
        TextView recommendItemRead;
        @BindView(R.id.photo_select_grid_rl)
        RelativeLayout detailsRecommendRl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
