/*
 * Shows the comments and overall score for one item named by the fragment arguments. initView
 * binds the views, starts a token refresh, reads "id" and "buy_score" from the arguments and fills
 * the score header. If the network is connected, it calls getCommunt, which hands the parameters
 * and mHandler to CommentListInfo. mHandler receives either a comment list, which goes into the
 * adapter, or a total count that switches to the no-comments message when it is zero or less. The
 * adapter is created in initView before the request is made, so it exists when a result arrives.
 */
package com.torriren.familys.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.adapter.PhotoEvaluation2Adapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.CommuntListBean;
import com.torriren.familys.thred.CommentListInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.list.ListViewInScroll;
import com.torriren.familys.utils.ratbar.RatingBar;

import java.util.List;

public class EvaluationFragment extends Base2Fragment {
    private ListViewInScroll photoDetailEvaluationList;
    private RatingBar myHeaderRatingBar;
    private String id="";
    private String access_token = "";
    /**
     * GOOD_COMMUNT carries the comment list as msg.obj, and GOOD_FAIL carries the total count as a
     * String.
     */
    private static final int GOOD_COMMUNT=1;
    private static final int GOOD_FAIL=2;
    private static final int GOOD_COMMUNT2=3;
    private PhotoEvaluation2Adapter photoEvaluationAdapter;
    private List<CommuntListBean.DataBean> dataBeanList;
    private NestedScrollView myEvaluationScroll;
    private String buy_score="";
    private TextView evaluationNoMsg;

    /**
     * Attaches no arguments, so the caller must set a Bundle holding "id" and "buy_score" before
     * the view is built; initView reads it without a null check.
     */
    public static EvaluationFragment newInstance() {
        EvaluationFragment evaluationFragment = new EvaluationFragment();
        return evaluationFragment;
    }

    @Override
    protected void lazyLoad() {

    }
    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        //没有评论时显示
        evaluationNoMsg = (TextView) view.findViewById(R.id.evaluation_no_msg);
        myHeaderRatingBar = (RatingBar) view.findViewById(R.id.my_header_ratingBar);
        photoDetailEvaluationList = (ListViewInScroll) view.findViewById(R.id.photo_detail_evaluation_list);
        //父布局
        myEvaluationScroll = (NestedScrollView) view.findViewById(R.id.my_evaluation_scroll);
        //评论等级
        TextView myEavGrade = (TextView) view.findViewById(R.id.my_eav_grade);
        //推荐程度
        TextView myEvaTextContent = (TextView) view.findViewById(R.id.my_eva_text_content);
        //更新token令牌，刷新
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        String refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
        //获取传入的id和评分
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        buy_score = bundle.getString("buy_score");
        photoEvaluationAdapter = new PhotoEvaluation2Adapter();
        photoDetailEvaluationList.setAdapter(photoEvaluationAdapter);
        // The rating bar only displays the score.
        myHeaderRatingBar.setClickable(false);
        //评论总等级
        if (!TextUtils.isEmpty(buy_score)) {
            float buyScore = Float.parseFloat(buy_score);
            if (buyScore>0&&buyScore<=3){
                myEavGrade.setText("综合评分:"+buy_score+"分");
                myHeaderRatingBar.setStar(buyScore);
                myEvaTextContent.setText("推荐");
            }else if (buyScore>3){
                myEavGrade.setText("综合评分:"+buy_score+"分");
                myHeaderRatingBar.setStar(buyScore);
                myEvaTextContent.setText("强烈推荐");
            }
        }
        //查询绘本评论
        if (NetUtil.isNetConnected(getActivity())){
            getCommunt();
        }else {
            Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GOOD_COMMUNT:
                     // The list is applied only if the network is still connected when the result
                     // arrives. The no-comments text is hidden and the scroll view shown before
                     // the adapter receives the data.
                     if (NetUtil.isNetConnected(getActivity())){
                         dataBeanList = (List<CommuntListBean.DataBean>) msg.obj;
                         if (evaluationNoMsg!=null){
                             evaluationNoMsg.setVisibility(View.GONE);
                         }
                         if (myEvaluationScroll!=null){
                             myEvaluationScroll.setVisibility(View.VISIBLE);
                         }
                         photoEvaluationAdapter.setData(dataBeanList);
                     }else {
                         if (getActivity()!=null){
                             Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                         }
                     }
                    break;
                case GOOD_FAIL:
                    // A null or empty total does nothing, and a non-numeric total makes parseInt
                    // throw.
                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)){
                        int totalContainsNum = Integer.parseInt(total);
                        //判断网络是否可用
                        if (NetUtil.isNetConnected(getActivity())){
                            if (NetUtil.isNetAvailable(getActivity())){
                                // A total above zero changes nothing here, so the views keep their
                                // current state.
                                if (totalContainsNum<=0){//若没有评论时显示
                                    if (evaluationNoMsg!=null){
                                        evaluationNoMsg.setVisibility(View.VISIBLE);
                                    }
                                    if (myEvaluationScroll!=null){
                                        myEvaluationScroll.setVisibility(View.GONE);
                                    }
                                }
                            }else {
                                if (getActivity()!=null){
                                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            if (getActivity()!=null){
                                Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
        }
    };
    //获取绘本评论数据
    private void getCommunt() {
        SimpleArrayMap<String, String> commentParam = new ArrayMap<>();
        commentParam.put("access_token", access_token);
        commentParam.put("id", id);
        // Asks for up to 1000 comments on page 1 with type goods, so the whole list is expected in
        // one response and shown in the ListViewInScroll inside the NestedScrollView.
        commentParam.put("row", "1000");
        commentParam.put("page", "1");
        commentParam.put("type", "goods");
        CommentListInfo commentListInfo = new CommentListInfo("http://203.0.113.10/api/comment?wsdl", "http://api.example/", "get_comment_list", commentParam, mHandler, getContext());
        commentListInfo.getCommentListInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_evaluation;
    }
}
