/*
 * Wraps the "products" array of a product list answer into Product entries; the list is null when
 * the key is absent.
 */
package com.zenrilor.retrofitDataModels.productsData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsResponse {

    @SerializedName("products")
    @Expose
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
