/*
 * Lists cart entries as rows showing a cover image, title, yuan-prefixed price and a labelled
 * quantity. setData replaces the list and triggers a redraw. getView reuses rows through a holder
 * stored in the view tag. It loads the cover from a fixed host with Glide when a cover path exists
 * and falls back to a bundled image otherwise.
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
import com.torriren.familys.bean.MyCartBean;

import java.util.List;

public class MyBanlanceAdapter extends BaseAdapter {
    /**
     * Holds the holder of whichever row was bound last; it is reassigned on every getView call, so
     * it carries nothing from one row to the next.
     */
    private BanlanceViewHolder banlanceViewHolder;
    private List<MyCartBean> myCartBeanList;

    public void setData(List<MyCartBean> list) {
        myCartBeanList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, which keeps getView from running before setData.
        return myCartBeanList != null ? myCartBeanList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return myCartBeanList != null ? myCartBeanList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banlance_account_item, viewGroup, false);
            banlanceViewHolder = new BanlanceViewHolder(view);
            view.setTag(banlanceViewHolder);
        } else {
            banlanceViewHolder = (BanlanceViewHolder) view.getTag();
        }
        // Reached only for positions below getCount, so the list is non-null here.
        MyCartBean myCartBean = myCartBeanList.get(i);
        //改变图片地址
        String cover = myCartBean.getCover();
        String covers1 = "http://app.example/" + cover;
        if (!TextUtils.isEmpty(cover)){
            Glide.with(viewGroup.getContext()).load(covers1).into(banlanceViewHolder.myBananceItemImg);
        }else {
            // With no cover path, the bundled image is set instead, which also replaces whatever a
            // recycled row showed.
            banlanceViewHolder.myBananceItemImg.setImageResource(R.mipmap.moren1);
        }
        String real_title=myCartBean.getReal_title();
        banlanceViewHolder.myBalanceListTvName.setText(real_title);
        // The price is prefixed with the yuan sign, so a price of 12 shows as "￥12".
        banlanceViewHolder.myBanlanceItemPrice.setText("￥"+myCartBean.getPrice());
        Resources resources = viewGroup.getResources();
        // The quantity text is the localized label from resources followed by the number, e.g. the
        // label then "3".
        String banlanceNumber = resources.getString(R.string.banlance_number);
        banlanceViewHolder.myBanlanceNum.setText(banlanceNumber+String.valueOf(myCartBean.getQuantity()));


        return view;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class BanlanceViewHolder{
        private final ImageView myBananceItemImg;
        private final TextView myBalanceListTvName;
        private final TextView myBanlanceItemPrice;
        private final TextView myBanlanceNum;

        public BanlanceViewHolder(View itemView) {
            myBananceItemImg = (ImageView) itemView.findViewById(R.id.my_banance_item_img);
            myBalanceListTvName = (TextView) itemView.findViewById(R.id.my_balance_list_tv_name);
            myBanlanceItemPrice = (TextView) itemView.findViewById(R.id.my_banlance_item_price);
            myBanlanceNum = (TextView) itemView.findViewById(R.id.my_banlance_num);
        }
    }
}
