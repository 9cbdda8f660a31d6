/*
 * Pairs ret and msg, set once by the constructor and never changed; nothing here reads or checks
 * them.
 */
package com.torriren.familys.bean;

/** Reply of lend_apply. */
public class LendBean {
    private String ret;
    private String msg;

    public LendBean(String ret, String msg) {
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
