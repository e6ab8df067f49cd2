/*
 * Lists the items of one order. Each row shows the product name, the unit price, the quantity, a
 * line total, and a photo loaded with Picasso from CommonActivity.imageurl. The line total is
 * computed in the row itself by multiplying the quantity and price strings as integers. The row
 * count is the size of the caller's list.
 */
package com.belnenia.grocerysell.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.CartModel;
import com.belnenia.grocerysell.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyOrderDetailAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CartModel> model;
    LayoutInflater inflater;

    /**
     * Reassigned on every getView, so it always points at the quantity view of the most recently
     * drawn row.
     */
    TextView text_qty;
    AppPreference appPreference;
    ProgressDialog progressDialog;


    public MyOrderDetailAdapter(Context applicationContext, ArrayList<CartModel> model) {
        this.mContext = applicationContext;
        this.model = model;
        inflater = LayoutInflater.from(applicationContext);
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
        // Every call inflates a new layout, and the recycled view passed in is ignored.
        view = inflater.inflate(R.layout.adapter_my_order_detail, null);

        progressDialog=new ProgressDialog(mContext);
        appPreference= new AppPreference(mContext);

        ImageView product_icon = view.findViewById(R.id.product_icon);
        TextView product_price = view.findViewById(R.id.text_total);
        TextView product_name = view.findViewById(R.id.product_name);
        TextView product_mrp_price = view.findViewById(R.id.text_mrp);
        text_qty = view.findViewById(R.id.text_qty);
        final ProgressBar progressbar = view.findViewById(R.id.progressBar_loading);

        // Both strings are parsed as int and multiplied: qty "3" and price "40" give "Total :
        // 120/-". A value such as "40.50" or "" throws NumberFormatException, and a product above
        // Integer.MAX_VALUE wraps silently.
        product_price.setText("Total : "+Integer.parseInt(model.get(i).getQty())*Integer.parseInt(model.get(i).getPrice())+"/-");
        product_name.setText(model.get(i).getProduct_name());
        text_qty.setText("Quantity: "+model.get(i).getQty());
        // This line shows the unit price, not the line total.
        product_mrp_price.setText("Rs."+model.get(i).getPrice()+"/-");


        // An empty photo name keeps the layout's image, and a null name throws
        // NullPointerException. Both Picasso callbacks hide the spinner.
        if(!model.get(i).getPhoto().equalsIgnoreCase("")) {
            progressbar.setVisibility(View.VISIBLE);
            Picasso.with(mContext).
                    load(CommonActivity.imageurl + model.get(i).getPhoto())
                    .placeholder(R.drawable.ic_no_image)
                    .fit()
                    .centerCrop()
                    .into(product_icon, new Callback() {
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
        return view;
    }


}
