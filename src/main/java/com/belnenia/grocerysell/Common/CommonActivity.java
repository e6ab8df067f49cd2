package com.belnenia.grocerysell.Common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnenia.grocerysell.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's addresses and what every screen shares to reach it. Both addresses point at the
 * stand-in server on this machine (stubs/server); tests point them at the server they start.
 */
public class CommonActivity {
    /** The one POST endpoint: the parameter a request carries chooses the action. */
    public static String commonapi = "http://127.0.0.1:8080/api";
    /** Prefix of every image name the server sends. */
    public static String imageurl = "http://127.0.0.1:8080/images/";
    /** Name of the access parameter that requests carry. */
    public static final String ACCESS_KEY = "access_key";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Runs load when a network is reported, else shows the screen's no-internet panel. Its retry
     * button swaps that panel for the progress panel and runs load again.
     */
    public static void loadWithRetry(Activity activity, final Runnable load) {
        final View layout_nointernet = activity.findViewById(R.id.include_nointernet);
        final View layout_progressbar = activity.findViewById(R.id.layout_progressbar);
        if (isNetworkAvailable(activity)) {
            load.run();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        activity.findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_nointernet.setVisibility(View.GONE);
                layout_progressbar.setVisibility(View.VISIBLE);
                load.run();
            }
        });
    }

    /** What a screen does with a reply whose "error" is "false". */
    public interface OnSuccess {
        void onSuccess(JSONObject reply) throws JSONException;
    }

    /**
     * Posts params to commonapi as the screens do: an "error" of "false" (any case) runs onSuccess,
     * any other shows the server's message in a toast. progress, when given, is hidden on every path.
     */
    public static void post(final Context context, final Map<String, String> params, final View progress,
                            final OnSuccess onSuccess) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, commonapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String error_val = jsonObject.getString("error");
                            String msg = jsonObject.getString("message");
                            if (error_val.equalsIgnoreCase("false")) {
                                onSuccess.onSuccess(jsonObject);
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hide(progress);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hide(progress);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                params.put(ACCESS_KEY, "ACCESS_Value");
                return params;
            }
        };
        // Timeout 0 ms (no limit), with Volley's default retry count and backoff multiplier, as the
        // list screens use.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(stringRequest);
    }

    private static RequestQueue requestQueue;

    /** The one request queue, and its dispatcher threads, that every request goes through. */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private static void hide(View progress) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
