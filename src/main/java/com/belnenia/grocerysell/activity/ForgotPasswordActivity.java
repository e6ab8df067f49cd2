/*
 * Sends a mobile number and new password to the server once both pass local checks and a network
 * is reported. The checks run in order, so only the first failing one shows its toast. On success
 * the server's message is shown and the screen closes; a rejection keeps it open with the server's
 * message shown.
 */
package com.belnenia.grocerysell.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot-password screen, opened from sign-in: sets a new password for a registered mobile, shows
 * the server's message and goes back to sign-in, where the new password works.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    private EditText et_mobileno, et_password;
    private RelativeLayout layout_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        et_mobileno = findViewById(R.id.editText_mobile);
        et_password = findViewById(R.id.editText_password);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        ((TextView) findViewById(R.id.text_title_name)).setText("Forgot Password");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.textView_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts characters only, not digits: 9 or 11 characters are refused, and any 10
                // pass to the server.
                if (et_mobileno.getText().length() != 10) {
                    Toast.makeText(ForgotPasswordActivity.this, "Enter valid 10 digit mobile number", Toast.LENGTH_SHORT).show();
                } else if (et_password.getText().length() == 0) {
                    Toast.makeText(ForgotPasswordActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (CommonActivity.isNetworkAvailable(ForgotPasswordActivity.this)) {
                    // Shown before posting; post hides it whether the reply succeeds, fails or
                    // never parses.
                    layout_progressbar.setVisibility(View.VISIBLE);
                    ChangePassword();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the fields exactly as typed, with no trimming, so the server checks the mobile against
     * its records.
     */
    private void ChangePassword() {
        Map<String, String> params = new HashMap<>();
        params.put("forgot_password", "1");
        params.put("mobile_no", et_mobileno.getText().toString());
        params.put("password", et_password.getText().toString());
        CommonActivity.post(this, params, layout_progressbar, new CommonActivity.OnSuccess() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                Toast.makeText(getApplicationContext(), reply.getString("message"), Toast.LENGTH_LONG).show();
                // Closes only on success, so after a rejection the user can correct the fields and
                // submit again.
                finish();
            }
        });
    }
}
