/*
 * Loads the signed-in user's details from the server into three text fields and opens the order
 * list on tap. The user id comes from the stored session, and loadWithRetry either fetches at once
 * or waits for the retry button. The text fields change only in the success callback.
 */
package com.belnenia.grocerysell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's account from the server (name, mobile, email), and the way to their orders.
 */
public class MyAccountActivity extends AppCompatActivity {
    AppPreference appPreference;
    private TextView text_name, text_mobile, text_email;
    private RelativeLayout layout_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        appPreference = new AppPreference(this);
        text_name = findViewById(R.id.text_name);
        text_mobile = findViewById(R.id.text_mobile);
        text_email = findViewById(R.id.text_email);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        ((TextView) findViewById(R.id.text_title_name)).setText("My Account");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.text_my_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccountActivity.this, MyOrderActivity.class));
            }
        });
        // Wires the retry button as well, so GetAccountData can run again after a failed or
        // offline start.
        CommonActivity.loadWithRetry(this, new Runnable() {
            @Override
            public void run() {
                GetAccountData();
            }
        });
    }

    private void GetAccountData() {
        Map<String, String> params = new HashMap<>();
        params.put("my_account", "1");
        // With no one signed in, getUserid returns "" and that is what gets sent.
        params.put("user_id", appPreference.getUserid());
        CommonActivity.post(this, params, layout_progressbar, new CommonActivity.OnSuccess() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                // Takes the first entry of the "data" array. An empty array or missing key throws,
                // post catches it, and the fields keep their layout text.
                JSONObject user = reply.getJSONArray("data").getJSONObject(0);
                // Each field needs its key. Were "email" missing, the name and mobile set just
                // before would stay shown while the email stays blank.
                text_name.setText(user.getString("name"));
                text_mobile.setText(user.getString("mobile_no"));
                text_email.setText(user.getString("email"));
            }
        });
    }
}
