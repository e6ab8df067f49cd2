/*
 * Holds one coupon's four server fields as strings, where coupon_percent is text, not a number.
 */
package com.belnenia.grocerysell.Model;

/** One coupon: its code (coupon_name), percent off and icon name. */
public class CouponModel {
    /**
     * coupon_id is stored but has no getter, so nothing outside reads it.
     */
    private String coupon_id, coupon_name, coupon_percent, coupon_icon;

    public CouponModel(String coupon_id, String coupon_name, String coupon_percent, String coupon_icon) {
        this.coupon_id = coupon_id;
        this.coupon_name = coupon_name;
        this.coupon_percent = coupon_percent;
        this.coupon_icon = coupon_icon;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_percent() {
        return coupon_percent;
    }

    public String getCoupon_icon() {
        return coupon_icon;
    }
}
