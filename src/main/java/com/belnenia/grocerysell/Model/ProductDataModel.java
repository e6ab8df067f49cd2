/*
 * Holds one product's ten fields as strings. fromJson builds one from a JSON object, and the
 * getters expose every field. No value is parsed or checked, so price and qty stay text.
 */
package com.belnenia.grocerysell.Model;

import org.json.JSONException;
import org.json.JSONObject;

/** One product as the server sends it; qty is the product's own stock. */
public class ProductDataModel {
    private String product_id, product_name, price, qty, photo, category_id, product_description,
            entry_date, updated_date, t_status;

    public ProductDataModel(String product_id, String product_name, String price, String qty, String photo,
                            String category_id, String product_description, String entry_date,
                            String updated_date, String t_status) {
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

    /** A product from one entry of the server's product arrays; every key is required. */
    public static ProductDataModel fromJson(JSONObject c) throws JSONException {
        // Each getString throws JSONException when its key is absent, so one missing field fails
        // the whole entry rather than leaving a null. The arguments follow the constructor's
        // order, so swapping two keys here would silently put values in the wrong fields.
        return new ProductDataModel(c.getString("product_id"), c.getString("product_name"), c.getString("price"),
                c.getString("qty"), c.getString("photo"), c.getString("category_id"),
                c.getString("product_description"), c.getString("entry_date"), c.getString("updated_date"),
                c.getString("t_status"));
    }

    public String getProduct_id() {
        return product_id;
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

    public String getPhoto() {
        return photo;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getProduct_description() {
        return product_description;
    }

    public String getEntry_date() {
        return entry_date;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public String getT_status() {
        return t_status;
    }
}
