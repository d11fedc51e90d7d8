/*
 * Tests the forgot-password screen against the test server, reusing the sign-in test's helpers to
 * register a user and sign in. sendOtp enters the shared phone number and waits for the OTP
 * section to appear. change fills the OTP and both password fields before tapping change, so a
 * test must call sendOtp first for a real code to exist.
 */
package com.zenrilor.home;

import static com.zenrilor.home.SignInFragmentTest.PHONE;
import static com.zenrilor.home.SignInFragmentTest.awaitDialog;
import static com.zenrilor.home.SignInFragmentTest.awaitHome;
import static com.zenrilor.home.SignInFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zenrilor.R;
import com.zenrilor.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends ShopTestBase {

    private static void set(ForgotPassword screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void sendOtp(ForgotPassword screen) {
        set(screen, R.id.fp_phone, PHONE);
        screen.findViewById(R.id.fp_send_otp).performClick();
        waitUntil(() -> screen.findViewById(R.id.fp_otp_layout).getVisibility() == View.VISIBLE);
    }

    private static void change(ForgotPassword screen, String otp, String password, String again) {
        set(screen, R.id.fp_otp, otp);
        set(screen, R.id.fp_new_password, password);
        set(screen, R.id.fp_retype_password, again);
        screen.findViewById(R.id.fp_change_password).performClick();
    }

    @Test
    public void resetFromSignInLinkChangesThePassword() throws Exception {
        SignInFragmentTest.register(server, true);
        SignInPage page = Robolectric.buildActivity(SignInPage.class).setup().get();
        View form = SignInFragmentTest.form(page, SignInFragment.class);
        form.findViewById(R.id.forgot_password).performClick();
        // The forgot-password link starts the screen, and the test launches the captured intent
        // itself.
        ForgotPassword screen = launch(nextStarted());

        sendOtp(screen);
        // The server's latest OTP for the phone makes a valid change; afterwards the old password
        // is refused and the new one opens home.
        change(screen, server.lastOtp(PHONE), "newpass1", "newpass1");
        waitUntil(screen::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

        signIn(form, PHONE, "secret1");
        awaitDialog("Invalid Username or password");
        signIn(form, PHONE, "newpass1");
        awaitHome();
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequestAndRefusalsShowTheServersMessage() throws Exception {
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        // No wait follows, so the empty-phone dialog must be shown before any network answer.
        screen.findViewById(R.id.fp_send_otp).performClick();
        assertTrue(latestDialogTexts().contains("Please enter your mobile number"));

        set(screen, R.id.fp_phone, PHONE);
        screen.findViewById(R.id.fp_send_otp).performClick();
        // An unregistered phone gets the server's own refusal text.
        awaitDialog("Phone number not registered");

        SignInFragmentTest.register(server, true);
        sendOtp(screen);
        // The empty retype is caught on the spot, with no wait.
        change(screen, server.lastOtp(PHONE), "newpass1", "");
        assertTrue(latestDialogTexts().contains("Please fill all the fields"));
        // Picks a code that differs from the real one: 1111 when the real code is 0000, and 0000
        // otherwise.
        change(screen, "0000".equals(server.lastOtp(PHONE)) ? "1111" : "0000", "newpass1", "newpass1");
        awaitDialog("Invalid OTP");
    }
}
