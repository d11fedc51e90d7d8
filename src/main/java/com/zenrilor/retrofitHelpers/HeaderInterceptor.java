/*
 * Adds four fixed headers, client service, auth key, content type and company id, to each request
 * passing through this OkHttp interceptor, then forwards it unchanged otherwise.
 */
package com.zenrilor.retrofitHelpers;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Set the headers using the method needed
        Request newRequest  = chain.request().newBuilder()
                .addHeader("Client-Service", "frontend-client")
                .addHeader("Auth-Key", "YOUR_AUTH_KEY")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Company-ID", "110")
                .build();

        // The server's response is returned as is; this interceptor does not inspect its status.
        return chain.proceed(newRequest);
    }
}
