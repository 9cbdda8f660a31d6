/*
 * Shows the user's own idle-item orders, filtered by a state chosen from the fragment's "id"
 * argument and loaded ten rows per page. initView reads the argument and the stored tokens, loads
 * the first page, and wires pull-to-refresh and load-more. If an access token exists, it also
 * requests the user's info, and a USER_SUCCESS reply to that request starts a token refresh. The
 * first page is reloaded on every onResume and whenever EventBus delivers an OrderBean or
 * DeleteOrderBean whose result is "0". Messages reaching `mHandler` are dispatched by `what`:
 * ORDER_CODE replaces the list, ORDER_CODE2 appends to it, and ORDER_FAIL uses a total count to
 * choose between the list and the empty-state image. Registration with EventBus happens in
 * onCreate and is undone in onDestroy.
 */
package com.torriren.familys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.activity.MyGoodDetailsActivity;
import com.torriren.familys.adapter.MyGoodRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.DeleteOrderBean;
import com.torriren.familys.bean.MyGoodBean;
import com.torriren.familys.bean.OrderBean;
import com.torriren.familys.thred.MyOrderStateInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 闲置--我的闲置
 */
public class MyGoodFragment extends Base2Fragment {


    private XRecyclerView myGoodRecycler;
    private MyGoodRecyclerAdapter myGoodRecyclerAdapter;
    private LinearLayoutManager myGoodManager;
    /**
     * Taken from the fragment arguments; getOrder maps the values 0 to 4 to a server state filter.
     */
    private int id;
    /**
     * Each request carries one of these codes as its tag, and the handler switches on the same
     * value in `msg.what`.
     */
    private static final int ORDER_CODE = 1;
    private static final int ORDER_CODE2 = 2;
    private static final int ORDER_FAIL = 3;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    private List<MyGoodBean.DataBean> myGoodBeanData;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * One-based page counter for load-more; refresh puts it back to 1.
     */
    private int page = 1;
    private ImageView myGoodTvName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents a second registration of this subscriber, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {

        myGoodRecycler = (XRecyclerView) view.findViewById(R.id.my_good_recycler);
        myGoodTvName = (ImageView) view.findViewById(R.id.my_good_tv_name);

        //接收id
        Bundle bundle = getArguments();
        // A fragment built without arguments makes `bundle` null, so callers must always set
        // arguments. A missing "id" key yields 0, which selects the "-1" state filter.
        id = bundle.getInt("id");

        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getActivity(), "expires_in", "");

        // The first page is always requested here, whether or not an access token was found.
        getOrder(ORDER_CODE);

        myGoodRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getOrder(ORDER_CODE);
            }

            @Override
            public void onLoadMore() {
                page++;
                getOrder(ORDER_CODE2);
            }
        });
        if (!TextUtils.isEmpty(access_token)) {
            // User info is fetched only when a token is stored. Its USER_SUCCESS reply is what
            // triggers getAccess.
            getPerson();
        }
    }

    //刷新后的access
    private void getAccess() {
        //刷新token
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        // Sends the stored refresh token to the user service; this class does not read any reply
        // from that call.
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.1/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    //获取个人信息
    private void getPerson() {
        SimpleArrayMap<String, String> userParam = new ArrayMap<>();
        userParam.put("access_token", access_token);
        // `mHandler` is passed in so that the reply arrives as a message the switch below can
        // match against USER_SUCCESS.
        UserNameInfo userNameInfo = new UserNameInfo("http://203.0.113.1/api/user?wsdl", "http://api.example/", "get_user_info", userParam, mHandler);
        userNameInfo.getUserNameInfo();
    }

    /**
     * Runs on the looper of the thread that creates the fragment, so the view updates below happen
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ORDER_CODE:
                    //数据源
                    myGoodBeanData = (List<MyGoodBean.DataBean>) msg.obj;
                    //适配器
                    myGoodRecyclerAdapter = new MyGoodRecyclerAdapter(myGoodBeanData, getActivity(), access_token);
                    myGoodRecyclerAdapter.notifyDataSetChanged();
                    //刷新完成
                    if (myGoodRecycler != null) {
                        myGoodRecycler.refreshComplete();
                    }
                    //布局管理器
                    myGoodManager = new LinearLayoutManager(getContext());
                    //设置布局管理器
                    myGoodManager.setOrientation(LinearLayoutManager.VERTICAL);
                    //设置适配器
                    if (myGoodRecycler != null) {
                        myGoodRecycler.setLayoutManager(myGoodManager);
                        myGoodRecycler.setAdapter(myGoodRecyclerAdapter);
                        myGoodRecycler.setVisibility(View.VISIBLE);
                    }
                    if (myGoodTvName != null) {
                        myGoodTvName.setVisibility(View.GONE);
                    }
                    //跳转到订单详情
                    myGoodRecyclerAdapter.setGoodRecyclerViewItemClickListener(new MyGoodRecyclerAdapter.OnGoodRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, MyGoodBean.DataBean dataBean) {
                            //获取全部信息
                            String amount = dataBean.getAmount();//总金额
                            String number = dataBean.getNumber();//总数量
                            String state = dataBean.getState();//状态
                            String order_id = dataBean.getId();//id
                            Intent intent = new Intent();
                            intent.setClass(getContext(), MyGoodDetailsActivity.class);
                            //传入对象
                            MyGoodDetailsActivity.dataBean = dataBean;
                            MyGoodDetailsActivity.state = state;
                            intent.putExtra("amount", amount);
                            MyGoodDetailsActivity.number = number;
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                        }
                    });
                    break;
                case ORDER_CODE2:
                    //获取更多数据
                    myGoodBeanData.addAll((List<MyGoodBean.DataBean>) msg.obj);
                    //适配器
                    myGoodRecyclerAdapter.notifyDataSetChanged();
                    //刷新完成
                    if (myGoodRecycler != null) {
                        myGoodRecycler.refreshComplete();
                    }
                    //布局管理器
                    myGoodManager.setOrientation(LinearLayoutManager.VERTICAL);
                    if (myGoodRecycler != null) {
                        myGoodRecycler.setLayoutManager(myGoodManager);
                        myGoodRecycler.setVisibility(View.VISIBLE);
                    }
                    if (myGoodTvName != null) {
                        myGoodTvName.setVisibility(View.GONE);
                    }
                    //跳转到订单详情
                    myGoodRecyclerAdapter.setGoodRecyclerViewItemClickListener(new MyGoodRecyclerAdapter.OnGoodRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, MyGoodBean.DataBean dataBean) {
                            //获取全部信息
                            String amount = dataBean.getAmount();//总金额
                            String number = dataBean.getNumber();//总数量
                            String state = dataBean.getState();//状态
                            String order_id = dataBean.getId();//id
                            Intent intent = new Intent();
                            intent.setClass(getContext(), MyGoodDetailsActivity.class);
                            //传入对象
                            MyGoodDetailsActivity.dataBean = dataBean;
                            MyGoodDetailsActivity.state = state;
                            intent.putExtra("amount", amount);
                            MyGoodDetailsActivity.number = number;
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                        }
                    });
                    break;
                case ORDER_FAIL:
                    // The payload here is a total-count string. An empty or null total changes
                    // nothing, and non-numeric text makes parseInt throw.
                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)) {
                        int i = Integer.parseInt(total);
                        // A positive total keeps the list visible and ends the refresh spinner. A
                        // total of 0 or less hides the list and shows the empty-state image.
                        if (i > 0) {
                            if (myGoodRecycler != null) {
                                myGoodRecycler.refreshComplete();
                                myGoodRecycler.setVisibility(View.VISIBLE);
                            }
                            if (myGoodTvName != null) {
                                myGoodTvName.setVisibility(View.GONE);
                            }
                        } else {
                            if (myGoodRecycler != null) {
                                myGoodRecycler.setVisibility(View.GONE);
                            }
                            if (myGoodTvName != null) {
                                myGoodTvName.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case USER_SUCCESS:
                    //刷新token
                    getAccess();
                    break;
            }
        }
    };

    //fragment刷新
    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, for example on returning from the details screen, the
        // first page is fetched again and replaces the list.
        getOrder(ORDER_CODE);
    }

    //刷新后的order
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderBean orderBean) {
        String orderRet = orderBean.getOrderRet();
        if (!TextUtils.isEmpty(orderRet)) {
            if (orderRet.equals("0")) {
                getOrder(ORDER_CODE);
            } else {
                Toast.makeText(getContext(), "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //删除订单后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteOrderBean deleteOrderBean) {
        String orderRet = deleteOrderBean.getDeleteRet();
        if (!TextUtils.isEmpty(orderRet)) {
            if (orderRet.equals("0")) {
                getOrder(ORDER_CODE);
            } else {
                Toast.makeText(getContext(), "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_good;
    }

    //我的闲置订单
    private void getOrder(int tag) {
        SimpleArrayMap<String, String> orderParam = new ArrayMap<>();
        orderParam.put("access_token", access_token);
        orderParam.put("row", "10");
        // An ORDER_CODE request always sends page "1". ORDER_CODE2 sends the counter, so after one
        // load-more it sends "2".
        orderParam.put("page", tag == ORDER_CODE ? "1" : String.valueOf(page));
        // `id` 0, 1, 2, 3 and 4 send the states "-1", "0", "2", "3" and "6". Any other `id` sends
        // no state parameter at all.
        if (id == 0) {
            orderParam.put("state", "-1");
        } else if (id == 1) {
            orderParam.put("state", "0");
        } else if (id == 2) {
            orderParam.put("state", "2");
        } else if (id == 3) {
            orderParam.put("state", "3");
        } else if (id == 4) {
            orderParam.put("state", "6");
        }
        // Passes `mHandler` and the tag so that the result comes back as a message whose `what`
        // selects replace or append.
        MyOrderStateInfo myOrderStateInfo = new MyOrderStateInfo("http://203.0.113.1/api/order?wsdl", "http://api.example/", "order_list", orderParam, mHandler,getContext(),tag);
        myOrderStateInfo.getMyOrderStateInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so that events posted after the fragment
        // is destroyed no longer reach it.
        EventBus.getDefault().unregister(this);
    }
}
