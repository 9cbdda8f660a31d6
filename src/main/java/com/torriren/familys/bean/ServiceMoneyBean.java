package com.torriren.familys.bean;

/** One page of a query_article reply with cate page (ServiceMoneyInfo). */
public class ServiceMoneyBean {
    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
