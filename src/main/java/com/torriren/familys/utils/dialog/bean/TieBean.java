/*
 * One sheet row; its title is the text shown and passed back on tap.
 */
package com.torriren.familys.utils.dialog.bean;

/**
 * 底部选择框的一项
 */
public class TieBean {

    private String title;

    public TieBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
