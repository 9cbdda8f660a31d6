/*
 * Only the nested DataBean holds data: one order's identifiers, amount, state, shipping, contact
 * and time, plus the list of goods in it.
 */
package com.torriren.familys.bean;

import java.util.List;

/** One order of an order_list page (MyOrderStateInfo). */
public class MyGoodBean {
    public static class DataBean {
        private String id;
        private String amount;
        private String number;
        /**
         * state and state_str are separate fields, both strings; the class does not derive one
         * from the other.
         */
        private String state;
        private String state_str;
        /**
         * express, express_code and express_name carry the same names as the three extras
         * MySelfHaveActivity reads to show a shipment.
         */
        private String express;
        private String express_code;
        private String express_name;
        private String address;
        private String contact;
        private String phone;
        private String ctime;
        /**
         * Nothing here assigns order_goods, so it is null until filled, and callers iterating it
         * need a null check.
         */
        private List<OrderGoodsBean> order_goods;

        public String getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public String getNumber() {
            return number;
        }

        public String getState() {
            return state;
        }

        public String getState_str() {
            return state_str;
        }

        public String getExpress() {
            return express;
        }

        public String getExpress_code() {
            return express_code;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getPhone() {
            return phone;
        }

        public String getCtime() {
            return ctime;
        }

        public List<OrderGoodsBean> getOrder_goods() {
            return order_goods;
        }

        /**
         * One good within an order: its title, cover, prices and quantity.
         */
        public static class OrderGoodsBean {
            private String real_title;
            private String cover;
            private double price;
            private double fixed_price;
            /**
             * quantity is a string while price and fixed_price are doubles, so multiplying them
             * needs quantity parsed first.
             */
            private String quantity;

            public String getReal_title() {
                return real_title;
            }

            public String getCover() {
                return cover;
            }

            public double getPrice() {
                return price;
            }

            public double getFixed_price() {
                return fixed_price;
            }

            public String getQuantity() {
                return quantity;
            }
        }
    }
}
