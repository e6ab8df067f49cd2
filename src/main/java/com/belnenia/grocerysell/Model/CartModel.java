package com.belnenia.grocerysell.Model;

import java.io.Serializable;

/**
 * One cart row (or one order line): cart_id is the row's id and qty the quantity in it.
 * Serializable, since the cart list travels to checkout in an Intent.
 */
public class CartModel implements Serializable {
    private String cart_id, product_id, product_name, price, qty, photo, category_id, product_description,
            entry_date, updated_date, t_status;

    public CartModel(String cart_id, String product_id, String product_name, String price, String qty,
                     String photo, String category_id, String product_description, String entry_date,
                     String updated_date, String t_status) {
        this.cart_id = cart_id;
        this.product_id = product_id;
        this.product_name = product_name;
        this.price = price;
        this.qty = qty;
        this.photo = photo;
        this.category_id = category_id;
        this.product_description = product_description;
        this.entry_date = entry_date;
        this.updated_date = updated_date;
        this.t_status = t_status;
    }

    public String getCart_id() {
        return cart_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPhoto() {
        return photo;
    }
}
