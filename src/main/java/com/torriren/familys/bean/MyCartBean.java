/*
 * Holds one preview line, set wholly by the constructor and read-only afterwards; getters cover
 * only some of the fields.
 */
package com.torriren.familys.bean;

/** One line of the order preview (PayCartInfo), with the reply's ret, msg, address and carriage. */
public class MyCartBean {
    private String ret;
    private String msg;
    /**
     * address is a boolean flag, not address text, and getAddress returns it unchanged.
     */
    private boolean address;
    private String carriage;
    private String real_title;
    private String cover;
    private int quantity;
    /**
     * price and subtotal are strings here, unlike the double price of CartBean.
     */
    private String price;
    private String subtotal;
    private String goods_id;
    private String fixed_price;
    private String id;
    private String type;
    private String title;

    /**
     * Takes fourteen arguments by position, many of them adjacent strings such as price, subtotal,
     * goods_id and fixed_price, so swapping two still compiles and stores them in the wrong
     * fields.
     */
    public MyCartBean(String ret, String msg, boolean address, String carriage, String real_title, String cover, int quantity, String price, String subtotal, String goods_id, String fixed_price, String id, String type, String title) {
        this.ret = ret;
        this.msg = msg;
        this.address = address;
        this.carriage = carriage;
        this.real_title = real_title;
        this.cover = cover;
        this.quantity = quantity;
        this.price = price;
        this.subtotal = subtotal;
        this.goods_id = goods_id;
        this.fixed_price = fixed_price;
        this.id = id;
        this.type = type;
        this.title = title;
    }

    public boolean getAddress() {
        return address;
    }

    public String getCarriage() {
        return carriage;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getReal_title() {
        return real_title;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public int getQuantity() {
        return quantity;
    }
}
