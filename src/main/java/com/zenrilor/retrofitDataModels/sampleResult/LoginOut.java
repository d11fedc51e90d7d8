/*
 * Holds the login answer that Gson fills from the JSON body, with id, name, mail, token, subscribe
 * and phone_number each kept as a String. A key missing from the body leaves its field null.
 */
package com.zenrilor.retrofitDataModels.sampleResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the login answer. A 406 error body carries the phone number to verify.
 */
public class LoginOut {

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

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    /**
     * Returns the token exactly as the server sent it; this model neither stores nor checks it.
     */
    public String getToken() {
        return token;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
