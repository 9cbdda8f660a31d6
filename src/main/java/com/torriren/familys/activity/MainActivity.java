/*
 * Home screen with four bottom tabs. A RadioGroup selection is mapped through TAB_IDS to the
 * fragment at the same index, and showTab hides the current fragment and shows or first adds the
 * chosen one in a single transaction. On start it shows the first tab and asks AutoUpdateManager
 * to check for an update, opening a normal or forced notice dialog depending on the message code
 * it receives. Activity results are passed on to the share library.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.fragment.FindFragment;
import com.torriren.familys.fragment.HomeFragment;
import com.torriren.familys.fragment.MeFragment;
import com.torriren.familys.fragment.ShopFragment;
import com.torriren.familys.utils.AutoUpdateManager;
import com.umeng.socialize.UMShareAPI;

/**
 * 首页：底部选项卡（首页、发现、商城、我的）
 */
public class MainActivity extends BaseActivity {

    //选项卡按钮与对应的页面
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_find, R.id.main_tab_shop, R.id.main_tab_me};
    /**
     * The fragments are created once with the activity, so each tab keeps its state while hidden.
     * Their order must match TAB_IDS.
     */
    private final Fragment[] tabFragments = {new HomeFragment(), new FindFragment(), new ShopFragment(), new MeFragment()};
    /**
     * Holds the fragment now shown; it is null until the first showTab call, which is why showTab
     * checks it before hiding.
     */
    private Fragment currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        RadioGroup mainTabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        mainTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index of the matching id picks the fragment; an id not in TAB_IDS changes
                // nothing.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        showTab(0);
        checkUpdate();
    }

    /**
     * 显示选中的页面，其余隐藏
     */
    private void showTab(int index) {
        Fragment fragment = tabFragments[index];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // For example, the first switch from home to shop hides HomeFragment and adds
        // ShopFragment. Switching back hides ShopFragment and shows the already added
        // HomeFragment, so neither is recreated.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        transaction.commit();
        currentFragment = fragment;
    }

    /**
     * 启动时检查更新
     */
    private void checkUpdate() {
        final AutoUpdateManager auto = new AutoUpdateManager(this);
        // The handler is built here on the main thread, so its callback and the dialogs run on the
        // UI thread. Codes other than 1 and 3 are ignored, and returning false leaves the message
        // unconsumed.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        //显示提示对话框
                        auto.showNoticeDialog(false);
                        break;
                    case 3:
                        //弹出强制更新提示框
                        auto.showNoticeDialog(true);
                        break;
                }
                return false;
            }
        });
        auto.checkUpdate(handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //结果交给发起请求的页面
        super.onActivityResult(requestCode, resultCode, data);
        // The share library is also given the result, so it sees the outcome of screens it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
