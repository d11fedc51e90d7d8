/*
 * One area: PlacesAdapter uses area_id as the spinner row id and area_name as the row text. Unlike
 * Address, it has setters, so instances can also be built in code.
 */
package com.zenrilor.retrofitDataModels.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceModel {

    @SerializedName("area_id")
    @Expose
    private int areaId;

    @SerializedName("area_name")
    @Expose
    private String areaName;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
