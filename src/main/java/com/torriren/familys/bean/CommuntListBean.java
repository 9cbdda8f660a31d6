/*
 * Only the nested DataBean holds data: one comment's id, author nickname and avatar, text, time
 * and score.
 */
package com.torriren.familys.bean;

/** One comment of a get_comment_list page. */
public class CommuntListBean {
    public static class DataBean {
        private String id;
        private String nickname;
        private String avatar;
        private String content;
        private String ctime;
        /**
         * score and ctime are strings like every other field here, so any numeric use needs
         * parsing by the caller.
         */
        private String score;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCtime() {
            return ctime;
        }

        public String getScore() {
            return score;
        }
    }
}
