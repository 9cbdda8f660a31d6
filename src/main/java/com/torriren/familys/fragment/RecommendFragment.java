/*
 * Shows a grid of hot library items, filtered by a topic passed in the arguments, and opens a
 * detail screen on tap. initView refreshes the token and turns the optional topic into a small
 * JSON object string. It requests the list only when the network is connected, otherwise it shows
 * a toast. mHandler receives either the item list, which feeds the adapter and the click handler,
 * or a total count that swaps the grid for a message when it is zero or less.
 */
package com.torriren.familys.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.activity.PhotoDetailsActivity;
import com.torriren.familys.adapter.RecommendGridAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.thred.RecommendInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.ScreenUtils;
import com.torriren.familys.utils.grid.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 推荐页面
 */

public class RecommendFragment extends Base2Fragment {

    private MyGridView photoRecommendGid;
    private TextView myRecommendMsg;
    private RecommendGridAdapter recommendGridAdapter;
    private List<String>data;
    private int screenWidth;
    private String  access_token="";
    /**
     * Latest list received under COMMEND_CODE; the click listener indexes into it by grid
     * position.
     */
    private List<PhotoCommendBean.DataBean> dataBeanList;
    private String topicJson="";
    private static final int COMMEND_CODE=1;
    private static final int COMMEND_CODE2=2;
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case COMMEND_CODE:
                    //请求到回来的数据走这里
                    dataBeanList = (List<PhotoCommendBean.DataBean>) msg.obj;
                    recommendGridAdapter.setData(dataBeanList);
                    break;

                case COMMEND_CODE2:

                    // obj is a count string; an empty string or a positive count leaves the
                    // visibility unchanged.
                    String total = (String) msg.obj;

                    if(!TextUtils.isEmpty(total)){
                        int i = Integer.parseInt(total);
                        if(i<=0){
                            if(myRecommendMsg!=null){
                                myRecommendMsg.setVisibility(View.VISIBLE);
                            }
                            if(photoRecommendGid!=null){
                                photoRecommendGid.setVisibility(View.GONE);
                            }
                        }
                    }

                    break;
            }
        }
    };

    public static RecommendFragment newInstance(){

        RecommendFragment recommendFragment = new RecommendFragment();

        return recommendFragment;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {
    }

    @Override
    public void initView(View view) {
        photoRecommendGid = (MyGridView) view.findViewById(R.id.photo_recommend_gid);
        myRecommendMsg = (TextView) view.findViewById(R.id.my_recommend_msg);
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        access_token= (String) SPUtils.get(getActivity(),"access_token","");
        String refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");

        SimpleArrayMap<String,String>mMapAc=new ArrayMap<>();

        mMapAc.put("refresh_token",refresh_token);

        UpAccessTokenInfo upAccessTokenInfo=new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",mMapAc);

        upAccessTokenInfo.getUpAccessTokenInfo();

        // An absent cateTopic leaves the map empty, which becomes the text null below.
        String topic = getArguments().getString("cateTopic");

        Map<String,String> classMap=new HashMap<>();

        if(topic!=null){
            classMap.put("topic",topic);
        }

        // Example: topic science gives {"topic":"science"}; no topic gives the literal text null,
        // which is then sent as cate_json.
        topicJson = simpleMapToJsonStr(classMap);

        if(NetUtil.isNetConnected(getActivity())){
            getComment();
        }else{
            Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

        recommendGridAdapter = new RecommendGridAdapter(screenWidth);

        photoRecommendGid.setAdapter(recommendGridAdapter);

        photoRecommendGid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map one-to-one onto dataBeanList, so the tapped item's id is
                // passed on as goods_id.
                Intent intent=new Intent(getActivity(), PhotoDetailsActivity.class);
                String goods_id = dataBeanList.get(position).getId();
                intent.putExtra("goods_id",goods_id);
                startActivity(intent);
            }
        });
    }

    private void getComment() {
        SimpleArrayMap<String,String>mMapHot=new ArrayMap<>();
        mMapHot.put("access_token",access_token);
        mMapHot.put("page","1");
        mMapHot.put("row","6");
        mMapHot.put("order","hot");
        mMapHot.put("type","0");
        mMapHot.put("belong","0");
        mMapHot.put("cate_json",topicJson);
        // Only page 1 with row 6 is requested, and nothing here asks for further pages; mHandler
        // is passed so results can arrive as the COMMEND_CODE or COMMEND_CODE2 messages handled
        // above.
        RecommendInfo recommendInfo = new RecommendInfo("http://203.0.113.10/api/book?wsdl", "http://api.example/", "library", mMapHot, mHandler,getContext());
        recommendInfo.getRecommendInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    /**
     * map转换成json字符串
     *
     * @param map map
     * @return json
     */
    public  static String simpleMapToJsonStr(Map<String, String> map) {
        String jsonStr;
        // A null or empty map yields the text null rather than an empty object.
        if (map != null && !map.isEmpty()){
            jsonStr = "{";
            Set<?> keySet = map.keySet();
            for (Object key : keySet) {
                // Each entry is written as "key":"value" followed by a comma. Values are always
                // quoted strings, so a null value becomes "null" in quotes.
                jsonStr += "\"" + escapeJson(String.valueOf(key)) + "\":\"" + escapeJson(String.valueOf(map.get(key))) + "\",";
            }
            // Drops the trailing comma left by the loop. The non-empty check guarantees at least
            // one entry, so there is always a comma to remove: {"a":"1", becomes {"a":"1" before
            // the closing brace.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            jsonStr += "}";
        }else{
            jsonStr = "null";
        }
        return jsonStr;
    }

    // 转义反斜杠和双引号，避免破坏json结构
    private static String escapeJson(String value) {
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again;
        // a"b\ becomes a\"b\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
