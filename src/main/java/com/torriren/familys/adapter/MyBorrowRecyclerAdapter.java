/*
 * Binds each pre-borrow order (ReadBean.DataBean) to a my_borrow_list_item row that shows the
 * title, order number, formatted creation time, state text and cover image. The action label
 * depends on the state code: "0" offers cancellation and "6" shows the re-borrow label. Cancelling
 * opens a confirm dialog and then makes a lend_cancel SOAP call with the stored access token and
 * the order id. On ret "0" the server message is toasted and a CancelBean is posted on the default
 * EventBus; otherwise the message is only toasted.
 */
package com.torriren.familys.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.bean.CancelBean;
import com.torriren.familys.bean.ReadBean;
import com.torriren.familys.http.WebServiceUtils;
import com.torriren.familys.utils.TimeUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//我的预约详情
public class MyBorrowRecyclerAdapter extends RecyclerView.Adapter<MyBorrowRecyclerAdapter.MyBorrowViewHolder> {

    private List<ReadBean.DataBean> dataBeanList;
    private FragmentActivity activity;
    /**
     * Token sent with every cancel request; nothing reassigns it after construction.
     */
    private String access_token;


    public MyBorrowRecyclerAdapter(List<ReadBean.DataBean> dataBeanList,FragmentActivity activity,String access_token) {
        this.dataBeanList = dataBeanList;
        this.activity = activity;
        this.access_token = access_token;
    }

    @Override
    public MyBorrowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_borrow_list_item, parent, false);
        return new MyBorrowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyBorrowViewHolder holder, final int position) {
        ReadBean.DataBean readBean = dataBeanList.get(position);
        holder.listTvName.setText(readBean.getReal_title());
        final String number = readBean.getNumber();
        final String id = readBean.getId();
        holder.myBorrowListOrder.setText("预借订单："+number);
        //时间
        String ctime = readBean.getCtime();
        // ctime is passed to TimeUtils as a count of seconds. parseInt throws on non-numeric text
        // or on values above Integer.MAX_VALUE, and a null, zero or negative value leaves the time
        // text untouched.
        if (ctime != null){
            int time = Integer.parseInt(ctime);
            if (time>0){
                String dateFromSeconds = TimeUtils.getDateFromSeconds(ctime);
                holder.listOrderTime.setText("预借时间："+dateFromSeconds);
            }
        }
        //状态
        holder.listState.setText(readBean.getState_str());
        //图片
        String cover = readBean.getCover();
        // The cover path is appended to the fixed image host. An empty or null cover shows the
        // moren1 placeholder and no load is made.
        String covers = "http://app.example/" + cover;
        //判断是否为空  为空显示
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(activity).load(covers).into(holder.listImg);
        } else {
            holder.listImg.setImageResource(R.mipmap.moren1);
        }

        String state = readBean.getState();
        // Clears any listener left by the row this recycled holder showed before, so a row not in
        // state "0" cannot cancel another row's order.
        holder.listAgain.setOnClickListener(null);
        // state must be non-null, since equals is called on it.
        if  (state.equals("0")){
            holder.listAgain.setText("取消预借");
            //取消预借
            holder.listAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent only from onPositive; onNegative does nothing, so
                    // dismissing leaves the order as it is.
                    DialogUIUtils.showAlert(activity,"提示","您确定要取消预借申请吗？","","","确定","取消",false,true,false,new DialogUIListener(){
                    @Override
                    public void onPositive() {
                        // The parameters are the adapter's token and this row's order id, which
                        // was captured as final when the row was bound.
                        SimpleArrayMap<String, String> lendParam = new ArrayMap<>();
                        lendParam.put("access_token", access_token);
                        lendParam.put("order_id", id);

                        WebServiceUtils.call("http://203.0.113.10/api/lend?wsdl", "http://api.example/", "lend_cancel", lendParam, new WebServiceUtils.Response() {
                            @Override
                            public void onSuccess(SoapObject result) {
                                String lendResult = "";
                                if (result!= null){
                                    lendResult = result.toString();
                                    // The JSON payload is cut from the SoapObject text between the
                                    // first '=' and the last ';'. For text like
                                    // resp{return={"ret":"0","msg":"ok"}; } that gives
                                    // {"ret":"0","msg":"ok"}. With no ';' present, substring gets
                                    // an end of -1 and throws.
                                    String lendStr = lendResult.substring(lendResult.indexOf("=") + 1, lendResult.lastIndexOf(";"));
                                    try {
                                        JSONObject jsonObject = new JSONObject(lendStr);
                                        // getString throws JSONException when ret or msg is
                                        // missing; the exception is caught below, and neither
                                        // toast is shown.
                                        String ret = jsonObject.getString("ret");
                                        String msg = jsonObject.getString("msg");
                                        if (ret.equals("0")){
                                            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                                            // A ret of "0" means the cancel succeeded, and the new
                                            // CancelBean is posted for any EventBus subscribers.
                                            EventBus.getDefault().post(new CancelBean());
                                        }else {
                                            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });

                    }

                    @Override
                    public void onNegative() {

                        }
                    }).show();
                }
            });
        }else if (state.equals("6")){
            // State "6" only changes the label and attaches no listener, so after the clearing
            // above taps do nothing.
            holder.listAgain.setText("再次预借");

        }
    }

    @Override
    public int getItemCount() {
        return dataBeanList != null ? dataBeanList.size() : 0;
    }

    /**
     * Looks up the six row views once per inflated layout, so binding makes no findViewById calls.
     */
    static class MyBorrowViewHolder extends RecyclerView.ViewHolder {
        private final TextView myBorrowListOrder;
        private final TextView listTvName;
        private final TextView listOrderTime;
        private final TextView listState;
        private final TextView listAgain;
        private final ImageView listImg;

        public MyBorrowViewHolder(View itemView) {
            super(itemView);
            myBorrowListOrder = (TextView) itemView.findViewById(R.id.my_borrow_list_order);
            listTvName = (TextView) itemView.findViewById(R.id.my_borrow_list_tv_name);
            listOrderTime = (TextView) itemView.findViewById(R.id.my_borrow_list_order_time);
            listState = (TextView) itemView.findViewById(R.id.my_borrow_list_state_content);
            listAgain = (TextView) itemView.findViewById(R.id.my_borrow_list_again);
            listImg = (ImageView) itemView.findViewById(R.id.my_borrow_list_img);

        }
    }
}
