/*
 * Shows message records (MessageBean.DataBean) in a RecyclerView, each row holding a title, an
 * author, a formatted time and the content turned from HTML into plain text. setData swaps the
 * list and redraws; until it is called, the count is zero. Clicking a row forwards the view, its
 * bound position and its record to the listener set through setMessRecyclerViewItemClickListener.
 * That listener is stored in a static field, so it is shared by every instance of the adapter and
 * must be set before any row is clicked.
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

public class MySchoolRecyclerAdapter extends RecyclerView.Adapter<MySchoolRecyclerAdapter.MySchoolViewHolder> {

    private  List<MessageBean.DataBean> messageBeanList;
    private Context context;
    public MySchoolRecyclerAdapter(Context context) {
        this.context = context;
    }
    public void setData(List<MessageBean.DataBean> list) {
        this.messageBeanList = list;
        notifyDataSetChanged();
    }

    //声明接口类型的变量
    private static OnMessRecyclerViewItemClickListener mListener;
    //定义接口
    public interface OnMessRecyclerViewItemClickListener{
        void onItemClick(View view ,int position,MessageBean.DataBean item);
    }
    //将接口作为参数 传递
    public void setMessRecyclerViewItemClickListener(OnMessRecyclerViewItemClickListener listenerr){
        this.mListener = listenerr;
    }

    @Override
    public MySchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message_recycler_item,parent,false);
        return new MySchoolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MySchoolViewHolder holder, final int position) {

        MessageBean.DataBean messageBean = messageBeanList.get(position);
        String title = messageBean.getTitle();
        holder.myMessageName.setText(title);
        holder.teacher.setText(messageBean.getAuthor());

        // ctime holds seconds as a decimal string and must parse as an int. Only values above 0
        // are formatted through TimeUtils.getDateFromSeconds, so "0" or an empty string leaves the
        // time text unchanged.
        String ctime = messageBean.getCtime();
        if (!TextUtils.isEmpty(ctime)){
            int i = Integer.parseInt(ctime);
            if (i>0){
                String dateFromSeconds = TimeUtils.getDateFromSeconds(ctime);
                holder.msgTime.setText(dateFromSeconds);
            }

        }
        String content = messageBean.getContent();
        if (!TextUtils.isEmpty(content)){
            // Html.fromHtml turns the markup into a Spanned, and String.valueOf keeps only its
            // characters, so any styling is dropped before display.
            Spanned spanned = Html.fromHtml(content);
            holder.msgContent.setText(String.valueOf(spanned));
        }

        // The listener captures the position given at bind time and reads that record from the
        // list again when the click happens.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v,position,messageBeanList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return messageBeanList!=null?messageBeanList.size():0;
    }

    /**
     * Caches the four text views and the row's root view; the root view receives the click
     * listener.
     */
    class MySchoolViewHolder extends RecyclerView.ViewHolder{

        private final TextView myMessageName;
        private final TextView msgContent;
        private final TextView teacher;
        private final TextView msgTime;
        private View view;
        public MySchoolViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            myMessageName = (TextView) itemView.findViewById(R.id.my_message_name);
            msgContent = (TextView) itemView.findViewById(R.id.my_message_content);
            teacher = (TextView) itemView.findViewById(R.id.my_message_teacher);
            msgTime = (TextView) itemView.findViewById(R.id.my_message_time);
        }
    }
}
