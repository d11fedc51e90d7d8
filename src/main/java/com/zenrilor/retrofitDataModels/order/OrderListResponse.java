/*
 * Wraps the "data" array of the order list answer into OrderData entries; the list is null when
 * that key is missing.
 */
package com.zenrilor.retrofitDataModels.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListResponse {

    @SerializedName("data")
    @Expose
    private List<OrderData> data;

    public List<OrderData> getData() {
        return data;
    }
}
