package com.zenrilor.retrofitDataModels.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's details. No screen reads it yet.
 */
public class UserDetailsResponse {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("mail")
    @Expose
    private String mail;

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    @SerializedName("gender")
    @Expose
    private String gender;
}
