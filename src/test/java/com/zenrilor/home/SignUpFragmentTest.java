/*
 * Tests the sign-up tab against the test server: validation order, a duplicate phone, wrong and
 * short OTPs, and the send-OTP dialog. signUp opens the sign-in page on its second tab the first
 * time and keeps that form, so later calls in one test refill the same fields. Passing gender 0
 * leaves both radio buttons as they are.
 */
package com.zenrilor.home;

import static com.zenrilor.home.SignInFragmentTest.awaitDialog;
import static com.zenrilor.home.SignInFragmentTest.awaitHome;
import static com.zenrilor.home.SignInFragmentTest.otpDialog;
import static com.zenrilor.home.SignInFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mukesh.OtpView;
import com.zenrilor.R;
import com.zenrilor.ShopTestBase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpFragmentTest extends ShopTestBase {

    private static final String PHONE = "9000000002";
    private View form;

    /**
     * Fields are filled in the order of ids and values, so the two arrays must stay aligned.
     */
    void signUp(String name, String mail, String phone, String pass, String confirm, int gender) {
        if (form == null) {
            SignInPage page = Robolectric.buildActivity(SignInPage.class).setup().get();
            ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
            form = SignInFragmentTest.form(page, SignUpFragment.class);
        }
        int[] ids = {R.id.input_name, R.id.input_email, R.id.input_mobile, R.id.input_password, R.id.input_cpassword};
        String[] values = {name, mail, phone, pass, confirm};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        if (gender != 0) {
            ((RadioButton) form.findViewById(gender)).setChecked(true);
        }
        form.findViewById(R.id.sign_up_td).performClick();
    }

    @Test
    public void signUpVerifiesTheOtpAndOpensHome() {
        // Standard output is captured during sign-up and restored in finally, even if a wait
        // fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            signUp("Asha", "asha@mail.test", PHONE, "secret1", "secret1", R.id.female);
            type(otpDialog(), server.lastOtp(PHONE));
            awaitHome();
        } finally {
            System.setOut(out);
        }
        // The logged request URLs don't hold the password.
        assertTrue(printed.toString().contains("Signup/user_register"));
        assertFalse(printed.toString().contains("secret1"));
        assertEquals("1", prefs().getString("home_status", ""));
        assertFalse(prefs().getString("customer_id", "").isEmpty());
        assertFalse(prefs().getString("auth_token", "").isEmpty());
        assertEquals("Asha", prefs().getString("customer_name", ""));
    }

    @Test
    public void eachRuleShowsItsOwnDialogInOrder() {
        // Each row fixes the previous row's failure and breaks one more rule, so each dialog shows
        // that rule is checked after the earlier ones: empty passwords, 4 characters, a mismatch,
        // a 9-digit phone, a padded name, then no gender.
        String[][] steps = {
                {"Asha", PHONE, "", "", "Data Inadequate"},
                {"Asha", PHONE, "abcd", "abcd", "Too Short"},
                {"Asha", PHONE, "secret1", "secret2", "Mismatch"},
                {"Asha", "900000000", "secret1", "secret1", "Invalid phone number"},
                {" As ", PHONE, "secret1", "secret1", "Invalid name"},
                {"Asha", PHONE, "secret1", "secret1", "Invalid gender"},
        };
        for (String[] s : steps) {
            signUp(s[0], "", s[1], s[2], s[3], 0);
            assertTrue(s[4], latestDialogTexts().contains(s[4]));
        }
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a fully valid sign-up is stopped and no OTP is issued for the
        // phone.
        shadowOf(cm).setActiveNetworkInfo(null);
        signUp("Asha", "", PHONE, "secret1", "secret1", R.id.male);
        assertTrue(latestDialogTexts().contains("Network Unavailable"));
        assertNull(server.lastOtp(PHONE));
    }

    @Test
    public void duplicateIsRefusedAndWrongOtpIsRefusedWithoutCrash() throws Exception {
        SignInFragmentTest.register(server, false);
        // The phone already registered through register is refused.
        signUp("Asha", "asha@mail.test", SignInFragmentTest.PHONE, "secret1", "secret1", R.id.male);
        awaitDialog("Duplicate Request");

        signUp("Asha", "asha@mail.test", PHONE, "secret1", "secret1", R.id.male);
        OtpView otp = otpDialog();
        String code = server.lastOtp(PHONE);
        // Adds one to the code and wraps it into four digits, so 1234 becomes 1235 and 9999
        // becomes 0000; for a four-digit code this never equals the real one.
        type(otp, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        waitUntil(() -> "Something went wrong , try after some time".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Three digits then submit gives the valid-OTP dialog; typing the last digit completes the
        // real code.
        otp.setText("");
        type(otp, code.substring(0, 3));
        otp.getRootView().findViewById(R.id.submit_signup).performClick();
        assertTrue(latestDialogTexts().contains("Please enter a valid OTP"));
        type(otp, code.substring(3));
        awaitHome();
    }

    @Test
    public void sendOtpDialogAcceptsTheSentCodeAndARefusalOnlyToasts() {
        // No gender is set, so the form stops at its gender dialog; the call only makes the
        // sign-up fragment exist for the direct calls below.
        signUp("Asha", "", PHONE, "secret1", "secret1", 0);
        SignUpFragment fragment = null;
        // Takes the last SignUpFragment found; if there were none, fragment would stay null.
        for (Fragment f : ((AppCompatActivity) form.getContext()).getSupportFragmentManager().getFragments()) {
            fragment = f instanceof SignUpFragment ? (SignUpFragment) f : fragment;
        }
        // An empty code makes the send fail with the generic toast.
        fragment.send_otp_phone(PHONE, "");
        waitUntil(() -> "Something went wrong , try after some time".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        fragment.send_otp_phone(PHONE, "4321");
        OtpView otp = otpDialog();
        type(otp, "4321");
        // After 4321 is submitted another OTP dialog appears, and the server's latest code typed
        // into it leads home.
        otp.getRootView().findViewById(R.id.submit_signup).performClick();
        type(otpDialog(), server.lastOtp(PHONE));
        awaitHome();
    }
}
