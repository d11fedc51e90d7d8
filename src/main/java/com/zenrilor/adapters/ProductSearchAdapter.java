/*
 * Binds a list of Product items into a RecyclerView for search results, reusing the order-details
 * row layout but showing only each product's name. onCreateViewHolder inflates a row, the
 * ViewHolder looks up its views once, and onBindViewHolder fills in the name and wires a tap that
 * hides the keyboard and opens ProductDetailsActivity for that product.
 */
package com.zenrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrilor.R;
import com.zenrilor.products.ProductDetailsActivity;
import com.zenrilor.retrofitDataModels.productsData.Product;
import com.zenrilor.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchAdapter extends RecyclerView.Adapter<ProductSearchAdapter.ViewHolder> {

    private List<Product> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    public ProductSearchAdapter(Context context, List<Product> data) {
        this.mInflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, so the item count and binding follow whatever
        // the caller's list holds; changes to it only show after a notify call on this adapter.
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.order_details_list_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Product item = data.get(position);
        holder.productName.setText(item.getProductName());
        // Price, description, quantity and image are hidden on every bind, so a recycled row never
        // shows them and only the name stays visible.
        holder.productPrice.setVisibility(View.GONE);
        holder.productDescription.setVisibility(View.GONE);
        holder.quantity.setVisibility(View.GONE);
        holder.thumbnail.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(context);
                // The final item captured at bind time decides which product opens, so each row's
                // tap carries its own product id and name as extras.
                Intent i = new Intent(context, ProductDetailsActivity.class);
                i.putExtra("productId", item.getProductId());
                i.putExtra("productName", item.getProductName());
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView productName;
        TextView productDescription;
        TextView productPrice;
        TextView productQuantity;
        TextView plusButton, minusButton;
        SimpleDraweeView thumbnail;
        TextView addButton;
        TextView quantity;
        ImageView addToShipping;
        LinearLayout cartLayout;

        /**
         * Looks up the views once per row so onBindViewHolder can reuse them each time the row is
         * recycled.
         */
        ViewHolder(View itemView) {
            super(itemView);
            productPrice = itemView.findViewById(R.id.product_price);
            productName = itemView.findViewById(R.id.product_name);
            productDescription = itemView.findViewById(R.id.description);
            thumbnail = itemView.findViewById(R.id.product_image);
            quantity = itemView.findViewById(R.id.quantity);
        }
    }
}
