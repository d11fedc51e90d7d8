/*
 * Shows the terms text for three seconds, then asks the Play store for a flexible in-app update
 * before sending the user on. With an update offered, the update flow starts and the registered
 * install listener shows an Install snackbar once the download ends. Otherwise, or when the check
 * fails or the user leaves the flow, gotoNextActivity releases the listener and opens HomePage if
 * the saved home_status is "1", or SignInPage if not. The listener is registered before the check
 * and released on that path or when installation is reported.
 */
package com.zenrilor.home;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.zenrilor.R;

public class SplashScreen extends AppCompatActivity {

    TextView termsText;

    /**
     * Milliseconds the splash waits before the update check; 3000 gives three seconds.
     */
    private final static int TIME = 3000; //3 seconds

    SharedPreferences mypref;

    AppUpdateManager appUpdateManager;

    /**
     * Tags the update flow so onActivityResult can tell its result apart.
     */
    private static final int MY_REQUEST_CODE = 3;

    // Create a listener to track request state updates.
    InstallStateUpdatedListener listener = state -> {
        // Log state or install the update.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // After the update is downloaded, ask the user to install it.
            popupSnackbarForCompleteUpdate();
        } else if (state.installStatus() == InstallStatus.INSTALLED){
            if (appUpdateManager != null){
                // Inside a lambda, this is the activity; the qualified name is needed because a
                // field initializer cannot refer to its own field by simple name.
                appUpdateManager.unregisterListener(this.listener);
            }
        } else
            Log.i("TAG", "InstallStateUpdatedListener: state: " + state.installStatus());
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        appUpdateManager = AppUpdateManagerFactory.create(this);

        termsText = findViewById(R.id.terms_text);

        termsText.setText((Html.fromHtml("By Using <b><i>"+ getString(R.string.app_name)+"</i></b><br>" +
                "you agree to <a href='http://legal.example/mainstore/termsandconditions.htm'>Terms and Conditions</a><br>and " +
                "<a href='http://legal.example/mainstore/privacypolicy.htm'>Privacy Policy</a>")));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay finishes the splash, and then nothing more opens.
                if (isFinishing()) {
                    return;
                }
                // Registered before the request so that a download started from the flow is
                // already being watched.
                appUpdateManager.registerListener(listener);
                Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

                appUpdateInfoTask.addOnSuccessListener((info) -> {
                    // An available update must also allow the flexible type; an update that allows
                    // only other types goes straight on.
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        requestUpdate(appUpdateManager , info);
                    } else {
                        gotoNextActivity();
                    } });
                appUpdateInfoTask.addOnFailureListener(e -> gotoNextActivity());
            }
        }, TIME);
    }

    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.layout_main),
                        "New app is ready!",
                        Snackbar.LENGTH_INDEFINITE);

        // Nothing is installed until the user taps Install; the snackbar stays on screen until
        // then.
        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null)
                appUpdateManager.completeUpdate();
        });

        snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
        snackbar.show();
    }

    private void gotoNextActivity() {
        // No update is being downloaded on this path, so the install listener is let go.
        appUpdateManager.unregisterListener(listener);
        mypref = getSharedPreferences(getResources().getString(R.string.shared_pref),MODE_PRIVATE);
        // A missing key gives "", which routes to SignInPage like any value other than "1".
        String home_status = mypref.getString("home_status","");
        if( !home_status.equals("1")) {
            Intent intent = new Intent(SplashScreen.this, SignInPage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing removes the splash, so Back from the next screen does not return here.
            finish();
        }
        else {
            Intent intent = new Intent(SplashScreen.this, HomePage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void requestUpdate(AppUpdateManager appUpdateManager , AppUpdateInfo info){

        try {
            appUpdateManager.startUpdateFlowForResult(
                    info,
                    AppUpdateType.FLEXIBLE,
                    SplashScreen.this,
                    MY_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_REQUEST_CODE) {
            // A declined or cancelled flow moves on, while RESULT_OK leaves the splash in place as
            // the download runs and the snackbar appears.
            if (resultCode != RESULT_OK) {
                Log.d("Update", "Update flow failed! Result code: " + resultCode);
                gotoNextActivity();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
