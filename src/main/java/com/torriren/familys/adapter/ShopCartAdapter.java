/*
 * Builds the rows of a shopping cart list, each with a select box, cover, title, price, quantity
 * and plus and minus buttons. The owning screen sets two callback objects, one for selection and
 * one for quantity. It must set both before the user taps a row, because the click listeners call
 * them without a null check. getView binds each row from its CartBean, writes the box's state back
 * into the bean on click, and forwards quantity taps with the row's position, count view and
 * current check state. setHide shows or hides one part of every row and then redraws.
 */
package com.torriren.familys.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.activity.MyCartActivity;
import com.torriren.familys.bean.CartBean;

import java.util.HashMap;
import java.util.List;

public class ShopCartAdapter extends BaseAdapter {
    /**
     * The parameter already has this type, so the instanceof check passes for any non-null
     * argument and fails only for null.
     */
    private MyCartActivity context;
    private List<CartBean> cartBeanList;
    private ViewHolder holder;
    /**
     * Controls whether linearLayout2 is visible in each row; it starts true and changes only
     * through setHide.
     */
    private boolean type = true;


    private static HashMap<Integer, Boolean> isSelected;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;

    public ShopCartAdapter(List<CartBean> cartBeanList, MyCartActivity context) {
        if (context instanceof MyCartActivity) {
            this.context = context;
        }
        this.cartBeanList = cartBeanList;
    }

    /**
     * 接口回调  以传递CheckBox的选择事件
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /**
     * 接口回调  以传递当前加 减事件
     */
    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }



    @Override
    public int getCount() {
        // A null cart list counts as zero rows, so getView is not asked for any.
        return cartBeanList != null ? cartBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cartBeanList != null ? cartBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_cart_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 当前行的holder，供点击回调使用
        final ViewHolder rowHolder = holder;
        final CartBean cartBean = cartBeanList.get(position);


        // The checked state comes from the bean, not from the recycled view, so a reused row shows
        // the state of the item now at this position.
        boolean choosed = cartBean.isChoosed();
        if(choosed){
            holder.myCartListCheck.setChecked(true);
        }else{
            holder.myCartListCheck.setChecked(false);
        }

        holder.myCartListTvName.setText(cartBean.getReal_title());
        double price = cartBean.getPrice();
        // A price of 12.5 shows as "￥12.5", and String.valueOf prints 12.0 with its trailing zero,
        // as "￥12.0".
        holder.myCartItemPrice.setText("￥"+String.valueOf(price));
         holder.myCartTvItemCnt.setText(""+cartBean.getQuantity());
        holder.linearLayout2.setVisibility(type ? View.VISIBLE : View.GONE);

        // When cover is empty the bundled image is set, so a reused row does not keep the previous
        // item's picture.
        String cover = cartBean.getCover();
        String covers1 = "http://app.bookstore.example/" +cover;
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(parent.getContext())
                    .load(covers1)
                    .into(holder.myCartListImg);
        } else {
            holder.myCartListImg.setImageResource(R.mipmap.moren1);
        }


        // Listeners are replaced on every bind, so each tap reports the position of the item the
        // row shows now. The bean is updated before checkGroup runs, so the callback sees the new
        // state.
        holder.myCartListCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartBean.setChoosed(((CheckBox) v).isChecked());
                checkInterface.checkGroup(position,((CheckBox) v).isChecked());
            }
        });
        holder.myCartTvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    // Passing the count view lets the callee write the new quantity straight into
                    // this row.
                    modifyCountInterface.doIncrease(position, rowHolder.myCartTvItemCnt, rowHolder.myCartListCheck.isChecked());//暴露增加接口

                }
            });
            holder.myCartItemMus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyCountInterface.doDecrease(position, rowHolder.myCartTvItemCnt, rowHolder.myCartListCheck.isChecked());//暴露删减接口

                }
        });


        // 按条目的选中状态设置CheckBox
        holder.myCartListCheck.setChecked(cartBeanList.get(position).isChoosed);
        holder.myCartListCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        return convertView;
    }

    /**
     * false hides linearLayout2 in all rows and true shows it; notifyDataSetChanged rebinds the
     * visible rows so the change appears at once.
     */
    public void setHide(boolean b){
        this.type = b;
        notifyDataSetChanged();
    }


    /**
     * Implemented by the owner to hear a row's selection change; the adapter calls it after the
     * bean's choosed flag has been set.
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         * @param position 元素位置
         * @param isChecked 元素选中与否
         */
        public void checkGroup(int position, boolean isChecked);
    }


    /**
     * Implemented by the owner to change quantities; this adapter itself calls only doIncrease and
     * doDecrease.
     */
    public interface ModifyCountInterface {
        /**
         * 增加操作
         *
         * @param position      组元素位置
         * @param countview     数据显示
         * @param isChecked 元素选中与否
         */
        public void doIncrease(int position, View countview,boolean isChecked);

        /**
         * 删减操作
         *
         * @param position      组元素位置
         * @param countview     数据显示
         * @param isChecked 元素选中与否
         */
        public void doDecrease(int position, View countview,boolean isChecked);

        /**
         * 删除子item
         *
         * @param position
         */
        public void childDelete(int position);
    }



    /**
     * Non-static inner holder whose fields ButterKnife fills through the generated binding when it
     * is constructed.
     */
    class ViewHolder {
        @BindView(R.id.my_cart_list_check)
        CheckBox myCartListCheck;
        @BindView(R.id.my_cart_list_img)
        ImageView myCartListImg;
        @BindView(R.id.my_cart_list_tv_name)
        TextView myCartListTvName;
        @BindView(R.id.my_cart_item_color)
        TextView myCartItemColor;
        @BindView(R.id.my_cart_item_price)
        TextView myCartItemPrice;
        @BindView(R.id.my_cart_item_mus)
        TextView myCartItemMus;
        @BindView(R.id.my_cart_tv_item_cnt)
        TextView myCartTvItemCnt;
        @BindView(R.id.my_cart_tv_plus)
        TextView myCartTvPlus;
        @BindView(R.id.linearLayout2)
        LinearLayout linearLayout2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
