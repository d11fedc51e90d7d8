/*
 * Holds one product category as parsed by Gson, with each value a string under the snake_case key
 * named in its annotation. The @Expose marks matter only when the Gson instance is built to skip
 * unexposed fields, in which case all five fields are still read and written. The empty
 * constructor leaves every field null until set, and the five-argument one fills them in
 * declaration order.
 */
package com.zenrilor.retrofitDataModels.categoryData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("product_category_id")
    @Expose
    private String productCategoryId;

    @SerializedName("product_category_name")
    @Expose
    private String productCategoryName;

    @SerializedName("product_category_description")
    @Expose
    private String productCategoryDescription;

    @SerializedName("product_category_picture")
    @Expose
    private String productCategoryPicture;

    /**
     * Stored and returned as the raw string under its JSON key; this class does not read it.
     */
    @SerializedName("category_mst_cat_freeze")
    @Expose
    private String categoryMstCatFreeze;

    public Category(){}

    /**
     * Arguments follow the field order, id, name, description, picture, then the freeze value, so
     * swapping two strings compiles but stores them in the wrong fields.
     */
    public Category(String productCategoryId,
                    String productCategoryName,
                    String productCategoryDescription,
                    String productCategoryPicture,
                    String categoryMstCatFreeze){

        this.productCategoryId=productCategoryId;
        this.productCategoryName=productCategoryName;
        this.productCategoryDescription=productCategoryDescription;
        this.productCategoryPicture=productCategoryPicture;
        this.categoryMstCatFreeze=categoryMstCatFreeze;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductCategoryDescription() {
        return productCategoryDescription;
    }

    public void setProductCategoryDescription(String productCategoryDescription) {
        this.productCategoryDescription = productCategoryDescription;
    }

    public String getProductCategoryPicture() {
        return productCategoryPicture;
    }

    public void setProductCategoryPicture(String productCategoryPicture) {
        this.productCategoryPicture = productCategoryPicture;
    }

    public String getCategoryMstCatFreeze() {
        return categoryMstCatFreeze;
    }

    public void setCategoryMstCatFreeze(String categoryMstCatFreeze) {
        this.categoryMstCatFreeze = categoryMstCatFreeze;
    }
}
