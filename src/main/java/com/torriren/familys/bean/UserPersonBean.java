/*
 * Holds six read-only strings for the user. Compared with PersonUserBean.DataBean, it adds id and
 * lacks phone, relative and the class, kindergarten and child fields.
 */
package com.torriren.familys.bean;

/** The data object of the get_user_info reply (UserNameInfo, PersonalUserInfo). */
public class UserPersonBean {
    public static class DataBean {
        private String id;
        private String nickname;
        private String remark;
        private String sid;
        private String avatar;
        private String sex;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRemark() {
            return remark;
        }

        public String getSid() {
            return sid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }
    }
}
