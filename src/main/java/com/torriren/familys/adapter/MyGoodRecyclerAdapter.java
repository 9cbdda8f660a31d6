/*
 * Shows a list of orders where each row is a ListViewInScroll of that order's goods, wrapped in a
 * header with the order's state text and a footer with the item count, the amount and action
 * buttons. Each holder inflates its own header and footer once and attaches them to its list.
 * onBindViewHolder then fills them and picks which buttons to show from the order's state code.
 * Confirmed actions build a map of access_token, order_id and a target state for the
 * order_state_change request, while other buttons start the payment or logistics screen.
 */
package com.torriren.familys.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.activity.MySelfHaveActivity;
import com.torriren.familys.activity.PayOrderActivity;
import com.torriren.familys.bean.MyGoodBean;
import com.torriren.familys.thred.DeleteInfo;
import com.torriren.familys.thred.OrderDeleteInfo;
import com.torriren.familys.thred.OrderTrueInfo;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;
import com.torriren.familys.utils.list.ListViewInScroll;

import java.util.List;

public class MyGoodRecyclerAdapter extends RecyclerView.Adapter<MyGoodRecyclerAdapter.ViewHolderGood> {

    private FragmentActivity activity;
    /**
     * Static, so one listener is shared by every instance of this adapter, and setting it on one
     * replaces it for all. onBindViewHolder calls it without a null check, so it must be set
     * before a row is tapped.
     */
    private static OnGoodRecyclerViewItemClickListener mListener;
    private List<MyGoodBean.DataBean> myGoodBeanData;
    /**
     * Sent with every order state change request as the access_token parameter.
     */
    private String access_token;
    /**
     * These three fields are overwritten on each bind, so after scrolling they hold whichever row
     * was bound last; click handlers use the per-row copies made in onBindViewHolder instead.
     */
    private String express;
    private String express_name;
    private String express_code;

    public MyGoodRecyclerAdapter(List<MyGoodBean.DataBean> myGoodBeanData, FragmentActivity activity, String access_token) {
        this.myGoodBeanData = myGoodBeanData;
        this.activity = activity;
        this.access_token = access_token;
    }

