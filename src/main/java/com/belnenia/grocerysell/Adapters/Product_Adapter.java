/*
 * Shows products in a RecyclerView, binding each row's name, price and Picasso-loaded photo.
 * Tapping a row opens ProductDetailActivity with the product id, category id and name. filter
 * rebuilds the shown list from the snapshot taken at construction, keeping products whose names
 * contain the query, ignoring case. An empty query restores the full snapshot. Cleardata empties
 * the shown list in place, and the snapshot stays untouched.
 */
package com.belnenia.grocerysell.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.ProductDataModel;
import com.belnenia.grocerysell.R;
import com.belnenia.grocerysell.activity.ProductDetailActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Product grid with a name filter. arraylist is the full list copied at construction, and
 * productList is what is shown and counted.
 */
public class Product_Adapter extends RecyclerView.Adapter<Product_Adapter.MyViewHolder> {
    private Context context;
    private List<ProductDataModel> productList;

    private ArrayList<ProductDataModel> arraylist = new ArrayList<ProductDataModel>();
    /**
     * filter fills this with the same matches it puts in productList. Rows and the count are read
     * from productList only.
     */
    private ArrayList<ProductDataModel> arraylist_filter = new ArrayList<ProductDataModel>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView product_icon;
        public TextView product_name,price;
        public LinearLayout holder;
        public ProgressBar progressbar;

        public MyViewHolder(View view) {
            super(view);
            product_icon = view.findViewById(R.id.product_icon);
            product_name = view.findViewById(R.id.product_name);
            price = view.findViewById(R.id.product_price);
            holder = view.findViewById(R.id.holder);
            progressbar = view.findViewById(R.id.progressBar_loading);
        }
    }

    public Product_Adapter(Context context,List<ProductDataModel> productList) {
        this.context = context;
        this.productList = productList;
        // Both lists are copies taken once here, so later changes to the caller's list never reach
        // the filter. After the first filter call, productList is a new list and the caller's list
        // is no longer the one shown.
        this.arraylist.addAll(productList);
        this.arraylist_filter.addAll(productList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its XML layout params apply, and RecyclerView
        // attaches it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ProductDataModel item = productList.get(position);
        holder.product_name.setText(item.getProduct_name());
        // The price is inserted as text: a price of 45 shows "₹ 45/-".
        holder.price.setText("₹ "+item.getPrice()+"/-");

        // A null photo name throws NullPointerException here. While loading, the launcher icon is
        // the placeholder, whereas the empty-name branch below shows ic_no_image.
        if(!item.getPhoto().equalsIgnoreCase("")) {
            holder.progressbar.setVisibility(View.VISIBLE);
            Picasso.with(context).
                    load(CommonActivity.imageurl + item.getPhoto())
                    .placeholder(R.mipmap.ic_launcher)
                    .fit()
                    .centerCrop()
                    .into(holder.product_icon, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.progressbar.setVisibility(View.GONE);
                        }
                    });
        } else {
            // A recycled row drops the load, image and spinner of the item it showed before.
            Picasso.with(context).cancelRequest(holder.product_icon);
            holder.product_icon.setImageResource(R.drawable.ic_no_image);
            holder.progressbar.setVisibility(View.GONE);
        }

        // Rebuilt on every bind so that the click opens the product this row shows now.
        holder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(context, ProductDetailActivity.class);
                // Joining with "" makes the product id extra a String, whatever type the getter
                // returns.
                in.putExtra("product_id",""+item.getProduct_id());
                in.putExtra("cat_id",item.getCategory_id());
                in.putExtra("product_name",item.getProduct_name());
                context.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }


    // Filters the shown products by name
    public void filter(String charText) {
        // A null query throws NullPointerException on the length check below.
        arraylist_filter = new ArrayList<ProductDataModel>();
        // An empty query swaps in a new copy of the full snapshot. This also brings back
        // everything that Cleardata removed.
        if (charText.length() == 0) {
            productList = new ArrayList<ProductDataModel>();
            productList.addAll(arraylist);
            notifyDataSetChanged();
        }else {
            arraylist_filter.clear();
            productList = new ArrayList<ProductDataModel>();
            // A linear scan over the snapshot, so matches keep their original order.
            for (int i=0;i<arraylist.size();i++){
                // The match is a case-insensitive substring test: "App" matches both "Green apple"
                // and "APPLE JUICE".
                if (contains(arraylist.get(i).getProduct_name(), charText)) {
                    // Each match is rebuilt field by field into a new model object, so changes to
                    // shown items never reach the snapshot.
                    ProductDataModel model = new ProductDataModel(arraylist.get(i).getProduct_id(),
                            arraylist.get(i).getProduct_name(),
                            arraylist.get(i).getPrice(),
                            arraylist.get(i).getQty(),
                            arraylist.get(i).getPhoto(),
                            arraylist.get(i).getCategory_id(),
                            arraylist.get(i).getProduct_description(),
                            arraylist.get(i).getEntry_date(),
                            arraylist.get(i).getUpdated_date(),
                            arraylist.get(i).getT_status()
                    );
                    arraylist_filter.add(model);
                    productList.add(model);
                }
            }
            // A full redraw, because the old and new lists are not compared.
            notifyDataSetChanged();
        }
    }
    /**
     * A null name counts as "", so it matches only an empty query, and a null query matches every
     * name. Case is folded with the default locale's rules.
     */
    public boolean contains(String charseq1, String charseq2) {
        String word1 = charseq1 == null ? "" : charseq1;
        String word2 = charseq2 == null ? "" : charseq2;
        return word1.toLowerCase().contains(word2.toLowerCase());
    }


    //Clear the adapter data
    public void Cleardata() {
        // Clears the shown list in place. Before the first filter call, that list is the caller's
        // own list, so the caller's list is emptied too. No notify call is made here, so the
        // screen updates when something else triggers a refresh.
        productList.clear();
    }
}
