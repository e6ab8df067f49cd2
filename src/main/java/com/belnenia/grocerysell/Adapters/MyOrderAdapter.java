/*
 * Lists the user's orders, showing each order's total, status and date. Only rows whose status is
 * "pending" show a cancel control. Confirming a cancel, when the network is up, shows the shared
 * progress dialog and calls PostCancelOrder. That method posts the order id, the user id from
 * AppPreference and a cancel flag to CommonActivity.commonapi through the app's request queue.
 * When the reply has "error" equal to "false", the row is removed from the list and the list is
 * redrawn. Any other reply shows the server's message. Every path closes the dialog. Tapping a row
 * opens MyOrderDetailActivity for that order.
 */
package com.belnenia.grocerysell.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.MyOrderModel;
import com.belnenia.grocerysell.R;
import com.belnenia.grocerysell.activity.MyOrderDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, used directly. A successful cancel removes an entry from it, so the
     * caller's copy shrinks too.
     */
    private ArrayList<MyOrderModel> model;
    LayoutInflater inflater;

    TextView text_qty;
    /**
     * Set in getView and read later by getParams, so at least one row must have been drawn before
     * a cancel request is built. Cancel is only reachable from a drawn row.
     */
    AppPreference appPreference;
    ProgressDialog progressDialog;


    public MyOrderAdapter(Context applicationContext, ArrayList<MyOrderModel> model) {
        this.mContext = applicationContext;
        this.model = model;
        inflater = LayoutInflater.from(applicationContext);
        progressDialog=new ProgressDialog(mContext);
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new layout is inflated for every row, and the recycled view is discarded.
        view = inflater.inflate(R.layout.adapter_myorder_main, null);

        // The preference is overwritten each time any row is drawn. The one dialog is made in the
        // constructor, so the dialog a cancel shows is the one PostCancelOrder closes.
        appPreference= new AppPreference(mContext);

        TextView text_order_date = view.findViewById(R.id.text_order_date);
        TextView text_order_status = view.findViewById(R.id.text_order_status);
        TextView text_order_total = view.findViewById(R.id.text_order_total);
        TextView text_order_cancel = view.findViewById(R.id.text_order_cancel);

        // The amount is inserted as text: an amount of 250 shows "Total : Rs.250/-".
        text_order_total.setText("Total : Rs."+model.get(i).getAmount()+"/-");
        text_order_status.setText("Order Status: "+model.get(i).getStatus());
        text_order_date.setText(model.get(i).getDate());

        // The comparison ignores case, so "Pending" also shows cancel. A null status throws
        // NullPointerException here.
        if(model.get(i).getStatus().equalsIgnoreCase("pending")) {
            text_order_cancel.setVisibility(View.VISIBLE);
        }else{
            text_order_cancel.setVisibility(View.GONE);
        }
        text_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure for order cancel?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The network check runs before the dialog is shown, so an offline tap
                        // only shows a toast and no request is sent.
                        if (CommonActivity.isNetworkAvailable(mContext)) {
                            progressDialog.setTitle("Waiting.....");
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // i is the position that was captured when this row was drawn, and it
                            // is used both to look up the order id and later as the index to
                            // remove.
                            PostCancelOrder(model.get(i).getOrderid(),i);

                        } else {
                            Toast.makeText(mContext, "No Internet Connection.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });

        // A tap anywhere on the row opens the order detail for the order id at i.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(mContext, MyOrderDetailActivity.class);
                in.putExtra("order_id",model.get(i).getOrderid());
                mContext.startActivity(in);
            }
        });

        return view;
    }

    private void PostCancelOrder(final String str_orderid, final int pos) {

        // A form POST to the shared endpoint. Its body comes from getParams, and Volley delivers
        // both listeners on the main thread, so the adapter can be changed directly inside them.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.commonapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.e("RESPONSE     ", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when a key is missing, which sends
                        // control to the catch block. There the dialog closes and the list stays
                        // as it was.
                        String error = jsonObject.getString("error");
                        String message = jsonObject.getString("message");

                        // Only the text "false", in any case, counts as success. For example,
                        // {"error":"false","message":"..."} removes the entry at pos and redraws,
                        // while {"error":"true","message":"Already shipped"} shows that message in
                        // a toast.
                        if (error != null && error.equalsIgnoreCase("false")) {
                                    model.remove(pos);
                                    notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext,message, Toast.LENGTH_LONG).show();
                        }

                        // This check runs after both branches, so the dialog closes whether or not
                        // the cancel succeeded.
                        if (progressDialog!=null && progressDialog.isShowing())
                            progressDialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog!=null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }else {
                    if (progressDialog!=null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body and form-encodes the map. The
                // user id is read from the preference at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("order_id",str_orderid);
                params.put("user_id",appPreference.getUserid());
                params.put("order_cancle","1");
                System.out.println(" params " + params.toString());
                return params;
            }
        };

        // Every cancel request goes through the app's one request queue.
        RequestQueue requestQueue = CommonActivity.getRequestQueue(mContext);
        // The first argument is the initial timeout in milliseconds, set here to 0. The retry
        // count and the backoff multiplier use Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
