package com.zenrilor.retrofitDataModels.productsData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The one product comes as a list with a single entry.
 */
public class OneProductResponse {

    @SerializedName("product")
    @Expose
    private List<Product> oneProduct;

    public List<Product> getOneProduct() {
        return oneProduct;
    }
}
