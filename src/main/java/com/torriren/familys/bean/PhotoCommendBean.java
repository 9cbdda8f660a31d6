/*
 * Has the same four text fields as MySaveBean.DataBean plus an id, all read-only strings. The
 * outer class only wraps DataBean.
 */
package com.torriren.familys.bean;

/** One book of a library page (PhotoBookSelectInfo, PhotoSearchInfo, RecommendInfo, PhotoLibraryInfo). */
public class PhotoCommendBean {
    public static class DataBean {
        private String id;
        private String title;
        private String cover;
        private String buy_score;
        private String lend_count;

        public String getId() {
            return id;
        }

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
