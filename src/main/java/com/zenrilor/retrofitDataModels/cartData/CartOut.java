/*
 * Wraps the "cart_list" array of a cart answer into CartList entries; getCartList returns null
 * when that key is absent from the JSON.
 */
package com.zenrilor.retrofitDataModels.cartData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartOut {

    @SerializedName("cart_list")
    @Expose
    private List<CartList> cartList;

    public List<CartList> getCartList() {
        return cartList;
    }
}
