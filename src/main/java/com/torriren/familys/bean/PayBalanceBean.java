package com.torriren.familys.bean;

/** Reply of paying an order from the balance; posted on EventBus. */
public class PayBalanceBean {
    private String ret;
    private String msg;

    public PayBalanceBean(String ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
