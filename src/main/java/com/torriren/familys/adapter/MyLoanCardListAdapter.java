/*
 * Lists cards with title, price and validity months. Each row's button carries that row's id as
 * its tag. This adapter is the shared click listener for all of those buttons, and it forwards the
 * tapped button and its tag to the Callback given at construction.
 */
package com.torriren.familys.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torriren.familys.R;
import com.torriren.familys.bean.CardBean;

import java.util.List;

public class MyLoanCardListAdapter extends BaseAdapter implements View.OnClickListener {


    private List<CardBean.DataBean> cardBean;
    private ViewHolder holder;
    /**
     * Ends up holding the id of the last bound row only, so clicks read the button's tag instead.
     */
    private String id = "";
    private Callback mCallback;

    public interface Callback {  //定义接口
        public void click(View v, String id);
    }

    /**
     * The callback is used on every button click without a null check, so it must not be null.
     */
    public MyLoanCardListAdapter(Callback callback) {
        this.mCallback = callback;
    }


    public void setData(List<CardBean.DataBean> cardBean) {
        this.cardBean = cardBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData is called, the list is null and the adapter reports zero rows.
        return cardBean != null ? cardBean.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return cardBean != null ? cardBean.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_loan_list_item, viewGroup, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CardBean.DataBean data = cardBean.get(i);
        holder.myLoanCardName1.setText(data.getTitle());
        holder.myLoadTv.setText("￥" + data.getPrice());
        holder.myLoanCardMonth.setText("有效期:" + data.getWeight() + "个月");
        id = data.getId();

        // 按钮记住本条目的id，点击时传给回调
        holder.myLoanBule.setTag(id);
        holder.myLoanBule.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Reads the id back from the tapped button, so the callback gets that row's id rather than
        // the last bound one.
        mCallback.click(view, (String) view.getTag());
    }

    static class ViewHolder {
        @BindView(R.id.my_loan_card_name1)
        TextView myLoanCardName1;
        @BindView(R.id.my_loan_linear1)
        LinearLayout myLoanLinear1;
        @BindView(R.id.my_load_tv)
        TextView myLoadTv;
        @BindView(R.id.my_loan_card_month)
        TextView myLoanCardMonth;
        @BindView(R.id.my_loan_bule)
        TextView myLoanBule;
        @BindView(R.id.my_loan_reative1)
        RelativeLayout myLoanReative1;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
