/*
 * Logs a user in by mobile number and password: a sign-in tap validates the input, shows a
 * blocking progress dialog and POSTs the credentials with the device's OneSignal ids to the shared
 * API. When the error field is "false", the user id, the typed mobile number, a logged-in status
 * and the cart count are stored, and HomeActivity replaces this screen. The sign-up and
 * forgot-password screens are opened for a result with request code 2000, and this activity
 * finishes when either returns MESSAGE "1". Every response path dismisses the progress dialog.
 */
package com.belnenia.grocerysell.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.R;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private TextView sign_in,text_forgot;
    private EditText et_mobileno,et_password;
    private LinearLayout ll_signup;
    /**
     * Set from the text fields on each sign-in tap and read later by getParams when the request
     * body is built, so they must be assigned before LoginUser is called.
     */
    private String mobile,password;
    /**
     * Shown as non-cancelable during the request and dismissed on success, server error, parse
     * failure, null body and network error.
     */
    ProgressDialog progressDialog;
    AppPreference appPreference;
    /**
     * "0" is what gets sent if these are never overwritten. loadOneSignalIds() replaces each in
     * onCreate with its OneSignal value, when there is one.
     */
    String one_userID = "0";
    String one_pushToken = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        appPreference = new AppPreference(this);
        setContentView(R.layout.activity_login);
        text_forgot = findViewById(R.id.textView_forgot_password);
        et_mobileno = findViewById(R.id.editText_mobile);
        et_password = findViewById(R.id.editText_password);
        sign_in = findViewById(R.id.textView_login);
        ll_signup = findViewById(R.id.layout_newuser);
        // The ids are read only once here, so ids that OneSignal assigns after this point are not
        // sent until the activity is created again.
        loadOneSignalIds();
        ll_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Signup_Activity = new Intent(LoginActivity.this,SignupActivity.class);
                // The sign-up and forgot-password screens share request code 2000, so
                // onActivityResult handles their results the same way.
                startActivityForResult(Signup_Activity, 2000);
            }
        });
        text_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Forgot_Activity = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
                startActivityForResult(Forgot_Activity, 2000);
            }
        });
        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                mobile=et_mobileno.getText().toString();
                password=et_password.getText().toString();
                // Only the length is checked: it must be exactly 10 characters, so "98765" shows
                // the toast and "9876543210" moves on to the password check.
                if(mobile != null && mobile.length()!=10)
                {
                    Toast.makeText(LoginActivity.this,"Enter valid 10 digit mobile number",Toast.LENGTH_SHORT).show();
                }
                else if(password !=null && password.length()==0)
                {
                    Toast.makeText(LoginActivity.this,"Please enter password",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Without a network only a toast appears, and no dialog is shown.
                    if (CommonActivity.isNetworkAvailable(LoginActivity.this))
                    {
                        progressDialog.setMessage("Waiting.....");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        LoginUser();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void LoginUser()
    {
        StringRequest postReq = new StringRequest(Request.Method.POST, CommonActivity.commonapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        if(response!=null)
                        {
                            try {
                                Log.e("RESPONSE     ", response);
                                JSONObject jsonObject = new JSONObject(response);
                                String error = jsonObject.getString("error");
                                String message = jsonObject.getString("message");
                                // Success is the string "false" in the error field; any other
                                // value shows the server's message as a toast.
                                if (error != null && error.equalsIgnoreCase("false"))
                                {
                                    // incart is read before the data array, so if it is missing
                                    // the parse throws before anything is stored.
                                    String incart = jsonObject.getString("incart");
                                    JSONArray jsonArray_data = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray_data.length(); i++)
                                    {
                                        JSONObject c = jsonArray_data.getJSONObject(i);
                                        String user_id = c.getString("user_id");
                                        String name = c.getString("name");
                                        String user_name = c.getString("user_name");
                                        String email = c.getString("email");
                                        String mobile_no = c.getString("mobile_no");
                                        // For each data entry this stores status "1", its user_id
                                        // and the mobile number the user typed rather than
                                        // mobile_no from the reply, then starts HomeActivity and
                                        // finishes this screen.
                                        appPreference.setStatus("1");
                                        appPreference.setUserid(user_id);
                                        appPreference.setMobile(mobile);
                                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                        finish();
                                    }
                                    // The cart count is stored in the same callback that started
                                    // HomeActivity, which reads it in onCreate and again in
                                    // onResume.
                                    appPreference.setCartcount(incart);
                                }
                                else{
                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                                }
                                if(progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged and the dialog dismissed; the
                                // user sees no message.
                                e.printStackTrace();
                                if(progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            }
                        }
                        else{
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network failures and timeouts only dismiss the dialog, with no message to
                    // the user.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // mobile is sent under both mobile_no and user_login; one_id and one_token carry
                // the OneSignal ids, or "0".
                params.put("password", password);
                params.put("mobile_no", mobile);
                params.put("user_login", mobile);
                params.put("one_id",one_userID);
                params.put("one_token",one_pushToken);
                return params;
            }
        };
        RequestQueue rQueue = CommonActivity.getRequestQueue(LoginActivity.this);
        // Passes an initial timeout value of 0 with Volley's default retry count and backoff
        // multiplier.
        postReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(postReq);
    }

    public void loadOneSignalIds(){

        // Reads the current OneSignal subscription state once; each id is overwritten only when it
        // is present.
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();

        // A device not yet registered for push has no ids, and then the "0" defaults are sent.
        if (status.getSubscriptionStatus().getUserId() != null) {
            one_userID = status.getSubscriptionStatus().getUserId();
        }
        if (status.getSubscriptionStatus().getPushToken() != null) {
            one_pushToken = status.getSubscriptionStatus().getPushToken();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result from sign-up or forgot password: MESSAGE "1" finishes this activity,
        // while any other value or missing data leaves the login screen open.
        if (requestCode == 2000)
        {
            if (data != null)  {
                String message = data.getStringExtra("MESSAGE");
                if(message != null && message.equals("1"))
                {
                    finish();
                }
            }
        }
    }
    /**
     * onResume and onPause only log the lifecycle event, under the tag "HomeActivity".
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.w("HomeActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("HomeActivity", "onPause");
    }
}
