/*
 * Shows messages with title, author, send time and content, and reports row taps to a listener.
 * setData replaces the list and refreshes the whole view. onBindViewHolder turns ctime, read as
 * seconds, into a date string through TimeUtils and reduces HTML content to plain text. The
 * listener must be set before a row is tapped, since the click handler calls it directly.
 */
package com.torriren.familys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.bean.MessageBean;
import com.torriren.familys.utils.TimeUtils;

import java.util.List;

public class MyMessageRecyclerAdapter extends RecyclerView.Adapter<MyMessageRecyclerAdapter.MyMessageViewHolder> {
    private Context context;
    private OnMessRecyclerViewItemClickListener mListener;
    private List<MessageBean.DataBean> messageBeanList;
    /**
     * 数据
     *
     * @param messageBeanList
     */
    public void setData(List<MessageBean.DataBean> messageBeanList) {
        // Replaces the list reference and redraws every row; passing null shows an empty list.
        this.messageBeanList = messageBeanList;
        notifyDataSetChanged();
    }
    public MyMessageRecyclerAdapter(Context context) {
        this.context = context;
    }
    public void setMessRecyclerViewItemClickListener(OnMessRecyclerViewItemClickListener listenerr) {
        this.mListener = listenerr;
    }
    @Override
    public MyMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message_recycler_item, parent, false);
        return new MyMessageViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MyMessageViewHolder holder, final int position) {
        MessageBean.DataBean dataBean = messageBeanList.get(position);
        String title = dataBean.getTitle();
        holder.myMessageName.setText(title);
        holder.teacher.setText(dataBean.getAuthor());
        String ctime = dataBean.getCtime();
        //时间解析
        if (!TextUtils.isEmpty(ctime)) {
            // Integer.parseInt throws NumberFormatException if ctime is not an integer.
            int seconds = Integer.parseInt(ctime);
            // Only a positive value is formatted; for "0" or an empty ctime the time view is left
            // unchanged.
            if (seconds>0) {
                String dateFromSeconds = TimeUtils.getDateFromSeconds(ctime);
                holder.msgTime.setText(dateFromSeconds);
            }
        }
        //内容解析
        String content = dataBean.getContent();
        if (!TextUtils.isEmpty(content)) {
            // String.valueOf keeps only the text of the parsed HTML, so tags are removed and no
            // styling is kept.
            Spanned spanned = Html.fromHtml(content);
            holder.msgContent.setText(String.valueOf(spanned));
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the bean is fetched from the current
                // list when tapped.
                mListener.onItemClick(v, position, messageBeanList.get(position));
            }
        });
    }
    @Override
    public int getItemCount() {
        // Returns 0 until setData supplies a list.
        return messageBeanList != null ? messageBeanList.size() : 0;
    }

    //定义点击事件
    public interface OnMessRecyclerViewItemClickListener {
        void onItemClick(View view, int position, MessageBean.DataBean dataBean);
    }

    static class MyMessageViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private final TextView myMessageName;
        private final TextView msgContent;
        private final TextView teacher;
        private final TextView msgTime;

        public MyMessageViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            myMessageName = (TextView) itemView.findViewById(R.id.my_message_name);
            msgContent = (TextView) itemView.findViewById(R.id.my_message_content);
            teacher = (TextView) itemView.findViewById(R.id.my_message_teacher);
            msgTime = (TextView) itemView.findViewById(R.id.my_message_time);
        }
    }
}
