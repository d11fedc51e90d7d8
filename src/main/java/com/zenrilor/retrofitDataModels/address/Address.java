/*
 * One delivery address, filled by Gson from the server's ad_ keys. It is Serializable so it can
 * travel as an Intent extra, which is how CartActivity gets it back from the address picker. The
 * nine server fields have getters and no setters, so they keep the values Gson gave them. selected
 * is the only field that can be changed.
 */
package com.zenrilor.retrofitDataModels.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a delivery address, keyed as the form fields that AddAddress sends. The type is
 * "1" home, "2" office or "3" other. selected is kept on the device only, for the selection mode.
 */
public class Address implements Serializable {

    /**
     * CartActivity stores this value as addressId and sends it with the purchase.
     */
    @SerializedName("ad_id")
    @Expose
    private String id;

    @SerializedName("ad_name")
    @Expose
    private String name;

    @SerializedName("ad_address")
    @Expose
    private String address;

    @SerializedName("ad_phno")
    @Expose
    private String phone;

    @SerializedName("ad_locality")
    @Expose
    private String locality;

    @SerializedName("ad_pin")
    @Expose
    private String pin;

    @SerializedName("ad_city")
    @Expose
    private String city;

    @SerializedName("ad_state")
    @Expose
    private String state;

    @SerializedName("ad_type")
    @Expose
    private String type;

    /**
     * Starts as false on each new instance. Being a non-transient field, it travels with the
     * object when the object is put into an Intent.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getLocality() {
        return locality;
    }

    public String getPin() {
        return pin;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
