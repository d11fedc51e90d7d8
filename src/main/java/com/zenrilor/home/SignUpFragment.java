/*
 * Collects sign-up details, checks them on the device, registers the user through the server API,
 * then confirms the phone with a one-time code and stores the returned session in shared
 * preferences. A tap on the sign-up button copies every field into the string fields, which
 * validate_details checks in a fixed order before sign_up_user posts them. A server status of
 * "200" opens a code dialog, and verifyOtp sends the code with the saved phone number. On success
 * it saves the customer data and opens HomePage, while an SMS Retriever receiver can fill the code
 * box through SmsReceiver.bindListener.
 */
package com.zenrilor.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mukesh.OtpListener;
import com.mukesh.OtpView;
import com.zenrilor.R;
import com.zenrilor.retrofitDataModels.sampleResult.SignUpOut;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragment extends Fragment {

    EditText c_name , c_phone , c_email , c_pass , c_confirm , c_referance ;
    /**
     * Copies of the field text taken on each button tap; sign_up_user and verifyOtp read these
     * fields later rather than the views, so the values sent are the ones present at the tap.
     */
    String name_str , phone_str , pass_str ,email_str , confirm_str , referance_str;
    RadioGroup genderGroup;

    TextView signup_btn,termsText;

    /**
     * Code handed to send_otp_phone and compared with the entered code on submit; empty until that
     * method runs.
     */
    String otp_number="";

    /**
     * Null until the SMS Retriever start succeeds; onDestroyView unregisters it and sets it back
     * to null.
     */
    SmsReceiver smsReceiver;

    SharedPreferences mypref;
    /**
     * One editor, made once in onCreateView, is reused by verifyOtp to write the session keys.
     */
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.sign_up_fragment ,container,false);
        mypref = getActivity().getSharedPreferences(getResources().getString(R.string.shared_pref),Context.MODE_PRIVATE);
        editor = mypref.edit();

        c_name = rootView.findViewById(R.id.input_name);
        c_email = rootView.findViewById(R.id.input_email);
        c_pass = rootView.findViewById(R.id.input_password);
        c_confirm = rootView.findViewById(R.id.input_cpassword);
        c_phone = rootView.findViewById(R.id.input_mobile);
        c_referance = rootView.findViewById(R.id.input_reference);
        genderGroup = rootView.findViewById(R.id.genderGroup);

        signup_btn = rootView.findViewById(R.id.sign_up_td);
        termsText = rootView.findViewById(R.id.terms_text);

        // The markup holds two anchors; LinkMovementMethod on the next line makes them respond to
        // taps, since a plain TextView does not open links.
        termsText.setText((Html.fromHtml("By Using <b><i>"+getString(R.string.app_name)+"</i></b><br>you agree to <a href='http://legal.example/storefront/termsandconditions.htm'>Terms and Conditions</a><br>and <a href='http://legal.example/storefront/privacypolicy.htm'>Privacy Policy</a>")));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());


        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text is read here, on the tap, so validation sees the current input.
                name_str = c_name.getText().toString();
                email_str = c_email.getText().toString();
                pass_str = c_pass.getText().toString();
                confirm_str = c_confirm.getText().toString();
                phone_str = c_phone.getText().toString();
                referance_str = c_referance.getText().toString();

                validate_details(name_str , phone_str , email_str , pass_str , confirm_str , referance_str);
            }
        });
        // SMS Retriever listening is started first. The receiver is registered only once that
        // start succeeds, and onDestroyView unregisters it.
        Task<Void> task = SmsRetriever.getClient(getContext()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                // Creating the receiver inside the call also stores it in smsReceiver, so
                // onDestroyView can find the same instance to unregister.
                getActivity().registerReceiver(smsReceiver = new SmsReceiver(), filter);
                System.out.println("SUCCESS LISTENER");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                System.out.println("SUCCESS LISTENER");
            }
        });

        return rootView;
    }

    /**
     * Runs the checks in order and shows only the first failure, so a form with a four-letter
     * password and a bad phone reports only Too Short. Email is not checked and may be empty. Only
     * when every check passes and a network is connected does it call sign_up_user, which reads
     * the string fields rather than these arguments.
     */
    public void validate_details( String name , String phone , String email,String pass , String cpass ,String referance){

        // A blank reference is replaced in the field referance_str, not in the argument, because
        // sign_up_user sends the field; the server then receives "0".
        if (referance.equals("")) {
            referance_str = "0";
        }
        if ( phone.equals("") || name.equals("") || pass.equals("") || cpass.equals("")){
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Data Inadequate")
                    .setContentText("Enter all fields")
                    .show();
        }
        else if ( pass.length() < 5 ){
            // Length is counted in chars, spaces included, so "abcd" with 4 fails and "abcde" with
            // 5 passes.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Too Short")
                    .setContentText("Passwords should contain atleast 5 characters ")
                    .show();
        }
        else if ( !pass.equals(cpass)){
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Mismatch")
                    .setContentText("Passwords does not match")
                    .show();
        }
        else if (phone.length() != 10){
            // Only the length is looked at here: exactly 10 characters passes, so "12345" fails.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Invalid phone number")
                    .setContentText("Enter valid phone number")
                    .show();
        }else if (name.trim().length() < 3){
            // Spaces at both ends are trimmed before counting, so "  Al " counts as 2 and fails.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Invalid name")
                    .setContentText("Name should be atleast 3 letters")
                    .show();
        }else if (genderGroup.getCheckedRadioButtonId() != R.id.male && genderGroup.getCheckedRadioButtonId() != R.id.female){
            // A group with nothing checked returns -1 from getCheckedRadioButtonId, which matches
            // neither id, so an unchosen gender stops here.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Invalid gender")
                    .setContentText("Please choose your gender")
                    .show();
        }else if(isNetworkAvailable()){
            // The network is checked last, so input errors are reported even while offline.
            sign_up_user();
        }else{
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Network Unavailable")
                    .setContentText("Check your network connection")
                    .show();
        }
    }

    /**
     * Asks the server to send the code given as the second argument to phone. A body status of
     * "200" opens the code entry dialog, which checks the entered code against it, and anything
     * else shows a toast.
     */
    public void send_otp_phone( String phone , String otp){
        // Stored before the request so the submit handler in the dialog can compare against it
        // after the reply.
        otp_number = otp;

        KProgressHUD hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();

        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<StatusResult> call = apiInterface.send_verify_otp(phone , otp);

        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {

                // Bound on any reply, before the status check. entered_otp here is the field,
                // which stays null until the dialog below assigns it, so an SMS arriving before
                // then is dropped by the null check.
                SmsReceiver.bindListener(new SmsReceiver.SmsListener() {
                    @Override
                    public void messageReceived(String messageText) {
                        if (entered_otp != null)
                            entered_otp.setOTP(messageText);
                    }
                });

                String url = call.request().url().toString();
                System.out.println("Retrofit URL : "+url);

                // Success is judged by the status string in the body, not by the HTTP code.
                // A refused request has no body, and goes to the toast below.
                String status = response.body() == null ? "" : response.body().getStatus();

                if (status.equals("200")){
                    Toast.makeText( getActivity() , "Enter OTP received on your mobile number"  , Toast.LENGTH_SHORT).show();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final View dialogView = getLayoutInflater().inflate(R.layout.enter_otp_dialog, null);

                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();

                    Button b_submit = dialogView.findViewById(R.id.submit_signup);

                    // Assigning the field, not a local, is what lets the SMS listener bound above
                    // reach this view.
                    entered_otp = dialogView.findViewById(R.id.otp_view);

                    b_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Only an exact string match with the code sent by this method
                            // dismisses the dialog and goes on to register.
                            if (!otp_number.equals(entered_otp.getOTP())){
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Invalid OTP")
                                        .setContentText("Entered OTP does not match ")
                                        .show();
                            }else {
                                alertDialog.dismiss();
                                sign_up_user();
                            }
                        }
                    });
                    alertDialog.show();
                }else{
                    Toast.makeText( getActivity() , "Something went wrong , try after some time"  , Toast.LENGTH_SHORT).show();
                }
                // The spinner is dismissed after every reply, whatever the status, and in
                // onFailure for network errors.
                hud.dismiss();
            }

            @Override
            public void onFailure(Call<StatusResult> call, Throwable t) {
                t.printStackTrace();
                hud.dismiss();
            }
        });
    }

    /**
     * Set only by the dialog in send_otp_phone; sign_up_user declares a local of the same name,
     * which hides this field there.
     */
    OtpView  entered_otp;
    /**
     * Sends the saved strings to register_user and reacts to the reply. A body status of "200"
     * opens the code dialog, and "401" either in the body or as the HTTP code shows the
     * already-registered warning. Any other body status shows a toast, and any other HTTP error
     * only dismisses the spinner.
     */
    public void sign_up_user(){

        KProgressHUD hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();

        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Male gives "1", female "2" and anything else "0"; validate_details has already required
        // one of the two.
        String gender = genderGroup.getCheckedRadioButtonId() == R.id.male?"1":genderGroup.getCheckedRadioButtonId() == R.id.female?"2":"0";
        Call<SignUpOut> call = apiInterface.register_user(name_str , phone_str , email_str , pass_str ,gender , referance_str);




        call.enqueue(new Callback<SignUpOut>() {
            @Override
            public void onResponse(Call<SignUpOut> call, Response<SignUpOut> response) {
                if(response.isSuccessful()) {

                    String url = call.request().url().toString();
                    System.out.println("Retrofit URL : " + url);

                    String status = response.body().getStatus();

                    if (status.equals("200")) {

                        Toast.makeText(getActivity(), "Enter OTP received on your mobile number", Toast.LENGTH_SHORT).show();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        final View dialogView = getLayoutInflater().inflate(R.layout.enter_otp_dialog, null);

                        builder.setView(dialogView);
                        final AlertDialog dialog = builder.create();

                        Button b_submit = dialogView.findViewById(R.id.submit_signup);

                        // The SMS listener, the completion listener and the submit button below
                        // all work on this one local view.
                        final OtpView entered_otp = dialogView.findViewById(R.id.otp_view);
                        SmsReceiver.bindListener(new SmsReceiver.SmsListener() {
                            @Override
                            public void messageReceived(String messageText) {
                                entered_otp.setOTP(messageText);
                            }
                        });

                        // Filling the last box calls verifyOtp, so the submit button is a second
                        // way to the same check.
                        entered_otp.setListener(new OtpListener() {
                            @Override
                            public void onOtpEntered(String item) {
                                verifyOtp(entered_otp);
                            }
                        });
                        b_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verifyOtp(entered_otp);
                            }
                        });
                        dialog.show();
                    }else if (status.equals("401")){
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Duplicate Request")
                                .setContentText("Phone number or Email is already registered")
                                .show();
                    } else{
                        Toast.makeText(getActivity(), "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // An HTTP 401 carries the same warning as a "401" body status.
                    if (response.code()== 401) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Duplicate Request")
                                .setContentText("Phone number or Email is already registered")
                                .show();
                    }
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpOut> call, Throwable t) {
                t.printStackTrace();
                hud.dismiss();
            }
        });
    }
    /**
     * Returns false when there is no active network, where getActiveNetworkInfo gives null, and
     * also when one exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Makes no request unless the view holds a complete code, showing an error dialog instead. The
     * request pairs phone_str, saved at the sign-up tap, with the typed code, so it relies on a
     * tap having filled phone_str first.
     */
    public void verifyOtp(OtpView entered_otp){
        if (entered_otp.hasValidOTP()) {
            KProgressHUD hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100)
                    .show();

            final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

            Call<StatusResult> call = apiInterface.verifyOtp(phone_str, entered_otp.getOTP());
            call.enqueue(new Callback<StatusResult>() {
                             @Override
                             public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {

                                 // A refused code comes as HTTP 401 with no body.
                                 String status = response.body() != null ? response.body().getStatus() : "";

                                 if (status.equals("200")) {
                                     StatusResult result = response.body();

                                     // These keys form the signed-in session; home_status "1" is
                                     // what SplashScreen checks to skip sign-in on the next
                                     // launch. apply queues the write before HomePage opens.
                                     editor.putString("customer_id", result.getId());
                                     editor.putString("customer_name", result.getName());
                                     editor.putString("customer_mail", result.getMail());
                                     editor.putString("auth_token", result.getToken());
                                     editor.putString("subscribe", result.getSubscribe());
                                     editor.putString("home_status", "1");
                                     editor.apply();

                                     Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                                     gotoHomePage();
                                 } else {
                                     Toast.makeText(getActivity(), "Something went wrong , try after some time", Toast.LENGTH_SHORT).show();
                                 }
                                 hud.dismiss();
                             }

                             @Override
                             public void onFailure(Call<StatusResult> call, Throwable t) {
                                 t.printStackTrace();
                                 new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                         .setTitleText("Error")
                                         .setContentText("Something went wrong , try after some time")
                                         .showContentText(true)
                                         .show();
                                 hud.dismiss();
                             }
                         });
                     }else{
                         new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                 .setTitleText("OTP Error")
                                 .setContentText("Please enter a valid OTP")
                                 .showContentText(true)
                                 .show();
                     }
        }

        /**
         * Finishing the host activity after starting HomePage keeps Back from returning to the
         * sign-up screen.
         */
        public void gotoHomePage() {
            Intent signIn = new Intent(getActivity(), HomePage.class);
            startActivity(signIn);
            Toast.makeText(getActivity(), "Successfully registered!!", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

    @Override
    public void onDestroyView() {
        // The receiver registered for this view is let go with it.
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
            // Clearing the field stops a second onDestroyView from unregistering again, which
            // Android rejects with an IllegalArgumentException for a receiver no longer
            // registered.
            smsReceiver = null;
        }
        super.onDestroyView();
    }
    }
