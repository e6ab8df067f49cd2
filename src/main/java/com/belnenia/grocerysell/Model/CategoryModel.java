/*
 * Holds one category's six server fields as strings, with getters only for the id, name and icon
 * name.
 */
package com.belnenia.grocerysell.Model;

/** One product category as the server sends it. */
public class CategoryModel {
    /**
     * The dates and t_status are stored but cannot be read through this class.
     */
    private String category_id, category_name, category_icon, entry_date, updated_date, t_status;

    public CategoryModel(String category_id, String category_name, String category_icon,
                         String entry_date, String updated_date, String t_status) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.category_icon = category_icon;
        this.entry_date = entry_date;
        this.updated_date = updated_date;
        this.t_status = t_status;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_icon() {
        return category_icon;
    }
}
