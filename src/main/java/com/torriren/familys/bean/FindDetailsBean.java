/*
 * Only the nested DataBean holds data: an article's title, author, time, counts, body text and
 * address.
 */
package com.torriren.familys.bean;

/** The data object of the article_detail reply (TabDetailInfo). */
public class FindDetailsBean {
    public static class DataBean {
        private String title;
        private String author;
        private String ctime;
        /**
         * agreeCount is an int that defaults to 0, while commentCount and viewCount are strings,
         * so the three counts need different handling.
         */
        private int agreeCount;
        private String commentCount;
        private String viewCount;
        /**
         * content and url are separate fields, both read-only through getters.
         */
        private String content;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCtime() {
            return ctime;
        }

        public int getAgreeCount() {
            return agreeCount;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
