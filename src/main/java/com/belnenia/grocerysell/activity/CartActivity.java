/*
 * Shows the stored user's cart. On create it checks connectivity, posts a cart_list request to the
 * shared API, parses the "data" array into CartModel rows, binds them to the list and recomputes
 * the total. The response callback, RefreshTotal and the place-order click all share cartModels
 * and totalprice, and that click passes both to checkout. A checkout result whose MESSAGE is "1"
 * closes this screen as well. Retry hides the no-internet layout, shows the progress bar and sends
 * the request again.
 */
package com.belnenia.grocerysell.activity;

import android.content.Intent;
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
import com.belnenia.grocerysell.Adapters.CartAdapter;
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

public class CartActivity extends AppCompatActivity {
    AppPreference appPreference;
    private ImageView image_back;
    private TextView text_title;
    private RelativeLayout layout_nointernet,layout_progressbar;
    private Button btn_retry;
    private ListView listView;
    private ArrayList<CartModel> cartModels;
    private CartAdapter cart_adapter;
    private TextView text_placeorder,btn_continue;
    private TextView textView_totalprice;
    /**
     * Sum of qty times price over cartModels, rebuilt from zero by RefreshTotal; the place-order
     * click sends whatever value the last refresh left here.
     */
    double totalprice=0;
    private RelativeLayout layout_cartempty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        appPreference=new AppPreference(this);
        image_back=findViewById(R.id.image_back);
        text_title=findViewById(R.id.text_title_name);
        layout_nointernet=findViewById(R.id.include_nointernet);
        btn_retry=findViewById(R.id.button_retry);
        layout_progressbar=findViewById(R.id.layout_progressbar);
        listView=findViewById(R.id.listview_cart);
        textView_totalprice=findViewById(R.id.textView_totalprice);
        text_placeorder=findViewById(R.id.text_placeorder_cart);
        layout_cartempty=findViewById(R.id.layout_cartempty);
        btn_continue=findViewById(R.id.textView_cart_continue);
        text_title.setText("Cart");
        // Starts as an empty list, so tapping place-order before the first response passes an
        // empty list rather than null.
        cartModels=new ArrayList<>();
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CartActivity.this.finish();
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Start home as a fresh task, clearing the existing back stack
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        // The request goes out only when a network is reported; otherwise the no-internet layout
        // is shown, and its retry button performs the request later.
        if (CommonActivity.isNetworkAvailable(CartActivity.this)) {
            GetCartData();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_nointernet.setVisibility(View.GONE);
                layout_progressbar.setVisibility(View.VISIBLE);
                GetCartData();
            }
        });

        text_placeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CartActivity.this,CheckOutActivity.class);
                // The total is sent as the double's Java string form, so 12.5 becomes "12.5".
                intent.putExtra("TOTAL",String.valueOf(totalprice));
                // An ArrayList goes through the Serializable overload of putExtra, so each
                // CartModel must serialize when the intent is parcelled.
                intent.putExtra("MODEL",cartModels);
                // Request code 200 is the value matched in onActivityResult.
                startActivityForResult(intent,200);
            }
        });

    }

    /**
     * Resets totalprice before summing so repeated calls do not accumulate. It also shows the
     * empty-cart layout for a null or empty list and hides it otherwise.
     */
    public void RefreshTotal(){
        int i;
        totalprice=0;
        if(cartModels==null || cartModels.size()==0){
            layout_cartempty.setVisibility(View.VISIBLE);
        }else{
            layout_cartempty.setVisibility(View.GONE);
            for( i=0;i<cartModels.size();i++){
                // A non-numeric qty or price makes Double.valueOf throw NumberFormatException. For
                // example, qty "2" and price "45.50" add 91.0 to the total.
                double qty=Double.valueOf(cartModels.get(i).getQty());
                double amt=Double.valueOf(cartModels.get(i).getPrice());
                totalprice=totalprice+(qty*amt);
            }
        }

        // Shown in the double's default format plus "/-", so 91.0 becomes "91.0/-" and an empty
        // cart shows "0.0/-".
        textView_totalprice.setText(totalprice+"/-");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only checkout results (code 200) that carry an intent are checked; MESSAGE "1" finishes
        // the cart too, while any other value or a missing extra keeps it open.
        if (requestCode==200 && data!=null){
            String message=data.getStringExtra("MESSAGE");
            if (message!=null && message.equals("1")){
                CartActivity.this.finish();
            }
        }
    }

    private void GetCartData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  CommonActivity.commonapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                Log.e("RESPONSE     ",response);
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing "error" or "message" key throws JSONException into the
                                // catch below, which only hides the progress bar; the list and
                                // total are then left unchanged.
                                String error_val=jsonObject.getString("error");
                                String msg=jsonObject.getString("message");


                                // Only "false", in any letter case, counts as success. Any other
                                // value shows the server message as a toast and keeps the previous
                                // cartModels.
                                if(error_val!=null && error_val.equalsIgnoreCase("false")) {
                                    // A fresh list on each success, so a retry replaces the rows
                                    // instead of adding to them.
                                    cartModels=new ArrayList<>();

                                    JSONArray dataArray = jsonObject.getJSONArray("data");

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject obj = dataArray.getJSONObject(i);
                                        String cart_id = obj.getString("cart_id");
                                        String product_id = obj.getString("product_id");
                                        String product_name = obj.getString("product_name");
                                        String price = obj.getString("price");
                                        obj.getString("qty");
                                        // Totals use cart_qty, the quantity held in the cart.
                                        String qty = obj.getString("cart_qty");
                                        String photo = obj.getString("photo");
                                        String category_id = obj.getString("category_id");
                                        String product_description = obj.getString("product_description");
                                        String entry_date = obj.getString("entry_date");
                                        String updated_date = obj.getString("updated_date");
                                        String t_status = obj.getString("t_status");

                                        CartModel model=new CartModel(cart_id,product_id,product_name,price,qty,photo,category_id,product_description
                                        ,entry_date,updated_date,t_status);
                                        cartModels.add(model);
                                    }
                                }else{
                                    Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                                }

                                // The adapter is rebuilt and the total refreshed on both branches,
                                // so an error response still redraws the current list and
                                // empty-cart state.
                                cart_adapter=new CartAdapter(CartActivity.this,cartModels);
                                listView.setAdapter(cart_adapter);

                                RefreshTotal();
                                layout_progressbar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                layout_progressbar.setVisibility(View.GONE);

                            }
                        } else {
                            layout_progressbar.setVisibility(View.GONE);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only hide the progress bar; no toast or retry layout is
                // shown.
                layout_progressbar.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(CommonActivity.ACCESS_KEY, "ACCESS_Value");
                params.put("cart_list","1");
                // The cart listed belongs to the user id stored in AppPreference.
                params.put("user_id",appPreference.getUserid());
                System.out.println(" params " + params.toString());

                return params;
            }
        };

        RequestQueue requestQueue = CommonActivity.getRequestQueue(this);
        // Timeout 0 ms, with Volley's default retry count and backoff multiplier. HttpURLConnection
        // treats a zero timeout as no limit.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }
}
