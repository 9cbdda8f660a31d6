/*
 * Only the nested DataBean carries data: a card's id, title, price and weight, all as strings,
 * readable but with no setters.
 */
package com.torriren.familys.bean;

/** One loan card of a library page with type 3 (MyLoanBuyInfo). */
public class CardBean {
    public static class DataBean {
        private String id;
        private String title;
        private String price;
        private String weight;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getWeight() {
            return weight;
        }
    }
}
