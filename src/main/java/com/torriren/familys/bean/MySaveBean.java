/*
 * Holds four text values of one saved book (title, cover, buy_score and lend_count), readable only
 * through getters. The outer class declares nothing of its own and only contains DataBean.
 */
package com.torriren.familys.bean;

/** One saved book of a list page (AddListInfo). */
public class MySaveBean {
    public static class DataBean {
        private String title;
        private String cover;
        private String buy_score;
        private String lend_count;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getBuy_score() {
            return buy_score;
        }

        public String getLend_count() {
            return lend_count;
        }
    }
}
