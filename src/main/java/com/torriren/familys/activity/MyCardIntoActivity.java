/*
 * Shows one article from the article service, its title in a text view and its body in a wrapping
 * text view whose colour and size come from resources. On setup it also fires a token refresh with
 * the stored refresh token. It requests the article only when NetUtil reports a connection, and
 * otherwise shows a toast. The Google API client built in onCreate connects and starts an
 * app-indexing view action in onStart, then ends that action before disconnecting in onStop.
 */
package com.torriren.familys.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.ServiceMoneyBean;
import com.torriren.familys.thred.ServiceMoneyInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.loonggg.textwrapviewlib.view.TextWrapView;

public class MyCardIntoActivity extends BaseActivity {
    private ImageView myMoneyBack;
    private TextView myMoneyTvName;
    private TextWrapView myCardMoneyTextView;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    private static final int SERVICE_SUCCESS = 1;
    private static final int SERVICE_FAILE = 2;
    /**
     * Only SERVICE_SUCCESS does anything: obj is a ServiceMoneyBean.DataBean, and each view is
     * updated only when its text is non-empty and the view exists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SERVICE_SUCCESS:
                    ServiceMoneyBean.DataBean moneyBean = (ServiceMoneyBean.DataBean) msg.obj;
                    String title = moneyBean.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        if (myMoneyTvName != null) {
                            myMoneyTvName.setText(title);
                        }
                    }
                    String content = moneyBean.getContent();
                    if (!TextUtils.isEmpty(content) && myCardMoneyTextView != null) {
                        // The colour and the dimension are read from resources each time content
                        // arrives; the int cast drops the fraction of the pixel size.
                        myCardMoneyTextView.setText(content, getResources().getColor(R.color.html_color), (int) getResources().getDimension(R.dimen.textWrad_size));
                    }
                    break;
                case SERVICE_FAILE:
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void initView() {
        myMoneyBack = (ImageView) findViewById(R.id.my_money_back);
        myMoneyTvName = (TextView) findViewById(R.id.my_money_tv_name);
        myCardMoneyTextView = (TextWrapView) findViewById(R.id.my_card_money_text_view);

        // Each stored value falls back to an empty string; only the two tokens are sent anywhere
        // in this class.
        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        expires_in = (String) SPUtils.get(this, "expires_in", "");
        SimpleArrayMap<String, String> nameParam = new ArrayMap<>();
        nameParam.put("refresh_token", refresh_token);
        // No handler is passed, so this screen never sees the refresh result, and the article
        // request below uses the access token read before it.
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", nameParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

        myMoneyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (NetUtil.isNetConnected(this)) {
            getMesage();
        } else {
            Toast.makeText(MyCardIntoActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    //获取消息
    private void getMesage() {
        // Asks for page 1 of up to 10 articles in the "page" category; the reply reaches mHandler
        // as SERVICE_SUCCESS or SERVICE_FAILE.
        ArrayMap<String, String> messageParam = new ArrayMap<>();
        messageParam.put("access_token", access_token);
        messageParam.put("row", "10");
        messageParam.put("page", "1");
        messageParam.put("cate", "page");
        ServiceMoneyInfo serviceMoneyInfo = new ServiceMoneyInfo("http://203.0.113.10/api/article?wsdl", "http://api.example/", "query_article", messageParam, mHandler);
        serviceMoneyInfo.getServiceMoneyInfo();
    }
    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_card_into;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so that onStart, which runs after onCreate, has a client to connect.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private GoogleApiClient client;
    /**
     * Builds a new view action on each call; onStart and onStop each build one describing the same
     * page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("MyCardInto Page") // TODO: Define a title for the content shown.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The indexing action is ended while the client is still connected, and only then does the
        // client disconnect.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
