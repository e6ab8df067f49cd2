package com.belnenia.grocerysell.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session, kept in SharedPreferences. Sign-in and sign-up fill it, logout blanks it.
 */
public class AppPreference {
    private static final String PREF_NAME = "grocerysell_session";
    private final SharedPreferences preferences;

    public AppPreference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    // The cart count is shown as is in the counters, so it reads "0" until a reply sets it.
    public String getCartcount() {
        return preferences.getString("cart_count", "0");
    }

    public void setCartcount(String cartcount) {
        put("cart_count", cartcount);
    }

    public String getUserid() {
        return preferences.getString("user_id", "");
    }

    public void setUserid(String userid) {
        put("user_id", userid);
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public void setAddress(String address) {
        put("address", address);
    }

    public void setName(String name) {
        put("name", name);
    }

    public void setBadge(String badge) {
        put("badge", badge);
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void setUserTypeId(String userTypeId) {
        put("user_type_id", userTypeId);
    }

    public void setVillage(String village) {
        put("village", village);
    }
}
