/*
 * Holds one entry's amount, ctime, remark and type_str as read-only text. The outer class only
 * contains DataBean.
 */
package com.torriren.familys.bean;

/** One entry of a get_transaction_list page. */
public class TransactionBean {
    public static class DataBean {
        /**
         * amount is a String, so totals or comparisons need parsing first.
         */
        private String amount;
        private String ctime;
        private String remark;
        private String type_str;

        public String getAmount() {
            return amount;
        }

        public String getCtime() {
            return ctime;
        }

        public String getRemark() {
            return remark;
        }

        public String getType_str() {
            return type_str;
        }
    }
}
