package com.belnenia.grocerysell.activity;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

/**
 * One category's products, opened by both category adapters with category_id and category_name:
 * the product list with the category's name as its title and no search field.
 */
public class ProductListCategorywiseActivity extends ProductListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text_title.setText(getIntent().getStringExtra("category_name"));
        et_search.setVisibility(View.GONE);
    }

    @Override
    protected Map<String, String> productParams() {
        Map<String, String> params = super.productParams();
        params.put("category_id", getIntent().getStringExtra("category_id"));
        return params;
    }
}
