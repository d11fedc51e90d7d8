/*
 * Holds the cart summary parsed by Gson from the keys order_id, cart_total_price and
 * total_no_products, keeping every value, including the price and count, as the string received.
 */
package com.zenrilor.retrofitDataModels.cartData;

import com.google.gson.annotations.SerializedName;

public class CartBasic {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("cart_total_price")
    private String cartTotalPrice;

    @SerializedName("total_no_products")
    private String totalNoProducts;


    public String getOrderId(){ return orderId; }

    public void setOrderId(String orderId){ this.orderId=orderId; }

    public String getCartTotalPrice(){ return cartTotalPrice; }

    public void setCartTotalPrice(String cartTotalPrice){ this.cartTotalPrice=cartTotalPrice; }

    public String getTotalNoProducts(){ return totalNoProducts; }

    public void setTotalNoProducts(String totalNoProducts){ this.totalNoProducts=totalNoProducts; }
}
