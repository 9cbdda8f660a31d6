/*
 * Carries one card line as nine strings. They are set once in the constructor and never changed,
 * since no field has a setter.
 */
package com.torriren.familys.bean;

/** One loan card line of a once_order reply. */
public class OrderCardBean {
    private String ret;
    private String real_title;
    private String quantity;
    private String price;
    private String goods_id;
    private String fixed_price;
    private String title;
    private String type;
    private String cover;

    /**
     * All arguments are Strings in field order, so swapped arguments still compile. ret, title,
     * type and fixed_price are stored but have no getter, so only five values can be read back.
     */
    public OrderCardBean(String ret, String real_title, String quantity, String price, String goods_id, String fixed_price, String title, String type, String cover) {
        this.ret = ret;
        this.real_title = real_title;
        this.quantity = quantity;
        this.price = price;
        this.goods_id = goods_id;
        this.fixed_price = fixed_price;
        this.title = title;
        this.type = type;
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getReal_title() {
        return real_title;
    }
}
