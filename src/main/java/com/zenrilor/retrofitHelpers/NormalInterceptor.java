/*
 * Adds the fixed client headers plus the saved auth token and customer id to every request, then
 * watches the reply code. The context passed in must be an Activity, since intercept casts it to
 * one to reach the UI thread. A 201 or 400 reply opens a blocking dialog whose only button sends
 * the user to SignInPage. The response is always passed back, so callers still get their own
 * callbacks.
 */
package com.zenrilor.retrofitHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenrilor.appClass.SuperMarket;
import com.zenrilor.home.SignInPage;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NormalInterceptor extends SuperMarket implements Interceptor {

    Context mContext;

    /**
     * Overwritten from preferences on each request, so a new login takes effect on the next call.
     */
    String auth_token = "", customer_id = "";

    public NormalInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // A missing key gives an empty string, which is still sent as the header value.
        auth_token = my_pref.getString("auth_token", "");

        customer_id = my_pref.getString("customer_id", "");

        Log.d("auth_token", "   " + customer_id);


        // try the request
        final Response response = chain.proceed(request.newBuilder()
                .addHeader("Client-Service", "frontend-client")
                .addHeader("Auth-Key", "YOUR_AUTH_KEY")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Company-ID", "110")
                .addHeader("Authorization", auth_token)
                .addHeader("User-ID", customer_id)
                .build());


        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // A screen that is already finishing can no longer show a dialog.
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
                int nResponseCode = response.code();

                switch (nResponseCode) {
                    // A 201 reply is handled here as a failed login and shows the authentication
                    // dialog; codes other than 201 and 400 show nothing.
                    case 201:

                        SweetAlertDialog pDialog = new SweetAlertDialog(getMContext(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Authentication Error")
                                .setContentText("Please login again")
                                .setConfirmButton("Login", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        sweetAlertDialog.dismiss();

                                        gotoLogin();
                                    }
                                });
                        // Back presses and outside taps cannot close it, so the Login button is
                        // the only way out.
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.show();

                        break;
                    // A 400 reply gets the same blocking dialog, with an expired-token message.
                    case 400:

                        SweetAlertDialog pDialog1 = new SweetAlertDialog(getMContext(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Bad Request")
                                .setContentText("Token Expired, please login again")
                                .setConfirmButton("Login", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        sweetAlertDialog.dismiss();

                                        gotoLogin();
                                    }
                                });
                        pDialog1.setCancelable(false);
                        pDialog1.setCanceledOnTouchOutside(false);
                        pDialog1.show();
                        break;

                }
            }
        });


        return response;
    }

    private void gotoLogin() {

        // NEW_TASK lets the start work even from a context that is not an Activity, and CLEAR_TOP
        // drops screens above an existing SignInPage.
        Intent intent = new Intent(getMContext(), SignInPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (getMContext() instanceof Activity) {
            ((Activity) getMContext()).finish();
        }
        // Stores "0" under home_status before the sign-in screen opens.
        SharedPreferences.Editor editor = my_pref.edit();
        editor.putString("home_status", "0");
        editor.apply();
        getMContext().startActivity(intent);

    }

    public Context getMContext() {
        return mContext;
    }


}