    public void setGoodRecyclerViewItemClickListener(OnGoodRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolderGood onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_good_listview_item, parent, false);
        return new ViewHolderGood(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderGood holder, final int position) {
        final String state_str = myGoodBeanData.get(position).getState_str();
        holder.headerPay.setText(state_str);
        final List<MyGoodBean.DataBean.OrderGoodsBean> mOrderGoodsList = myGoodBeanData.get(position).getOrder_goods();
        // Counts goods entries, not quantities: an order with three entries reads 共计商品3件.
        holder.goodCount.setText("共计商品" + String.valueOf(mOrderGoodsList.size()) + "件");
        final String amount = myGoodBeanData.get(position).getAmount();
        holder.goodMoney.setText("实际付款" + amount);
        final String state = myGoodBeanData.get(position).getState();
        final String order_id = myGoodBeanData.get(position).getId();
        express = myGoodBeanData.get(position).getExpress();
        express_name = myGoodBeanData.get(position).getExpress_name();
        express_code = myGoodBeanData.get(position).getExpress_code();
        // 当前条目的物流信息
        final String itemExpress = express;
        // The logistics click listener captures these final locals, so a tap uses this row's data
        // even after other rows have been bound.
        final String itemExpressName = express_name;
        final String itemExpressCode = express_code;

        // Holders are recycled, so the footer is made visible again first; otherwise a holder last
        // bound to a state 1, 4 or 5 order would keep it hidden. For a state that matches no
        // branch below, the holder keeps the buttons, texts and listeners from its previous row.
        holder.footerLinear.setVisibility(View.VISIBLE);
        // State "0" offers cancel and go-to-pay, and hides the delete button and myFooter.
        if (state.equals("0")) {
            holder.textDelete.setVisibility(View.VISIBLE);
            holder.textdetail.setVisibility(View.VISIBLE);
            holder.textDelateTo.setVisibility(View.GONE);
            holder.myFooter.setVisibility(View.GONE);
            holder.textDelete.setText("取消订单");
            holder.textdetail.setText("去支付");
            /**
             * 待支付订单，点击取消删除
             */
            holder.textDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDelete();
                }

                /**
                 * 删除订单 通知后台
                 */
                private void getDelete() {
                    DialogUIUtils.showAlert(activity, "提示", "您确定要取消订单吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            // The map is built only after the user confirms; the negative choice
                            // just closes the dialog.
                            SimpleArrayMap<String, String> deleteParam = new ArrayMap<>();
                            deleteParam.put("access_token", access_token);
                            deleteParam.put("order_id", order_id);
                            // Target state 6 is the code that the "6" branch below renders with
                            // only a delete button.
                            deleteParam.put("state", "6");
                            OrderDeleteInfo orderDeleteInfo = new OrderDeleteInfo("http://203.0.113.10/api/order?wsdl", "http://api.example/", "order_state_change", deleteParam, activity);
                            orderDeleteInfo.getOrderDeleteInfo();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();

                }
            });
            /**
             * 点击待支付订单 进入订单界面
             */
            holder.textdetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the payment screen with this order's id and the same amount string
                    // shown in the footer.
                    Intent intent = new Intent(activity, PayOrderActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("id", "1");
                    intent.putExtra("money", amount);
                    activity.startActivity(intent);
                }
            });
        } else if (state.equals("2")) {
            holder.textDelete.setVisibility(View.VISIBLE);
            holder.textdetail.setVisibility(View.VISIBLE);
            holder.textDelateTo.setVisibility(View.GONE);
            holder.myFooter.setVisibility(View.GONE);
            holder.textDelete.setText("查看物流");
            holder.textdetail.setText("确认收货");
            /*
             * 点击待收货确认订单
             */
            holder.textdetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTrueOrder();
                }

                private void getTrueOrder() {
                    DialogUIUtils.showAlert(activity, "提示", "您确定要确认收货吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            SimpleArrayMap<String, String> trueParam = new ArrayMap<>();
                            trueParam.put("access_token", access_token);
                            trueParam.put("order_id", order_id);
                            // Target state 3 is the code whose branch shows only the delete
                            // button.
                            trueParam.put("state", "3");
                            OrderTrueInfo orderTrueInfo = new OrderTrueInfo("http://203.0.113.10/api/order?wsdl", "http://api.example/", "order_state_change", trueParam);
                            orderTrueInfo.getOrderTrueInfo();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();

                }
            });
            /**
             * 点击查看物流
             */
            holder.textDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast appears only when all three logistics values are empty; if any one
                    // is present, the logistics screen opens with all three, some of which may be
                    // empty.
                    if (TextUtils.isEmpty(itemExpress) && TextUtils.isEmpty(itemExpressName) && TextUtils.isEmpty(itemExpressCode)) {
                        Toast.makeText(activity, "暂无物流信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(activity, MySelfHaveActivity.class);
                        intent.putExtra("express", itemExpress);
                        intent.putExtra("express_name", itemExpressName);
                        intent.putExtra("express_code", itemExpressCode);
                        activity.startActivity(intent);
                    }
                }
            });
        } else if (state.equals("3")) {
            holder.textDelete.setVisibility(View.GONE);
            holder.textdetail.setVisibility(View.GONE);
            holder.textDelateTo.setVisibility(View.VISIBLE);
            holder.textDelateTo.setText("删除订单");

            holder.myFooter.setVisibility(View.VISIBLE);
            holder.textDelateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDeleteOrder();
                }

                /**
                 * 删除订单  通知后台回收
                 */

                private void getDeleteOrder() {
                    DialogUIUtils.showAlert(activity, "提示", "您确定要删除订单吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            SimpleArrayMap<String, String> orderDeleteParam = new ArrayMap<>();
                            orderDeleteParam.put("access_token", access_token);
                            orderDeleteParam.put("order_id", order_id);
                            // Target state -1 matches none of the branches in onBindViewHolder.
                            orderDeleteParam.put("state", "-1");
                            DeleteInfo deleteInfo = new DeleteInfo("http://203.0.113.10/api/order?wsdl", "http://api.example/", "order_state_change", orderDeleteParam);
                            deleteInfo.getDeleteInfo();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();

                }
            });
        } else if (state.equals("6")) {
            holder.textDelete.setVisibility(View.GONE);
            holder.textdetail.setVisibility(View.GONE);
            holder.textDelateTo.setVisibility(View.VISIBLE);
            holder.myFooter.setVisibility(View.VISIBLE);
            holder.textDelateTo.setText("删除订单");
            /**
             * 点击删除订单  通知后台回收
             */
            holder.textDelateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDeleteOrder();
                }

                private void getDeleteOrder() {
                    DialogUIUtils.showAlert(activity, "提示", "您确定要删除订单吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            SimpleArrayMap<String, String> orderDeleteParam = new ArrayMap<>();
                            orderDeleteParam.put("access_token", access_token);
                            orderDeleteParam.put("order_id", order_id);
                            orderDeleteParam.put("state", "-1");
                            DeleteInfo deleteInfo = new DeleteInfo("http://203.0.113.10/api/order?wsdl", "http://api.example/", "order_state_change", orderDeleteParam);
                            deleteInfo.getDeleteInfo();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();
                }
            });
        } else if (state.equals("1") || state.equals("4") || state.equals("5")) {
            holder.textDelete.setVisibility(View.GONE);
            holder.textdetail.setVisibility(View.GONE);

            holder.footerLinear.setVisibility(View.GONE);

        }
        // A new inner adapter is created on every bind, so the inner list always shows this row's
        // goods.
        MyGoodListItemAdapter myGoodListItemAdapter = new MyGoodListItemAdapter(mOrderGoodsList);
        holder.myGoodList.setAdapter(myGoodListItemAdapter);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the bean is looked up from the list
                // at tap time.
                mListener.onItemClick(v, position, myGoodBeanData.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return myGoodBeanData.size();
    }

    /**
     * An inner class rather than a static one, because its constructor needs the adapter's
     * activity to inflate the header and footer.
     */
    class ViewHolderGood extends RecyclerView.ViewHolder {
        private View view;//加入具体点击事件 返回
        private final ListViewInScroll myGoodList;
        private final TextView headerPay;
        private final TextView goodMoney;
        private final TextView goodCount;
        private final TextView textDelete;
        private final TextView textdetail;
        private final TextView textDelateTo;
        private final RelativeLayout myFooter;
        private final RelativeLayout footerLinear;

        public ViewHolderGood(View itemView) {
            super(itemView);
            view = itemView;
            // The header and footer are inflated without a parent and belong to this holder alone,
            // so their views are looked up in them rather than in itemView.
            RelativeLayout myGoodHeader = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.my_good_header, null);
            RelativeLayout myGoodfooter = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.my_good_list_footer, null);

            headerPay = ((TextView) myGoodHeader.findViewById(R.id.my_photo_header_pay));

            textDelete = ((TextView) myGoodfooter.findViewById(R.id.my_borrow_text_delete));
            textdetail = ((TextView) myGoodfooter.findViewById(R.id.my_borrow_text_fukuan));
            footerLinear = ((RelativeLayout) myGoodfooter.findViewById(R.id.my_footer_linear));
            textDelateTo = ((TextView) myGoodfooter.findViewById(R.id.my_borrow_text_deleteto));
            myFooter = ((RelativeLayout) myGoodfooter.findViewById(R.id.my_footer));

            goodCount = ((TextView) myGoodfooter.findViewById(R.id.my_borrow_text_count));
            goodMoney = ((TextView) myGoodfooter.findViewById(R.id.my_borrow_text_name));
            myGoodList = (ListViewInScroll) itemView.findViewById(R.id.my_good_list);

            // The inner list is disabled so it does not take item presses itself; taps on the row
            // go to holder.view instead.
            myGoodList.setClickable(false);
            myGoodList.setPressed(false);
            myGoodList.setEnabled(false);
            // Added only here, once per holder; adding them in onBindViewHolder would stack
            // another header and footer on every rebind.
            myGoodList.addHeaderView(myGoodHeader);
            myGoodList.addFooterView(myGoodfooter);
        }
    }


    //定义点击事件
    public interface OnGoodRecyclerViewItemClickListener {
        /**
         * Receives the tapped row view, its bind-time position and the order bean at that
         * position.
         */
        void onItemClick(View view, int position, MyGoodBean.DataBean dataBean);
    }

}
