/*
 * Lists order entries in the same row layout as the cart list: cover image, title, price and a
 * labelled quantity. setData replaces the list and triggers a redraw. getView reuses rows through
 * a holder stored in the view tag. It loads the cover from a fixed host with Glide when a path
 * exists and otherwise shows a bundled image. Unlike the cart adapter, the price is shown as the
 * bare value with no currency sign.
 */
package com.torriren.familys.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.bean.OrderCardBean;

import java.util.List;

public class MyBanlanceListAdapter extends BaseAdapter {
    /**
     * Holds the holder of whichever row was bound last; it is reassigned on every getView call.
     */
    private BanlanceOrderViewHolder banlanceViewHolder;
    private List<OrderCardBean> dataBeanList;

    public void setData(List<OrderCardBean> list) {
        dataBeanList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so getView is only reached after setData with a non-null
        // list.
        return dataBeanList != null ? dataBeanList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return dataBeanList != null ? dataBeanList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banlance_account_item, viewGroup, false);
            banlanceViewHolder = new BanlanceOrderViewHolder(view);
            view.setTag(banlanceViewHolder);
        } else {
            banlanceViewHolder = (BanlanceOrderViewHolder) view.getTag();
        }
        // Safe to index here because positions come from getCount, which is non-zero only when the
        // list is set.
        OrderCardBean orderCardBean = dataBeanList.get(i);
        //更改图片地址
        String cover = orderCardBean.getCover();
        String covers1 = "http://app.example/" + cover;
        if (!TextUtils.isEmpty(cover)){
            Glide.with(viewGroup.getContext()).load(covers1).into(banlanceViewHolder.myBananceItemImg);
        }else {
            // An empty or null cover path shows the bundled image, which also overwrites a
            // recycled row's old cover.
            banlanceViewHolder.myBananceItemImg.setImageResource(R.mipmap.moren1);
        }
        String real_title=orderCardBean.getReal_title();
        banlanceViewHolder.myBalanceListTvName.setText(real_title);
        // String.valueOf turns the price into plain text with no currency sign, e.g. 12 shows as
        // "12".
        banlanceViewHolder.myBanlanceItemPrice.setText(String.valueOf(orderCardBean.getPrice()));
        Resources resources = viewGroup.getResources();
        String banlanceNumber = resources.getString(R.string.banlance_number);
        // String concatenation appends the quantity after the label, e.g. label plus 2.
        banlanceViewHolder.myBanlanceNum.setText(banlanceNumber + orderCardBean.getQuantity());
        return view;
    }

    /**
     * Static holder for the four row views, looked up once per inflated row.
     */
    static class BanlanceOrderViewHolder {
        private final ImageView myBananceItemImg;
        private final TextView myBalanceListTvName;
        private final TextView myBanlanceItemPrice;
        private final TextView myBanlanceNum;

        public BanlanceOrderViewHolder(View itemview) {
            myBananceItemImg = (ImageView) itemview.findViewById(R.id.my_banance_item_img);
            myBalanceListTvName = (TextView) itemview.findViewById(R.id.my_balance_list_tv_name);
            myBanlanceItemPrice = (TextView) itemview.findViewById(R.id.my_banlance_item_price);
            myBanlanceNum = (TextView) itemview.findViewById(R.id.my_banlance_num);

        }
    }
}
