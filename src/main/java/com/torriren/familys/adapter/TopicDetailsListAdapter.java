/*
 * Builds the rows of a topic's evaluation list, each showing the poster's round avatar and name
 * plus a nested list. setData replaces the list, and its two-argument form also sets a flag that
 * makes getCount report one row when no list is held. getView reuses the holder kept in the row's
 * tag and fills the avatar and name from the item at the position. It hides the row when data is
 * absent and the flag is set. In every case it gives the nested list a new content adapter.
 */
package com.torriren.familys.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.bean.CommuntListBean;
import com.torriren.familys.utils.GlideCircleTransform;
import com.torriren.familys.utils.TimeUtils;
import com.torriren.familys.utils.list.ListViewInScroll;

import java.util.List;

public class TopicDetailsListAdapter extends BaseAdapter {
    private List<CommuntListBean.DataBean> dataBeanList;
    /**
     * Set only by the two-argument setData, and the one-argument form leaves it unchanged. When it
     * is true and no list is held, getCount reports one row, which getView then hides.
     */
    private boolean istype = false;

    public void setData(List<CommuntListBean.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    public void setData(List<CommuntListBean.DataBean> dataBeanList, boolean istype) {
        this.dataBeanList = dataBeanList;
        this.istype = istype;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Without a list, setData(null, true) gives 1 and setData(null, false) gives 0. A later
        // setData(null) still gives 1 if istype was set to true earlier.
        return dataBeanList != null ? dataBeanList.size() : istype ? 1 : 0;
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
        TopicViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_evalue_list_item, parent, false);
            viewHolder = new TopicViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TopicViewHolder) convertView.getTag();
        }

        // && binds tighter than ||, so this reads "list has items" or "istype is false". With
        // istype true and a null list, the single row that getCount reports goes to the else
        // branch and is hidden.
        if (dataBeanList != null && dataBeanList.size() != 0 || !istype) {
            convertView.setVisibility(View.VISIBLE);
            CommuntListBean.DataBean dataBean = dataBeanList.get(position);
            String nickname = dataBean.getNickname();
            String id = dataBean.getId();
            String avatar = dataBean.getAvatar();
            String covers = "http://app.bookstore.example/"+avatar;
            // A non-empty avatar path loads from the fixed host and is cropped round by
            // GlideCircleTransform. An empty path shows the bundled default image.
            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(parent.getContext())
                        .load(covers)
                        .transform(new GlideCircleTransform(parent.getContext()))
                        .into(viewHolder.topicImage);
            } else {
                viewHolder.topicImage.setImageResource(R.mipmap.boy);
            }
            String ctime = dataBean.getCtime();
            TimeUtils.getDateFromSeconds(ctime);
            // The nickname is shown when present, otherwise "用户" plus the id, so id 42 gives
            // "用户42".
            if (!TextUtils.isEmpty(nickname)) {
                viewHolder.topicName.setText(nickname);
            } else if (!TextUtils.isEmpty(id)) {
                viewHolder.topicName.setText("用户" + id);
            }
        } else {
            convertView.setVisibility(View.GONE);
        }
        // A new TopicContentAdapter is created and set on every bind, hidden rows included, and
        // nothing from the row's item is passed to it here.
        TopicContentAdapter topicContentAdapter = new TopicContentAdapter();
        viewHolder.topicList.setAdapter(topicContentAdapter);
        return convertView;
    }

    /**
     * Looks up the row's views once per inflated row; only the avatar, name and nested list are
     * kept in fields for getView.
     */
    static class TopicViewHolder {
        private final ImageView topicImage;
        private final TextView topicName;
        private final ListViewInScroll topicList;

        public TopicViewHolder(View convertView) {
            topicImage = (ImageView) convertView.findViewById(R.id.topic_details_item_image);
            topicName = (TextView) convertView.findViewById(R.id.topic_details_item_tv_name);
            TextView year = (TextView) convertView.findViewById(R.id.topic_details_item_year);
            TextView address = (TextView) convertView.findViewById(R.id.topic_details_item_adress);
            TextView time = (TextView) convertView.findViewById(R.id.topic_details_tv_time);
            TextView zan = (TextView) convertView.findViewById(R.id.topic_details_item_tv_zan);
            topicList = (ListViewInScroll) convertView.findViewById(R.id.topic_details_listviewIn);
            TextView report = (TextView) convertView.findViewById(R.id.topic_details_report);
            TextView returnView = (TextView) convertView.findViewById(R.id.topic_details_return);

        }
    }
}
