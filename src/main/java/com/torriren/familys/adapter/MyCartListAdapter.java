/*
 * ListView adapter for cart rows: each CartBean gives a cover image, a title and a quantity. The
 * row's minus and plus buttons pass the position, the count view and the checkbox state to a
 * ModifyCountInterface that the owner sets. Checkbox states live in a static map from position to
 * Boolean; each constructor replaces it with a map that marks every current position false, and
 * the static getter and setter let other code read or swap it. ButterKnife finds the row views
 * through ViewCartHolder, and they are reused through the convertView tag.
 */
package com.torriren.familys.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

//我的书箱购物车adapter
public class MyCartListAdapter extends BaseAdapter {
    private List<CartBean> mCartList;
    private int count = 1;
    private int goods_number = 1;

    private MyCartActivity context;
    private String newPrice;
    private ModifyCountInterface modifyCountInterface;
    /**
     * Holds the holder of the row most recently handled by getView and is overwritten on every
     * call, so click handlers use a final copy per row instead.
     */
    private ViewCartHolder viewHolderCart;

    public MyCartListAdapter(List<CartBean> mCartList, MyCartActivity context) {
        if (context instanceof MyCartActivity) {
            this.context = context;
        }
        this.mCartList = mCartList;
        // The static map is replaced on every construction, so it belongs to the newest adapter.
        // initData must run after mCartList is set.
        isSelected = new HashMap<>();
        initData();

    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    private static HashMap<Integer, Boolean> isSelected;

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MyCartListAdapter.isSelected = isSelected;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Puts false for indices 0 to size-1. An empty list leaves the map empty and a null list
     * throws.
     */
    private void initData() {
        for (int i = 0; i < mCartList.size(); i++) {
            // 因为map的put方法有两个参数，所以第一个参数，即索引值用i替代，“Boolean” 表示是否被点击，初始值为false，表示未被点击
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return mCartList != null ? mCartList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCartList != null ? mCartList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;    // 实际上就是返回position
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 判断convertView是否为null，可重用
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_cart_list_item, parent, false);
            //获取控件
            viewHolderCart = new ViewCartHolder(convertView);
            convertView.setTag(viewHolderCart);
        } else {
            //获取控件
            viewHolderCart = (ViewCartHolder) convertView.getTag();
        }
        // 本行的控件，供点击事件使用
        final ViewCartHolder rowHolder = viewHolderCart;

        CartBean cartBean = mCartList.get(position);
        String cover = cartBean.getCover();
        String covers1 = "http://app.example/" + cover;
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(parent.getContext()).load(covers1).into(viewHolderCart.myCartListImg);
        } else {
            viewHolderCart.myCartListImg.setImageResource(R.mipmap.moren1);
        }
        viewHolderCart.myCartListTvName.setText(cartBean.getReal_title());
        int quantity = cartBean.getQuantity();
        viewHolderCart.myCartTvItemCnt.setText(String.valueOf(quantity));

        viewHolderCart.myCartItemMus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // modifyCountInterface must be set before any tap. The checkbox state is read when
                // the button is clicked, not when the row is bound.
                modifyCountInterface.doDecrease(position,rowHolder.myCartTvItemCnt,rowHolder.myCartListCheck.isChecked());
            }
        });
        viewHolderCart.myCartTvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.doIncrease(position,rowHolder.myCartTvItemCnt,rowHolder.myCartListCheck.isChecked());
            }
        });

        // 根据isSelected来设置checkbox的选中状况
        viewHolderCart.myCartListCheck.setChecked(getIsSelected().get(position));

        return convertView;

    }

    /**
     * Callbacks for the quantity buttons. showCountView is the row's count TextView for the
     * implementer to update, and isChecked is the row's checkbox at click time.
     */
    public interface ModifyCountInterface{
        void doIncrease(int position, View showCountView,boolean isChecked);
        void doDecrease(int position, View showCountView,boolean isChecked);
        void childDelete(int position);
    }

    class ViewCartHolder {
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

        /**
         * ButterKnife fills the annotated fields from view, so each id must exist in
         * my_cart_list_item.
         */
        ViewCartHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

}
