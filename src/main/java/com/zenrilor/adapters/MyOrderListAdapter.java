/*
 * Shows a customer's orders as list rows and lets an order with status "1" be cancelled from its
 * row. onBindViewHolder fills each row from an OrderData and picks colours, icon and button label
 * from the order's status string. It also wires two clicks: the row opens the order's detail
 * screen, and the status button calls cancelOrder only while the status is "1". cancelOrder posts
 * the cancel request and, on success, asks the hosting MyOrdersActivity to reload its orders, so
 * the adapter must be created with that activity as its context.
 */
package com.zenrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.order.MyOrdersActivity;
import com.zenrilor.order.OrderDetailsActvity;
import com.zenrilor.retrofitDataModels.order.OrderData;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;
import com.zenrilor.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderListAdapter extends RecyclerView.Adapter<MyOrderListAdapter.ViewHolder> {
  
    /**
     * Backing list for the rows. The constructor replaces this empty list with the caller's list
     * object itself, so later changes to that list show once the adapter is notified.
     */
    private List<OrderData> data = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Used for inflating rows, reading strings, showing toasts, starting activities and the cast
     * to MyOrdersActivity after a cancel, so it must be an activity of that type.
     */
    private Context context;

    // data is passed into the constructor
    public MyOrderListAdapter(Context context, List<OrderData> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.order_list_cell, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrderData item = data.get(position);
        
        // The currency symbol comes from the Rs string resource and sits between the label and the
        // raw price text from the server.
        holder.productPrice.setText("Grand Total (Approx.)" + context.getString(R.string.Rs) + item.getPrice());


        holder.quantity.setText("Products: " + item.getTotalNumberProducts());
        holder.orderNumber.setText("Order #: " + item.getPurchaseOrderNo());

        // Both dates are rewritten from year-month-day with a time of day to day-month-year,
        // dropping the time; the input pattern's hh is the 12-hour field.
        holder.date.setText( "Date: " +CommonUtils.formatDate(item.getOrderDate(),"yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy"));
        holder.paymentDate.setText("Payment against delivery: " + CommonUtils.formatDate(item.getPaymentDate(),"yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy"));
        // Status codes arrive as strings. "1" is drawn orange with a Cancel label, "2", "5" and
        // "6" get green labels with a check icon, and "3", "4" and "7" get red labels with a
        // cancel icon.
        switch (item.getStatus()) {
            case "1":
                holder.relativeLayout2.setBackgroundResource(R.color.orange);
                holder.statusIcon.setImageResource(R.drawable.clock_outline);
                holder.cancelOrder.setBackgroundResource(R.color.orange);
                holder.cancelOrder.setText("Cancel");
                holder.cancelOrder.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.relativeLayout2.setBackgroundResource(R.color.dark_green);
                holder.statusIcon.setImageResource(R.drawable.check_circle_outline);
                holder.cancelOrder.setVisibility(View.VISIBLE);
                holder.cancelOrder.setTextColor(Color.WHITE);
                holder.cancelOrder.setBackgroundResource(R.color.dark_green);
                holder.cancelOrder.setText("Accepted");
                break;

            case "3":
                holder.relativeLayout2.setBackgroundResource(R.color.red);
                holder.statusIcon.setImageResource(R.drawable.cancel);
                holder.cancelOrder.setVisibility(View.VISIBLE);
                holder.cancelOrder.setBackgroundResource(R.color.red);
                holder.cancelOrder.setText("Rejected");
                break;

            case "4":
                holder.relativeLayout2.setBackgroundResource(R.color.red);
                holder.statusIcon.setImageResource(R.drawable.cancel);
                holder.cancelOrder.setVisibility(View.VISIBLE);
                holder.cancelOrder.setBackgroundResource(R.color.red);
                holder.cancelOrder.setText("Cancelled");
                break;

            case "5":
                holder.relativeLayout2.setBackgroundResource(R.color.dark_green);
                holder.statusIcon.setImageResource(R.drawable.check_circle_outline);
                holder.cancelOrder.setVisibility(View.VISIBLE);
                holder.cancelOrder.setBackgroundResource(R.color.dark_green);
                holder.cancelOrder.setTextColor(Color.WHITE);
                holder.cancelOrder.setText("Dispatched");
                break;

            case "6":
                holder.relativeLayout2.setBackgroundResource(R.color.dark_green);
                holder.statusIcon.setImageResource(R.drawable.check_circle_outline);
                holder.cancelOrder.setVisibility(View.VISIBLE);
                holder.cancelOrder.setBackgroundResource(R.color.dark_green);
                holder.cancelOrder.setTextColor(Color.WHITE);
                holder.cancelOrder.setText("Delivered");
                break;

            case "7":
                holder.relativeLayout2.setBackgroundResource(R.color.red);
                holder.statusIcon.setImageResource(R.drawable.cancel);
                holder.cancelOrder.setVisibility(View.VISIBLE);
                holder.cancelOrder.setBackgroundResource(R.color.red);
                holder.cancelOrder.setTextColor(Color.WHITE);
                holder.cancelOrder.setText("Undelivered");
                break;
        }

        // The listener is set on every bind but only acts while the order's status is "1"; for any
        // other status the button is just a label and a click does nothing.
        holder.cancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.getStatus().equals("1")){
                    cancelOrder(item.getPurchaseId());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is handed only the purchase id, under the key purchaseId.
                Intent i = new Intent(context, OrderDetailsActvity.class);
                i.putExtra("purchaseId", item.getPurchaseId());
                context.startActivity(i);
            }
        });
    }



    // total number of rows
    @Override
    public int getItemCount() {
        // Row count is the live size of the list passed to the constructor, so an empty list shows
        // no rows.
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder  {

        /**
         * Views are looked up once per inflated row in the constructor below, so binding only sets
         * their contents.
         */
        TextView productPrice;
        TextView quantity;
        TextView orderNumber;
        TextView cancelOrder;
        RelativeLayout relativeLayout2;
        ImageView statusIcon;
        TextView date;
        TextView paymentDate;
        ViewHolder(View itemView) {
            super(itemView);
            productPrice = itemView.findViewById(R.id.product_price);
            quantity = itemView.findViewById(R.id.quantity);
            orderNumber = itemView.findViewById(R.id.orderNumber);
            cancelOrder = itemView.findViewById(R.id.cancelOrder);
            date = itemView.findViewById(R.id.date);
            paymentDate = itemView.findViewById(R.id.paymentDate);
            // relativeLayout2 and statusIcon are the two views recoloured per status in
            // onBindViewHolder.
            relativeLayout2 = itemView.findViewById(R.id.relativeLayout2);
            statusIcon = itemView.findViewById(R.id.statusIcon);
        }
    }

    /**
     * Sends a cancel request for one purchase id as an asynchronous call and shows a spinner until
     * it returns. On HTTP 200 with a body, the server's message is shown and the hosting
     * MyOrdersActivity reloads its orders, which rebinds rows with their new status. Other codes
     * only dismiss the spinner, and failures show a generic toast.
     */
    private void cancelOrder(String purchaseId) {
        final KProgressHUD hud =  KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(context).create(ApiInterface.class);
        Call<StatusResult> call = apiService.cancelOrder(purchaseId);
        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {
                // The request URL is printed to standard output for tracing.
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                StatusResult result = response.body();

                // A 200 with no body skips both the toast and the reload, leaving the list as it
                // was.
                if (response.code() == 200 ) {
                    if (result != null) {
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                        ((MyOrdersActivity)context).getMyOrders();
                    }
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(Call<StatusResult> call, Throwable t) {
                // Failure here means no HTTP response arrived, for example a network error.
                hud.dismiss();
                Toast.makeText(context, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }



}
