/*
 * Shows a school-wide borrowing ranking, with the current user's own entry in a header. initView
 * inflates the header into the XRecyclerView, turns off pull refresh and load-more, refreshes the
 * token, and requests one page of up to 50 lend statistics of type 1. mHandler receives the
 * ReadStarBean under STAR_CODE, builds a new adapter for the ranking rows, and fills the header
 * with rank, child name, avatar and lend count. When the user has no entry, the header shows a
 * no-borrowing message instead. The header views are bound in initView before the request is sent.
 */
package com.torriren.familys.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.adapter.PhotoBooksReadStarListAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.ReadStarBean;
import com.torriren.familys.thred.StarSchoolInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.GlideCircleTransform;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.divider.RecyclerViewDecoration;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 明星校园
 */

public class SchoolFragment extends Base2Fragment {

    private XRecyclerView mySchoolRecycler;
    private static final int STAR_CODE=1;
    private String  access_token="";
    private String  refresh_token="";
    private String  expires_in="";
    private ImageView headerTitle;
    private TextView noTitleMsg;
    private TextView starHeader;
    private TextView headerName;
    private TextView readCount;
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips messages that arrive after the fragment is detached, since Glide and the views
            // below need a live activity or context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case STAR_CODE:

                    ReadStarBean readStarBean = (ReadStarBean) msg.obj;
                    List<ReadStarBean.DataBean> data = readStarBean.getData();
                    // A fresh adapter and layout manager are built for every STAR_CODE message,
                    // replacing whatever list was shown.
                    PhotoBooksReadStarListAdapter photoBooksReadStarListAdapter=new PhotoBooksReadStarListAdapter(data,getContext());
                    LinearLayoutManager manager = new LinearLayoutManager(getContext());
                    if(mySchoolRecycler!=null){
                        mySchoolRecycler.setLayoutManager(manager);
                        mySchoolRecycler.setAdapter(photoBooksReadStarListAdapter);
                    }
                    ReadStarBean.MyBean myData = readStarBean.getMy();
                    // A null getMy() means the user has no ranking entry. Then only the
                    // no-borrowing text is set, and the rank, name and avatar views keep their
                    // layout defaults.
                    if(myData!=null){ //证明有数据

                        starHeader.setText(myData.getRank());
                        headerName.setText(myData.getChild_name());
                        String avatar = myData.getAvatar();
                        if(!TextUtils.isEmpty(avatar)){
                            // The avatar value is a relative path joined to a fixed host and
                            // loaded with a circular crop; an empty path falls back to the default
                            // head image.
                            String cover="http://app.example/"+avatar;
                            Glide.with(getActivity()).load(cover).transform(new GlideCircleTransform(getActivity())).into(headerTitle);
                        }else{
                            headerTitle.setImageResource(R.mipmap.head_moren);
                        }
                        readCount.setText("借阅次数:"+myData.getLend_count());
                    }else{
                        noTitleMsg.setText("您还没有借阅，赶快去借阅吧！");
                    }
                    break;
            }
        }
    };
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initView(View view) {
        mySchoolRecycler = (XRecyclerView) view.findViewById(R.id.my_school_recycler);
        TextView mySchoolTv = (TextView) view.findViewById(R.id.my_school_tv);

        // The content view is passed only as the parent for layout parameters. attachToRoot is
        // false, so the header is added only through addHeaderView.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.photo_book_read_star_hear, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        noTitleMsg = (TextView)header.findViewById(R.id.photo_read_title_nomsg); // 无借阅记录
        starHeader = (TextView) header.findViewById(R.id.photo_books_star_header);
        headerTitle = (ImageView) header.findViewById(R.id.photo_books_star_header_title);
        headerName = (TextView)header.findViewById(R.id.photo_books_star_header_tv_name);
        readCount = (TextView)header.findViewById(R.id.photo_books_header_star);
        mySchoolRecycler.addHeaderView(header);

        // Both gestures are off, so the list is loaded once here and is never paged or refreshed.
        mySchoolRecycler.setPullRefreshEnabled(false);
        mySchoolRecycler.setLoadingMoreEnabled(false);

        // Draws row dividers using the grid_divider_coclor colour resource.
        RecyclerViewDecoration itemDecoration = new RecyclerViewDecoration(getActivity(), 0, 2, ContextCompat.getColor(getActivity(),R.color.grid_divider_coclor));

        mySchoolRecycler.addItemDecoration(itemDecoration);


        access_token= (String) SPUtils.get(getActivity(),"access_token","");
        refresh_token= (String) SPUtils.get(getActivity(),"refresh_token","");
        expires_in= (String) SPUtils.get(getActivity(),"expires_in","");
        SimpleArrayMap<String,String>mMapAc=new ArrayMap<>();
        mMapAc.put("refresh_token",refresh_token);
        // The refresh is fired without a handler and getSchool does not wait for it, so the
        // statistics request uses the access token read above.
        UpAccessTokenInfo upAccessTokenInfo=new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",mMapAc);
        upAccessTokenInfo.getUpAccessTokenInfo();
        getSchool();
    }

    @Override
    protected void initData(View view) {
        
    }

    private void getSchool() {

        // This single request for page 1 with row 50 is the only one made, so only that one page
        // of ranking rows is asked for.
        SimpleArrayMap<String,String>mMapTran=new SimpleArrayMap<>();
        mMapTran.put("access_token",access_token);
        mMapTran.put("type","1");
        mMapTran.put("row","50");
        mMapTran.put("page","1");
        
        StarSchoolInfo starSchoolInfo = new StarSchoolInfo("http://203.0.113.10/api/lend?wsdl", "http://api.example/", "lend_statistic", mMapTran, mHandler);

        starSchoolInfo.getStarSchoolInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_school;
    }
}
