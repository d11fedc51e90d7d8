/*
 * Gson wrapper for the addresses array; CartActivity shows entry 0 of it.
 */
package com.zenrilor.retrofitDataModels.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressesResponse {

    @SerializedName("addresses")
    @Expose
    private List<Address> addresses;

    public List<Address> getAddresses() {
        return addresses;
    }
}
