package com.torriren.familys.bean;

/** EventBus event with a new nickname. */
public class NickBean {
    private String nickName;

    public NickBean(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
