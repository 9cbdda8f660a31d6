/*
 * Only the nested DataBean holds data, with read-only getters for one item's titles, prices,
 * counts, audio, covers, instructor, content and lending figures.
 */
package com.torriren.familys.bean;

/** The data object of the goods_detail reply (PhotoBookDetailInfo). */
public class DetailBean {
    /**
     * No setters and no constructor assign these fields, so any field nothing fills reads as null,
     * or 0 for the two ints.
     */
    public static class DataBean {
        private String title;
        private String realTitle;
        /**
         * price, fixedPrice, lend_fee and buyScore are strings, so arithmetic on them needs
         * parsing first.
         */
        private String price;
        private String fixedPrice;
        private String buyCount;
        private String audioViewCount;
        private String shelf;
        private String audio1;
        private String cover;
        /**
         * cover1 to cover5 are five separate fields rather than a list, so a caller gathering all
         * images reads each getter in turn.
         */
        private String cover1;
        private String cover2;
        private String cover3;
        private String cover4;
        private String cover5;
        private String sid;
        private String instructor;
        private String content;
        private String content_url;
        /**
         * lend_balance and lend_available are the only int fields; every other count, including
         * lendCount and buyCount, stays a string.
         */
        private int lend_balance;
        private int lend_available;
        private String lendCount;
        private String buyScore;
        private String lend_fee;
        /**
         * cateTopic is one string, not a list of topics.
         */
        private String cateTopic;

        public String getTitle() {
            return title;
        }

        public String getRealTitle() {
            return realTitle;
        }

        public String getPrice() {
            return price;
        }

        public String getFixedPrice() {
            return fixedPrice;
        }

        public String getBuyCount() {
            return buyCount;
        }

        public String getAudioViewCount() {
            return audioViewCount;
        }

        public String getShelf() {
            return shelf;
        }

        public String getAudio1() {
            return audio1;
        }

        public String getCover() {
            return cover;
        }

        public String getCover1() {
            return cover1;
        }

        public String getCover2() {
            return cover2;
        }

        public String getCover3() {
            return cover3;
        }

        public String getCover4() {
            return cover4;
        }

        public String getCover5() {
            return cover5;
        }

        public String getSid() {
            return sid;
        }

        public String getInstructor() {
            return instructor;
        }

        public String getContent() {
            return content;
        }

        public String getContent_url() {
            return content_url;
        }

        public int getLend_balance() {
            return lend_balance;
        }

        public int getLend_available() {
            return lend_available;
        }

        public String getLendCount() {
            return lendCount;
        }

        public String getBuyScore() {
            return buyScore;
        }

        public String getLend_fee() {
            return lend_fee;
        }

        public String getCateTopic() {
            return cateTopic;
        }
    }
}
