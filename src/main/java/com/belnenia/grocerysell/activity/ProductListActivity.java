/*
 * Loads a product list from the server and shows it in a RecyclerView that the search field
 * filters. productParams builds the request. GetProductData calls it at the moment the request is
 * made, so a subclass that overrides it changes what is fetched; ProductListCategorywiseActivity
 * adds category_id this way. Each reply builds a new Product_Adapter, which the search watcher
 * then filters in place, and onResume rereads the cart counter from AppPreference.
 */
package com.belnenia.grocerysell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnenia.grocerysell.Adapters.Product_Adapter;
import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.ProductDataModel;
import com.belnenia.grocerysell.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every product, opened by the home screen's search icon. Typing in the search field narrows the
 * list by name; a tap opens the product's detail.
 */
public class ProductListActivity extends AppCompatActivity {
    AppPreference appPreference;
    /**
     * Protected, like et_search, so that a subclass can retitle the screen and hide the search
     * field after super.onCreate returns.
     */
    protected TextView text_title;
    protected EditText et_search;
    private TextView text_cart_counter;
    private RelativeLayout layout_progressbar;
    private RecyclerView product_view;
    /**
     * Null until the first reply arrives, and replaced by a new adapter on each reply.
     */
    private Product_Adapter product_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        appPreference = new AppPreference(this);
        text_title = findViewById(R.id.text_title_name);
        et_search = findViewById(R.id.editText_search);
        text_cart_counter = findViewById(R.id.text_cart_counter);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        product_view = findViewById(R.id.product_view);
        text_title.setText("Products");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.layout_cart_counter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductListActivity.this, CartActivity.class));
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the list arrives is dropped, and a new adapter starts
                // unfiltered whatever the field holds.
                if (product_adapter != null) {
                    // The whole current text is the filter: in HomeTest "AN" narrows six products
                    // to one, and an empty field brings back all six.
                    product_adapter.filter(s.toString());
                }
            }
        });
        CommonActivity.loadWithRetry(this, new Runnable() {
            @Override
            public void run() {
                GetProductData();
            }
        });
    }

    /** The request's parameters: all products here. */
    protected Map<String, String> productParams() {
        // A new mutable map on each call, so an override can call super and add its own keys to
        // it.
        Map<String, String> params = new HashMap<>();
        params.put("product_list", "1");
        return params;
    }

    private void GetProductData() {
        CommonActivity.post(this, productParams(), layout_progressbar, new CommonActivity.OnSuccess() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                ArrayList<ProductDataModel> productDataModels = new ArrayList<>();
                JSONArray dataArray = reply.getJSONArray("data");
                // One model per data element, in reply order; an empty array gives an empty list.
                for (int i = 0; i < dataArray.length(); i++) {
                    productDataModels.add(ProductDataModel.fromJson(dataArray.getJSONObject(i)));
                }
                product_adapter = new Product_Adapter(ProductListActivity.this, productDataModels);
                product_view.setAdapter(product_adapter);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        text_cart_counter.setText(appPreference.getCartcount());
    }
}
