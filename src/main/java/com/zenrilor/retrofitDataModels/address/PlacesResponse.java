/*
 * Gson wrapper for the places array. The list is null when that key is missing from the JSON.
 */
package com.zenrilor.retrofitDataModels.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlacesResponse {

    @SerializedName("places")
    @Expose
    private List<PlaceModel> places;

    public List<PlaceModel> getPlaces() {
        return places;
    }
}
