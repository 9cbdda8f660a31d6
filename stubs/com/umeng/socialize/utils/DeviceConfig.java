/*
 * Stand-in for umeng share's com.umeng.socialize.utils.DeviceConfig (umeng is an outside
 * service, not served by a registry): the application context the SDK keeps once
 * UMShareAPI.get(context) has run.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
