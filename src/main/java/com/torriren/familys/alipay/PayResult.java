/*
 * Keeps only the resultStatus entry of the result map; a null map or a missing key leaves it null.
 */
package com.torriren.familys.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：payV2 返回的 Map 中的 resultStatus（9000 成功，8000 处理中，其余为失败或取消）
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
