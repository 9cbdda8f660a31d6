/*
 * Lists transaction records in a ListView, each row showing the type text, a remark, an amount
 * with a currency sign and, when present, a date. setData swaps the list and redraws. getView
 * reuses the holder stored in a recycled row's tag, so the four text views are looked up once per
 * row view.
 */
package com.torriren.familys.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.bean.TransactionBean;
import com.torriren.familys.utils.TimeUtils;

import java.util.List;

public class ReFoundRecodeListAdapter extends BaseAdapter {
    private List<TransactionBean.DataBean> mListRecode;
    /**
     * Reassigned on each getView call; it keeps no state between rows.
     */
    private ViewHolderResode viewHolderResode;

    public void setData(List<TransactionBean.DataBean> mListRecode) {
        this.mListRecode = mListRecode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListRecode != null ? mListRecode.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListRecode != null ? mListRecode.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_found_recode_list_item, parent, false);
            viewHolderResode = new ViewHolderResode(convertView);
            convertView.setTag(viewHolderResode);
        } else {
            viewHolderResode = (ViewHolderResode) convertView.getTag();
        }

        TransactionBean.DataBean transactionBean = mListRecode.get(position);
        viewHolderResode.reFounfRecodeMoney.setText(transactionBean.getType_str());
        viewHolderResode.recodeStatus.setText(transactionBean.getRemark());
        // The amount is printed as returned, after a currency sign.
        viewHolderResode.itemMoney.setText("￥"+transactionBean.getAmount());

        // ctime is read as whole seconds. "0" or a negative value sets no date, while a
        // non-numeric value, or one beyond int range, throws NumberFormatException. When no date
        // is set, the time view keeps whatever text it already had.
        String ctime = transactionBean.getCtime();
        if (!TextUtils.isEmpty(ctime)) {
            int time = Integer.parseInt(ctime);
            if(time > 0) {
                String dateFromSeconds = TimeUtils.getDateFromSeconds(ctime);
                viewHolderResode.listTime.setText(dateFromSeconds);
            }
        }
        return convertView;
    }

    /**
     * Looks up the row's four text views once per inflated row.
     */
    static class ViewHolderResode {
        private final TextView reFounfRecodeMoney;
        private final TextView listTime;
        private final TextView recodeStatus;
        private final TextView itemMoney;

        public ViewHolderResode(View convertView) {
            reFounfRecodeMoney = (TextView) convertView.findViewById(R.id.re_found_recode_money);
            listTime = (TextView) convertView.findViewById(R.id.re_found_recode_list_time);
            recodeStatus = (TextView) convertView.findViewById(R.id.re_found_recode_status);
            itemMoney = (TextView) convertView.findViewById(R.id.my_found_item_money);
        }

    }
}
