/*
 * Shows the sub categories of one category whose id and name arrive as intent extras. onCreate
 * reads those extras, titles the page with the name and starts getSubCategories, which requests
 * the list through Retrofit and handles the reply in its callback. A reply with two or more
 * entries fills a vertical list through SubCategoryAdapter. A reply with exactly one entry opens
 * ProductsPage for it and closes this screen. An empty or non-200 reply leaves the list blank, and
 * the progress overlay is dismissed on both the response and the failure path.
 */
package com.zenrilor.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.adapters.SubCategoryAdapter;
import com.zenrilor.adapters.WrapContentLinearLayoutManager;
import com.zenrilor.appClass.BaseActivity;
import com.zenrilor.products.ProductsPage;
import com.zenrilor.retrofitDataModels.subCatData.SubCategoriesOut;
import com.zenrilor.retrofitDataModels.subCatData.SubCategory;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SubCategoryPage extends BaseActivity {

    Toolbar
            toolbar;

    Activity activity;

    RecyclerView sub_grid;
    SubCategoryAdapter subCategoryAdapter;
    ArrayList<String> sub_catlv = new ArrayList<>();
    /**
     * Both values come from the launching intent and are null when the extra was not supplied;
     * categoryId is passed unchanged to the request.
     */
    String categoryId ,categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_page);
        activity = this;
        sub_grid = findViewById(R.id.subcat_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");

        enableBackButton();
        setPageTitle(categoryName);

        // The request is asynchronous, so onCreate returns at once and the list is filled later
        // from the callback.
        getSubCategories(categoryId);
    }

    /**
     * Shows a progress overlay, builds an ApiInterface from the client returned by
     * ApiClient.getUserClient, and enqueues the call; Retrofit on Android runs these callbacks on
     * the main thread, so they can touch views directly.
     */
    public void getSubCategories(String categoryId) {
        final KProgressHUD progress = KProgressHUD.create(SubCategoryPage.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        Retrofit retrofit = ApiClient.getUserClient(SubCategoryPage.this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<SubCategoriesOut> call = apiService.getSubCategories(categoryId);
        call.enqueue(new Callback<SubCategoriesOut>() {

            @Override
            public void
            onResponse(Call<SubCategoriesOut> call, final Response<SubCategoriesOut> response) {

                // Prints the resolved request URL to standard output for debugging.
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                // Only status 200 is handled; any other code just dismisses the overlay with no
                // message, unlike onFailure, which shows a toast.
                if (response.code() == 200) {
                    SubCategoriesOut categoriesOut = response.body();
                    List<SubCategory> subCategories = categoriesOut.getSubCategories();
                    // A null or empty list leaves the RecyclerView without an adapter, so the page
                    // stays blank.
                    if (subCategories != null && subCategories.size() > 0) {
                        // A single sub category skips this page and opens its products directly
                        if(subCategories.size() == 1) {
                            Intent intent = new Intent(SubCategoryPage.this, ProductsPage.class);
                            // The single entry's id and name travel under the keys subCategoryId
                            // and subCategoryName.
                            intent.putExtra("subCategoryId", subCategories.get(0).getProductSubCategoryId());
                            intent.putExtra("subCategoryName", subCategories.get(0).getProductSubCategoryName());
                            startActivity(intent);
                            // Finishing removes this page from the back stack, so Back from the
                            // products returns to the screen before it rather than to a one-item
                            // list.
                            finish();
                        } else {
                            subCategoryAdapter = new SubCategoryAdapter(SubCategoryPage.this, subCategories);
                            sub_grid.setLayoutManager(new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                            sub_grid.setAdapter(subCategoryAdapter);
                        }
                    }
                }
                // Runs after either branch, including after finish has been called for the
                // single-entry case.
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<SubCategoriesOut> call, Throwable t) {
                // Network errors and response conversion errors land here.
                progress.dismiss();
                Toast.makeText(SubCategoryPage.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
