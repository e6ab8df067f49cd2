/*
 * Checks the mobile number and password, then posts the new account with name, email, mobile
 * number and password. The mobile field is set when the sign-up button is tapped and read again by
 * SignupUser and its callback, so the number stored in AppPreference is the same one that was
 * sent. On a reply the callback writes the session, starts HomeActivity, sets the result and
 * finishes.
 */
package com.belnenia.grocerysell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen, opened from sign-in with request code 2000. With the same checks as sign-in it
 * posts the new account; on success it stores the session as sign-in does, opens HomeActivity and
 * returns MESSAGE "1" so that sign-in closes too.
 */
public class SignupActivity extends AppCompatActivity {
    private EditText et_name, et_email, et_mobileno, et_password;
    private RelativeLayout layout_progressbar;
    /**
     * Captured on the tap, before any request, and reused for both the request and the stored
     * session.
     */
    private String mobile;
    AppPreference appPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        appPreference = new AppPreference(this);
        et_name = findViewById(R.id.editText_name);
        et_email = findViewById(R.id.editText_email);
        et_mobileno = findViewById(R.id.editText_mobile);
        et_password = findViewById(R.id.editText_password);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        ((TextView) findViewById(R.id.text_title_name)).setText("Sign Up");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.textView_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = et_mobileno.getText().toString();
                // Only the length is checked, so any ten characters pass; name and email are sent
                // even when empty.
                if (mobile.length() != 10) {
                    Toast.makeText(SignupActivity.this, "Enter valid 10 digit mobile number", Toast.LENGTH_SHORT).show();
                } else if (et_password.getText().length() == 0) {
                    Toast.makeText(SignupActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (CommonActivity.isNetworkAvailable(SignupActivity.this)) {
                    // Shown here before the request; post is given the same layout.
                    layout_progressbar.setVisibility(View.VISIBLE);
                    SignupUser();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void SignupUser() {
        Map<String, String> params = new HashMap<>();
        params.put("user_signup", "1");
        params.put("name", et_name.getText().toString());
        params.put("email", et_email.getText().toString());
        params.put("mobile_no", mobile);
        params.put("password", et_password.getText().toString());
        CommonActivity.post(this, params, layout_progressbar, new CommonActivity.OnSuccess() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                // The user id comes from the first element of data, while incart is read from the
                // top level of the reply.
                String user_id = reply.getJSONArray("data").getJSONObject(0).getString("user_id");
                appPreference.setStatus("1");
                appPreference.setUserid(user_id);
                appPreference.setMobile(mobile);
                appPreference.setCartcount(reply.getString("incart"));
                startActivity(new Intent(SignupActivity.this, HomeActivity.class));
                // The result is set before finish so that the calling screen receives it when this
                // one closes.
                setResult(RESULT_OK, new Intent().putExtra("MESSAGE", "1"));
                finish();
            }
        });
    }
}
