/*
 * Shows the orders of the user whose id AppPreference stores, as a list. onCreate binds the views
 * and, if the device reports a connection, posts a my_order request; otherwise it shows the
 * no-internet panel, whose retry button resets the panels and posts again. The response listener
 * parses the JSON data array into MyOrderModel items held in myOrderModels, then either attaches a
 * MyOrderAdapter or shows the no-order panel. Every completion path, including parse and network
 * failures, hides the progress layout.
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
import com.belnenia.grocerysell.Adapters.MyOrderAdapter;
import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.MyOrderModel;
import com.belnenia.grocerysell.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends AppCompatActivity {
    AppPreference appPreference;
    private ImageView image_back;
    private TextView text_title;
    private Button btn_retry;
    /**
     * Status panels toggled around each request: the retry handler hides the no-internet and
     * no-order panels and shows the progress panel before posting again.
     */
    private RelativeLayout layout_nointernet, layout_progressbar,layout_noorder;
    private ListView listView;
    private MyOrderAdapter myOrderAdapter;
    private ArrayList<MyOrderModel> myOrderModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        appPreference = new AppPreference(MyOrderActivity.this);

        image_back = findViewById(R.id.image_back);
        text_title = findViewById(R.id.text_title_name);
        layout_nointernet = findViewById(R.id.include_nointernet);
        layout_noorder = findViewById(R.id.layout_noorderfound);
        btn_retry = findViewById(R.id.button_retry);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        listView = findViewById(R.id.listview_cart);

        text_title.setText("My Order");
        // Starts empty so that, if the first response reports an error, the size check in the
        // listener finds zero items and shows the no-order panel instead of failing on null.
        myOrderModels = new ArrayList<>();

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The request is only sent when a connection is reported; the progress layout is not set
        // visible here, so on first load it keeps its inflated visibility.
        if (CommonActivity.isNetworkAvailable(MyOrderActivity.this)) {
            GetOrderData();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both status panels and shows progress first, because each response path
                // only hides the progress layout and sets the panel it needs; without this a stale
                // no-order panel would stay over a newly loaded list.
                layout_noorder.setVisibility(View.GONE);
                layout_nointernet.setVisibility(View.GONE);
                layout_progressbar.setVisibility(View.VISIBLE);
                GetOrderData();

            }
        });


    }


    private void GetOrderData() {
        // Posts to the shared endpoint and fills the list asynchronously; the listeners run after
        // this method returns, so nothing here may read myOrderModels right after the call.
        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.commonapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null){
                            try {
                                Log.e("RESPONSE     ", response);
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when error, message or any later
                                // order field is missing, which jumps to the catch block; a JSON
                                // boolean false also reads as "false", and the compare ignores
                                // case.
                                String error = jsonObject.getString("error");
                                String message = jsonObject.getString("message");
                                if (error != null && error.equalsIgnoreCase("false")){
                                    // A new list on each success stops repeat loads from piling up
                                    // duplicate rows; an empty data array leaves it empty, which
                                    // leads to the no-order panel below.
                                    myOrderModels = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String order_id = object.getString("order_id");
                                        String user_id = object.getString("user_id");
                                        String status = object.getString("status");
                                        String amount = object.getString("amount");
                                        String address = object.getString("address");
                                        String date = object.getString("date");
                                        String wallet = object.getString("wallet");
                                        String discount = object.getString("discount");
                                        String dilevery_charge = object.getString("dilevery_charge");

                                        // The constructor takes wallet, discount and delivery
                                        // charge before address and date, so keep this argument
                                        // order when adding fields.
                                        MyOrderModel myOrderModel = new MyOrderModel(order_id,user_id,status,amount,wallet,discount,dilevery_charge,address,date);
                                        myOrderModels.add(myOrderModel);
                                    }
                                } else {
                                    // Only the server message is shown; the list keeps its
                                    // previous contents, so with no earlier orders the no-order
                                    // panel follows.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                }

                                // Example: a data array of 3 orders gives size 3 and a new
                                // adapter; 0 orders, or an error on the first load, gives size 0
                                // and the no-order panel.
                                if (myOrderModels != null && myOrderModels.size() != 0){
                                    myOrderAdapter = new MyOrderAdapter(MyOrderActivity.this, myOrderModels);
                                    listView.setAdapter(myOrderAdapter);
                                } else {
                                    layout_noorder.setVisibility(View.VISIBLE);
                                }
                                layout_progressbar.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed reply stops parsing part way, so no adapter is set
                                // and only the progress layout is hidden; no panel or message
                                // appears.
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
                        // Network or server errors only hide the progress layout; neither the
                        // no-internet panel nor a message is shown.
                        layout_progressbar.setVisibility(View.GONE);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Each send carries the access key pair, the my_order flag set to 1 and the user
                // id, read from AppPreference at the moment getParams runs.
                params.put(CommonActivity.ACCESS_KEY, "ACCESS_Value");
                params.put("my_order", "1");
                params.put("user_id", appPreference.getUserid());
                System.out.println(" params " + params.toString());
                return params;
            }

        };

        RequestQueue requestQueue = CommonActivity.getRequestQueue(MyOrderActivity.this);
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(postRequest);
    }

}
