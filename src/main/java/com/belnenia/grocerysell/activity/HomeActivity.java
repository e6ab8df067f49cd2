/*
 * Builds the home screen: a POST to the shared API fetches banner, category and product lists,
 * which fill an auto-advancing image pager and two RecyclerViews. onCreate wires the views and
 * starts the fetch when a network is available; otherwise it shows the no-internet panel, whose
 * retry button fetches again. GetMainData's response callback parses all three arrays before it
 * creates any adapter, so the content appears together or not at all. A Handler-posted runnable,
 * posted in onResume and removed in onPause, steps the pager every delay ms and keeps reposting
 * itself until the banners load. The bottom navigation opens the account and coupon screens, or
 * logs out by clearing the stored user fields.
 */
package com.belnenia.grocerysell.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belnenia.grocerysell.Adapters.Category_home_Adapter;
import com.belnenia.grocerysell.Adapters.Product_home_Adapter;
import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Common.GridSpacingItemDecoration;
import com.belnenia.grocerysell.Model.CategoryModel;
import com.belnenia.grocerysell.Model.ProductDataModel;
import com.belnenia.grocerysell.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Holds the stored user and cart values; it is read for the cart badge and cleared on logout.
     */
    private AppPreference appPreference;
    /**
     * Runs the banner runnable on the main thread; onResume posts it and onPause removes it.
     */
    private Handler handler;
    private ViewPager viewPager;
    /**
     * Null until the first successful fetch; the runnable checks this before it moves the pager.
     */
    private CustomPageAdapter customPageAdapter;
    /**
     * layout_nointernet is shown when there is no network or the request fails; layout_progressbar
     * covers the screen while a fetch runs and is hidden on every response path.
     */
    private RelativeLayout layout_nointernet,layout_progressbar;
    private Button btn_retry;
    boolean doubleBackToExitPressedOnce = false;
    private RecyclerView category_view,product_view;
    private TextView text_cart_counter;
    private ImageView image_search;
    private LinearLayout layout_cart;
    private Category_home_Adapter category_adapter;
    private Product_home_Adapter product_adapter;
    /**
     * Holds banner photo names rather than full URLs; CommonActivity.imageurl is prepended when a
     * page is shown.
     */
    private ArrayList<String> imagelist;
    /**
     * categoryModels and productDataModels are created once in onCreate and only appended to by
     * GetMainData, so a second successful fetch adds its rows after the earlier ones.
     */
    private ArrayList<CategoryModel> categoryModels;
    private ArrayList<ProductDataModel> productDataModels;
    RecyclerView.LayoutManager category_layout_manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        appPreference = new AppPreference(HomeActivity.this);
        handler = new Handler();
        viewPager = findViewById(R.id.viewpager);
        layout_nointernet = findViewById(R.id.include_nointernet);
        btn_retry = findViewById(R.id.button_retry);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        category_view = findViewById(R.id.category);
        product_view = findViewById(R.id.recommended_product);
        image_search = findViewById(R.id.search);
        layout_cart = findViewById(R.id.layout_cart_counter);
        text_cart_counter = findViewById(R.id.text_cart_counter);
        // Shows the stored cart count straight away; onResume refreshes it after the user returns
        // from other screens such as the cart.
        text_cart_counter.setText(appPreference.getCartcount());
        categoryModels = new ArrayList<>();
        productDataModels = new ArrayList<>();
        imagelist = new ArrayList<>();
        // Only the initial state is chosen here: with a network the fetch runs and the progress
        // panel stays visible until a response arrives.
        if(CommonActivity.isNetworkAvailable(HomeActivity.this)){
            GetMainData();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_nointernet.setVisibility(View.GONE);
                // Swaps the panels before refetching so the user sees loading rather than the
                // error during the retry.
                layout_progressbar.setVisibility(View.VISIBLE);
                GetMainData();
            }
        });

        layout_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });
        image_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ProductListActivity.class);
                startActivity(intent);
            }
        });
        // CategoryActivity receives the extra "category_name" set to "Categories".
        findViewById(R.id.text_view_all).setOnClickListener(v -> startActivity(new Intent(this, CategoryActivity.class).putExtra("category_name", "Categories")));
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning true marks the tapped item as selected; an item id with no case falls
                // through the switch and still returns true.
                switch (item.getItemId()) {
                    case R.id.menu_myaccount:
                        Intent intent_account = new Intent(HomeActivity.this, MyAccountActivity.class);
                        startActivity(intent_account);
                        break;
                    case R.id.menu_coupon:
                        Intent in_coupon = new Intent(HomeActivity.this, CouponActivity.class);
                        startActivity(in_coupon);
                        break;
                    case R.id.menu_logout:
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setMessage("Are you sure for logout?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout resets each stored user field, with status and badge set
                                // to "0" and the cart count to "0" so the counter starts empty on
                                // the next login.
                                appPreference.setAddress("");
                                appPreference.setMobile("");
                                appPreference.setName("");
                                appPreference.setUserid("");
                                appPreference.setStatus("0");
                                appPreference.setBadge("0");
                                appPreference.setEmail("");
                                appPreference.setUserTypeId("");
                                appPreference.setVillage("");
                                appPreference.setCartcount("0");
                                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // setFlags replaces the CLEAR_TOP flag added on the previous line,
                                // so the intent carries only NEW_TASK and CLEAR_TASK; together
                                // they clear the task, so Back from the login screen does not
                                // return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        break;
                }
                return true;
            }
        });
    }
    private void GetMainData() {
        // Sends home_data=1 to the shared endpoint; the reply is parsed as JSON with string fields
        // error and message plus banner, category and product arrays.
        StringRequest postReq = new StringRequest(Request.Method.POST, CommonActivity.commonapi,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        if(response!=null){
                            System.out.println("Response  &&&&&&   "+response);
                            try {
                                // The banner list is rebuilt on each call, unlike the category and
                                // product lists.
                                imagelist = new ArrayList<>();
                                JSONObject jsonObject = new JSONObject(response);
                                String error = jsonObject.getString("error");
                                String message = jsonObject.getString("message");
                                // Only the string "false", in any case, counts as success; any
                                // other value shows the server's message as a toast and hides the
                                // progress panel.
                                if (error != null && error.equalsIgnoreCase("false")) {
                                    JSONArray jsonArray_banner = jsonObject.getJSONArray("banner");
                                    // Each getString throws JSONException if its key is missing,
                                    // which stops parsing there and jumps to the catch block
                                    // before any adapter is set.
                                    for (int i = 0; i < jsonArray_banner.length(); i++)
                                    {
                                        JSONObject c = jsonArray_banner.getJSONObject(i);
                                        String banner_id = c.getString("banner_id");
                                        String category_id = c.getString("category_id");
                                        String banner_photo = c.getString("banner_photo");
                                        String entry_date = c.getString("entry_date");
                                        String t_status = c.getString("t_status");
                                        // Only banner_photo is kept for the pager, but the other
                                        // banner fields must still be present or getString throws.
                                        imagelist.add(banner_photo);
                                    }
                                    JSONArray jsonArray_cat = jsonObject.getJSONArray("category");
                                    for (int i = 0; i < jsonArray_cat.length(); i++)
                                    {
                                        JSONObject c = jsonArray_cat.getJSONObject(i);
                                        String category_id = c.getString("category_id");
                                        String category_name = c.getString("category_name");
                                        String category_icon = c.getString("category_icon");
                                        String entryDate = c.getString("entry_date");
                                        String updatedDate = c.getString("updated_date");
                                        String tStatus = c.getString("t_status");
                                        CategoryModel categoryModel = new CategoryModel(category_id,category_name,category_icon,
                                                entryDate,updatedDate,tStatus);
                                        categoryModels.add(categoryModel);
                                    }
                                    JSONArray jsonArray_product = jsonObject.getJSONArray("product");
                                    for (int i = 0; i < jsonArray_product.length(); i++)
                                    {
                                        JSONObject c = jsonArray_product.getJSONObject(i);
                                        String product_id = c.getString("product_id");
                                        String product_name = c.getString("product_name");
                                        String price = c.getString("price");
                                        String qty = c.getString("qty");
                                        String photo = c.getString("photo");
                                        String category_id = c.getString("category_id");
                                        String product_description = c.getString("product_description");
                                        String entryDate = c.getString("entry_date");
                                        String updatedDate = c.getString("updated_date");
                                        String tStatus = c.getString("t_status");
                                        ProductDataModel productModel = new ProductDataModel(product_id,product_name,
                                                price,qty,photo,category_id,product_description,entryDate,updatedDate,tStatus);
                                        productDataModels.add(productModel);

                                    }
                                    // Adapters are created only after all three arrays parse, so a
                                    // failure in any one array leaves the screen with no banners,
                                    // categories or products.
                                    customPageAdapter = new CustomPageAdapter(HomeActivity.this, imagelist);
                                    viewPager.setAdapter(customPageAdapter);
                                    CirclePageIndicator indicator = findViewById(R.id.indicator);
                                    indicator.setViewPager(viewPager);
                                    category_adapter = new Category_home_Adapter (HomeActivity.this,categoryModels);
                                    // Categories scroll in a single horizontal row.
                                    category_layout_manager = new LinearLayoutManager(HomeActivity.this, RecyclerView.HORIZONTAL, false);
                                    category_view.setLayoutManager(category_layout_manager);
                                    category_view.setItemAnimator(new DefaultItemAnimator());
                                    category_view.setAdapter(category_adapter);
                                    product_adapter = new Product_home_Adapter (HomeActivity.this,productDataModels);
                                    product_view.setItemAnimator(new DefaultItemAnimator());
                                    // Products are laid out three per row in a grid.
                                    product_view.setLayoutManager(new GridLayoutManager(HomeActivity.this, 3));
                                    product_view.addItemDecoration(new GridSpacingItemDecoration(3, 20, true));
                                    product_view.setAdapter(product_adapter);
                                    layout_progressbar.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(HomeActivity.this, message, Toast.LENGTH_LONG).show();
                                    layout_progressbar.setVisibility(View.GONE);
                                }
                            }
                            catch (JSONException e) {
                                // A malformed reply is only logged and the progress panel hidden;
                                // no error panel is shown, so this case offers no retry button.
                                e.printStackTrace();
                                System.out.println("  ##### e   "+e);
                                layout_progressbar.setVisibility(View.GONE);
                            }
                        }
                        else{
                            // A null body also only hides the progress panel.
                            layout_progressbar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("  ##### error   "+error);
                        // Network or server errors swap the progress panel for the no-internet
                        // panel, whose retry fetches again.
                        layout_progressbar.setVisibility(View.GONE);
                        layout_nointernet.setVisibility(View.VISIBLE);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("home_data","1");
                return params;
            }
        };
        // Every call shares the app's one RequestQueue.
        RequestQueue rQueue = CommonActivity.getRequestQueue(HomeActivity.this);
        // Sets an initial timeout of 12500 ms with Volley's default retry count and backoff
        // multiplier.
        postReq.setRetryPolicy(new DefaultRetryPolicy(12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rQueue.add(postReq);
    }
    /**
     * delay is the banner step interval in ms; page is the index the runnable last moved to, and
     * it keeps its value across pause and resume.
     */
    private int delay = 4000;
    private int page = 0;
    /**
     * Pager adapter that shows one image page per banner name in dataObjectList; the list passed
     * in is kept by reference, not copied.
     */
    public class CustomPageAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<String> dataObjectList;

        public CustomPageAdapter(Context context, ArrayList<String> dataObjectLists) {
            this.context = context;
            this.dataObjectList = dataObjectLists;
        }

        @Override
        public int getCount() {
            // The page count follows the list size, so an empty banner array gives an empty pager.
            return dataObjectList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        /**
         * Inflates a page, adds it to the container and starts an asynchronous Picasso load into
         * its image view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.pager_list_items, container, false);
            final ImageView largeImage =  view.findViewById(R.id.large_image);
            final ProgressBar progressbar = view.findViewById(R.id.progressBar_loading);
            // A null or empty name skips loading and leaves the page with the image and progress
            // state its layout defines.
            if (dataObjectList.get(position) != null && !dataObjectList.get(position).equals(""))
            {
                progressbar.setVisibility(View.VISIBLE);
              // The full URL is the base image URL followed by the banner name.
              String url = CommonActivity.imageurl+dataObjectList.get(position);
                // The logo shows while loading and on failure, and the image is resized to 400 by
                // 400 pixels; both callbacks hide the spinner, so it never outlives the request.
                Picasso.with(context)
                        .load(url)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .resize(400, 400).into(largeImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressbar.setVisibility(View.GONE);

                    }
                });

            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts the runnable once and onPause removes it, so only one copy runs even
        // after repeated pause and resume cycles.
        handler.postDelayed(runnable, delay);
        if(appPreference != null && text_cart_counter != null){
            text_cart_counter.setText(appPreference.getCartcount());
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pager from advancing while the screen is not visible.
        handler.removeCallbacks(runnable);
    }

    // Advances the banner pager every delay ms, wrapping back to the first page.
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Until the banners load, customPageAdapter is null and the runnable only reposts
            // itself, so auto-advance starts once they arrive.
            if (customPageAdapter != null) {
                // With 3 banners, page runs 1, 2 and then resets to 0.
                if (page >= customPageAdapter.getCount() - 1) {
                    page = 0;
                } else {
                    page++;
                }
                viewPager.setCurrentItem(page, true);
            }
            handler.postDelayed(this, delay);
        }
    };

}
