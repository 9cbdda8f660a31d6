/*
 * Only the nested DataBean holds data: one message's id, title, author, time and content, all
 * strings with getters only.
 */
package com.torriren.familys.bean;

/** One message of a query_article page (MyMessageInfo, MyMsgSchoolInfo). */
public class MessageBean {
    /**
     * Nothing in the class assigns these fields, so unfilled ones read as null.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String author;
        private String ctime;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }
    }
}
