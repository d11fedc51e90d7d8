/*
 * Holds one order of the list that OrderListResponse carries, with every value kept as the String
 * the JSON gives. Callers read status and dates as raw text and convert them themselves.
 */
package com.zenrilor.retrofitDataModels.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one order. Dates come as "yyyy-MM-dd hh:mm:ss". Status "1" pending, "2" accepted,
 * "3" rejected, "4" cancelled, "5" dispatched, "6" delivered, "7" undelivered.
 */
public class OrderData {

    @SerializedName("purchase_id")
    @Expose
    private String purchaseId;

    @SerializedName("purchase_order_no")
    @Expose
    private String purchaseOrderNo;

    @SerializedName("price")
    @Expose
    private String price;

    /**
     * The Java name differs from the JSON key total_no_products; Gson maps by the annotation, so
     * renaming the field leaves parsing unchanged while editing the key string breaks it.
     */
    @SerializedName("total_no_products")
    @Expose
    private String totalNumberProducts;

    @SerializedName("order_date")
    @Expose
    private String orderDate;

    @SerializedName("payment_date")
    @Expose
    private String paymentDate;

    @SerializedName("status")
    @Expose
    private String status;

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseOrderNo() {
        return purchaseOrderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalNumberProducts() {
        return totalNumberProducts;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    /**
     * Returns the status code as text, so comparisons must be against strings such as "6", not
     * ints.
     */
    public String getStatus() {
        return status;
    }
}
