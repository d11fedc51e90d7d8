/*
 * Implements the sign-in screen: the button sends the username and password, and a 200 reply
 * stores session details in shared preferences, then opens HomePage and closes this activity. A
 * 406 reply reads a phone number from the error body and offers verification: send an OTP, show a
 * dialog for it, and call verifyOtp, which stores the session the same way. The SMS Retriever
 * starts when the view is created, and its receiver passes incoming codes through a static
 * listener into the dialog's OTP view. All writes share one preferences editor held in a field.
 */
package com.zenrilor.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mukesh.OtpListener;
import com.mukesh.OtpView;
import com.zenrilor.R;
import com.zenrilor.retrofitDataModels.sampleResult.LoginOut;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInFragment extends Fragment {

    TextView signin, forgotPassword;
    SharedPreferences mypref;
    SharedPreferences.Editor editor;
    EditText username, password;
    View root;
    /**
     * Set only when an OTP dialog is built and replaced by each new dialog; the SMS listener
     * checks it for null because a message can arrive before any dialog exists.
     */
    OtpView entered_otp;
    /**
     * Non-null only while the receiver is registered, and cleared again when the view is
     * destroyed.
     */
    SmsReceiver smsReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.sign_in_fragment, container, false);
        // Same preferences file that HomePage reads the customer id from.
        mypref = getActivity().getSharedPreferences(getResources().getString(R.string.shared_pref), Context.MODE_PRIVATE);
        // One editor serves every write in this fragment, and each group of writes is committed
        // with apply.
        editor = mypref.edit();
        signin = root.findViewById(R.id.sign_in_td);
        username = root.findViewById(R.id.input_email);
        password = root.findViewById(R.id.input_password);
        forgotPassword = root.findViewById(R.id.forgot_password);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is clicked and passed on without any check,
                // so empty text reaches the server as empty strings.
                signInUser(username.getText().toString(), password.getText().toString());
            }
        });
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgotPassword.class);
                startActivity(intent);
            }
        });

        // Starts the SMS Retriever, which waits for a single matching message. The receiver is
        // registered only if starting succeeds, and onDestroyView unregisters it.
        Task<Void> task = SmsRetriever.getClient(getContext()).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                // The receiver is assigned and registered in one step, so the field is set exactly
                // when there is something to unregister.
                getActivity().registerReceiver(smsReceiver = new SmsReceiver(), filter);
                System.out.println("SUCCESS LISTENER");

            }
        });
        // On failure no receiver is registered and the field stays null, so onDestroyView skips
        // unregistering.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                System.out.println("SUCCESS LISTENER");
            }
        });
        return root;
    }

    /**
     * Builds the client with getClient, not the context-taking getUserClient that HomePage uses.
     * Status 200 stores the session and opens the home screen; 401 and 403 show distinct error
     * dialogs; 406 starts phone verification; any other code shows a toast.
     */
    public void signInUser(String userName, String userPassword) {
        final KProgressHUD hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<LoginOut> call = apiInterface.loginUser(userName, userPassword);
        call.enqueue(new Callback<LoginOut>() {
            @Override
            public void onResponse(@NonNull Call<LoginOut> call, @NonNull Response<LoginOut> response) {
                // Closing the HUD first lets any error dialog below appear on a cleared screen.
                hud.dismiss();
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                if (response.code() == 200) {
                    LoginOut out = response.body();
                    String token = out.getToken();
                    String customer_id = out.getId();
                    // Id, name, mail, token, subscribe and home_status are written together and
                    // committed by one apply before leaving the screen.
                    editor.putString("customer_id", customer_id);
                    editor.putString("customer_name", out.getName());
                    editor.putString("customer_mail", out.getMail());
                    editor.putString("auth_token", token);
                    editor.putString("subscribe", out.getSubscribe());
                    editor.putString("home_status", "1");
                    editor.apply();
                    gotoHome();
                } else if (response.code() == 401) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Login error")
                            .setContentText("Invalid Username or password. Please check your password")
                            .showContentText(true)
                            .show();
                } else if (response.code() == 403) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Login error")
                            .setContentText("User not registered. Please check your credentials")
                            .showContentText(true)
                            .show();
                } else if (response.code() == 406) {
                    // mobile number not verified: the error body carries the phone number to send the OTP to
                    LoginOut loginOut = new LoginOut();
                    // If reading the error body throws, loginOut stays the empty object made
                    // above; Gson can return null for an empty body, hence the null checks below.
                    try {
                        loginOut = new Gson().fromJson(response.errorBody().string(), LoginOut.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    Log.e("Data", loginOut != null ? loginOut.getPhoneNumber() + " " : "");
                    // Joining the number to an empty string turns a null number into the text
                    // null, while a null loginOut gives an empty string.
                    final String phone_str = loginOut != null ? loginOut.getPhoneNumber() + "" : "";
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Login error")
                            .setContentText("Your mobile is not verified. Please verify to login")
                            .showCancelButton(true)
                            .setConfirmButton("Verify Now", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    final KProgressHUD hud = KProgressHUD.create(getActivity())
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
                                            // The static listener is bound whatever the reply, and
                                            // it fills the OTP view only when a dialog has created
                                            // one.
                                            SmsReceiver.bindListener(new SmsReceiver.SmsListener() {
                                                @Override
                                                public void messageReceived(String message) {
                                                    if (entered_otp != null) {
                                                        entered_otp.setOTP(message);
                                                    }
                                                }
                                            });
                                            // The OTP dialog appears only for a 2xx reply;
                                            // otherwise the HUD just closes with no message.
                                            if (response.isSuccessful()) {
                                                Toast.makeText(getActivity(), "Enter OTP received on your mobile number", Toast.LENGTH_SHORT).show();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                View v = getLayoutInflater().inflate(R.layout.enter_otp_dialog, null);
                                                builder.setView(v);
                                                final AlertDialog alertDialog = builder.create();
                                                Button submit = v.findViewById(R.id.submit_signup);
                                                entered_otp = v.findViewById(R.id.otp_view);
                                                // Completing the code and pressing Submit both close
                                                // the dialog and verify against the same phone
                                                // number.
                                                entered_otp.setListener(new OtpListener() {
                                                    @Override
                                                    public void onOtpEntered(String otp) {
                                                        alertDialog.dismiss();
                                                        verifyOtp(phone_str, entered_otp);
                                                    }
                                                });
                                                submit.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertDialog.dismiss();
                                                        verifyOtp(phone_str, entered_otp);
                                                    }
                                                });
                                                alertDialog.show();
                                            }

                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<StatusResult> call, @NonNull Throwable t) {
                                            t.printStackTrace();
                                            hud.dismiss();
                                        }
                                    });
                                }
                            })
                            .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Cancel only closes the dialog, and login stays unverified.
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).showContentText(true).show();

                } else {
                    // Any other status code ends in this generic toast.
                    Toast.makeText(getActivity(), "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<LoginOut> call, @NonNull Throwable t) {
                // A network or conversion failure shows the same toast and closes the HUD.
                Toast.makeText(getActivity(), "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });

    }

    /**
     * The OTP view must report a valid code before any request is sent; otherwise the same error
     * dialog shows at once. A 200 reply stores id, name, mail, token and home_status, but not
     * subscribe as login does, then shows the server's message and goes home.
     */
    public void verifyOtp(String phone, OtpView otpView) {
        if (otpView.hasValidOTP()) {
            final KProgressHUD hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100)
                    .show();
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<StatusResult> call = apiInterface.verifyOtp(phone, otpView.getOTP());
            call.enqueue(new Callback<StatusResult>() {
                @Override
                public void onResponse(@NonNull Call<StatusResult> call, @NonNull Response<StatusResult> response) {
                    // Only status 200 counts as verified; every other code shows the invalid OTP
                    // dialog.
                    if (response.code() == 200) {
                        StatusResult statusResult = response.body();
                        editor.putString("customer_id", statusResult.getId());
                        editor.putString("customer_name", statusResult.getName());
                        editor.putString("customer_mail", statusResult.getMail());
                        editor.putString("auth_token", statusResult.getToken());
                        editor.putString("home_status", "1");
                        editor.apply();
                        Toast.makeText(getActivity(), statusResult.getMessage(), Toast.LENGTH_SHORT).show();
                        gotoHome();
                    } else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("OTP Error")
                                .setContentText("Please enter a valid OTP")
                                .showContentText(true)
                                .show();
                    }
                    hud.dismiss();
                }

                @Override
                public void onFailure(@NonNull Call<StatusResult> call, @NonNull Throwable t) {
                    // A failed request only logs the error and closes the HUD, so the user sees no
                    // message.
                    t.printStackTrace();
                    hud.dismiss();
                }
            });

        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("OTP Error")
                    .setContentText("Please enter a valid OTP")
                    .showContentText(true)
                    .show();
        }


    }

    /**
     * Finishing the host activity removes the sign-in screen from the back stack, so Back from
     * HomePage does not return to it.
     */
    private void gotoHome() {
        Intent intent = new Intent(getActivity(), HomePage.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // The receiver registered for this view is let go with it.
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
            // Clearing the field keeps a later destroy from unregistering the same receiver twice.
            smsReceiver = null;
        }
        super.onDestroyView();
    }
}
