package com.torriren.familys.bean;

/** The JSON held in a slide's extra string. */
public class BannerExtraBean {
    private String id;
    private String keyword;

    public String getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }
}
