/*
 * Wraps the "sliders" array into SliderData entries; the list is null when that key is absent.
 */
package com.zenrilor.retrofitDataModels.slider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SliderDataResponse {

    @SerializedName("sliders")
    @Expose
    private List<SliderData> sliders;

    public List<SliderData> getSliders() {
        return sliders;
    }
}
