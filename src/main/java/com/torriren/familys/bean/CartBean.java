/*
 * Holds one cart line built by its constructor, with a mutable quantity and a check flag that
 * start as given and false.
 */
package com.torriren.familys.bean;

/** One line of the shopping cart (MyCartInfo), with the reply's ret, msg and total and its check state. */
public class CartBean {
    private String ret;
    private String msg;
    private String total;
    private String real_title;
    private String cover;
    /**
     * price is a double here, while subtotal and total stay strings.
     */
    private double price;
    private String subtotal;
    private String goods_id;
    private String id;
    private int quantity;
    /**
     * Public, yet also wrapped by isChoosed and setChoosed; the constructor never sets it, so
     * every new line starts unchecked.
     */
    public boolean isChoosed;

    public CartBean(String ret, String msg, String total, String real_title, String cover, double price,
                    String subtotal, String goods_id, String id, int quantity) {
        this.ret = ret;
        this.msg = msg;
        this.total = total;
        this.real_title = real_title;
        this.cover = cover;
        this.price = price;
        this.subtotal = subtotal;
        this.goods_id = goods_id;
        this.id = id;
        this.quantity = quantity;
    }

    public String getReal_title() {
        return real_title;
    }

    public String getCover() {
        return cover;
    }

    public double getPrice() {
        return price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Changes only quantity; subtotal keeps its constructor value and is not updated here.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}
