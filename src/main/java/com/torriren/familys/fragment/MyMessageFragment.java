/*
 * Shows a paged list of messages in the "notice" category, with pull-down refresh and load-more.
 * initView reads the stored tokens, starts a token refresh request, requests page 1, then wires
 * the loading listener, the adapter and the layout. getMesage builds the query in the messageParam
 * field and starts MyMessageInfo with mHandler and a request code. mHandler replaces the rows on
 * MSG_SUCCESS and appends on MSG_SUCCESS2. On MSG_FALL it uses the total string to choose between
 * finishing the refresh and showing the empty image.
 */
package com.torriren.familys.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.activity.MyMessageDetailsActivity;
import com.torriren.familys.adapter.MyMessageRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.MessageBean;
import com.torriren.familys.thred.MyMessageInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyMessageFragment extends Base2Fragment {

    /**
     * Request codes shared by getMesage and the handler: 1 replaces the rows and 3 appends them.
     * In case 2, obj is a total string. The numbering differs from MyMessSetFragment, where append
     * is 2.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FALL = 2;
    private static final int MSG_SUCCESS2 = 3;
    private XRecyclerView myMessageRecycler;
    private LinearLayoutManager myMessageManager;
    private MyMessageRecyclerAdapter myMessageRecyclerAdapter;
    /**
     * Rebuilt on every getMesage call, so parameters from an earlier request are not carried over.
     */
    private SimpleArrayMap<String,String> messageParam;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    private int id;
    private ImageView myMessageEmpty;
    private int page=1;
    /**
     * Starts empty and is replaced by the delivered list on MSG_SUCCESS. MSG_SUCCESS2 appends to
     * whichever list the last replace left.
     */
    private List<MessageBean.DataBean> messageBeanList = new ArrayList<>();
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:

                    // A first-page reply drops earlier pages by taking the delivered list as the
                    // new backing list.
                    messageBeanList = (List<MessageBean.DataBean>) msg.obj;
                    myMessageRecyclerAdapter.setData(messageBeanList);
                    myMessageRecyclerAdapter.notifyDataSetChanged();
                    myMessageEmpty.setVisibility(View.GONE);
                    myMessageRecycler.setVisibility(View.VISIBLE);
                    myMessageRecycler.refreshComplete();
                    break;
                case MSG_FALL:
                    String total = (String) msg.obj;
                    // Null or empty skips both branches. A positive total finishes the refresh and
                    // redraws the existing rows; zero or less hides the list behind the empty
                    // image. Example: "12" keeps the list, "0" shows myMessageEmpty.
                    if (!TextUtils.isEmpty(total)){
                        int i = Integer.parseInt(total);
                        if (i>0){
                            myMessageRecycler.refreshComplete();
                            myMessageRecyclerAdapter.notifyDataSetChanged();
                        }else {
                            myMessageEmpty.setVisibility(View.VISIBLE);
                            myMessageRecycler.setVisibility(View.GONE);
                            myMessageRecyclerAdapter.notifyDataSetChanged();

                        }
                    }
                    break;
                case MSG_SUCCESS2:
                    // Load-more rows are added after the rows already held, and the adapter is
                    // redrawn with the grown list.
                    messageBeanList.addAll((List<MessageBean.DataBean>) msg.obj);
                    myMessageRecyclerAdapter.setData(messageBeanList);
                    myMessageRecyclerAdapter.notifyDataSetChanged();
                    myMessageEmpty.setVisibility(View.GONE);
                    myMessageRecycler.setVisibility(View.VISIBLE);
                    myMessageRecycler.refreshComplete();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_message;
    }

    @Override
    public void initView(View view) {
        myMessageRecycler = (XRecyclerView) view.findViewById(R.id.my_message_recycler);
        myMessageEmpty = (ImageView) view.findViewById(R.id.my_message_empty);


        //获取SharedPreferences 中AccessToken和RefreshToekn
        access_token = (String) SPUtils.get(getContext(), "access_token", "");
        refresh_token = (String) SPUtils.get(getContext(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getContext(), "expires_in", "");

        SimpleArrayMap<String,String> upAccessParam=new ArrayMap<>();
        // Only refresh_token is sent here. access_token keeps the value read above, and every
        // getMesage call uses it.
        upAccessParam.put("refresh_token",refresh_token);
        UpAccessTokenInfo upAccessTokenInfo=new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
        //请求数据
        getMesage(MSG_SUCCESS);
        //刷新和加载
        myMessageRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down resets paging so the next load-more requests page 2.
                page=1;
               getMesage(MSG_SUCCESS);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request: after a refresh, the first load-more asks for page 2.
                page++;
               getMesage(MSG_SUCCESS2);

            }
        });
        //适配器
        myMessageRecyclerAdapter = new MyMessageRecyclerAdapter(getContext());
        //布局
        myMessageManager = new LinearLayoutManager(getContext());
        myMessageManager.setOrientation(LinearLayoutManager.VERTICAL);
        myMessageRecycler.setLayoutManager(myMessageManager);
        myMessageRecycler.setAdapter(myMessageRecyclerAdapter);
        myMessageRecyclerAdapter.setMessRecyclerViewItemClickListener(new MyMessageRecyclerAdapter.OnMessRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MessageBean.DataBean messageBean) {
                // Only the tapped row's id is handed over, as the string extra "id".
                String id = messageBean.getId();
               Intent intent = new Intent(getContext(), MyMessageDetailsActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);

            }
        });
    }
    //方法获取班级信息
    private void getMesage(int source) {
        messageParam=new ArrayMap<>();
        messageParam.put("access_token",access_token);
        messageParam.put("row","10");
        // MSG_SUCCESS always sends "1"; MSG_SUCCESS2 sends the current page. Example: page=2 sends
        // "2" with row "10" and cate "notice".
        messageParam.put("page",source==MSG_SUCCESS?"1": String.valueOf(page));
        messageParam.put("cate","notice");
        // The request code goes along with mHandler, and its value matches the handler case that
        // either replaces or appends the rows.
        MyMessageInfo messageInfo=new MyMessageInfo("http://203.0.113.10/api/article?wsdl","http://api.example/","query_article",messageParam,mHandler,source);
        messageInfo.getMyMessageInfo();
    }


}
