package com.torriren.familys.bean;

/** EventBus event after set_default_address; holds the reply's ret. */
public class MyFilterAddressBean {
    private String ret;

    public MyFilterAddressBean(String ret) {
        this.ret = ret;
    }

    public String getRet() {
        return ret;
    }
}
