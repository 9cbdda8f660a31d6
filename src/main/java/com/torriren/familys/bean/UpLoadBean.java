package com.torriren.familys.bean;

/** Reply of upload_image: ret and the url of the stored image. */
public class UpLoadBean {
    private String ret;
    private String url;

    public UpLoadBean(String ret, String url) {
        this.ret = ret;
        this.url = url;
    }

    public String getRet() {
        return ret;
    }

    public String getUrl() {
        return url;
    }
}
