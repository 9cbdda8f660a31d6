/*
 * Serializable holder for three strings, ret, buyScore and id, all set by the constructor and each
 * readable and replaceable through its own getter and setter.
 */
package com.torriren.familys.thred;

import java.io.Serializable;

public class IsbnScanBean implements Serializable {
    /**
     * Fixed version id: instances serialized by one build deserialize in another only while this
     * value stays the same.
     */
    private static final long serialVersionUID = -3767182656078910191L;
    private String ret;
    private String buyScore;
    private String id;

    public IsbnScanBean(String ret, String buyScore, String id) {
        this.ret = ret;
        this.buyScore = buyScore;
        this.id = id;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getBuyScore() {
        return buyScore;
    }

    public void setBuyScore(String buyScore) {
        this.buyScore = buyScore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
