/*
 * Shows the products of one order, picked by the order_id extra of the launching intent. onCreate
 * reuses the order-list layout, binds its views and, if a connection is reported, posts an
 * order_details request; otherwise it shows the no-internet panel, whose retry button hides it,
 * shows progress and posts again. The response listener turns each element of the JSON data array
 * into a CartModel in myOrderDetailModels and attaches a MyOrderDetailAdapter. All completion
 * paths hide the progress layout.
 */
package com.belnenia.grocerysell.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnenia.grocerysell.Adapters.MyOrderDetailAdapter;
import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.CartModel;
import com.belnenia.grocerysell.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailActivity extends AppCompatActivity {
    AppPreference appPreference;
    private ImageView image_back;
    private TextView text_title;
    private Button btn_retry;
    /**
     * No no-order panel is bound here, so an order with no products simply shows an empty list.
     */
    private RelativeLayout layout_nointernet, layout_progressbar;
    private ListView listView;
    private MyOrderDetailAdapter myOrderDetailAdapter;
    private ArrayList<CartModel> myOrderDetailModels;
    /**
     * Stays empty when the intent carries no extras, and the request is then sent with an empty
     * order_id.
     */
    String str_orderid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the order list, so every view id looked up below must exist in it; its
        // no-order panel is never touched here.
        setContentView(R.layout.activity_myorder);
        appPreference = new AppPreference(MyOrderDetailActivity.this);

        image_back = findViewById(R.id.image_back);
        text_title = findViewById(R.id.text_title_name);
        layout_nointernet = findViewById(R.id.include_nointernet);
        btn_retry = findViewById(R.id.button_retry);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        listView = findViewById(R.id.listview_cart);
        // getStringExtra returns null when extras exist but lack order_id, and that null replaces
        // the empty default.
        if (getIntent().getExtras() != null) {
            str_orderid = getIntent().getStringExtra("order_id");
        }
        text_title.setText("My Order Detail");
        myOrderDetailModels = new ArrayList<>();

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Checked once on creation; when offline, no request is made until the retry button is
        // pressed.
        if (CommonActivity.isNetworkAvailable(MyOrderDetailActivity.this)) {
            GetOrderDetailData();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the offline panel and shows progress before requesting; the handlers only
                // hide progress, so the list appears once the adapter is set.
                layout_nointernet.setVisibility(View.GONE);
                layout_progressbar.setVisibility(View.VISIBLE);
                GetOrderDetailData();

            }
        });


    }


    /**
     * Sends the detail request asynchronously; results arrive on the listeners below, which
     * replace myOrderDetailModels and the adapter.
     */
    private void GetOrderDetailData() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.commonapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                Log.e("RESPONSE     ", response);
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing key makes getString throw and skips to the catch
                                // block; error matches "false" ignoring case, and a JSON boolean
                                // false also reads as "false".
                                String error = jsonObject.getString("error");
                                String message = jsonObject.getString("message");
                                if (error != null && error.equalsIgnoreCase("false")) {
                                    // Reset on each success so a retry does not duplicate rows
                                    // from an earlier response.
                                    myOrderDetailModels = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String order_id = object.getString("order_id");
                                        String Product_id = object.getString("product_id");
                                        String Product_name = object.getString("product_name");
                                        String Product_price = object.getString("price");
                                        String Product_qty = object.getString("qty");
                                        String Product_orderqty = object.getString("order_qty");
                                        String Product_photo = object.getString("photo");
                                        String Category_id = object.getString("category_id");
                                        String Product_description = object.getString("product_description");
                                        String Entry_date = object.getString("entry_date");
                                        String updated_date = object.getString("updated_date");
                                        String t_status = object.getString("t_status");
                                        // The order_qty value fills the quantity position;
                                        // arguments follow the constructor's order, so a new field
                                        // must go in its matching slot.
                                        CartModel cartModel = new CartModel(order_id, Product_id, Product_name, Product_price, Product_orderqty,
                                                Product_photo, Category_id, Product_description, Entry_date, updated_date, t_status);
                                        myOrderDetailModels.add(cartModel);
                                    }
                                } else {
                                    // On a reported error only the message is shown, and the list
                                    // keeps what it held, empty on a first load.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                }
                                // Runs after both branches, so an empty data array yields an empty
                                // adapter rather than leaving earlier rows in view.
                                myOrderDetailAdapter = new MyOrderDetailAdapter(MyOrderDetailActivity.this, myOrderDetailModels);
                                listView.setAdapter(myOrderDetailAdapter);
                                layout_progressbar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure leaves any previous adapter in place and does
                                // nothing beyond hiding the progress layout.
                                layout_progressbar.setVisibility(View.GONE);
                            }
                        } else {
                            layout_progressbar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors only hide the progress layout; the offline panel is not
                        // shown.
                        layout_progressbar.setVisibility(View.GONE);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Rebuilt on each send, so the order_details flag set to 1 and the current
                // str_orderid go out with the access key pair.
                params.put(CommonActivity.ACCESS_KEY, "ACCESS_Value");
                params.put("order_details", "1");
                params.put("order_id", str_orderid);
                System.out.println(" params " + params.toString());
                return params;
            }

        };

        RequestQueue requestQueue = CommonActivity.getRequestQueue(MyOrderDetailActivity.this);
        // A 0 ms initial timeout with Volley's default retry count and backoff multiplier, the
        // same policy as the order list.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(postRequest);
    }

}
