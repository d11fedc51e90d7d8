/*
 * Gson wrapper for the cart object. CartActivity treats a null CartBasic as no update.
 */
package com.zenrilor.retrofitDataModels.cartData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartBasicOut {

    @SerializedName("cart")
    @Expose
    private CartBasic cartBasic;

    public CartBasic getCartBasic() {
        return cartBasic;
    }
}
