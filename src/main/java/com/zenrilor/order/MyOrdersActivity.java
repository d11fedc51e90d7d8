/*
 * Lists the orders returned by the getMyOrders endpoint and switches to an empty-state layout when
 * there are none. onCreate binds the list, the empty layout and a pull-to-refresh container, then
 * calls getMyOrders. The refresh gesture calls the same method again. Each successful reply
 * replaces the orders field and builds a fresh adapter, while a progress overlay covers every
 * fetch until the callback ends.
 */
package com.zenrilor.order;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.adapters.MyOrderListAdapter;
import com.zenrilor.appClass.BaseActivity;
import com.zenrilor.retrofitDataModels.order.OrderData;
import com.zenrilor.retrofitDataModels.order.OrderListResponse;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyOrdersActivity extends BaseActivity {

    /**
     * Holds the list from the latest 200 reply and is handed directly to the adapter; each fetch
     * replaces it.
     */
    List<OrderData> orders;
    MyOrderListAdapter myOrderListAdapter;
    RelativeLayout emptyLayout;
    RecyclerView ordersList;
    SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        enableBackButton();
        setPageTitle("My Orders");

        ordersList = findViewById(R.id.ordersList);
        emptyLayout = findViewById(R.id.empty_layout);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is stopped at once, so only the overlay shown by getMyOrders
                // indicates loading.
                swipeRefresh.setRefreshing(false);
                getMyOrders();
            }
        });

        getMyOrders();
    }

    /**
     * Also used as the refresh action, so each call shows its own overlay and sends a new request.
     */
    public void getMyOrders() {

        final KProgressHUD progress = KProgressHUD.create(MyOrdersActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        Retrofit retrofit = ApiClient.getUserClient(MyOrdersActivity.this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<OrderListResponse> call = apiService.getMyOrders();
        call.enqueue(new Callback<OrderListResponse>() {

            @Override
            public void
            onResponse(Call<OrderListResponse> call, final Response<OrderListResponse> response) {

                // For a non-200 reply, both layouts keep whatever visibility they already had.
                if (response.code() == 200) {
                    OrderListResponse ordersResponse = response.body();
                    orders = ordersResponse.getData();
                    // With three orders the list is shown and the empty layout hidden; with null
                    // or zero orders the reverse happens.
                    if (orders != null && orders.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        // A new adapter and layout manager are set on every successful fetch,
                        // replacing the ones from an earlier load.
                        myOrderListAdapter = new MyOrderListAdapter(MyOrdersActivity.this, orders);
                        ordersList.setLayoutManager(new LinearLayoutManager(MyOrdersActivity.this));
                        ordersList.setAdapter(myOrderListAdapter);
                        ordersList.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        ordersList.setVisibility(View.GONE);
                    }
                }
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<OrderListResponse> call, Throwable t) {
                // No layout is changed on failure, so any previously shown list stays on screen
                // under the toast.
                t.printStackTrace();
                progress.dismiss();
                Toast.makeText(MyOrdersActivity.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
