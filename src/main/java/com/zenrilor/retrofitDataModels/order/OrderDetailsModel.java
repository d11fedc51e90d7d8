/*
 * Holds one product line of an order's details, filled by Gson from the order_products array that
 * OrderDetailsResponse wraps. total_price is its own key, and like quantity it comes as a String.
 */
package com.zenrilor.retrofitDataModels.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetailsModel {

    @SerializedName("product_name")
    @Expose
    private String productName;

    @SerializedName("quantity")
    @Expose
    private String quantity;

    @SerializedName("total_price")
    @Expose
    private String totalPrice;

    @SerializedName("picture")
    @Expose
    private String picture;

    public String getProductName() {
        return productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPicture() {
        return picture;
    }
}
