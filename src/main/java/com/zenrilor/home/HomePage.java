/*
 * Builds the home screen inside the inherited drawer layout and drives three independent network
 * requests from onCreate: sending the messaging token, filling a three-column category grid, and
 * filling an image slider. Each request shows its own progress HUD, which its Retrofit callback
 * dismisses on success or failure. Search text from the SearchLiveo view arrives in changedSearch,
 * which runs a product search and shows the results list only when products come back; empty text,
 * no matches or closing the search hide the list. The slider's auto-cycling, started once slider
 * data arrives, is stopped in onStop.
 */
package com.zenrilor.home;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.liveo.searchliveo.SearchLiveo;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.adapters.CategoryGridAdapter;
import com.zenrilor.adapters.ProductSearchAdapter;
import com.zenrilor.retrofitDataModels.categoryData.CategoriesOut;
import com.zenrilor.retrofitDataModels.categoryData.Category;
import com.zenrilor.retrofitDataModels.productsData.SearchResponse;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitDataModels.slider.SliderData;
import com.zenrilor.retrofitDataModels.slider.SliderDataResponse;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePage extends DrawerLayoutPage implements ViewPagerEx.OnPageChangeListener,
        BaseSliderView.OnSliderClickListener, SearchLiveo.OnSearchListener {

    /**
     * Replaced by a new adapter every time a successful categories response arrives, so it only
     * ever holds the latest list.
     */
    CategoryGridAdapter recyclerGridAdapter;
    /**
     * searchResult stays hidden except while a search has returned at least one product.
     */
    RecyclerView cat_gridview,searchResult;
    /**
     * Opened on the same preferences file that SignInFragment writes, and here it is only read to
     * log the stored customer id.
     */
    SharedPreferences mypref;
    /**
     * Filled with three slides built from the first slider record; onStop relies on it being
     * assigned in onCreate.
     */
    SliderLayout sliderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home layout is inflated with no parent so it can then be inserted into the drawer by
        // hand.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setPageTitle("Home");
        showSearchMenu();
        // The file name comes from a string resource; an absent customer id logs as an empty
        // string.
        mypref = getSharedPreferences(getResources().getString(R.string.shared_pref), MODE_PRIVATE);
        Log.e("auth", mypref.getString("customer_id", ""));
        View view = inflater.inflate(R.layout.activity_home_page, null, false);
        // Index 0 makes the home content the drawer's first child, so it is drawn beneath the
        // drawer's other children.
        mDrawer.addView(view, 0);
        cat_gridview = findViewById(R.id.cat_grid);
        sliderLayout = findViewById(R.id.slider);
        searchResult=findViewById(R.id.searchResult);
        searchView = findViewById(R.id.search_view);
        // Voice input is hidden, no minimum text length applies, and the search delay is 1600;
        // build registers this activity as the listener that receives changedSearch.
        searchView.with(this)
                .hideVoice()
                .removeMinToSearch()
                .searchDelay(1600)
                .hideSearch(new SearchLiveo.OnHideSearchListener() {
                    @Override
                    public void hideSearch() {
                        searchResult.setVisibility(View.GONE);
                    }
                }).build();
        // The three calls only enqueue work, so their responses may arrive in any order; Retrofit
        // delivers each callback on the main thread, which lets them touch views directly.
        get_token();
        getCategories();
        getSliderImages();
    }

    /**
     * Only the first slider record is used, and its three image names are appended to one fixed
     * uploads path. A non-200 status, a null body or an empty list leaves the slider untouched,
     * and the HUD closes with no message.
     */
    private void getSliderImages() {
        final KProgressHUD hud = KProgressHUD.create(HomePage.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();

        ApiInterface apiInterface = ApiClient.getUserClient(this).create(ApiInterface.class);
        Call<SliderDataResponse> call = apiInterface.getSliderImages();
        call.enqueue(new Callback<SliderDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<SliderDataResponse> call, @NonNull Response<SliderDataResponse> response) {
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                SliderDataResponse dataResponse = response.body();
                // Only status 200 counts, so another 2xx code such as 201 is treated like an error
                // here.
                if (response.code() == 200 && dataResponse != null && dataResponse.getSliders() != null && dataResponse.getSliders().size() > 0) {
                    SliderData sliderData = dataResponse.getSliders().get(0);
                    if (sliderData != null) {
                        DefaultSliderView textSliderView1 = new DefaultSliderView(HomePage.this);
                        textSliderView1
                                .image("http://shop.example/supermarket_adminpanel/uploads/110/sliders/" + sliderData.getImage1())
                                .setScaleType(BaseSliderView.ScaleType.Fit);
                        sliderLayout.addSlider(textSliderView1);
                        DefaultSliderView textSliderView2 = new DefaultSliderView(HomePage.this);
                        textSliderView2
                                .image("http://shop.example/supermarket_adminpanel/uploads/110/sliders/" + sliderData.getImage2())
                                .setScaleType(BaseSliderView.ScaleType.Fit);
                        sliderLayout.addSlider(textSliderView2);
                        DefaultSliderView textSliderView3 = new DefaultSliderView(HomePage.this);
                        textSliderView3
                                .image("http://shop.example/supermarket_adminpanel/uploads/110/sliders/" + sliderData.getImage3())
                                .setScaleType(BaseSliderView.ScaleType.Fit);
                        sliderLayout.addSlider(textSliderView3);
                        // Transformer, indicator and animation are set after all three slides are
                        // added, and position 0 makes the first image show first.
                        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        sliderLayout.setCustomAnimation(new DescriptionAnimation());
                        sliderLayout.setCurrentPosition(0);
                        sliderLayout.setVisibility(View.VISIBLE);
                        // Cycling starts after a 7000 ms delay and moves every 5000 ms; the true
                        // flag lets it resume after the user interrupts it.
                        sliderLayout.startAutoCycle(7000, 5000, true);
                    }
                }
                // Reached on every response path, so a server error just closes the HUD without
                // the toast that onFailure shows.
                hud.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<SliderDataResponse> call, @NonNull Throwable t) {
                // Runs on network or conversion errors, so it is the only path that tells the user
                // something failed.
                hud.dismiss();
                Toast.makeText(HomePage.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStop() {
        // Auto-cycling is stopped before the activity stops, so the slider does not keep switching
        // while the screen is hidden.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Shows what the slide's bundle holds under "extra"; joining it to an empty string makes a
        // missing value show as the text null.
        Toast.makeText(this, "" + slider.getBundle().get("extra"), Toast.LENGTH_SHORT).show();
    }

    /**
     * These three page callbacks are required by ViewPagerEx.OnPageChangeListener, and none of
     * them reacts to paging.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Fetches the instance ID token with a listener tied to this activity, so it is dropped if the
     * activity stops first. The token is sent only when READ_PHONE_STATE is granted; otherwise
     * nothing is sent.
     */
    private void get_token() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        String deviceId = "";
                        if (ActivityCompat.checkSelfPermission(HomePage.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

                            // Token and device id go to the server together, and only from inside
                            // the permission check.
                            update_fcm_to_server(newToken, deviceId);

                        }
                    }
                });
    }

    /**
     * The outcome is only logged as success for status 200 and failed for anything else; a network
     * failure is ignored without logging.
     */
    public void update_fcm_to_server(String newToken, String deviceId) {

        ApiInterface apiInterface = ApiClient.getUserClient(this).create(ApiInterface.class);
        Call<StatusResult> call = apiInterface.update_fcm(newToken, deviceId);
        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(@NonNull Call<StatusResult> call, @NonNull Response<StatusResult> response) {
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                if (response.code() == 200) {
                    Log.d("token_fcm", "success");
                } else {
                    Log.d("token_fcm", "failed");
                }
            }

            @Override
            public void onFailure(@NonNull Call<StatusResult> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Status 200 with a body always installs a new adapter on a three-column grid, passing the
     * category list as it is, even when it is null or empty.
     */
    public void getCategories() {

        final KProgressHUD hud = KProgressHUD.create(HomePage.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();

        ApiInterface apiInterface = ApiClient.getUserClient(this).create(ApiInterface.class);
        Call<CategoriesOut> call = apiInterface.getAllCategories();

        call.enqueue(new Callback<CategoriesOut>() {
            @Override
            public void onResponse(@NonNull Call<CategoriesOut> call, @NonNull Response<CategoriesOut> response) {
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                if (response.code() == 200 && response.body() != null) {
                    List<Category> categories = response.body().getCategories();
                    if (categories != null && categories.size() > 0) {
                        // Logs the first category's name only when at least one exists, which
                        // avoids an index error on an empty list.
                        Log.d("log_categories", categories.get(0).getProductCategoryName());
                    }
                    recyclerGridAdapter = new CategoryGridAdapter(HomePage.this, categories);
                    cat_gridview.setLayoutManager(new GridLayoutManager(HomePage.this, 3));
                    cat_gridview.setAdapter(recyclerGridAdapter);

                }
                hud.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<CategoriesOut> call, @NonNull Throwable t) {
                hud.dismiss();
                Toast.makeText(HomePage.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null or empty query hides the list without sending a request. Every non-empty query starts
     * its own request and HUD, and a non-200 reply leaves the list as it was.
     */
    @Override
    public void changedSearch(CharSequence s) {
        if (s!=null && s.length() > 0) {
            Log.e("Search", String.valueOf(s));
            final KProgressHUD hud = KProgressHUD.create(HomePage.this)
                    .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100)
                    .show();

            ApiInterface apiInterface = ApiClient.getUserClient(this).create(ApiInterface.class);
            Call<SearchResponse> call = apiInterface.searchProducts(String.valueOf(s));
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(@NonNull Call<SearchResponse> call, @NonNull Response<SearchResponse> response) {
                    String url = call.request().url().toString();
                    System.out.println("Retrofit URL : " + url);
                    if (response.code() == 200) {
                        SearchResponse searchResponse = response.body();
                        // When nothing matches, the list is hidden, as for empty text.
                        if (searchResponse != null && searchResponse.getProducts() != null && searchResponse.getProducts().size() > 0) {
                            ProductSearchAdapter adapter = new ProductSearchAdapter(HomePage.this, searchResponse.getProducts());
                            // context is an inherited field; each successful search replaces the
                            // layout manager and the adapter.
                            searchResult.setLayoutManager(new LinearLayoutManager(context));
                            searchResult.setAdapter(adapter);
                            searchResult.setVisibility(View.VISIBLE);
                        } else {
                            searchResult.setVisibility(View.GONE);
                        }
                    }
                    hud.dismiss();
                }

                @Override
                public void onFailure(@NonNull Call<SearchResponse> call, @NonNull Throwable t) {
                    hud.dismiss();
                    Toast.makeText(HomePage.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            searchResult.setVisibility(View.GONE);
        }

    }

}
