/*
 * Fetches the coupon list from the server and shows it through CouponAdapter. loadWithRetry runs
 * the fetch when a network is reported, or shows the no-internet panel whose retry button fetches
 * again. On success the adapter is built with a new list, so a retry replaces rather than appends.
 */
package com.belnenia.grocerysell.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenia.grocerysell.Adapters.CouponAdapter;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.CouponModel;
import com.belnenia.grocerysell.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's coupons, listed through CouponAdapter.
 */
public class CouponActivity extends AppCompatActivity {
    private ListView listView;
    private RelativeLayout layout_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        listView = findViewById(R.id.listview_coupon);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        ((TextView) findViewById(R.id.text_title_name)).setText("Coupons");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Also wires the retry button, so this Runnable may run more than once, with each run
        // posting a fresh request.
        CommonActivity.loadWithRetry(this, new Runnable() {
            @Override
            public void run() {
                GetCouponData();
            }
        });
    }

    /**
     * The request carries only coupon_list, with no user id, so every user gets the same list.
     */
    private void GetCouponData() {
        Map<String, String> params = new HashMap<>();
        params.put("coupon_list", "1");
        CommonActivity.post(this, params, layout_progressbar, new CommonActivity.OnSuccess() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                ArrayList<CouponModel> couponModels = new ArrayList<>();
                // A reply without a "data" array throws, which post catches and prints; the list
                // then stays empty, though the progress panel is still hidden.
                JSONArray dataArray = reply.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    // Each entry needs all four keys; one missing key aborts the whole list, not
                    // just that coupon.
                    couponModels.add(new CouponModel(obj.getString("coupon_id"), obj.getString("coupon_name"),
                            obj.getString("coupon_percent"), obj.getString("coupon_icon")));
                }
                // A new adapter on each success drops any earlier one, so repeated retries never
                // show duplicates.
                listView.setAdapter(new CouponAdapter(CouponActivity.this, couponModels));
            }
        });
    }
}
