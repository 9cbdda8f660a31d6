package com.torriren.familys.bean;

/** EventBus event with the Alipay order string of an order payment or deposit recharge. */
public class PayOutBean {
    private String payOutCode;

    public PayOutBean(String payOutCode) {
        this.payOutCode = payOutCode;
    }

    public String getPayOutCode() {
        return payOutCode;
    }
}
