package com.torriren.familys.bean;

/** EventBus event after an order was deleted; holds the reply's ret. */
public class DeleteOrderBean {
    private String ret;

    public DeleteOrderBean(String ret) {
        this.ret = ret;
    }

    public String getDeleteRet() {
        return ret;
    }
}
