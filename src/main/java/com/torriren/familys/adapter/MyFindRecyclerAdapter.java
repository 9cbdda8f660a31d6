/*
 * Binds FindSolanBean entries to find_list_item rows with a cover image or placeholder, the title,
 * a date formatted from seconds, and view and comment counts that default to "0". setData swaps
 * the list and refreshes all rows. A tap on a row calls the listener set through
 * setOnFindRecyclerViewItemClickListener with the view, the bound position and the entry at that
 * position. The list and the listener belong to each instance.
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
import com.torriren.familys.bean.FindSolanBean;
import com.torriren.familys.utils.TimeUtils;

import java.util.List;

//家管百科
public class MyFindRecyclerAdapter extends RecyclerView.Adapter<MyFindRecyclerAdapter.MyFindRecyclerHolder> {

    /**
     * Null until setData is called; getItemCount then reports zero rows, so binding is never
     * reached.
     */
    private List<FindSolanBean.DataBean> dataBeanList;
    private Context context;



    public MyFindRecyclerAdapter(Context context) {
        this.context = context;

    }

    //设置数据
    public void setData(List<FindSolanBean.DataBean> data) {
        dataBeanList = data;
        // A full refresh: every visible row is bound again, with no information about which items
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public MyFindRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_list_item, parent, false);
        return new MyFindRecyclerHolder(view);
    }

    /**
     * Must be set before a row is tapped, since the click handler calls it directly.
     */
    private OnFindRecyclerViewItemClickListener mListener;

    public void setOnFindRecyclerViewItemClickListener(OnFindRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(final MyFindRecyclerHolder holder, final int position) {
        FindSolanBean.DataBean dataBean = dataBeanList.get(position);
        String cover = dataBean.getCover();
        // The cover path is appended to the fixed image host, and a load is made only for a
        // non-empty cover.
        String covers1 = "http://app.example/" + cover;
        //判断是否为空  为空显示
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(context).load(covers1).into(holder.listImg);
        } else {
            holder.listImg.setImageResource(R.mipmap.moren1);
        }
        holder.listTitle.setText(dataBean.getTitle());

        // getDateFromSeconds receives the raw ctime text; an empty result leaves the time view
        // unchanged.
        String dateFromSeconds = TimeUtils.getDateFromSeconds(dataBean.getCtime());
        if (!TextUtils.isEmpty(dateFromSeconds)) {
            holder.listOrderTime.setText(dateFromSeconds);
        }

        // For example, viewCount "12" shows 12, while null or "" shows 0; the comment count works
        // the same way.
        String viewCount = dataBean.getViewCount();
        if (!TextUtils.isEmpty(viewCount)) {
            holder.listNum.setText(viewCount);
        } else {
            holder.listNum.setText("0");
        }
        String commentCount = dataBean.getCommentCount();
        if (!TextUtils.isEmpty(commentCount)) {
            holder.listNumber.setText(commentCount);
        } else {
            holder.listNumber.setText("0");
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, and the entry is fetched from
                // dataBeanList at click time, so a list replaced after binding is indexed with
                // that earlier position.
                mListener.onItemClick(v, position, dataBeanList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeanList != null ? dataBeanList.size() : 0;
    }

    static class MyFindRecyclerHolder extends RecyclerView.ViewHolder {
        private final TextView listTitle;
        private final TextView listOrderTime;
        private final TextView listNum;
        private final TextView listNumber;
        private final ImageView listImg;
        /**
         * The whole row view, which is the tap target.
         */
        private View view;

        public MyFindRecyclerHolder(View itemView) {
            super(itemView);
            view = itemView;
            listTitle = (TextView) itemView.findViewById(R.id.find_list_tv);
            listOrderTime = (TextView) itemView.findViewById(R.id.find_list_text_time);
            listNum = (TextView) itemView.findViewById(R.id.find_list_tv_num);
            listNumber = (TextView) itemView.findViewById(R.id.find_list_tv_num2);
            listImg = (ImageView) itemView.findViewById(R.id.find_list_item_img);
        }
    }


    //自定义一个接口
    public interface OnFindRecyclerViewItemClickListener {
        /**
         * @param view     点击的view
         * @param position 点击的条目
         */
        void onItemClick(View view, int position, FindSolanBean.DataBean dataBean);
    }
}
