/*
 * Stand-in for Alipay's com.alipay.sdk.app.PayTask (a billing service, not rebuilt): no payment
 * is ever made here, so payV2 answers as a payment the user cancelled (resultStatus 6001), never
 * as paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }
}
