/*
 * Shows the line items of one order as display-only rows. Each bind writes the total price with
 * the currency symbol, the product name, the quantity, and an image loaded from the item's picture
 * file name under a fixed uploads path. The description is blanked on every bind and no click
 * listeners are set.
 */
package com.zenrilor.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrilor.R;
import com.zenrilor.retrofitDataModels.order.OrderDetailsModel;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsListAdapter extends RecyclerView.Adapter<OrderDetailsListAdapter.ViewHolder> {
  
    /**
     * Replaced in the constructor by the caller's list object; both getItemCount and binding read
     * that same list.
     */
    private List<OrderDetailsModel> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    // data is passed into the constructor
    public OrderDetailsListAdapter(Context context , List<OrderDetailsModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.order_details_list_cell, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderDetailsModel item = data.get(position);

        holder.productPrice.setText("Total Price: " + context.getString(R.string.Rs) + item.getTotalPrice());
        holder.productName.setText(item.getProductName());
        // Always set to empty, so the description line stays blank for every item, including on
        // recycled rows.
        holder.productDescription.setText("");
        holder.quantity.setText("Quantity: " + item.getQuantity());

         // The image address is the fixed uploads path with the item's picture value appended as
         // is; if setting the URI throws, the row falls back to the empty-cart drawable.
         String imagUrl = "http://images.example/supermarket_adminpanel/uploads/110/products/" + item.getPicture();
            Uri loc = Uri.parse(imagUrl);
            try {
                holder.productImage.setImageURI(loc);
            } catch (Exception e) {
                e.printStackTrace();
                holder.productImage.setImageResource(R.drawable.ic_empty_cart);
            }



    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count is the size of the list given to the constructor, so an empty list shows
        // no rows.
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder  {

        TextView productPrice;
        TextView productName;
        TextView productDescription;
        TextView productQuantity;
        SimpleDraweeView productImage;
        ImageView delete;
        TextView quantity;
        TextView addButton;
        TextView plusButton;
        TextView minusButton;
        LinearLayout cartLayout;

        ViewHolder(View itemView) {
            super(itemView);
            productPrice = itemView.findViewById(R.id.product_price);
            productName = itemView.findViewById(R.id.product_name);
            productDescription = itemView.findViewById(R.id.description);
            productQuantity = itemView.findViewById(R.id.product_quantity);
            productImage = itemView.findViewById(R.id.product_image);
            delete = itemView.findViewById(R.id.image_delete);
            quantity = itemView.findViewById(R.id.quantity);
            plusButton = itemView.findViewById(R.id.plusButton);
            minusButton = itemView.findViewById(R.id.minusButton);
            cartLayout = itemView.findViewById(R.id.cartLayout);
        }
    }



}
