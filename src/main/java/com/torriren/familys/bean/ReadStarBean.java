/*
 * Splits the reply into the ranked list and a separate MyBean for the current user. This lets the
 * user's own place be read from getMy() without scanning the list.
 */
package com.torriren.familys.bean;

import java.util.List;

/** The whole lend_statistic reply: the ranking and the user's own place. */
public class ReadStarBean {
    /**
     * Holds the ranking rows in the reply's order, and stays null if never filled.
     */
    private List<DataBean> data;
    private MyBean my;

    public List<DataBean> getData() {
        return data;
    }

    public MyBean getMy() {
        return my;
    }

    public static class DataBean {
        private String uid;
        private String nickname;
        private String avatar;
        /**
         * rank is text, so ordering or comparing ranks as numbers needs parsing first.
         */
        private String rank;
        private String lend_count;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRank() {
            return rank;
        }

        public String getLend_count() {
            return lend_count;
        }
    }

    /**
     * Unlike DataBean, it carries child_name in place of nickname and has no uid.
     */
    public static class MyBean {
        private String rank;
        private String child_name;
        private String avatar;
        private String lend_count;

        public String getRank() {
            return rank;
        }

        public String getChild_name() {
            return child_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLend_count() {
            return lend_count;
        }
    }
}
