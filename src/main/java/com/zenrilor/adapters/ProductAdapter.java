/*
 * Shows products in a grid with search filtering and cart controls, and sends each quantity change
 * to the server. onBindViewHolder reads from filteredData and fills in price, a struck-through
 * actual price, stock and image. It then shows either an Add button or a plus/minus quantity box,
 * depending on the item's cart quantity, and hides both when stock is below one. Plus, minus and
 * Add send at once through addProductToCart, while typed quantities are debounced by one shared
 * Timer. After a successful add the hosting ProductsPage is resumed to reload, so the context must
 * be that activity.
 */
package com.zenrilor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.products.ProductDetailsActivity;
import com.zenrilor.products.ProductsPage;
import com.zenrilor.retrofitDataModels.productsData.Product;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> implements Filterable {

    /**
     * Full product list from the caller; the filter always searches this list, never the filtered
     * one.
     */
    private List<Product> data;
    /**
     * Rows actually shown. It starts as the same list object as data and is replaced whenever a
     * filter result is published.
     */
    private List<Product> filteredData;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * One timer for the whole adapter: a keystroke in any row cancels whatever send was pending,
     * so at most one typed quantity waits at a time.
     */
    private Timer mTimer;
    /**
     * Holds only the watcher built in the latest bind; each holder keeps its own reference in its
     * watcher field, and that is the one removed on rebind.
     */
    private TextWatcher quantityTextWatcher;
    // debounce delay in milliseconds before a typed quantity is sent
    private int mDelay = 1000;


    // data is passed into the constructor
    public ProductAdapter(Context context, List<Product> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.filteredData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.product_grid_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Product item = filteredData.get(position);
        holder.productPrice.setText(context.getString(R.string.Rs) + item.getProductPrice());
        holder.productName.setText(item.getProductName());
        holder.productDescription.setText(item.getDescription());

        // The debounced send acts only while this field has focus, so clearing focus here keeps
        // text set during binding from counting as user input.
        holder.quantity.clearFocus();

        holder.stockButton.setText(item.getProductStock());
        holder.productOfferPrice.setText(item.getProductActualPrice());


        String imagUrl = "http://images.example/supermarket_adminpanel/uploads/110/products/" + item.getPicture();
        String offerPriceText = holder.productOfferPrice.getText().toString();
        String productStock = holder.stockButton.getText().toString();
        // The actual price is shown only when it parses above zero: "120" is shown with the
        // currency symbol, and "0" hides the view. Text that is not a number skips both branches,
        // leaving the raw text and the view's last visibility.
        try{
            double offerPrice = Double.parseDouble(offerPriceText);
            if(offerPrice > 0 ){
                holder.productOfferPrice.setText(context.getString(R.string.Rs) + item.getProductActualPrice());
                holder.productOfferPrice.setVisibility(View.VISIBLE);
            }else {
                holder.productOfferPrice.setVisibility(View.GONE);
            }
        }catch (Exception e){


        }
        // The empty-cart drawable is set before the new URI so the row starts from the placeholder
        // rather than the previous product's image. Spaces are escaped for the URI, so "green
        // tea.jpg" becomes "green%20tea.jpg".
        holder.thumbnail.setImageResource(R.drawable.ic_empty_cart);
        imagUrl = imagUrl.replaceAll(" ", "%20");
        Uri loc = Uri.parse(imagUrl);

        try {
            holder.thumbnail.setImageURI(loc);
        } catch (Exception e) {
            e.printStackTrace();
            holder.thumbnail.setImageResource(R.drawable.ic_empty_cart);
        }

        // An item already in the cart (quantity above zero) gets the quantity box and a fresh
        // watcher. Otherwise the Add button shows and the box is preset to "1" with no watcher
        // attached.
        if (item.getQuantity() > 0) {
            // Debounce: onTextChanged cancels the pending timer and afterTextChanged schedules a
            // new one mDelay ms later. So typing "1" then "2" within a second sends only "12", one
            // second after the last key.
            quantityTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //user is typing: reset already started timer (if existing)
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer is cancelled from inside its own task so its thread ends
                            // after this run. The send is posted to the UI thread because it reads
                            // views and shows a spinner.
                            if (mTimer != null) {
                                mTimer.cancel();
                                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sends only if this row's field still has focus and holds
                                        // a whole number of 1 or more, so an emptied field or "0"
                                        // sends nothing.
                                        if (((Activity) context).getCurrentFocus() == holder.quantity) {
                                            Editable s = holder.quantity.getText();
                                            if (s != null && !s.toString().isEmpty()) {
                                                String quantity = s.toString();
                                                if (Integer.parseInt(quantity) >= 1) {
                                                    addProductToCart(item, quantity);
                                                }

                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }, mDelay);
                }
            };
            holder.addButton.setVisibility(View.GONE);
            holder.cartLayout.setVisibility(View.VISIBLE);
            // A rebound holder's field still has the watcher of its last item: remove that one.
            holder.quantity.removeTextChangedListener(holder.watcher);
            // The watcher is off while the cart quantity is written, so this text is not taken as
            // typing; it is attached again just after.
            holder.quantity.setText(String.valueOf(item.getQuantity()));
            holder.quantity.clearFocus();
            holder.quantity.addTextChangedListener(holder.watcher = quantityTextWatcher);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.cartLayout.setVisibility(View.GONE);
            // A reused row drops its last item's watcher and quantity, so add sends one.
            holder.quantity.removeTextChangedListener(holder.watcher);
            holder.watcher = null;
            holder.quantity.setText("1");
        }

        // Plus reads the box, treating empty as 0, and adds one up to 999: 998 becomes 999 and is
        // sent, while 999 is left as it is and nothing is sent.
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantityText = holder.quantity.getText().toString();
                int quantity = 0;
                if (!quantityText.isEmpty()) {
                    quantity = Integer.parseInt(quantityText);
                }
                if (quantity < 999) {
                    quantity++;
                    // The row's watcher is detached and focus cleared before setText so this change
                    // is sent only by the direct call below, not again by the debounce. The watcher
                    // goes back on afterwards for typed quantities.
                    holder.quantity.removeTextChangedListener(holder.watcher);
                    holder.quantity.clearFocus();
                    holder.quantity.setText(String.valueOf(quantity));
                    if (holder.watcher != null) holder.quantity.addTextChangedListener(holder.watcher);
                    String productQuantity = holder.quantity.getText().toString();
                    addProductToCart(item, productQuantity);
                }
            }
        });

        // Minus stops at 1: 2 becomes 1 and is sent, while 1 is left as it is, so this button
        // never sends 0.
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantityText = holder.quantity.getText().toString();
                int quantity = 0;
                if (!quantityText.isEmpty()) {
                    quantity = Integer.parseInt(quantityText);
                }
                if (quantity > 1) {
                    quantity--;
                    holder.quantity.removeTextChangedListener(holder.watcher);
                    holder.quantity.clearFocus();
                    holder.quantity.setText(String.valueOf(quantity));
                    if (holder.watcher != null) holder.quantity.addTextChangedListener(holder.watcher);
                    String productQuantity = holder.quantity.getText().toString();
                    addProductToCart(item, productQuantity);
                }
            }
        });


        // Add reveals the quantity box and sends its current text, which binding preset to "1". No
        // watcher is attached here, so typed changes are not debounced until the row is bound
        // again after the reload.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.addButton.setVisibility(View.GONE);
                holder.cartLayout.setVisibility(View.VISIBLE);
                String quantity = holder.quantity.getText().toString();
                addProductToCart(item, quantity);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ProductDetailsActivity.class);
                i.putExtra("productId", item.getProductId());
                i.putExtra("productName", item.getProductName());
                context.startActivity(i);
            }
        });
        // Runs last so it overrides the controls set above. Stock "0" or "0.5" parses below 1,
        // which replaces the stock text with "Out of Stock" and hides both Add and the quantity
        // box. Stock of 1 or more, or text that does not parse, leaves those views as they were.
        try{
             double stock = Double.parseDouble(productStock);
             if(stock < 1){
                 holder.stockButton.setVisibility(View.VISIBLE);
                 holder.stockButton.setText("Out of Stock");
                 holder.addButton.setVisibility(View.GONE);
                 holder.cartLayout.setVisibility(View.GONE);
             }
        }catch (Exception e){

        }


    }


    /**
     * Sends the product id and the quantity text as given, showing a spinner until the call
     * returns. On HTTP 200 with a body, the server's message is toasted and ProductsPage.onResume
     * is called directly to reload. Other codes only dismiss the spinner, and failures show a
     * generic toast.
     */
    private void addProductToCart(Product product, String quantity) {

        final KProgressHUD hud =  KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(context).create(ApiInterface.class);
        Call<StatusResult> call = apiService.addProductToCart(product.getProductId() , quantity );
        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                StatusResult result = response.body();

                if (response.code() == 200) {
                    if (result != null) {
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                        ((ProductsPage)context).onResume();
                    }
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(Call<StatusResult> call, Throwable t) {
                hud.dismiss();
                Toast.makeText(context, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return filteredData.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView productPrice;
        TextView productOfferPrice;
        TextView stockButton;
        TextView productName;
        TextView productDescription;
        TextView productQuantity;
        SimpleDraweeView thumbnail;
        TextView addButton;
        ImageView addToShipping;
        EditText quantity;
        /**
         * The watcher currently attached to quantity, kept per holder so a rebind or plus/minus
         * removes exactly that listener; it is null while the row shows the Add button.
         */
        TextWatcher watcher;
        TextView plusButton;
        TextView minusButton;
        LinearLayout cartLayout;

        ViewHolder(View itemView) {
            super(itemView);
            productPrice = itemView.findViewById(R.id.product_price);
            productOfferPrice = itemView.findViewById(R.id.product_offer_price);
            // The offer-price view always draws struck through; binding puts the product's actual
            // price in it, next to the selling price.
            productOfferPrice.setPaintFlags(productOfferPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            stockButton = itemView.findViewById(R.id.stockButton);
            productName = itemView.findViewById(R.id.product_name);
            productDescription = itemView.findViewById(R.id.product_description);
            productQuantity = itemView.findViewById(R.id.product_quantity);
            thumbnail = itemView.findViewById(R.id.cat_thumbnail);
            addButton = itemView.findViewById(R.id.addButton);
            addToShipping = itemView.findViewById(R.id.addToShipping);
            quantity = itemView.findViewById(R.id.quantity);
            quantity.clearFocus();
            plusButton = itemView.findViewById(R.id.plusButton);
            minusButton = itemView.findViewById(R.id.minusButton);
            cartLayout = itemView.findViewById(R.id.cartLayout);
        }
    }



    /**
     * Each call builds a new Filter: matching runs over data in performFiltering, and
     * publishResults swaps filteredData in.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Runs on a worker thread: the result goes to filteredData only in publishResults,
                // on the UI thread.
                String charString = constraint.toString();
                List<Product> filteredList;
                // An empty query restores the full data list itself. Otherwise a row matches if
                // its name contains the query ignoring case, or its price text contains the query
                // exactly, so "mil" finds "Milk" and "25" finds a price of "125".
                if (charString.isEmpty()) {
                    filteredList = data;
                } else {
                    filteredList = new ArrayList<>();
                    for (Product row : data) {

                        // match on product name or price
                        if (row.getProductName().toLowerCase().contains(charString.toLowerCase()) || row.getProductPrice().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // notifyDataSetChanged rebinds every row, since the filter does not report which
                // positions changed.
                filteredData = (ArrayList<Product>) results.values;
                notifyDataSetChanged();
            }
        };
    }



}
