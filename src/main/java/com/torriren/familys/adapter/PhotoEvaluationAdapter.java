/*
 * Backs a ListView of comment rows with avatar, name, time and text, plus a placeholder mode set
 * through the two-argument setData. With istype true and a null list the adapter still reports one
 * row, and getView hides that row instead of binding it. With istype false, a null list simply
 * shows nothing. Rows are recycled through the holder kept in each view's tag.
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
import com.torriren.familys.bean.CommuntListBean;
import com.torriren.familys.utils.GlideCircleTransform;
import com.torriren.familys.utils.TimeUtils;

import java.util.List;

public class PhotoEvaluationAdapter extends BaseAdapter {
    private List<CommuntListBean.DataBean> dataBeanList;
    /**
     * Keeps its last value when the one-argument setData is called, since only the two-argument
     * form changes it.
     */
    private boolean istype = false;

    public void setData(List<CommuntListBean.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }
    public void setData(List<CommuntListBean.DataBean> dataBeanList,boolean istype) {
        this.dataBeanList = dataBeanList;
        this.istype = istype;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // With a null list, istype true gives 1 and false gives 0. For example, setData(null,
        // true) yields one hidden placeholder row.
        return dataBeanList != null ? dataBeanList.size() : istype?1:0;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_details_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reached only for the placeholder row, when the list is null and istype is set, because
        // an empty list reports zero rows. Hiding the row here means the null list below is never
        // read.
        if ((dataBeanList == null || dataBeanList.size() == 0) && istype) {
            convertView.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE because a recycled view may be a hidden
            // placeholder.
            convertView.setVisibility(View.VISIBLE);
            CommuntListBean.DataBean dataBean = dataBeanList.get(position);

            String content = dataBean.getContent();
            String nickname = dataBean.getNickname();
            String score = dataBean.getScore();
            String id = dataBean.getId();
            String avatar = dataBean.getAvatar();
            // The avatar value is joined to the image host prefix and cropped to a circle. An
            // empty one falls back to the bundled boy image.
            String covers = "http://img.example/" + avatar;
            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(parent.getContext())
                        .load(covers)
                        .transform(new GlideCircleTransform(parent.getContext()))
                        .into(viewHolder.findDetailsItemImage);
            } else {
                viewHolder.findDetailsItemImage.setImageResource(R.mipmap.boy);
            }
            // An empty or missing score is not parsed. A non-numeric one throws
            // NumberFormatException before any text is set.
            if (!TextUtils.isEmpty(score)) {
                Float.parseFloat(score);
            }
            String ctime = dataBean.getCtime();
            String dateFromSeconds = TimeUtils.getDateFromSeconds(ctime);

            // An empty content, name or time empties that text view, so a reused row keeps
            // nothing of the entry it showed before.
            if (!TextUtils.isEmpty(content)) {
                viewHolder.findDetailsItemName.setText(content);
            } else {
                viewHolder.findDetailsItemName.setText("");
            }
            // The name falls back to a fixed prefix plus the id, and then to empty text when both
            // are missing.
            if (!TextUtils.isEmpty(nickname)) {
                viewHolder.findDetailsItemTvName.setText(nickname);
            } else if(!TextUtils.isEmpty(id)){
                viewHolder.findDetailsItemTvName.setText("用户"+id);
            } else {
                viewHolder.findDetailsItemTvName.setText("");
            }

            if (!TextUtils.isEmpty(ctime)) {
                viewHolder.findDetailsItemTvTime.setText(dateFromSeconds);
            } else {
                viewHolder.findDetailsItemTvTime.setText("");
            }

        }

        return convertView;
    }

    /**
     * Package-private fields let the generated binding assign them during ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.find_details_item_image)
        ImageView findDetailsItemImage;
        @BindView(R.id.find_details_item_tv_name)
        TextView findDetailsItemTvName;
        @BindView(R.id.find_details_item_tv_time)
        TextView findDetailsItemTvTime;
        @BindView(R.id.find_details_item_name)
        TextView findDetailsItemName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
