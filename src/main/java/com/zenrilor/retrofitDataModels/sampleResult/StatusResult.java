/*
 * Carries a status code and message, and on an OTP answer also the user's id, name, mail, token
 * and subscribe. ShopTestBase.signedInUser reads getId and getToken from the verifyOtp answer and
 * stores them as customer_id and auth_token.
 */
package com.zenrilor.retrofitDataModels.sampleResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a plain answer: a status code and message, plus the session after an OTP check.
 */
public class StatusResult {

    /**
     * status is a String code, so it is compared as text; the user fields stay null on answers
     * that do not include them.
     */
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("mail")
    @Expose
    private String mail;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("subscribe")
    @Expose
    private String subscribe;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    public String getToken() {
        return token;
    }

    public String getSubscribe() {
        return subscribe;
    }
}
