/*
 * Lists categories from the shared API and keeps a cart-count badge current. On create it reads
 * category_id and category_name from the intent extras and uses the name as the title. When a
 * network is reported, it posts a get_category request. Each entry of the response "data" array
 * becomes a CategoryModel appended to categoryModels, which is then bound to the RecyclerView
 * through Category_Adapter. The badge is filled from AppPreference in onCreate and again in
 * onResume. Tapping the badge opens CartActivity, and retry repeats the request.
 */
package com.belnenia.grocerysell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnenia.grocerysell.Adapters.Category_Adapter;
import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.CategoryModel;
import com.belnenia.grocerysell.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {
        /**
         * Filled only when the intent carries extras; name becomes the screen title.
         */
        String id,name;
    private static int SPLASH_TIME_OUT=5000;
    private RecyclerView category_view;
    private List<CategoryModel> categoryModels;
    private AppPreference appPreference;
    private Category_Adapter category_adapter;
    private RelativeLayout layout_nointernet;
    private RelativeLayout layout_progressbar;
    private Button btn_retry;
    private ImageView image_back;
    private TextView text_title;
    private LinearLayout layout_cart;
    private TextView text_cart_counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Bundle extras = getIntent().getExtras();
        appPreference =new AppPreference(this);
        layout_nointernet = findViewById(R.id.include_nointernet);
        btn_retry =findViewById(R.id.button_retry);
        layout_progressbar=findViewById(R.id.layout_progressbar);
        image_back=findViewById(R.id.image_back);
        text_title=findViewById(R.id.text_title_name);
        category_view=findViewById(R.id.product_view);
        layout_cart=findViewById(R.id.layout_cart_counter);
        text_cart_counter=findViewById(R.id.text_cart_counter);
        text_cart_counter.setText(appPreference.getCartcount());
        // Without extras, id and name stay null and the title keeps the layout's text.
        if(extras!=null){
             id=extras.getString("category_id");
             name=extras.getString("category_name");
            text_title.setText(name);
        }
        // Created before any request so the response callback has a list to append to.
        categoryModels=new ArrayList<>();
        // The request goes out only when a network is reported; otherwise the no-internet layout
        // is shown, and its retry button performs the request later.
        if (CommonActivity.isNetworkAvailable(CategoryActivity.this)) {
            GetCategoryData();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        layout_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens on top of this screen. When it finishes, this screen resumes and
                // onResume updates the badge.
                Intent intent=new Intent(CategoryActivity.this,CartActivity.class);
                startActivity(intent);
            }
        });

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_nointernet.setVisibility(View.GONE);
                // The progress bar is shown before the request, and the response handler hides it
                // on every path.
                layout_progressbar.setVisibility(View.VISIBLE);
                GetCategoryData();
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryActivity.this.finish();
            }
        });
    }

    /**
     * Uses the same commonapi URL as the cart request, with a get_category flag instead of
     * cart_list, and sends no user id.
     */
    private void GetCategoryData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  CommonActivity.commonapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                Log.e("RESPONSE     ",response);
                                JSONObject jsonObject = new JSONObject(response);
                                String error_val=jsonObject.getString("error");
                                String msg=jsonObject.getString("message");

                                // Only "false", in any letter case, counts as success. Any other
                                // value shows the server message as a toast.
                                if(error_val!=null && error_val.equalsIgnoreCase("false")) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        // The element is cast directly, so an element that is not
                                        // an object throws ClassCastException, which the
                                        // JSONException catch does not handle.
                                        JSONObject obj = (JSONObject) dataArray.get(i);
                                        String category_id=obj.getString("category_id");
                                        String category_name=obj.getString("category_name");
                                        String category_icon=obj.getString("category_icon");
                                        String entry_date=obj.getString("entry_date");
                                        String updated_date=obj.getString("updated_date");
                                        String t_status=obj.getString("t_status");

                                        CategoryModel model=new CategoryModel(category_id,category_name,category_icon,entry_date,updated_date,t_status);
                                        // Rows are appended to the existing list, not a new one.
                                        categoryModels.add(model);

                                    }
                                }else{
                                    Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                                }

                                // The adapter is created on both branches, so after an error
                                // response it shows whatever categoryModels already holds.
                                category_adapter=new Category_Adapter(CategoryActivity.this,categoryModels);
                                category_view.setAdapter(category_adapter);
                                layout_progressbar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                // A missing field stops parsing at that entry. Entries added
                                // before it stay in categoryModels, but no adapter is set in this
                                // call.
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
                // Network or HTTP failures only hide the progress bar; no message or retry layout
                // is shown.
                layout_progressbar.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(CommonActivity.ACCESS_KEY, "ACCESS_Value");
                params.put("get_category","1");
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored cart count again each time the screen resumes, for example after
        // returning from CartActivity.
        if(appPreference!=null && text_cart_counter!=null){
            text_cart_counter.setText(appPreference.getCartcount());
        }
    }
}
