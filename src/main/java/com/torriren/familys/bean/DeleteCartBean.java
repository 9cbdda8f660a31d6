/*
 * Pairs ret and msg, set once by the constructor and never changed; the class does not interpret
 * ret.
 */
package com.torriren.familys.bean;

/** Reply of cart_delete. */
public class DeleteCartBean {
    private String ret;
    private String msg;

    public DeleteCartBean(String ret, String msg) {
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
