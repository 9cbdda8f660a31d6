package com.torriren.familys.bean;

/** The data object of the get_user_account reply as MyLoadCardNumInfo reads it. */
public class LoanNumBean {
    public static class DataBean {
        private String vip_deadline;

        public String getVip_deadline() {
            return vip_deadline;
        }
    }
}
