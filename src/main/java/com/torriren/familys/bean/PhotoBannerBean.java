/*
 * Holds a slide's cover, activity, extra, url and title as read-only strings. The outer class only
 * contains DataBean, and fields that are never written stay null.
 */
package com.torriren.familys.bean;

/** One slide of the query_slide reply. */
public class PhotoBannerBean {
    public static class DataBean {
        private String cover;
        private String activity;
        private String extra;
        private String url;
        private String title;

        public String getCover() {
            return cover;
        }

        public String getActivity() {
            return activity;
        }

        public String getExtra() {
            return extra;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
