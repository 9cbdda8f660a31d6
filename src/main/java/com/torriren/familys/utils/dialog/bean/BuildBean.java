/*
 * Holds a built but hidden dialog; show() displays it and returns the same Dialog for later
 * dismissal.
 */
package com.torriren.familys.utils.dialog.bean;

import android.app.Dialog;

/**
 * 构建好的对话框,调用show()显示
 */
public class BuildBean {

    private final Dialog dialog;

    public BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
