/*
 * Supplies rows for a list of transactions. setData swaps in a list and asks the list view to
 * redraw, and getView fills each row's name, remark, amount and formatted time from one entry.
 * Each row is inflated once and later reused through a ViewHolder stored as the view's tag.
 */
package com.torriren.familys.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torriren.familys.R;
import com.torriren.familys.bean.TransactionBean;
import com.torriren.familys.utils.TimeUtils;

import java.util.List;

public class MyTransactionListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy. It stays null until setData runs, and getCount
     * treats null as zero rows, so getView is not asked for rows before then.
     */
    private List<TransactionBean.DataBean> transList;
    /**
     * The holder of the row being bound right now; every getView call reassigns it.
     */
    private ViewHolder viewHolderList;

    public void setData(List<TransactionBean.DataBean> transList) {
        this.transList = transList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return transList != null ? transList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return transList != null ? transList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an entry after setData changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag. Otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_transaction_list_item, parent, false);
            viewHolderList = new ViewHolder(convertView);
            convertView.setTag(viewHolderList);
        } else {
            viewHolderList = (ViewHolder) convertView.getTag();
        }
        TransactionBean.DataBean transactionBean = transList.get(position);
        viewHolderList.myTransactionItemName.setText(transactionBean.getType_str());
        viewHolderList.myTransactionItemOrder.setText(transactionBean.getRemark());
        viewHolderList.myTransactionItemMoney.setText(transactionBean.getAmount());
        String dateFromSeconds = TimeUtils.getDateFromSeconds(transactionBean.getCtime());
        viewHolderList.myTransactionItemTime.setText(dateFromSeconds);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.my_transaction_item_name)
        TextView myTransactionItemName;
        @BindView(R.id.my_transaction_item_time)
        TextView myTransactionItemTime;
        @BindView(R.id.my_transaction_item_order)
        TextView myTransactionItemOrder;
        @BindView(R.id.my_transaction_item_money)
        TextView myTransactionItemMoney;

        ViewHolder(View view) {
            // Fills the annotated fields from the row view through the matching view binding,
            // which throws if any of the four ids is missing.
            ButterKnife.bind(this, view);
        }
    }
}
