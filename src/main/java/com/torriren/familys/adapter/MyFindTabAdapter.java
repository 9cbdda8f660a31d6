/*
 * Binds a list of "find" entries to RecyclerView rows, showing each entry's cover image, title,
 * formatted time, view count and comment count. Callers hand over the list through setData, which
 * triggers a full redraw, and can register a click listener that receives the tapped row's view,
 * position and entry. onBindViewHolder reads everything from the shared list, so the list must be
 * set before any rows are bound.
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
import com.torriren.familys.bean.FindTabBean;
import com.torriren.familys.utils.TimeUtils;

import java.util.List;

public class MyFindTabAdapter extends RecyclerView.Adapter <MyFindTabAdapter.MyRecyclerHolder>{
    /**
     * Stays null until setData is called; getItemCount reports zero rows in that state, so no
     * binding happens.
     */
    private List<FindTabBean.DataBean> dataBeanList;
    private Context context;

    public MyFindTabAdapter(Context context) {
        this.context=context;
    }

    public void setData(List<FindTabBean.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    /**
     * Callback for row taps, handing back the tapped view, its position and the entry at that
     * position.
     */
    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, int position, FindTabBean.DataBean data);
    }
    @Override
    public MyFindTabAdapter.MyRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_list_item, parent, false);
        return new MyFindTabAdapter.MyRecyclerHolder(view);
    }
    private OnRecyclerViewItemClickListener mListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }
    @Override
    public void onBindViewHolder(MyFindTabAdapter.MyRecyclerHolder holder, final int position) {
        FindTabBean.DataBean dataBean = dataBeanList.get(position);
        String cover = dataBean.getCover();
        // The cover path is appended to a fixed base URL, but that URL is loaded only when the raw
        // path is non-empty; otherwise a bundled placeholder image is shown.
        String cover1="http://app.example/"+cover;
        if (!TextUtils.isEmpty(cover)){
            Glide.with(context).load(cover1).into(holder.listImg);
        }else {
            holder.listImg.setImageResource(R.mipmap.moren1);
        }
        holder.listTitle.setText(dataBean
        .getTitle());
        String ctime = dataBean.getCtime();
        // The raw ctime string is passed to TimeUtils.getDateFromSeconds, and its result is shown
        // as the row's time.
        String dateFromSeconds = TimeUtils.getDateFromSeconds(ctime);
        holder.listOrderTime.setText(dateFromSeconds);
        String viewCount = dataBean.getViewCount();
        // Empty or null counts display as "0" rather than leaving old text from a recycled row.
        if (!TextUtils.isEmpty(viewCount)){
            holder.listNum.setText(viewCount);
        }else {
            holder.listNum.setText("0");
        }
        String commentCount = dataBean.getCommentCount();
        if (!TextUtils.isEmpty(commentCount)){
            holder.listNumber.setText(commentCount);
        }else {
            holder.listNumber.setText("0");
        }
        // The listener is attached to the whole row view, so a tap anywhere on the row reports
        // this position and its entry.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v,position,dataBeanList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeanList!=null?dataBeanList.size():0;
    }
    /**
     * Caches the row's child views once at creation so binding does not search the layout again.
     */
    static class MyRecyclerHolder extends RecyclerView.ViewHolder{
        private final TextView listTitle;
        private final TextView listOrderTime;
        private final TextView listNum;
        private final TextView listNumber;
        private final ImageView listImg;
        private View view;

        public MyRecyclerHolder(View itemView) {
            super(itemView);
            view=itemView;
            listTitle = itemView.findViewById(R.id.find_list_tv);
            listOrderTime = itemView.findViewById(R.id.find_list_text_time);
            listNum = itemView.findViewById(R.id.find_list_tv_num);
            listNumber = itemView.findViewById(R.id.find_list_tv_num2);
            listImg = itemView.findViewById(R.id.find_list_item_img);
        }
    }
}
