/*
 * Wraps the "sub_categories" array of a subcategory answer into SubCategory entries; the list is
 * null when that key is missing.
 */
package com.zenrilor.retrofitDataModels.subCatData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubCategoriesOut {

    @SerializedName("sub_categories")
    @Expose
    private List<SubCategory> subCategories;

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }
}
