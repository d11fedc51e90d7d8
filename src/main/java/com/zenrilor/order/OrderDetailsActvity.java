/*
 * Shows the products of a single order, identified by a purchaseId intent extra. onCreate binds
 * the product list and empty layout, reads the id, then calls getOrderDetails. That method fetches
 * the order's products through Retrofit and toggles between the list and the empty layout. A
 * progress overlay covers the request until either callback runs.
 */
package com.zenrilor.order;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.adapters.OrderDetailsListAdapter;
import com.zenrilor.appClass.BaseActivity;
import com.zenrilor.retrofitDataModels.order.OrderDetailsModel;
import com.zenrilor.retrofitDataModels.order.OrderDetailsResponse;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OrderDetailsActvity extends BaseActivity {

    /**
     * Filled from the latest 200 reply and passed directly to the adapter.
     */
    List<OrderDetailsModel> orderProducts;
    String purchaseId;
    OrderDetailsListAdapter orderDetailsListAdapter;
    RecyclerView productList;
    RelativeLayout emptyLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_actiity);

        enableBackButton();
        setPageTitle("Order Details");

        productList = findViewById(R.id.productList);
        emptyLayout = findViewById(R.id.empty_layout);

        // Null when the extra is missing; it is still sent as-is to getOrderDetails.
        purchaseId = getIntent().getStringExtra("purchaseId");

        getOrderDetails();
    }

    /**
     * Shows the overlay, builds an ApiInterface from ApiClient.getUserClient and enqueues the
     * request; the callbacks run on the main thread, so views are updated directly.
     */
    private void getOrderDetails() {
        final KProgressHUD progress = KProgressHUD.create(OrderDetailsActvity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        Retrofit retrofit = ApiClient.getUserClient(OrderDetailsActvity.this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<OrderDetailsResponse> call = apiService.getOrderDetails(purchaseId);
        call.enqueue(new Callback<OrderDetailsResponse>() {

            @Override
            public void
            onResponse(Call<OrderDetailsResponse> call, final Response<OrderDetailsResponse> response) {

                // Other status codes leave the initial layout visibility untouched and show no
                // message.
                if (response.code() == 200) {
                    OrderDetailsResponse detailsResponse = response.body();
                    orderProducts = detailsResponse.getOrderProducts();
                    // Two products show the list and hide the empty layout; a null or empty list
                    // shows the empty layout instead.
                    if (orderProducts != null && orderProducts.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        orderDetailsListAdapter = new OrderDetailsListAdapter(OrderDetailsActvity.this, orderProducts);
                        productList.setLayoutManager(new LinearLayoutManager(OrderDetailsActvity.this));
                        productList.setAdapter(orderDetailsListAdapter);
                        productList.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        productList.setVisibility(View.GONE);
                    }
                }
                // Dismissed after both branches of a 200 reply and also after non-200 replies.
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<OrderDetailsResponse> call, Throwable t) {
                // Prints the error, removes the overlay and tells the user with a short toast.
                t.printStackTrace();
                progress.dismiss();
                Toast.makeText(OrderDetailsActvity.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
