/*
 * Only the nested DataBean holds data: one article's id, title, cover, time and comment and view
 * counts, all strings with getters only.
 */
package com.torriren.familys.bean;

/** One article of a query_article page with cate grown (FindContentInfo). */
public class FindSolanBean {
    /**
     * Has the same fields as FindTabBean.DataBean but is a separate type, so the two lists are not
     * interchangeable.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String cover;
        private String ctime;
        private String commentCount;
        private String viewCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getCtime() {
            return ctime;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getViewCount() {
            return viewCount;
        }
    }
}
