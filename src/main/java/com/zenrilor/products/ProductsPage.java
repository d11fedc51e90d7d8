/*
 * Shows a two-column grid of the products in one sub-category, whose id and name arrive as intent
 * extras. getProducts requests the list through Retrofit on create and again on every resume. Each
 * successful reply replaces pro_list, rebuilds the adapter and count text, and reapplies any
 * active search query. Search text goes to changedSearch, which filters the current adapter. A
 * progress HUD is shown for each request and dismissed in both callbacks.
 */
package com.zenrilor.products;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.liveo.searchliveo.SearchLiveo;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.adapters.ProductAdapter;
import com.zenrilor.appClass.BaseActivity;
import com.zenrilor.retrofitDataModels.productsData.Product;
import com.zenrilor.retrofitDataModels.productsData.ProductsResponse;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsPage extends BaseActivity implements SearchLiveo.OnSearchListener {
    RecyclerView product_grid;
    Toolbar toolbar;
    String subCategoryId;
    TextView totalCount, noProducts;
    ProductAdapter productAdapter;
    /**
     * Replaced outright, not appended to, by each 200 reply, so it always holds only the latest
     * server list.
     */
    List<Product> pro_list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_page);

        //defining all widgets
        product_grid=findViewById(R.id.product_grid);
        totalCount=findViewById(R.id.totalCount);
        noProducts=findViewById(R.id.noProducts);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //getting sub category id
        subCategoryId=getIntent().getStringExtra("subCategoryId");
        String subCategoryName=getIntent().getStringExtra("subCategoryName");

        //setting up text on the app bar
        enableBackButton();
        setPageTitle(subCategoryName);

        //defining search view actions
        showSearchMenu();
        searchView = findViewById(R.id.search_view);
        // with(this) makes this activity the listener, so typed queries reach changedSearch after
        // a 600 ms pause, with no minimum length.
        searchView.with(this)
                 .hideVoice()
                .removeMinToSearch()
                .searchDelay(600)
                .hideSearch(new SearchLiveo.OnHideSearchListener() {
                    @Override
                    public void hideSearch() {

                    }
                })
                .build();

        //getting products based upon the sub category id
        getProducts(subCategoryId);
    }

    @Override
    public void onResume() {
        super.onResume();

        getProducts(subCategoryId);
    }

    /**
     * @param subCatId ,String which acts as category identifier to get the products belonging to the category from Api
     */
    private void getProducts(String subCatId) {

        // A new HUD is made for every call and is dismissed on success, on a non-200 reply and on
        // failure.
        final KProgressHUD progressDialog= KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
               .show();

        ApiInterface apiService = ApiClient.getUserClient(this).create(ApiInterface.class);

        Call<ProductsResponse> call = apiService.getProducts(subCatId);

        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {


                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                // Only a 200 updates the screen; any other code leaves the previous list, count
                // and adapter as they were.
                if (response.code() == 200) {
                    pro_list = response.body().getProducts();
                    if (pro_list.size() <= 0) {
                        noProducts.setVisibility(View.VISIBLE);
                    } else {
                        noProducts.setVisibility(View.GONE);
                    }
                    // For example, three products give "3 product(s) found", and an empty list
                    // gives "0 product(s) found" plus the no-products label.
                    totalCount.setText(pro_list.size() + " product(s) found");
                    // A new adapter is built on each load, so any filter set on the old one is
                    // lost; the check below reapplies the open query.
                    productAdapter = new ProductAdapter(ProductsPage.this, pro_list);
                    product_grid.setLayoutManager(new GridLayoutManager(ProductsPage.this, 2));
                    product_grid.setAdapter(productAdapter);
                    product_grid.scrollToPosition(0);

                    if (searchView != null && searchView.isActive()) {
                        // Filters the fresh adapter with the query still in the search box, so a
                        // reload on resume keeps the narrowed results.
                        productAdapter.getFilter().filter(searchView.queryText());
                    }

                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Products already shown keep their count.
                if (productAdapter == null) {
                    totalCount.setText("0 item(s) found");
                }
                Toast.makeText(ProductsPage.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void changedSearch(CharSequence currentQuery) {

        // Queries typed before the first successful load are ignored, because no adapter exists to
        // filter.
        if (productAdapter != null) {
            productAdapter.getFilter().filter(currentQuery);
        }
    }
}
