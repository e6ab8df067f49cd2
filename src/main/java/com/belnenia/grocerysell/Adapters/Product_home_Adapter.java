package com.belnenia.grocerysell.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnenia.grocerysell.Model.ProductDataModel;
import com.belnenia.grocerysell.R;

import java.util.List;

/**
 * The home screen's recommended grid: binds each product as Product_Adapter does, tap included,
 * in the home screen's own row layout. The home screen never filters it.
 */
public class Product_home_Adapter extends Product_Adapter {

    public Product_home_Adapter(Context context, List<ProductDataModel> productList) {
        super(context, productList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_home, parent, false);
        return new MyViewHolder(itemView);
    }
}
