/*
 * Holds one subcategory as an id and a name, both Strings read from the product_sub_category_id
 * and product_sub_category_name keys.
 */
package com.zenrilor.retrofitDataModels.subCatData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubCategory {

    @SerializedName("product_sub_category_id")
    @Expose
    private String productSubCategoryId;

    @SerializedName("product_sub_category_name")
    @Expose
    private String productSubCategoryName;

    /**
     * The id stays text, so it is passed on and compared as a string.
     */
    public String getProductSubCategoryId() {
        return productSubCategoryId;
    }

    public String getProductSubCategoryName() {
        return productSubCategoryName;
    }
}
