/*
 * Holds one entry of the cart answer, filled by Gson from the JSON keys named in each
 * @SerializedName; CartOut wraps a list of these. Every value, prices included, stays a String, so
 * callers parse any numbers themselves.
 */
package com.zenrilor.retrofitDataModels.cartData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one cart line. The quantity arrives as a string.
 */
public class CartList {

    @SerializedName("product_id")
    @Expose
    private String productId;

    @SerializedName("product_name")
    @Expose
    private String productName;

    @SerializedName("product_description")
    @Expose
    private String productDescription;

    @SerializedName("product_price")
    @Expose
    private String productPrice;

    @SerializedName("product_actual_price")
    @Expose
    private String productActualPrice;

    @SerializedName("quantity")
    @Expose
    private String quantity;

    @SerializedName("picture")
    @Expose
    private String picture;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductActualPrice() {
        return productActualPrice;
    }

    /**
     * Returns the raw quantity text, so a caller needing a count must parse it and handle a
     * non-numeric value or null when the key was absent.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getPicture() {
        return picture;
    }
}
