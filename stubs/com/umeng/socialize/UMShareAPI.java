/*
 * Stand-in for umeng share's com.umeng.socialize.UMShareAPI (an outside sharing service, not
 * rebuilt): get(context) keeps the application context in DeviceConfig, as the SDK does; no
 * platform app answers here, so there are no results to hand on and nothing to release.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.DeviceConfig;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        DeviceConfig.context = context.getApplicationContext();
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
