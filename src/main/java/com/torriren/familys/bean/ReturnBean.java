/*
 * Keeps ret and msg exactly as given to the constructor. With getters only, a reply cannot be
 * altered after it is built.
 */
package com.torriren.familys.bean;

/** Reply of apply_withdraw. */
public class ReturnBean {
    private String ret;
    private String msg;

    public ReturnBean(String ret, String msg) {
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
