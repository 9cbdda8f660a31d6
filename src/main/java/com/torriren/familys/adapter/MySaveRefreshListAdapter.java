/*
 * Drives a ListView of saved items from MySaveBean.DataBean records. setData replaces the list and
 * triggers a redraw, and getView fills each row with a title, a cover image, a star score and a
 * lend count. Rows are recycled through the convertView tag, so ButterKnife creates and binds a
 * ViewHolder only once per inflated view. Before setData is called, the count is zero and no row
 * is drawn.
 */
package com.torriren.familys.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.bean.MySaveBean;
import com.torriren.familys.utils.ratbar.RatingBar;

import java.util.List;

public class MySaveRefreshListAdapter extends BaseAdapter{

    private List<MySaveBean.DataBean> dataBeanList;

    /**
     * Holds the holder of whichever row getView handled last; every call overwrites it.
     */
    private ViewHolder holder;

    /**
     * Keeps the given list reference and notifies the view, so the count and rows are read again.
     */
    public void setData(List<MySaveBean.DataBean> list) {
        this.dataBeanList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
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
        // A fresh view gets a new holder stored in its tag; a recycled view takes its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_save_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MySaveBean.DataBean dataBean = dataBeanList.get(position);
        holder.photoSaveListName.setText(dataBean.getTitle());
        String cover = dataBean.getCover();
        // The full cover address is the fixed prefix plus the cover path. It is loaded only when
        // cover is non-empty; otherwise a placeholder resource is shown.
        String covers = "http://app.images.example/"+cover;
        if (!TextUtils.isEmpty(cover)){
            Glide.with(parent.getContext()).load(covers).into(holder.photoSaveListImg);
        }else {
            holder.photoSaveListImg.setImageResource(R.mipmap.moren1);
        }
        String score = dataBean.getBuy_score();
        // A score string such as "3.5" parses to 3.5f and becomes the star value. An empty string,
        // or a value of 0 or less, skips setStar, so the bar keeps whatever the recycled row last
        // had.
        if (!TextUtils.isEmpty(score)){
            float vScore = Float.parseFloat(score);
            if (vScore>0){
                holder.mySaveRatingBar.setStar(vScore);
            }
        }
        holder.mySaveRatingBar.setClickable(false);
        String lend_count = dataBean.getLend_count();

        // Shows the raw lend_count string with a fixed suffix appended.
        holder.mySaveLendCount.setText(lend_count +"人借阅");
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.photo_save_list_img)
        ImageView photoSaveListImg;
        @BindView(R.id.photo_save_list_name)
        TextView photoSaveListName;
        @BindView(R.id.my_save_ratingBar)
        RatingBar mySaveRatingBar;
        @BindView(R.id.my_save_lend_count)
        TextView mySaveLendCount;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
