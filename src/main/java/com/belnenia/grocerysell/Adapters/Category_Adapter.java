/*
 * Binds a list of categories to a RecyclerView, one row per category. Each row shows the category
 * name and a circular icon that Picasso downloads from CommonActivity.imageurl joined to the icon
 * name. A spinner stays visible until the download ends. Tapping a row opens
 * ProductListCategorywiseActivity with that category's id and name. The list is kept as the caller
 * passed it, so the row count and the bound rows always follow the caller's current contents.
 */
package com.belnenia.grocerysell.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.CategoryModel;
import com.belnenia.grocerysell.R;
import com.belnenia.grocerysell.activity.ProductListCategorywiseActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Category_Adapter extends RecyclerView.Adapter<Category_Adapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference and never copied, so it must not change between a size read in
     * getItemCount and the matching get in onBindViewHolder.
     */
    private List<CategoryModel> categoryList;

    /**
     * Looks up the row's child views once per inflated row, so later binds reuse them instead of
     * searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView category_icon;
        public TextView category_name;
        public LinearLayout holder;
        public ProgressBar progressbar;

        public MyViewHolder(View view) {
            super(view);
            category_icon = view.findViewById(R.id.category_icon);
            category_name = view.findViewById(R.id.category_name);
            // The tap listener is set on this container rather than on the whole item view, so
            // only taps inside it open the product list.
            holder = view.findViewById(R.id.category_holder);
            progressbar = view.findViewById(R.id.progressBar_loading);

        }
    }

    public Category_Adapter(Context context,List<CategoryModel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the XML's layout params apply, and
        // leaves attaching the row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CategoryModel item = categoryList.get(position);
        holder.category_name.setText(item.getCategory_name());

        // An empty icon name skips the download and shows the layout's default image. A null icon
        // name throws here.
        if(!item.getCategory_icon().equalsIgnoreCase("")) {
            // Either Picasso callback hides the spinner again, so it never stays on after a failed
            // download.
            holder.progressbar.setVisibility(View.VISIBLE);
            // The URL is imageurl followed directly by the icon name, with no separator added.
            // fit() waits for the view's measured size, and centerCrop fills the circle by
            // cropping the edges.
            Picasso.with(context).
                    load(CommonActivity.imageurl + item.getCategory_icon())
                    .placeholder(R.drawable.ic_no_image)
                    .fit()
                    .centerCrop()
                    .into(holder.category_icon, new Callback() {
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
            Picasso.with(context).cancelRequest(holder.category_icon);
            holder.category_icon.setImageResource(R.drawable.ic_no_image);
            holder.progressbar.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so a recycled row opens the category it shows
        // now, not the one it showed before.
        holder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(context, ProductListCategorywiseActivity.class);
                in.putExtra("category_id",item.getCategory_id());
                in.putExtra("category_name",item.getCategory_name());
                context.startActivity(in);
            }
        });


    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return categoryList.size();
    }
}
