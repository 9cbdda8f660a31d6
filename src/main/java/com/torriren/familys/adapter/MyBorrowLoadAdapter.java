/*
 * Binds current borrow records to rows with title, order number, lend date, status text and cover
 * image. The list and Context come from the constructor, and the Context is used for the Glide
 * loads. The row's action button is hidden on every bind, and this adapter registers no click
 * handling.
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

public class MyBorrowLoadAdapter extends RecyclerView.Adapter<MyBorrowLoadAdapter.MyBorrowViewHolder> {
    private List<ReadBean.DataBean> readList;
    private Context context;

    /**
     * Stores the list reference itself; getItemCount treats a null list as empty.
     */
    public MyBorrowLoadAdapter(List<ReadBean.DataBean> readModelList, Context context) {
        readList = readModelList;
        this.context = context;
    }


    @Override
    public MyBorrowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_borrow_list_item, viewGroup, false);

        return new MyBorrowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyBorrowViewHolder viewHolder, int i) {
        ReadBean.DataBean retBean = readList.get(i);
        viewHolder.myBorrowListOrder.setText(retBean.getNumber());
        //书名
        viewHolder.listTvName.setText(retBean.getReal_title());
        //订单
        viewHolder.myBorrowListOrder.setText("借阅订单：" + retBean.getNumber());
        //时间
        String lend_time = retBean.getLend_time();
        // Only null is skipped here. An empty string still reaches parseInt and throws
        // NumberFormatException, as does any non-numeric text.
        if (lend_time != null) {
            int time = Integer.parseInt(lend_time);
            // Only a positive seconds count is formatted into the lend-time line; "0" writes
            // nothing.
            if (time > 0) {
                String dateFromSeconds = TimeUtils.getDateFromSeconds(lend_time);
                viewHolder.listOrderTime.setText("借阅时间：" + dateFromSeconds);
            }
        }
        //状态
        viewHolder.listState.setText(retBean.getState_str());
        String cover = retBean.getCover();
        //改变图片地址
        String covers = "http://app.example/" + cover;
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(context).load(covers).into(viewHolder.listImg);
        } else {
            // An empty or null cover path falls back to the bundled image.
            viewHolder.listImg.setImageResource(R.mipmap.moren1);
        }
        //按钮
        viewHolder.listAgain.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return readList != null ? readList.size() : 0;
    }

    /**
     * Static holder for the six row views of my_borrow_list_item, found once per inflated row.
     */
    static class MyBorrowViewHolder extends RecyclerView.ViewHolder {
        private final TextView myBorrowListOrder;
        private final TextView listTvName;
        private final TextView listOrderTime;
        private final TextView listState;
        private final TextView listAgain;
        private final ImageView listImg;


        public MyBorrowViewHolder(View itemview) {
            super(itemview);
            myBorrowListOrder = (TextView) itemview.findViewById(R.id.my_borrow_list_order);
            listTvName = (TextView) itemview.findViewById(R.id.my_borrow_list_tv_name);
            listOrderTime = (TextView) itemview.findViewById(R.id.my_borrow_list_order_time);
            listState = (TextView) itemview.findViewById(R.id.my_borrow_list_state_content);
            listAgain = (TextView) itemview.findViewById(R.id.my_borrow_list_again);
            listImg = (ImageView) itemview.findViewById(R.id.my_borrow_list_img);

        }
    }
}
