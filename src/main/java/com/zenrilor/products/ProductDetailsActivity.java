/*
 * Shows one product and lets the user set how many of it are in the cart. onCreate reads the
 * product id and name from the intent, binds the views, wires the plus, minus and add buttons,
 * installs a debounced TextWatcher on the quantity field, then loads details with
 * getProductDetails. Every quantity path ends in addProductToCart, which sends the id and the
 * quantity text and toasts the server's message. Code that changes the field detaches textWatcher
 * around setText, so only typed edits go through the delay, while button presses send at once.
 * getProductDetails fills prices, stock, image and any quantity already in the cart, and hides the
 * cart controls when stock parses below 1.
 */
package com.zenrilor.products;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.appClass.BaseActivity;
import com.zenrilor.retrofitDataModels.productsData.OneProductResponse;
import com.zenrilor.retrofitDataModels.productsData.Product;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProductDetailsActivity extends BaseActivity {

    /**
     * productId stays null when the intent has no extras, and both requests then send null.
     */
    String productId,sProductName;
    TextView
            productPrice,
            productName,
            productDescription,
            productQuantity,
            addButton,
            plusButton,
            productStock,
            minusButton,
            productOfferPrice;

    SimpleDraweeView
            thumbnail;

    EditText
            quantity;
    LinearLayout cartLayout;
    ImageView addToShipping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        enableBackButton();

        productPrice = findViewById(R.id.product_price);
        productName = findViewById(R.id.product_name);
        productDescription = findViewById(R.id.product_description);
        productQuantity = findViewById(R.id.product_quantity);
        thumbnail = findViewById(R.id.cat_thumbnail);
        addButton = findViewById(R.id.addButton);
        addToShipping = findViewById(R.id.addToShipping);

        quantity = findViewById(R.id.quantity);
        plusButton = findViewById(R.id.plusButton);
        minusButton = findViewById(R.id.minusButton);
        cartLayout = findViewById(R.id.cartLayout);

        productStock = findViewById(R.id.stockButton);
        productOfferPrice = findViewById(R.id.product_offer_price);

        // Without extras the title and name view are not set here and keep their layout values.
        if (getIntent() != null && getIntent().getExtras() != null) {
            productId = getIntent().getStringExtra("productId");
            sProductName = getIntent().getStringExtra("productName");
            setPageTitle(sProductName);
            productName.setText(sProductName);
        }

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, so pressing plus on an empty field yields 1.
                int newQuantity = quantity.getText().toString().isEmpty() ? 0 : Integer.parseInt(quantity.getText().toString());
                // Caps the quantity at 999; at 999 a press changes nothing and sends no request.
                if (newQuantity < 999) {
                    newQuantity++;
                    // Detaching the watcher keeps this setText from scheduling a second, delayed
                    // request on top of the direct call below.
                    quantity.removeTextChangedListener(textWatcher);
                    quantity.setText(String.valueOf(newQuantity));
                    quantity.addTextChangedListener(textWatcher);
                    String quantityValue = quantity.getText().toString();
                    addProductToCart(quantityValue);
                }
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newQuantity = quantity.getText().toString().isEmpty() ? 0 : Integer.parseInt(quantity.getText().toString());
                // The lower bound is 1, so at 1 a press does nothing and minus never drops the
                // quantity to 0.
                if (newQuantity > 1) {
                    newQuantity--;
                    quantity.removeTextChangedListener(textWatcher);
                    quantity.setText(String.valueOf(newQuantity));
                    quantity.addTextChangedListener(textWatcher);
                    String quantityValue = quantity.getText().toString();
                    addProductToCart(quantityValue);
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the add button for the quantity controls and sends whatever the field
                // currently holds.
                addButton.setVisibility(View.GONE);
                cartLayout.setVisibility(View.VISIBLE);

                String quantityValue = quantity.getText().toString();
                addProductToCart(quantityValue);

            }
        });

        // Debounces typed quantity changes before updating the cart
        textWatcher = new TextWatcher() {
            // Cancels any pending timer, so each keystroke restarts the wait.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
            }


            @Override
            public void afterTextChanged(final Editable editable) {
                // Schedules a send mDelay milliseconds after the edit; typing "1" then "2" within
                // 800 ms cancels the first timer, and only "12" is sent.
                mTimer = new Timer();
                mTimer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's own thread; it cancels the Timer to end
                                // that thread, then moves to the UI thread because the field,
                                // toast and overlay must be used there.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reads the field when the task runs rather than using
                                            // the captured Editable, so the newest text is sent.
                                            CharSequence s = quantity.getText();
                                            if (s != null && !s.toString().isEmpty()) {
                                                String quantityValue = s.toString();
                                                // Values below 1, such as "0", are not sent, and an
                                                // empty field is skipped one line above.
                                                if (Integer.parseInt(quantityValue) >= 1) {
                                                    addProductToCart(quantityValue);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        },
                        mDelay
                );
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        };

        quantity.addTextChangedListener(textWatcher);
        getProductDetails();
    }

    /**
     * Sends productId with the quantity string exactly as given; each call shows its own overlay
     * and makes its own request.
     */
    private void addProductToCart(String quantityValue) {
        final KProgressHUD progress = KProgressHUD.create(ProductDetailsActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        Retrofit retrofit = ApiClient.getUserClient(ProductDetailsActivity.this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<StatusResult> call = apiService.addProductToCart(productId,quantityValue);
        call.enqueue(new Callback<StatusResult>() {

            @Override
            public void
            onResponse(Call<StatusResult> call, final Response<StatusResult> response) {

                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                StatusResult result = response.body();
                // The server message is toasted only when the status is 200 and a body was parsed;
                // other replies close the overlay silently.
                if (response.code() == 200 && result != null) {
                    Toast.makeText(ProductDetailsActivity.this,result.getMessage(),Toast.LENGTH_LONG).show();
                    ProductDetailsActivity.super.onResume();
                }
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<StatusResult> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(ProductDetailsActivity.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by the watcher callbacks and the timer task; null until the first typed edit.
     */
    private Timer mTimer;
    /**
     * Debounce delay in milliseconds, the unit Timer.schedule uses.
     */
    private int mDelay = 800;
    /**
     * Kept as a field so code that changes the field can detach and reattach it around setText.
     */
    TextWatcher textWatcher;

    /**
     * Fetches the product by productId and fills the views from the first entry of the reply; the
     * overlay is dismissed on both paths.
     */
    private void getProductDetails() {

        final KProgressHUD progress = KProgressHUD.create(ProductDetailsActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        Retrofit retrofit = ApiClient.getUserClient(ProductDetailsActivity.this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<OneProductResponse> call = apiService.getOneProductDetails(productId);
        call.enqueue(new Callback<OneProductResponse>() {

            @Override
            public void
            onResponse(Call<OneProductResponse> call, final Response<OneProductResponse> response) {

                if (response.code() == 200) {
                    OneProductResponse productResponse = response.body();
                    // Only the first product in the returned list is used.
                    if(productResponse != null && productResponse.getOneProduct() != null && productResponse.getOneProduct().size() > 0) {
                        Product product = productResponse.getOneProduct().get(0);
                        productPrice.setText(getString(R.string.Rs) + product.getProductPrice());
                        productDescription.setText(product.getDescription());
                        // The raw actual price is set here first and is replaced further down with
                        // the prefixed, struck-through text when it parses above 0.
                        productOfferPrice.setText(product.getProductActualPrice());
                        productStock.setText(product.getProductStock());

                        // The image address is the fixed uploads path plus the picture name, and
                        // spaces are encoded as %20 before parsing the Uri.
                        String thumbnailUrl = "http://shop-admin.example/supermarket_adminpanel/uploads/110/products/" + product.getPicture();
                        // The placeholder is set first, so it stays visible if loading fails.
                        thumbnail.setImageResource(R.drawable.ic_empty_cart);
                        Uri uri = Uri.parse(thumbnailUrl.replaceAll(" ", "%20"));
                        try {
                            thumbnail.setImageURI(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            thumbnail.setImageResource(R.drawable.ic_empty_cart);
                        }

                        // A quantity already in the cart shows the stepper and fills the field
                        // with the watcher detached, so loading the page does not resend it to the
                        // cart.
                        if(product.getQuantity() > 0) {
                            addButton.setVisibility(View.GONE);
                            cartLayout.setVisibility(View.VISIBLE);
                            quantity.removeTextChangedListener(textWatcher);
                            quantity.setText(String.valueOf(product.getQuantity()));
                            quantity.addTextChangedListener(textWatcher);
                        }

                        // An actual price of "120" is shown prefixed and struck through, "0" hides
                        // the view, and an unparsable value leaves visibility unchanged because
                        // the exception is ignored.
                        try { if(Double.parseDouble(product.getProductActualPrice()) > 0) {
                            productOfferPrice.setText(getString(R.string.Rs) + product.getProductActualPrice());
                            productOfferPrice.setPaintFlags(productOfferPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            productOfferPrice.setVisibility(View.VISIBLE);
                        } else {
                            productOfferPrice.setVisibility(View.GONE);
                        } }catch (Exception e) {}
                        // Stock of "0" shows "Out of Stock" and hides both cart controls,
                        // overriding the stepper shown above; unparsable stock is ignored.
                        try { if(Double.parseDouble(product.getProductStock()) < 1) {
                            productStock.setVisibility(View.VISIBLE);
                            productStock.setText("Out of Stock");
                            addButton.setVisibility(View.GONE);
                            cartLayout.setVisibility(View.GONE);
                        } }catch (Exception e) {}
                    }
                }
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<OneProductResponse> call, Throwable t) {
                // No toast is shown here, so the views keep their layout values and the name taken
                // from the intent.
                t.printStackTrace();
                progress.dismiss();
            }
        });
    }
}
