/*
 * Holds one product as Gson reads it; the products, search and single-product answers all reuse
 * this type. Only quantity is typed as an int, and every other value, stock and prices included,
 * stays a String.
 */
package com.zenrilor.retrofitDataModels.productsData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a product. quantity is the amount of it in this user's cart, 0 when it is not
 * there.
 */
public class Product {

    @SerializedName("product_id")
    @Expose
    private String productId;

    @SerializedName("product_name")
    @Expose
    private String productName;

    @SerializedName("product_description")
    @Expose
    private String description;

    @SerializedName("product_price")
    @Expose
    private String productPrice;

    @SerializedName("product_actual_price")
    @Expose
    private String productActualPrice;

    /**
     * productStock is text, so comparing it with quantity needs a parse first.
     */
    @SerializedName("product_stock")
    @Expose
    private String productStock;

    @SerializedName("picture")
    @Expose
    private String picture;

    /**
     * As a primitive int, quantity reads 0 when the key is absent from the JSON, the same value as
     * a product that is not in the cart.
     */
    @SerializedName("quantity")
    @Expose
    private int quantity;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getDescription() {
        return description;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductActualPrice() {
        return productActualPrice;
    }

    public String getProductStock() {
        return productStock;
    }

    public String getPicture() {
        return picture;
    }

    public int getQuantity() {
        return quantity;
    }
}
