/*
 * Holds the account's balance and deposit figures as strings with getters only. The outer class
 * just wraps DataBean.
 */
package com.torriren.familys.bean;

/** The data object of the get_user_account reply (MyWalletInfo). */
public class WalletBean {
    public static class DataBean {
        private String id;
        private String balance;
        /**
         * Every money value, including freeze_balance and lock_deposit, is text, so adding or
         * comparing them needs parsing first.
         */
        private String deposit_amount;
        private String freeze_balance;
        private String kindergarten_deposit_amount;
        private String lock_deposit;

        public String getId() {
            return id;
        }

        public String getBalance() {
            return balance;
        }

        public String getDeposit_amount() {
            return deposit_amount;
        }

        public String getFreeze_balance() {
            return freeze_balance;
        }

        public String getKindergarten_deposit_amount() {
            return kindergarten_deposit_amount;
        }

        public String getLock_deposit() {
            return lock_deposit;
        }
    }
}
