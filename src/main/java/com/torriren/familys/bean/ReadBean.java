/*
 * Holds one record as ten strings and two ints, read only through getters. The outer class exists
 * just to contain DataBean.
 */
package com.torriren.familys.bean;

/** One lend record of a lend_list page. */
public class ReadBean {
    public static class DataBean {
        private String id;
        private String cover;
        /**
         * ctime, lend_time and return_time are raw text, and no date parsing happens here.
         */
        private String ctime;
        private String goods_id;
        private String lend_time;
        private String return_time;
        private String number;
        private String real_title;
        /**
         * state and state_str are kept side by side as separate strings. Neither is derived from
         * the other in this class.
         */
        private String state;
        private String state_str;
        /**
         * damage and overdue are the only ints here, so when nothing writes them they read as 0
         * rather than null.
         */
        private int damage;
        private int overdue;

        public String getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getCtime() {
            return ctime;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getLend_time() {
            return lend_time;
        }

        public String getReturn_time() {
            return return_time;
        }

        public String getNumber() {
            return number;
        }

        public String getReal_title() {
            return real_title;
        }

        public String getState() {
            return state;
        }

        public String getState_str() {
            return state_str;
        }

        public int getDamage() {
            return damage;
        }

        public int getOverdue() {
            return overdue;
        }
    }
}
