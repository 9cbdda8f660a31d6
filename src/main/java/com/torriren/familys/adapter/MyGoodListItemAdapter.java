/*
 * Builds ListView rows for the goods in one order, showing each good's name, sale price,
 * struck-through list price, quantity and cover image. Rows are recycled: a new row is inflated
 * and given a ButterKnife-bound holder stored as its tag, and reused rows recover that holder from
 * the tag. The list comes in through the constructor and is not replaced afterward.
 */
package com.torriren.familys.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.bean.MyGoodBean;

import java.util.List;

public class MyGoodListItemAdapter extends BaseAdapter {
    private List<MyGoodBean.DataBean.OrderGoodsBean> mOrderGoodsList;
    /**
     * Holds the holder of the row currently being bound; it is reassigned on every getView call.
     */
    private ViewOrderHolder holder;

    public MyGoodListItemAdapter(List<MyGoodBean.DataBean.OrderGoodsBean> mOrderGoodsList) {
        this.mOrderGoodsList=mOrderGoodsList;
    }

    @Override
    public int getCount() {
        return mOrderGoodsList!=null?mOrderGoodsList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mOrderGoodsList!=null?mOrderGoodsList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder is attached as the tag for later calls.
        if (convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_good_list_item, parent,false);
            holder=new ViewOrderHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (ViewOrderHolder) convertView.getTag();
        }
        MyGoodBean.DataBean.OrderGoodsBean orderGoodsBean = mOrderGoodsList.get(position);
        holder.myGoodItemName.setText(orderGoodsBean.getReal_title());
        double price = orderGoodsBean.getPrice();
        // Prices are shown with a yen sign and Java's default double text, for example 12.5
        // becomes "￥12.5".
        holder.myGoodItemPrice.setText("￥"+String.valueOf(price));
        double fixed_price = orderGoodsBean.getFixed_price();
        holder.myGoodItemReprice.setText("￥"+String.valueOf(fixed_price));
        // setFlags replaces the paint's flags with only the strike-through flag, marking the list
        // price as the old price.
        holder.myGoodItemReprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Quantity is prefixed with "x", so a quantity of 3 shows as "x3".
        holder.myGoodItemCount.setText("x"+orderGoodsBean.getQuantity());
        String cover = orderGoodsBean.getCover();
        String cover1="http://app.example/"+cover;
        // Only a non-empty cover path is loaded through Glide after being joined to the base URL;
        // otherwise the bundled placeholder is shown.
        if (!TextUtils.isEmpty(cover)){
            Glide.with(parent.getContext()).load(cover1).into(holder.myGoodListImg);
        }else {
            holder.myGoodListImg.setImageResource(R.mipmap.moren1);
        }
        return convertView;
    }

    static class ViewOrderHolder {
        @BindView(R.id.my_good_list_img)
        ImageView myGoodListImg;
        @BindView(R.id.my_good_item_name)
        TextView myGoodItemName;
        @BindView(R.id.my_good_item_size)
        TextView myGoodItemSize;
        @BindView(R.id.my_good_item_ll)
        LinearLayout myGoodItemLl;
        @BindView(R.id.my_good_item_price)
        TextView myGoodItemPrice;
        @BindView(R.id.my_good_item_reprice)
        TextView myGoodItemReprice;
        @BindView(R.id.my_good_item_count)
        TextView myGoodItemCount;
        /**
         * ButterKnife.bind fills the annotated fields from the row view through the generated
         * binding class.
         */
        ViewOrderHolder(View view){
            ButterKnife.bind(this,view);
        }

    }
}
