/*
 * Declares the app's HTTP endpoints for Retrofit; each method returns a Call that does nothing
 * until it is enqueued or executed. Paths are relative to the base URL of the Retrofit instance
 * that creates the interface. @Path values fill URL segments, @Query values are appended to the
 * URL, and @Field or @FieldMap values go in a form body, which Retrofit allows only on methods
 * marked @FormUrlEncoded. ProductsPage calls getProducts.
 */
package com.zenrilor.retrofitHelpers;

import com.zenrilor.retrofitDataModels.address.AddressesResponse;
import com.zenrilor.retrofitDataModels.address.PlacesResponse;
import com.zenrilor.retrofitDataModels.cartData.CartBasicOut;
import com.zenrilor.retrofitDataModels.cartData.CartOut;
import com.zenrilor.retrofitDataModels.categoryData.CategoriesOut;
import com.zenrilor.retrofitDataModels.order.OrderDetailsResponse;
import com.zenrilor.retrofitDataModels.order.OrderListResponse;
import com.zenrilor.retrofitDataModels.productsData.OneProductResponse;
import com.zenrilor.retrofitDataModels.productsData.ProductsResponse;
import com.zenrilor.retrofitDataModels.productsData.SearchResponse;
import com.zenrilor.retrofitDataModels.sampleResult.LoginOut;
import com.zenrilor.retrofitDataModels.sampleResult.SignUpOut;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitDataModels.slider.SliderDataResponse;
import com.zenrilor.retrofitDataModels.subCatData.SubCategoriesOut;
import com.zenrilor.retrofitDataModels.user.UserDetailsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Sends the credentials in the form body, not in the URL.
     */
    @POST("Auth/login")
    @FormUrlEncoded
    Call<LoginOut> loginUser(@Field("username") String userName,
                             @Field("password") String password);

    @GET("Category/category_details")
    Call<CategoriesOut> getAllCategories();

    @GET("User/view_user_details")
    Call<UserDetailsResponse> getUserDetails();

    @GET("User/user_order_view")
    Call<OrderListResponse> getMyOrders();

    /**
     * Cancels through a GET, with the order id placed in the path.
     */
    @GET("User/user_cancel_order/{orderId}")
    Call<StatusResult> cancelOrder(@Path("orderId") String orderId);

    /**
     * A POST with no body; the token and IMEI travel as query parameters.
     */
    @POST("FcmControl/fcm_noti")
    Call<StatusResult> update_fcm(@Query("fcmtoken") String token,
                                  @Query("imei") String imei);

    /**
     * Puts both the phone number and the code in path segments, unlike sendOtp, which posts the
     * number in the form body.
     */
    @GET("Signup/send_otp/{phone}/{otp}")
    Call<StatusResult> send_verify_otp(@Path("phone") String phone,
                                       @Path("otp") String otp);

    @GET("Slider/slider_details")
    Call<SliderDataResponse> getSliderImages();

    @GET("Category/category_sub_category_details/{cat_id}")
    Call<SubCategoriesOut> getSubCategories(@Path("cat_id") String category_id);

    /**
     * Retrofit percent-encodes the id before placing it in the path, so odd characters cannot add
     * path segments.
     */
    @GET("Product/sub_category_product_details/{sub_cat_id}")
    Call<ProductsResponse> getProducts(@Path("sub_cat_id") String sub_cat_id);

    @GET("Product/view_one_product/{product_id}")
    Call<OneProductResponse> getOneProductDetails(@Path("product_id") String product_id);

    @GET("User/view_user_order_details/{purchaseId}")
    Call<OrderDetailsResponse> getOrderDetails(@Path("purchaseId") String purchaseId);

    @FormUrlEncoded
    @POST("Signup/send_otp")
    Call<StatusResult> sendOtp(@Field("ph_no") String phone);

    @FormUrlEncoded
    @POST("Signup/verify_otp")
    Call<StatusResult> verifyOtp(@Field("ph_no") String phone,
                                 @Field("otp") String otp);

    /**
     * Every registration value but the password is sent as a URL query parameter. The password goes
     * in the form body, so it is kept out of URLs and their logs. The key names must match the
     * server exactly as written.
     */
    @FormUrlEncoded
    @POST("Signup/user_register")
    Call<SignUpOut> register_user(@Query("name") String name,
                                  @Query("mobile") String mobile,
                                  @Query("email") String email,
                                  @Field("password") String password,
                                  @Query("gender") String gender,
                                  @Query("referance") String referance);

    /**
     * One of two updatePassword overloads; Java picks by argument count, so four strings reach
     * forgot_password and three reach change_users_password.
     */
    @FormUrlEncoded
    @POST("Signup/forgot_password")
    Call<StatusResult> updatePassword(@Field("ph_no") String phone,
                                  @Field("otp") String otp,
                                  @Field("new_pwd") String new_pwd,
                                  @Field("re_pwd") String re_pwd);

    /**
     * Takes the current password and the new one twice; the server receives both copies as
     * separate fields.
     */
    @FormUrlEncoded
    @POST("Auth/change_users_password")
    Call<StatusResult> updatePassword(@Field("old_password") String oldPassword,
                                      @Field("new_password") String newPwd,
                                      @Field("retype_password") String retypePwd);

    @FormUrlEncoded
    @POST("User/change_user_details")
    Call<StatusResult> updateUserDetails(@Field("name") String name,
                                      @Field("email") String email,
                                      @Field("ph_no") String phoneNumber,
                                      @Field("gender") String gender);

    /**
     * Returns the summary that CartBasic models, as opposed to getCartList, which returns the
     * detailed cart.
     */
    @GET("Cart/cart_view")
    Call<CartBasicOut> getBasicCartDetails();

    @FormUrlEncoded
    @POST("Product/remove_product_from_cart")
    Call<StatusResult> removeProductFromCart(@Field("product_id") String prod_id);

    @GET("Cart/cart_view_details")
    Call<CartOut> getCartList();

    /**
     * The quantity is sent as a string form field.
     */
    @FormUrlEncoded
    @POST("Cart/add_cart")
    Call<StatusResult> addProductToCart(@Field("p_id") String product_id,
                                        @Field("p_qty") String quantity);

    @GET("AddUserAddress/view_places")
    Call<PlacesResponse> getPlaces();

    @GET("AddUserAddress/view_user_address")
    Call<AddressesResponse> getUserAddresses();

    @GET("User/recently_used_address")
    Call<AddressesResponse> getUserRecentAddresses();

    /**
     * Every map entry becomes one form field, so the caller must use the exact key names the
     * server reads.
     */
    @FormUrlEncoded
    @POST("AddUserAddress/add_useraddress")
    Call<StatusResult> addUserAddress(@FieldMap Map<String, String> fields);

    /**
     * Same map-to-form scheme as addUserAddress, sent to the update endpoint.
     */
    @FormUrlEncoded
    @POST("AddUserAddress/update_address")
    Call<StatusResult> updateUserAddress(@FieldMap Map<String, String> fields);

    /**
     * Ties an order number to a delivery address and a payment id in one form post.
     */
    @FormUrlEncoded
    @POST("Purchase/add_purchase")
    Call<StatusResult> addPurchase(@Field("order_no") String order_no,
                                   @Field("address_id") String address_id,
                                   @Field("payment_id") String payment_id);

    /**
     * Deletes through a GET, with the address id in the path.
     */
    @GET("AddUserAddress/delete_address/{addressId}")
    Call<StatusResult> deleteAddress(@Path("addressId") String address_id);

    /**
     * The search text is percent-encoded into the path, so spaces or slashes in a query stay
     * inside one segment.
     */
    @GET("Product/product_search/{searchString}")
    Call<SearchResponse> searchProducts(@Path("searchString") String searchString);

}
