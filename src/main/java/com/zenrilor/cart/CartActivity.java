/*
 * onCreate enqueues three independent requests that fill the cart screen: the totals and order id,
 * the cart lines, and the most recent address. Each request shows its own progress HUD. Their
 * callbacks set orderId, cartItems and addressId, which placeOrder reads when it posts the
 * purchase. The change-address button starts AddressListActivity for a result, and
 * onActivityResult shows the address that comes back in place of the current one. A purchase
 * answered with 200 opens the orders screen and finishes this activity.
 */
package com.zenrilor.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.adapters.CartListAdapter;
import com.zenrilor.address.AddressListActivity;
import com.zenrilor.appClass.BaseActivity;
import com.zenrilor.order.MyOrdersActivity;
import com.zenrilor.retrofitDataModels.address.Address;
import com.zenrilor.retrofitDataModels.address.AddressesResponse;
import com.zenrilor.retrofitDataModels.cartData.CartBasic;
import com.zenrilor.retrofitDataModels.cartData.CartBasicOut;
import com.zenrilor.retrofitDataModels.cartData.CartList;
import com.zenrilor.retrofitDataModels.cartData.CartOut;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The cart: total and count, the lines (CartListAdapter reloads both after each change), the
 * delivery address and the order placing with payment against delivery.
 */
public class CartActivity extends BaseActivity {

    /**
     * Request code for picking the delivery address in AddressListActivity.
     */
    public static final int SELECT_ADDRESS = 1;
    /**
     * Payment id "1" is payment against delivery.
     */
    private static final String PAYMENT_ON_DELIVERY = "1";

    TextView totalPrice, totalCount, addressName, addressText, addressPhone;
    RecyclerView cartList;
    RelativeLayout emptyLayout;
    Button changeAddress, placeOrder;
    CartListAdapter cartListAdapter;
    /**
     * Null until getCartList answers, and set back to null on a non-200 or empty answer;
     * placeOrder treats null the same as an empty cart.
     */
    List<CartList> cartItems;
    /**
     * orderId is set only by getCartBasicDetails and addressId only by showAddress, so both stay
     * null until those answers arrive.
     */
    String orderId, addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        enableBackButton();
        setPageTitle("Cart");

        totalPrice = findViewById(R.id.cart_total_price);
        totalCount = findViewById(R.id.cart_total_count);
        cartList = findViewById(R.id.cart_list);
        emptyLayout = findViewById(R.id.empty_layout);
        addressName = findViewById(R.id.address_name);
        addressText = findViewById(R.id.address_text);
        addressPhone = findViewById(R.id.address_phone);
        changeAddress = findViewById(R.id.change_address);
        placeOrder = findViewById(R.id.place_order);

        changeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, AddressListActivity.class);
                // Sends the selection flag with the current id; the chosen address returns through
                // onActivityResult under SELECT_ADDRESS.
                intent.putExtra("selection", true);
                intent.putExtra("addressId", addressId);
                startActivityForResult(intent, SELECT_ADDRESS);
            }
        });
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });

        // The three calls run asynchronously and may finish in any order, and each one dismisses
        // its own HUD. Up to three HUDs can therefore be open at the same moment.
        getCartBasicDetails();
        getCartList();
        getDeliveryAddress();
    }

    /**
     * Shows the total price and the product count, and keeps the order id for the purchase.
     */
    public void getCartBasicDetails() {
        final KProgressHUD hud = KProgressHUD.create(CartActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(CartActivity.this).create(ApiInterface.class);
        Call<CartBasicOut> call = apiService.getBasicCartDetails();
        call.enqueue(new Callback<CartBasicOut>() {
            @Override
            public void onResponse(@NonNull Call<CartBasicOut> call, @NonNull Response<CartBasicOut> response) {
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                CartBasicOut cartBasicOut = response.body();
                // Only a 200 carrying a cart object updates the screen. Any other answer leaves
                // the previous total, count and orderId in place, yet still closes the HUD below.
                if (response.code() == 200 && cartBasicOut != null && cartBasicOut.getCartBasic() != null) {
                    CartBasic cartBasic = cartBasicOut.getCartBasic();
                    orderId = cartBasic.getOrderId();
                    // The label is the R.string.Rs prefix followed by the server's total, exactly
                    // as sent, with no formatting applied.
                    totalPrice.setText(getString(R.string.Rs) + cartBasic.getCartTotalPrice());
                    totalCount.setText(cartBasic.getTotalNoProducts() + " product(s)");
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<CartBasicOut> call, @NonNull Throwable t) {
                hud.dismiss();
                Toast.makeText(CartActivity.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new adapter on every load. No lines show the empty layout and hide the list.
     */
    public void getCartList() {
        final KProgressHUD hud = KProgressHUD.create(CartActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(CartActivity.this).create(ApiInterface.class);
        Call<CartOut> call = apiService.getCartList();
        call.enqueue(new Callback<CartOut>() {
            @Override
            public void onResponse(@NonNull Call<CartOut> call, @NonNull Response<CartOut> response) {
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                CartOut cartOut = response.body();
                // A non-200 status or a missing body clears cartItems. After such a reload,
                // placeOrder refuses with the empty-cart warning.
                cartItems = response.code() == 200 && cartOut != null ? cartOut.getCartList() : null;
                if (cartItems != null && cartItems.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    // A new adapter and layout manager replace any earlier ones on every load, so
                    // the list always reflects the latest answer.
                    cartListAdapter = new CartListAdapter(CartActivity.this, cartItems);
                    cartList.setLayoutManager(new LinearLayoutManager(CartActivity.this));
                    cartList.setAdapter(cartListAdapter);
                    cartList.setVisibility(View.VISIBLE);
                } else {
                    // This branch covers both a cleared cartItems and a list with zero lines.
                    emptyLayout.setVisibility(View.VISIBLE);
                    cartList.setVisibility(View.GONE);
                }
                hud.dismiss();
            }

            // A network failure leaves cartItems and the visible list exactly as they were before
            // this call.
            @Override
            public void onFailure(@NonNull Call<CartOut> call, @NonNull Throwable t) {
                hud.dismiss();
                Toast.makeText(CartActivity.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The most recently used address is the first entry.
     */
    private void getDeliveryAddress() {
        final KProgressHUD hud = KProgressHUD.create(CartActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(CartActivity.this).create(ApiInterface.class);
        Call<AddressesResponse> call = apiService.getUserRecentAddresses();
        call.enqueue(new Callback<AddressesResponse>() {
            @Override
            public void onResponse(@NonNull Call<AddressesResponse> call, @NonNull Response<AddressesResponse> response) {
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                AddressesResponse addressesResponse = response.body();
                // With a missing or empty list nothing is shown and addressId stays null.
                // placeOrder then asks for an address until one is picked through changeAddress.
                if (response.code() == 200 && addressesResponse != null && addressesResponse.getAddresses() != null
                        && addressesResponse.getAddresses().size() > 0) {
                    showAddress(addressesResponse.getAddresses().get(0));
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<AddressesResponse> call, @NonNull Throwable t) {
                hud.dismiss();
                Toast.makeText(CartActivity.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * addressId is assigned only here, so it always belongs to the address on screen, whether that
     * came from the recent list or from the picker.
     */
    private void showAddress(Address address) {
        addressId = address.getId();
        addressName.setText(address.getName());
        addressText.setText(address.getAddress());
        addressPhone.setText(address.getPhone());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. The picked Address arrives as a
        // Serializable extra, which Address implements.
        if (requestCode == SELECT_ADDRESS && resultCode == RESULT_OK && data != null) {
            Address address = (Address) data.getSerializableExtra("address");
            if (address != null) {
                showAddress(address);
            }
        }
    }

    /**
     * Turns the cart into an order delivered to the chosen address, then opens the orders.
     */
    private void placeOrder() {
        // Both checks are local and send no request. Example: with two lines but addressId still
        // null, only the address warning appears.
        if (cartItems == null || cartItems.isEmpty()) {
            showWarning("Your cart is empty");
            return;
        }
        if (addressId == null) {
            showWarning("Please choose a delivery address");
            return;
        }
        final KProgressHUD hud = KProgressHUD.create(CartActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(CartActivity.this).create(ApiInterface.class);
        // orderId is whatever the last getCartBasicDetails answer held, or null if no such answer
        // has arrived.
        Call<StatusResult> call = apiService.addPurchase(orderId, addressId, PAYMENT_ON_DELIVERY);
        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(@NonNull Call<StatusResult> call, @NonNull Response<StatusResult> response) {
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                StatusResult body = response.body();
                // The HUD closes before the status check. A non-200 answer therefore ends with no
                // message and the screen stays open.
                hud.dismiss();
                if (response.code() == 200 && body != null) {
                    Toast.makeText(CartActivity.this, body.getMessage(), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(CartActivity.this, MyOrdersActivity.class));
                    // Finishing removes the cart from the back stack, so pressing back on the
                    // orders screen does not return here.
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StatusResult> call, @NonNull Throwable t) {
                hud.dismiss();
                Toast.makeText(CartActivity.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showWarning(String message) {
        new SweetAlertDialog(CartActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Cart")
                .setContentText(message)
                .showContentText(true)
                .show();
    }
}
