package com.torriren.familys.bean;

/** EventBus event with the text just saved on the remark screen. */
public class RemarkBean {
    private String remarkName;

    public RemarkBean(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getRemarkName() {
        return remarkName;
    }
}
