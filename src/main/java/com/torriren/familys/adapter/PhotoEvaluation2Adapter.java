/*
 * Backs a ListView of reader comments, each row showing a circular avatar, a name, the comment
 * time, the text and a read-only star rating. setData swaps in a new list and triggers a redraw.
 * getView inflates a row only when no recycled view is offered, and stores its holder in the
 * view's tag so later calls reuse the Butter Knife bindings.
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
import com.torriren.familys.bean.CommuntListBean;
import com.torriren.familys.utils.GlideCircleTransform;
import com.torriren.familys.utils.TimeUtils;
import com.torriren.familys.utils.ratbar.RatingBar;

import java.util.List;

public class PhotoEvaluation2Adapter extends BaseAdapter {
    /**
     * Held by reference. A null list gives zero rows; getView reads it without a check because it
     * only runs for counted positions.
     */
    private List<CommuntListBean.DataBean> dataBeanList;
    /**
     * Reassigned on every getView call to the holder of the row being built; it carries no state
     * between calls.
     */
    private ViewHolder viewHolder;
    public void setData(List<CommuntListBean.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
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
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommuntListBean.DataBean dataBean = dataBeanList.get(position);

        String content = dataBean.getContent();
        String nickname = dataBean.getNickname();
        String id = dataBean.getId();
        String ctime = dataBean.getCtime();
        // The creation time string goes straight to TimeUtils to become date text, whether or not
        // it is empty.
        String dateFromSeconds = TimeUtils.getDateFromSeconds(ctime);
        String avatar = dataBean.getAvatar();
        String covers = "http://img.example/" + avatar;

        // The avatar value is joined to the image host prefix and loaded as a circle. An empty one
        // shows the bundled boy image, so a reused row drops the last avatar.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(parent.getContext())
                    .load(covers)
                    .transform(new GlideCircleTransform(parent.getContext()))
                    .into(viewHolder.findEvalItemImage);
        } else {
            viewHolder.findEvalItemImage.setImageResource(R.mipmap.boy);
        }
        // Without a nickname the row shows a fixed prefix plus the comment id.
        if (!TextUtils.isEmpty(nickname)) {
            viewHolder.findEvalItemTvName.setText(nickname);
        } else {
            viewHolder.findEvalItemTvName.setText("用户"+id);
        }

        viewHolder.findEvalItemTvTime.setText(dateFromSeconds);

        viewHolder.findEvalItemName.setText(content);
        String score = dataBean.getScore();
        // "4.5" sets 4.5 stars. Empty, zero or negative scores show no stars, so a reused row
        // drops the previous entry's stars. A non-numeric score throws NumberFormatException.
        viewHolder.myEavllRatingBar.setStar(0);
        if (!TextUtils.isEmpty(score)) {
            float evaScore = Float.parseFloat(score);
            if(evaScore > 0) {
                viewHolder.myEavllRatingBar.setStar(evaScore);
            }
        }
        // Clicks are turned off, so the stars only display the score.
        viewHolder.myEavllRatingBar.setClickable(false);

        return convertView;
    }





    /**
     * Fields are package-private so the generated binding can assign them during ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.find_eval_item_image)
        ImageView findEvalItemImage;
        @BindView(R.id.find_eval_item_tv_name)
        TextView findEvalItemTvName;
        @BindView(R.id.find_eval_item_tv_time)
        TextView findEvalItemTvTime;
        @BindView(R.id.my_eavll_ratingBar)
        RatingBar myEavllRatingBar;
        @BindView(R.id.find_eval_item_name)
        TextView findEvalItemName;
        @BindView(R.id.my_eval_item_rel)
        RelativeLayout myEvalItemRel;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
