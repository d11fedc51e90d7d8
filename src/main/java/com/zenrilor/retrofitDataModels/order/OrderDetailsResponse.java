/*
 * Wraps the "order_products" array of one order's details; each element becomes an
 * OrderDetailsModel, and the list is null when the key is absent.
 */
package com.zenrilor.retrofitDataModels.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailsResponse {

    @SerializedName("order_products")
    @Expose
    private List<OrderDetailsModel> orderProducts;

    public List<OrderDetailsModel> getOrderProducts() {
        return orderProducts;
    }
}
