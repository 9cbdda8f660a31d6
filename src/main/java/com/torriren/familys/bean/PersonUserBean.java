/*
 * Mirrors the reply's nesting: the outer object gives ret and one DataBean. Every value is text
 * with only a getter, so nothing changes after parsing.
 */
package com.torriren.familys.bean;

/** Whole get_user_info reply as PersonUserInfo parses it: ret plus the user's data. */
public class PersonUserBean {
    private String ret;
    /**
     * Stays null unless the parsed reply filled it, in which case getData() returns null and any
     * user field read through it fails.
     */
    private DataBean data;

    public String getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Twelve strings covering the parent and the child. Even sex, child_sex and child_birthdate
     * are kept as raw text, so any date or choice handling happens in the caller.
     */
    public static class DataBean {
        private String phone;
        private String nickname;
        private String sex;
        private String avatar;
        private String remark;
        private String class_name;
        private String kindergarten_name;
        private String child_name;
        private String child_sex;
        private String child_birthdate;
        private String relative;
        private String sid;

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRemark() {
            return remark;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getKindergarten_name() {
            return kindergarten_name;
        }

        public String getChild_name() {
            return child_name;
        }

        public String getChild_sex() {
            return child_sex;
        }

        public String getChild_birthdate() {
            return child_birthdate;
        }

        public String getRelative() {
            return relative;
        }

        public String getSid() {
            return sid;
        }
    }
}
