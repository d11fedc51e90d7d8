package com.zenrilor.retrofitHelpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances. getClient carries only the fixed headers, getUserClient also the
 * stored session. Callbacks run on the main thread.
 */
public class ApiClient {

    /**
     * The shop server's address: the "shop.url" system property, else the shop server on this
     * machine.
     */
    public static String baseUrl = System.getProperty("shop.url", "http://127.0.0.1:8080/");

    private static final OkHttpClient httpClient = new OkHttpClient();

    public static Retrofit getClient() {
        return build(new HeaderInterceptor());
    }

    /**
     * The context must be an Activity, see NormalInterceptor.
     */
    public static Retrofit getUserClient(Context context) {
        return build(new NormalInterceptor(context));
    }

    private static Retrofit build(Interceptor interceptor) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.newBuilder().addInterceptor(interceptor).build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
