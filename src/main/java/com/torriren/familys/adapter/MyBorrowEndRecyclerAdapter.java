/*
 * Binds finished borrow records to rows showing title, order number, lend and return dates, status
 * text, cover and a button labelled for rating. The list and Context come in through the
 * constructor; the Context is used for the Glide loads. The button's visibility is decided in two
 * passes. It is first shown only when damage and overdue are both below 1 and state is "3", then
 * hidden again for state "4". Button taps go to the ButtonInterface set with buttonSetOnclick, if
 * one has been set.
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
import com.torriren.familys.bean.ReadBean;
import com.torriren.familys.utils.TimeUtils;

import java.util.List;

public class MyBorrowEndRecyclerAdapter extends RecyclerView.Adapter<MyBorrowEndRecyclerAdapter.MyBorrowEndViewHolder> {
    private List<ReadBean.DataBean> readList;
    private Context context;

    /**
     * Keeps the given list reference as-is; a null list is treated as empty by getItemCount.
     */
    public MyBorrowEndRecyclerAdapter(List<ReadBean.DataBean> readModelList, Context context) {
        readList = readModelList;
        this.context = context;
    }

    //按钮点击回调接口
    public interface ButtonInterface {
        /**
         * Receives the tapped button and the adapter position it was bound to.
         */
        void onclick(View view, int position);
    }

    private ButtonInterface buttonInterface;

    @Override
    public MyBorrowEndViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_borrow_list_item2, viewGroup, false);

        return new MyBorrowEndViewHolder(view);
    }

    //设置按钮点击回调
    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    @Override
    public void onBindViewHolder(MyBorrowEndViewHolder viewHolder, final int i) {
        ReadBean.DataBean retBean = readList.get(i);
        int damage = retBean.getDamage();
        viewHolder.borrowName.setText(retBean.getReal_title());
        viewHolder.recyclerOrder.setText("借阅订单:" + retBean.getNumber());
        //借阅时间
        String lend_time = retBean.getLend_time();
        if (!TextUtils.isEmpty(lend_time)) {
            // lend_time holds seconds as text. An empty one is skipped, but non-numeric text
            // makes parseInt throw NumberFormatException.
            int lendSeconds = Integer.parseInt(lend_time);
            // Only a positive seconds count is formatted; "0" writes no lend time.
            if (lendSeconds > 0) {
                String dateFromSeconds = TimeUtils.getDateFromSeconds(lend_time);
                viewHolder.orderTime.setText("借阅时间:" + dateFromSeconds);
            }
        }
        //归还时间
        String return_time = retBean.getReturn_time();
        // Like lend_time, an empty return_time is skipped, but non-numeric text still throws.
        if (!TextUtils.isEmpty(return_time)) {
            int returnSeconds = Integer.parseInt(return_time);
            // Only a positive return seconds count is written into the row.
            if (returnSeconds > 0) {
                String returnTime = TimeUtils.getDateFromSeconds(return_time);
                viewHolder.borrowGive.setText("归还时间:" + returnTime);
            }
        }
        // The status text comes from the bean as-is, next to the computed button state.
        viewHolder.myBorrowContent3.setText(retBean.getState_str());
        String cover = retBean.getCover();
        //状态
        String state = retBean.getState();
        //超时
        int overdue = retBean.getOverdue();
        //改变图片地址
        String covers = "http://app.example/" + cover;
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(context).load(covers).into(viewHolder.recyclerImg);
        } else {
            // With no cover path, the bundled image is shown instead of a Glide load.
            viewHolder.recyclerImg.setImageResource(R.mipmap.moren1);
        }

        String dam = String.valueOf(damage);
        if (!TextUtils.isEmpty(dam)) {
            // Example: damage 0, overdue 0 and state "3" show the rating button, while damage 1,
            // overdue 1 or any other state hides it. When damage and overdue are both below 1,
            // state.equals runs, so those rows need a non-null state.
            if (damage < 1 && overdue < 1 && state.equals("3")) {
                viewHolder.myBorrowList3.setVisibility(View.VISIBLE);
                viewHolder.myBorrowList3.setText("评价");
            } else {
                viewHolder.myBorrowList3.setVisibility(View.GONE);
            }
        }
        // This check runs after the first one, so state "4" hides the button whatever damage and
        // overdue are.
        if (!TextUtils.isEmpty(state)){
            if (state.equals("4")){
                viewHolder.myBorrowList3.setVisibility(View.GONE);
            }
        }

        // Each bind sets a new listener in place of the old one, so a recycled button reports the
        // position it is currently bound to.
        viewHolder.myBorrowList3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before buttonSetOnclick is called are ignored.
                if (buttonInterface != null) {
                    buttonInterface.onclick(view, i);

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return readList != null ? readList.size() : 0;
    }


    /**
     * Views looked up once per inflated row of my_borrow_list_item2 and reused on every bind.
     */
    static class MyBorrowEndViewHolder extends RecyclerView.ViewHolder {
        private final TextView orderTime;
        private final TextView recyclerOrder;
        private final TextView borrowName;
        private final TextView borrowGive;
        private final TextView myBorrowContent3;
        private final TextView myBorrowContent;
        private final ImageView recyclerImg;
        private final TextView myBorrowList3;


        public MyBorrowEndViewHolder(View itemview) {
            super(itemview);
            myBorrowContent = (TextView) itemview.findViewById(R.id.my_borrow_list_state3);
            myBorrowContent3 = (TextView) itemview.findViewById(R.id.my_borrow_list_state_content3);
            myBorrowList3 = (TextView) itemview.findViewById(R.id.my_borrow_list_again3);
            borrowGive = (TextView) itemview.findViewById(R.id.my_borrow_recycler_give);
            orderTime = (TextView) itemview.findViewById(R.id.my_borrow_recycler_order_time);
            recyclerOrder = (TextView) itemview.findViewById(R.id.my_borrow_recycler_order);
            borrowName = (TextView) itemview.findViewById(R.id.my_borrow_recycler_tv_name);
            recyclerImg = (ImageView) itemview.findViewById(R.id.my_borrow_recycler_img);
        }
    }
}
