/*
 * Shows one product fetched from the server and lets the signed-in user add it to the cart.
 * onCreate reads product_id from the intent into a field, wires the back, cart and add buttons,
 * and hands GetProductData to CommonActivity.loadWithRetry; both requests later read that field.
 * AddToCart sends the user id kept in AppPreference and writes the server's new cart count back
 * there. onResume reads that count each time the screen comes to the front, so the counter also
 * follows changes made in CartActivity.
 */
package com.belnenia.grocerysell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.ProductDataModel;
import com.belnenia.grocerysell.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product, opened with product_id, cat_id and product_name: its photo, name, price and
 * description, and "add to cart", which adds one for the signed-in user and stores the new count.
 */
public class ProductDetailActivity extends AppCompatActivity {
    AppPreference appPreference;
    /**
     * Null when the intent has no product_id extra; it is sent unchanged in both the detail
     * request and the add-to-cart request.
     */
    private String product_id;
    private ImageView image_product;
    private TextView text_name, text_price, text_description, text_cart_counter;
    private RelativeLayout layout_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        appPreference = new AppPreference(this);
        // The cat_id extra is not read here. The product_name extra titles the screen below, so
        // the title shows before the detail reply arrives.
        product_id = getIntent().getStringExtra("product_id");
        image_product = findViewById(R.id.image_product);
        text_name = findViewById(R.id.text_product_name);
        text_price = findViewById(R.id.text_product_price);
        text_description = findViewById(R.id.text_product_description);
        text_cart_counter = findViewById(R.id.text_cart_counter);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        ((TextView) findViewById(R.id.text_title_name)).setText(getIntent().getStringExtra("product_name"));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.layout_cart_counter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductDetailActivity.this, CartActivity.class));
            }
        });
        findViewById(R.id.text_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonActivity.isNetworkAvailable(ProductDetailActivity.this)) {
                    // The progress layout is shown here, and the same layout is handed to post
                    // with the request. Without a network no request is made and only a toast
                    // appears.
                    layout_progressbar.setVisibility(View.VISIBLE);
                    AddToCart();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The detail load goes through loadWithRetry instead of being called directly, so that
        // helper decides when GetProductData runs.
        CommonActivity.loadWithRetry(this, new Runnable() {
            @Override
            public void run() {
                GetProductData();
            }
        });
    }

    private void GetProductData() {
        Map<String, String> params = new HashMap<>();
        params.put("product_detail", "1");
        params.put("product_id", product_id);
        CommonActivity.post(this, params, layout_progressbar, new CommonActivity.OnSuccess() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                // Only the first element of data is used. An empty or missing array makes the
                // org.json getters throw JSONException, which propagates out of onSuccess into
                // post.
                ProductDataModel item = ProductDataModel.fromJson(reply.getJSONArray("data").getJSONObject(0));
                text_name.setText(item.getProduct_name());
                // For a price of "30" the label reads "₹ 30/-", the form CartTest checks.
                text_price.setText("₹ " + item.getPrice() + "/-");
                text_description.setText(item.getProduct_description());
                // An empty photo name skips Picasso and leaves the image as the layout sets it.
                // Otherwise the name is appended to CommonActivity.imageurl, and ic_no_image shows
                // until the picture loads.
                if (!item.getPhoto().equals("")) {
                    Picasso.with(ProductDetailActivity.this).load(CommonActivity.imageurl + item.getPhoto())
                            .placeholder(R.drawable.ic_no_image).into(image_product);
                }
            }
        });
    }

    private void AddToCart() {
        Map<String, String> params = new HashMap<>();
        params.put("add_cart", "1");
        params.put("user_id", appPreference.getUserid());
        params.put("product_id", product_id);
        CommonActivity.post(this, params, layout_progressbar, new CommonActivity.OnSuccess() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                // The count is taken from the server's incart value rather than added to locally,
                // so with three items in the cart one tap stores and shows "4".
                appPreference.setCartcount(reply.getString("incart"));
                text_cart_counter.setText(appPreference.getCartcount());
                Toast.makeText(getApplicationContext(), reply.getString("message"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the counter shows the stored count before any request
        // answers.
        text_cart_counter.setText(appPreference.getCartcount());
    }
}
