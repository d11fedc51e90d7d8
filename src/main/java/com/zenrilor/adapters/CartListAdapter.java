/*
 * Renders cart rows with unit price, struck-through original price, line total, image and quantity
 * controls, and sends every quantity change to the server. The plus and minus buttons change the
 * quantity at once, within 1 to 999, and send it. Typed edits are debounced through one Timer
 * shared by all rows and sent about a second after the last keystroke, if the field still has
 * focus. After a successful add or remove call, the hosting CartActivity is asked to reload the
 * cart summary and list, so the context must be one. Each holder keeps its attached watcher, so
 * binding can detach it before setting text and attach a new one.
 */
package com.zenrilor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.cart.CartActivity;
import com.zenrilor.retrofitDataModels.cartData.CartList;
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

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, as assigned in the constructor.
     */
    private List<CartList> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    // data is passed into the constructor
    public CartListAdapter(Context context, List<CartList> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.cart_list_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the view holder
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CartList item = data.get(position);
        holder.productPrice.setText(context.getString(R.string.Rs) + item.getProductPrice());
        holder.productOfferPrice.setText(item.getProductActualPrice());
        holder.productName.setText(item.getProductName());
        holder.productDescription.setText(item.getProductDescription());

        // A reused row's field still has the watcher of its last item: remove that one first.
        holder.quantity.removeTextChangedListener(holder.watcher);
        // The text is set while no watcher is attached, so binding a row never schedules a server
        // update. The new watcher is attached near the end of this method.
        holder.quantity.setText(item.getQuantity());
        // The line total is quantity times unit price. For example, "3" and "49.5" show 148.5.
        // Because a float is multiplied, "2" and "50" show 100.0.
        holder.totalPrice.setText(context.getString(R.string.Rs) + (Integer.parseInt(item.getQuantity()) * Float.parseFloat(item.getProductPrice())));

        final String img_base = "http://shop-uploads.example/supermarket_adminpanel/uploads";
        final String company_id = "110";
        // The image URL is built from a fixed base, a fixed company segment, the products folder
        // and the picture name. Spaces become %20 because Uri.parse does not encode them.
        String image = img_base + "/" + company_id + "/products/" + item.getPicture();
        Uri uri = Uri.parse(image.replaceAll(" ", "%20"));
        // If setImageURI throws, the stack trace is printed and the row has no image.
        try {
            holder.productImage.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The offer price is shown with the currency prefix only when it parses to more than 0. A
        // value of 0 or less hides it. Text that does not parse keeps the raw value set above and
        // the visibility the row already had.
        try {
            double discountPrice = Double.parseDouble(item.getProductActualPrice());
            if (discountPrice > 0) {
                holder.productOfferPrice.setText(context.getString(R.string.Rs) + item.getProductActualPrice());
                holder.productOfferPrice.setVisibility(View.VISIBLE);
            } else {
                holder.productOfferPrice.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        quantityTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending send. Because mTimer is shared, typing in any
                // row also cancels a send still pending for another row.
                if (mTimer != null) {
                    mTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Schedules the check mDelay ms (1000) after the edit. The UI work is posted back
                // with runOnUiThread because Timer tasks run on a background thread.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mTimer != null) {
                            mTimer.cancel();
                            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The send happens only if this field still has focus, the
                                    // value is at least 1 and it differs from the item's stored
                                    // quantity. For example, with a stored quantity of "2", typing
                                    // "5" sends 5, while typing "2" or "0" sends nothing.
                                    if (((Activity) context).getCurrentFocus() ==
                                            holder.quantity) {
                                        CharSequence editable = holder.quantity.getText();
                                        if (editable != null && !editable.toString().isEmpty()) {
                                            String quantity = editable.toString();
                                            if (Integer.parseInt(quantity) >= 1
                                                    && !quantity.equals(item.getQuantity())) {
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

        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 0, so plus turns it into 1. At 999 the button does
                // nothing.
                String numberPickerText = holder.quantity.getText().toString();
                int productQuantity = 0;
                if (!numberPickerText.isEmpty()) {
                    productQuantity = Integer.parseInt(numberPickerText);
                }
                if (productQuantity < 999) {
                    productQuantity++;
                    // Detaching the watcher and clearing focus around setText keeps the debounced
                    // path from firing, so the button's change is sent only once, directly below.
                    holder.quantity.removeTextChangedListener(holder.watcher);
                    holder.quantity.clearFocus();
                    holder.quantity.setText(String.valueOf(productQuantity));
                    holder.quantity.addTextChangedListener(holder.watcher);
                    String quantity = holder.quantity.getText().toString();
                    addProductToCart(item, quantity);
                }
            }
        });

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String numberPickerText = holder.quantity.getText().toString();
                int productQuantity = 0;
                if (!numberPickerText.isEmpty()) {
                    productQuantity = Integer.parseInt(numberPickerText);
                }
                // Minus stops at 1. Taking the item out of the cart is done with the delete icon.
                if (productQuantity > 1) {
                    productQuantity--;
                    holder.quantity.removeTextChangedListener(holder.watcher);
                    holder.quantity.clearFocus();
                    holder.quantity.setText(String.valueOf(productQuantity));
                    holder.quantity.addTextChangedListener(holder.watcher);
                    String quantity = holder.quantity.getText().toString();
                    addProductToCart(item, quantity);
                }
            }
        });

        // The watcher is stored in the holder so the next bind of this recycled holder can remove
        // it.
        holder.quantity.addTextChangedListener(holder.watcher = quantityTextWatcher);

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteProductFromCart(item.getProductId());
            }
        });
    }

    /**
     * Shows a progress HUD and enqueues the remove call by product id. On HTTP 200 with a body, it
     * shows the server message, redraws the current list and asks the activity to reload the
     * summary and cart list. The adapter's list is not changed here.
     */
    private void deleteProductFromCart(String productId) {
        final KProgressHUD hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(context).create(ApiInterface.class);

        Call<StatusResult> call = apiService.removeProductFromCart(productId);

        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {
                String objectUrl = call.request().url().toString();
                System.out.println("Retrofit URL : " + objectUrl);
                final StatusResult body = response.body();
                if (response.code() == 200 && body != null) {
                    Toast.makeText(context, body.getMessage(), Toast.LENGTH_LONG).show();
                    CartListAdapter.this.notifyDataSetChanged();
                    ((CartActivity) context).getCartBasicDetails();
                    ((CartActivity) context).getCartList();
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

    /**
     * Sends the product id with the whole quantity string shown in the field, not a difference
     * from the old value. The success and failure handling matches deleteProductFromCart, without
     * the local redraw.
     */
    private void addProductToCart(final CartList item, String quantity) {
        final KProgressHUD hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(context).create(ApiInterface.class);

        Call<StatusResult> call = apiService.addProductToCart(item.getProductId(), quantity);

        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {
                String objectUrl = call.request().url().toString();
                System.out.println("Retrofit URL : " + objectUrl);
                final StatusResult body = response.body();
                if (response.code() == 200 && body != null) {
                    Toast.makeText(context, body.getMessage(), Toast.LENGTH_LONG).show();
                    ((CartActivity) context).getCartBasicDetails();
                    ((CartActivity) context).getCartList();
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
        return data.size();
    }

    /**
     * One Timer for the whole adapter. It is replaced on every typed edit and cancelled by the
     * next keystroke in any row.
     */
    private Timer mTimer;
    /**
     * Debounce delay in milliseconds before a typed quantity is checked and sent.
     */
    private int mDelay = 1000;
    /**
     * Holds only the most recently created watcher; each holder keeps its own in the watcher
     * field.
     */
    private TextWatcher quantityTextWatcher;

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView productPrice;
        TextView productOfferPrice;
        TextView productName;
        TextView productDescription;
        TextView productQuantity;
        SimpleDraweeView productImage;
        ImageView delete;
        EditText quantity;
        /**
         * The watcher currently attached to quantity. It is null until the holder's first bind.
         */
        TextWatcher watcher;
        TextView plusButton;
        TextView totalPrice;
        TextView minusButton;
        LinearLayout cartLayout;
        TextView addButton;

        ViewHolder(View itemView) {
            super(itemView);
            productPrice = itemView.findViewById(R.id.product_price);
            productOfferPrice = itemView.findViewById(R.id.txt_old_price);
            // The strike-through flag is set once per holder, so every item later bound to it
            // shows the original price struck through.
            productOfferPrice.setPaintFlags(productOfferPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productName = itemView.findViewById(R.id.product_name);
            productDescription = itemView.findViewById(R.id.description);
            productQuantity = itemView.findViewById(R.id.product_quantity);
            productImage = itemView.findViewById(R.id.product_image);
            delete = itemView.findViewById(R.id.image_delete);
            quantity = itemView.findViewById(R.id.quantity);
            plusButton = itemView.findViewById(R.id.plusButton);
            totalPrice = itemView.findViewById(R.id.total_price);
            minusButton = itemView.findViewById(R.id.minusButton);
            cartLayout = itemView.findViewById(R.id.cartLayout);
        }
    }
}
