/*
 * Tests the sign-in tab and the phone verification that follows it, and holds static helpers that
 * the sign-up and forgot-password tests import. register creates the shared user through the
 * unauthenticated client and can verify it with the server's last OTP. form, awaitDialog,
 * awaitHome and otpDialog wait for a screen state and hand it back, while signIn and type drive
 * the form and the OTP view. The tests check the saved preferences, the dialog shown for each
 * refusal and the SMS retriever path.
 */
package com.zenrilor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.mukesh.OtpView;
import com.zenrilor.R;
import com.zenrilor.ShopTestBase;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignInFragmentTest extends ShopTestBase {

    /**
     * The phone every helper here uses; other tests import it.
     */
    static final String PHONE = "9000000001";

    /**
     * Scans the page's fragments on each poll until one of the given type has a view; when several
     * match, the last one wins.
     */
    static View form(AppCompatActivity page, Class<? extends Fragment> type) {
        View[] form = new View[1];
        waitUntil(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    form[0] = f.getView();
                }
            }
            return form[0] != null;
        });
        return form[0];
    }

    /** Registers a user through the API, verified or not. */
    static StatusResult register(shopserver.ShopServer server, boolean verify) throws Exception {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.register_user("Ravi", PHONE, "ravi@mail.test", "secret1", "1", "0").execute();
        // Verified users are confirmed with the OTP the server last issued for the phone, and the
        // verify answer is returned; otherwise null.
        return verify ? api.verifyOtp(PHONE, server.lastOtp(PHONE)).execute().body() : null;
    }

    static void signIn(View form, String user, String password) {
        ((EditText) form.findViewById(R.id.input_email)).setText(user);
        ((EditText) form.findViewById(R.id.input_password)).setText(password);
        form.findViewById(R.id.sign_in_td).performClick();
    }

    static void awaitDialog(String text) {
        waitUntil(() -> latestDialogTexts().contains(text));
    }

    static void awaitHome() {
        Intent[] next = new Intent[1];
        // The component check skips started intents that have none, so only an explicit screen
        // launch ends the wait.
        waitUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null);
        assertEquals(HomePage.class.getName(), next[0].getComponent().getClassName());
    }

    static OtpView otpDialog() {
        OtpView[] otp = new OtpView[1];
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Succeeds only when the latest dialog is showing and holds an OTP view, which is
            // captured as the result.
            return d != null && d.isShowing() && (otp[0] = d.findViewById(R.id.otp_view)) != null;
        });
        return otp[0];
    }

    /**
     * Appends one character at a time, as typing does, instead of setting the whole code.
     */
    static void type(OtpView otp, String digits) {
        for (char c : digits.toCharArray()) {
            otp.append(String.valueOf(c));
        }
    }

    private View signInForm() {
        return form(Robolectric.buildActivity(SignInPage.class).setup().get(), SignInFragment.class);
    }

    /**
     * An unverified user signs in, gets the not-verified dialog and taps its confirm button, which
     * brings up the OTP dialog returned here.
     */
    private OtpView verifyNow() throws Exception {
        register(server, false);
        signIn(signInForm(), PHONE, "secret1");
        awaitDialog("Your mobile is not verified");
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return otpDialog();
    }

    @Test
    public void signInStoresSessionAndOpensHome() throws Exception {
        StatusResult user = register(server, true);
        signIn(signInForm(), PHONE, "secret1");
        awaitHome();
        // Sign-in saves the user's id and name, a home status of 1 and a non-empty auth token.
        assertEquals(user.getId(), prefs().getString("customer_id", ""));
        assertEquals("Ravi", prefs().getString("customer_name", ""));
        assertEquals("1", prefs().getString("home_status", ""));
        assertFalse(prefs().getString("auth_token", "").isEmpty());
    }

    @Test
    public void wrongPasswordUnknownUserAndUnverifiedPhoneShowTheirDialogs() throws Exception {
        register(server, false);
        View form = signInForm();
        signIn(form, PHONE, "wrong12");
        awaitDialog("Invalid Username or password");
        // An unknown phone, and then the right password on the unverified phone, each give their
        // own dialog.
        signIn(form, "9999999999", "secret1");
        awaitDialog("User not registered");
        signIn(form, PHONE, "secret1");
        awaitDialog("Your mobile is not verified");
    }

    @Test
    public void verifyNowSendsOtpAndTypedCodeOpensHome() throws Exception {
        type(verifyNow(), server.lastOtp(PHONE));
        awaitHome();
        assertEquals("1", prefs().getString("home_status", ""));
        assertFalse(prefs().getString("auth_token", "").isEmpty());
    }

    /**
     * Broadcasts a successful SMS Retriever result whose message holds the code.
     */
    private static void smsArrives(String code) {
        app().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your OTP is " + code));
    }

    @Test
    public void smsRetrieverBroadcastFillsOtpDialog() throws Exception {
        OtpView otp = verifyNow();
        String code = server.lastOtp(PHONE);
        smsArrives(code);
        // The broadcast alone fills the OTP view, with no typing.
        waitUntil(() -> code.equals(otp.getOTP()));
        awaitHome();

        // A later sign-up on a new page gets the SMS in its own dialog, not the old one's.
        new SignUpFragmentTest().signUp("Asha", "asha@mail.test", "9000000002", "secret1", "secret1", R.id.female);
        // The sign-up's OTP dialog is looked up fresh and must be filled by the second broadcast;
        // the saved name then shows Asha is signed in.
        OtpView signUpOtp = otpDialog();
        String signUpCode = server.lastOtp("9000000002");
        smsArrives(signUpCode);
        waitUntil(() -> signUpCode.equals(signUpOtp.getOTP()));
        awaitHome();
        assertEquals("Asha", prefs().getString("customer_name", ""));
    }
}
