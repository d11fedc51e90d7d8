package com.zenrilor.retrofitDataModels.sampleResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the registration answer. Its status is in the body: "200" registered, "401"
 * duplicate.
 */
public class SignUpOut {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("token")
    @Expose
    private String token;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
