/*
 * Feeds coupon cards to an AdapterView. Each call to getView inflates a new adapter_coupon layout
 * and writes the coupon's percent and code into three text lines. If the coupon has an icon name,
 * it also starts a Picasso load of the icon, and a spinner shows until that load ends. The row
 * count is the size of the list passed in, and the list is not copied.
 */
package com.belnenia.grocerysell.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.CouponModel;
import com.belnenia.grocerysell.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CouponModel> model;
    LayoutInflater inflater;


    public CouponAdapter(Context applicationContext, ArrayList<CouponModel> model) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh layout is inflated on every call, and the recycled view passed in is simply
        // overwritten. With a null parent, the root's XML layout params are dropped.
        view = inflater.inflate(R.layout.adapter_coupon, null);
        ImageView coupon_icon = view.findViewById(R.id.image_coupon_icon);
        TextView text_coupon_percent = view.findViewById(R.id.text_coupon_percent);
        TextView text_coupon_code = view.findViewById(R.id.text_coupon_code);
        TextView name_coupon_percent = view.findViewById(R.id.text_coupon_name_percent);
        final ProgressBar progressbar = view.findViewById(R.id.progressBar_loading);
        // The percent is inserted as text on both lines: a percent of 15 gives "OFFER 15%" and
        // "Save 15% on order place".
        text_coupon_percent.setText("OFFER "+model.get(i).getCoupon_percent()+"%");
        text_coupon_code.setText("Coupon Code:- "+model.get(i).getCoupon_name());
        name_coupon_percent.setText("Save "+model.get(i).getCoupon_percent()+"% on order place");

        // An empty icon name leaves the layout's own image and skips the load. A null icon name
        // throws NullPointerException here.
        if(!model.get(i).getCoupon_icon().equalsIgnoreCase("")) {
            progressbar.setVisibility(View.VISIBLE);
            // imageurl is joined directly to the icon name. ic_coupon_img shows until the load
            // ends, and both callbacks hide the spinner.
            Picasso.with(mContext).
                    load(CommonActivity.imageurl + model.get(i).getCoupon_icon())
                    .placeholder(R.drawable.ic_coupon_img)
                    .fit()
                    .centerCrop()
                    .into(coupon_icon, new Callback() {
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
