/*
 * Shows the cart's rows and turns each row's buttons into posts through CommonActivity.post. A
 * quantity change or a removal touches the list only in the success callback, once the server has
 * accepted it. Updated then stores the reply's count, redraws the rows and has CartActivity
 * refresh its total. A rejected post shows the server's message in a toast and leaves the row as
 * it was.
 */
package com.belnenia.grocerysell.Adapters;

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
import com.belnenia.grocerysell.activity.CartActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart's rows, each with its photo, name, price and quantity. "+" and "-" change the quantity
 * (never below one) and "remove" deletes the row, on the server first; then the row, the stored
 * cart count and the cart's total follow. The list is the cart screen's own.
 */
public class CartAdapter extends BaseAdapter {
    /**
     * Typed as CartActivity rather than Context, so Updated can call its RefreshTotal.
     */
    private CartActivity mContext;
    /**
     * The callbacks below edit this list in place, and getCount reads its size, so a removal shows
     * once notifyDataSetChanged runs.
     */
    private ArrayList<CartModel> model;
    LayoutInflater inflater;
    AppPreference appPreference;

    public CartAdapter(CartActivity context, ArrayList<CartModel> model) {
        this.mContext = context;
        this.model = model;
        inflater = LayoutInflater.from(context);
        appPreference = new AppPreference(context);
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
        // Every call inflates a fresh row. The listeners below close over this position's item, so
        // a tap acts on the object that was drawn rather than on an index.
        view = inflater.inflate(R.layout.adapter_cart, null);
        final CartModel item = model.get(i);
        ImageView product_icon = view.findViewById(R.id.product_icon);
        final ProgressBar progressbar = view.findViewById(R.id.progressBar_loading);
        ((TextView) view.findViewById(R.id.product_name)).setText(item.getProduct_name());
        ((TextView) view.findViewById(R.id.product_price)).setText("Rs." + item.getPrice() + "/-");
        ((TextView) view.findViewById(R.id.text_qty)).setText(item.getQty());

        // An empty photo name skips loading, which leaves the image and progress bar as the layout
        // inflated them.
        if (!item.getPhoto().equalsIgnoreCase("")) {
            progressbar.setVisibility(View.VISIBLE);
            // Both callbacks hide the bar, so it stops after a failed load too; the placeholder
            // stays shown until an image arrives.
            Picasso.with(mContext).
                    load(CommonActivity.imageurl + item.getPhoto())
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

        view.findViewById(R.id.text_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is text, so "3" posts 4; a non-numeric qty makes parseInt throw
                // NumberFormatException here.
                ChangeQty(item, Integer.parseInt(item.getQty()) + 1);
            }
        });
        view.findViewById(R.id.text_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = Integer.parseInt(item.getQty());
                // Keeps the quantity at one or more: at 1 no request is sent, and at 2 the post
                // asks for 1.
                if (qty > 1) {
                    ChangeQty(item, qty - 1);
                }
            }
        });
        view.findViewById(R.id.text_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is deleted only after the server accepts. No progress view is passed, so
                // post has nothing to hide.
                Map<String, String> params = new HashMap<>();
                params.put("delete_cart", "1");
                params.put("cart_id", item.getCart_id());
                params.put("user_id", appPreference.getUserid());
                CommonActivity.post(mContext, params, null, new CommonActivity.OnSuccess() {
                    @Override
                    public void onSuccess(JSONObject reply) throws JSONException {
                        // Removes by object, not by i, so the right row goes even if earlier
                        // removals shifted the positions before this reply came.
                        model.remove(item);
                        Updated(reply);
                    }
                });
            }
        });
        return view;
    }

    /**
     * The new quantity comes from the displayed one and is stored only on success. So two quick
     * taps on "3" both post 4.
     */
    private void ChangeQty(final CartModel item, final int qty) {
        Map<String, String> params = new HashMap<>();
        params.put("update_cart", "1");
        params.put("cart_id", item.getCart_id());
        params.put("user_id", appPreference.getUserid());
        params.put("cart_qty", String.valueOf(qty));
        CommonActivity.post(mContext, params, null, new CommonActivity.OnSuccess() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                item.setQty(String.valueOf(qty));
                Updated(reply);
            }
        });
    }

    /** After a change the server accepted: the stored count, the rows and the cart's total. */
    private void Updated(JSONObject reply) throws JSONException {
        // A reply without "incart" throws here, and post catches and prints the exception. The
        // list change made just before stays, but the rows and total are not refreshed.
        appPreference.setCartcount(reply.getString("incart"));
        notifyDataSetChanged();
        mContext.RefreshTotal();
    }
}
