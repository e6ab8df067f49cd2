/*
 * Holds one order's nine server fields as strings, all set once in the constructor.
 */
package com.belnenia.grocerysell.Model;

/** One of the user's orders; the constructor takes wallet, discount and delivery charge before address and date. */
public class MyOrderModel {
    /**
     * Only orderid, status, amount and date have getters; the wallet, discount, delivery charge,
     * address and user_id are kept but cannot be read from outside.
     */
    private String orderid, user_id, status, amount, wallet, discount, dilevery_charge, address, date;

    public MyOrderModel(String orderid, String user_id, String status, String amount, String wallet,
                        String discount, String dilevery_charge, String address, String date) {
        this.orderid = orderid;
        this.user_id = user_id;
        this.status = status;
        this.amount = amount;
        this.wallet = wallet;
        this.discount = discount;
        this.dilevery_charge = dilevery_charge;
        this.address = address;
        this.date = date;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}
