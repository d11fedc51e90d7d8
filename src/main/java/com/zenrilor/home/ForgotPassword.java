/*
 * Resets a password through ApiClient.getClient, not the per-user client, in two requests. sendOtp
 * posts the phone number and, on a 200, reveals the OTP fields. changePassword posts phone, OTP
 * and both passwords, and closes the screen on success. Each method first checks its fields
 * locally and shows a warning dialog without sending anything if one is empty. Refused answers go
 * through showError, while network failures show a toast. The phone field is read again at change
 * time, so editing it after the OTP is sent submits the new number.
 */
package com.zenrilor.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.appClass.BaseActivity;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Password reset in one screen: the phone gets an OTP, then the OTP and the new password twice
 * change the password. The second group of fields shows once the OTP is sent.
 */
public class ForgotPassword extends BaseActivity {

    EditText phone, otp, newPassword, retypePassword;
    Button sendOtp, changePassword;
    LinearLayout otpLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        enableBackButton();
        setPageTitle("Forgot Password");

        phone = findViewById(R.id.fp_phone);
        otp = findViewById(R.id.fp_otp);
        newPassword = findViewById(R.id.fp_new_password);
        retypePassword = findViewById(R.id.fp_retype_password);
        sendOtp = findViewById(R.id.fp_send_otp);
        changePassword = findViewById(R.id.fp_change_password);
        otpLayout = findViewById(R.id.fp_otp_layout);

        sendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed, so input made only of spaces counts as empty.
                sendOtp(phone.getText().toString().trim());
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and OTP are trimmed, but the passwords are sent exactly as typed. Spaces
                // therefore count as part of the password, and a password of only spaces passes
                // the empty check.
                changePassword(phone.getText().toString().trim(), otp.getText().toString().trim(),
                        newPassword.getText().toString(), retypePassword.getText().toString());
            }
        });
    }

    public void sendOtp(String phone_str) {
        if (phone_str.isEmpty()) {
            showWarning("Please enter your mobile number");
            return;
        }
        final KProgressHUD hud = KProgressHUD.create(ForgotPassword.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<StatusResult> call = apiInterface.sendOtp(phone_str);
        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(@NonNull Call<StatusResult> call, @NonNull Response<StatusResult> response) {
                hud.dismiss();
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                // Only the status code is checked; a 200's message is not shown.
                if (response.code() == 200) {
                    Toast.makeText(ForgotPassword.this, "Enter OTP received on your mobile number", Toast.LENGTH_SHORT).show();
                    // Once shown, the OTP fields stay visible. Sending again just repeats the
                    // request.
                    otpLayout.setVisibility(View.VISIBLE);
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<StatusResult> call, @NonNull Throwable t) {
                hud.dismiss();
                Toast.makeText(ForgotPassword.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every field is required. On success the server's message is shown and the screen closes.
     */
    public void changePassword(String phone_str, String otp_str, String new_pwd, String re_pwd) {
        // The two passwords are not compared here; both go to updatePassword as given.
        if (phone_str.isEmpty() || otp_str.isEmpty() || new_pwd.isEmpty() || re_pwd.isEmpty()) {
            showWarning("Please fill all the fields");
            return;
        }
        final KProgressHUD hud = KProgressHUD.create(ForgotPassword.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<StatusResult> call = apiInterface.updatePassword(phone_str, otp_str, new_pwd, re_pwd);
        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(@NonNull Call<StatusResult> call, @NonNull Response<StatusResult> response) {
                hud.dismiss();
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                StatusResult statusResult = response.body();
                // A 200 whose body fails to parse goes to showError. That shows the generic text,
                // because a successful response carries no error body.
                if (response.code() == 200 && statusResult != null) {
                    Toast.makeText(ForgotPassword.this, statusResult.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<StatusResult> call, @NonNull Throwable t) {
                hud.dismiss();
                Toast.makeText(ForgotPassword.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showWarning(String message) {
        new SweetAlertDialog(ForgotPassword.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Forgot Password")
                .setContentText(message)
                .showContentText(true)
                .show();
    }

    /**
     * A refusal carries {"status","message"} in its error body; its message is shown.
     */
    private void showError(Response<StatusResult> response) {
        // Starts from the body so a successful answer without a message still reaches the
        // fallback; a non-null error body overrides it.
        StatusResult statusResult = response.body();
        try {
            if (response.errorBody() != null) {
                // The error body is read once as a string and parsed into the same StatusResult
                // shape used for successful answers.
                statusResult = new Gson().fromJson(response.errorBody().string(), StatusResult.class);
            }
        } catch (IOException e) {
            // If the read fails, statusResult keeps the body value, which is null for a refusal,
            // so the generic text is shown.
            e.printStackTrace();
        }
        // Example: a 400 whose error body holds the message "Wrong OTP" shows "Wrong OTP". A 200
        // with no body shows the generic text.
        String message = statusResult != null ? statusResult.getMessage() : "Something went wrong , try again after some time";
        new SweetAlertDialog(ForgotPassword.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Forgot Password")
                .setContentText(message)
                .showContentText(true)
                .show();
    }
}
