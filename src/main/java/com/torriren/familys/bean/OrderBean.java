package com.torriren.familys.bean;

/** EventBus event after an order was cancelled or received; holds the reply's ret. */
public class OrderBean {
    private String ret;

    public OrderBean(String ret) {
        this.ret = ret;
    }

    public String getOrderRet() {
        return ret;
    }
}
