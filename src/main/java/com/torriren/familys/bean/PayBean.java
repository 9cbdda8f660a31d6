package com.torriren.familys.bean;

/** EventBus event with the Alipay order string of a card recharge. */
public class PayBean {
    private String payCode;

    public PayBean(String payCode) {
        this.payCode = payCode;
    }

    public String getPayCode() {
        return payCode;
    }
}
