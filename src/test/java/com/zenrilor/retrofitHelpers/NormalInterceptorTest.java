/*
 * Checks what the app shows when the server rejects the stored token. An unknown token brings an
 * "Authentication Error" dialog, whose button ends the session and goes to sign-in. A token
 * lifetime of zero, set through the shop.tokenTtlSeconds system property, brings "Token Expired".
 * The property is cleared in finally so it cannot reach other tests.
 */
package com.zenrilor.retrofitHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrilor.ShopTestBase;
import com.zenrilor.home.HomePage;
import com.zenrilor.home.SignInPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NormalInterceptorTest extends ShopTestBase {

    @Test
    public void unknownTokenShowsAuthenticationErrorAndLoginLeadsToSignIn() {
        // Customer "1" with the unknown token "bogus", and "home_status" set to "1", makes the
        // home page open as signed in and send that token.
        prefs().edit().putString("customer_id", "1").putString("auth_token", "bogus")
                .putString("home_status", "1").commit();
        // A screen finished before the answers come shows no dialog (the server answers only
        // once its lock is let go).
        synchronized (server) {
            // Holding the server's lock while the home page is built and finished keeps its
            // replies back until the screen is already finishing.
            Robolectric.buildActivity(HomePage.class).setup().get().finish();
        }
        // The pause lets the held replies arrive after the lock is let go, so the check below sees
        // that no dialog came from them.
        pause(1500);
        assertFalse(latestDialogTexts().contains("Authentication Error"));

        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        waitUntil(() -> latestDialogTexts().contains("Authentication Error"));
        // The dialog's confirm button is found through the SweetAlert library's own id.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming resets "home_status" to "0", so the next splash opens sign-in.
        assertEquals("0", prefs().getString("home_status", ""));
        assertEquals(SignInPage.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void expiredTokenShowsTokenExpired() throws Exception {
        signedInUser("9000000001");
        System.setProperty("shop.tokenTtlSeconds", "0");
        try {
            Robolectric.buildActivity(HomePage.class).setup();
            waitUntil(() -> latestDialogTexts().contains("Token Expired"));
        } finally {
            // Clearing in finally restores normal token lifetimes even when the wait above fails.
            System.clearProperty("shop.tokenTtlSeconds");
        }
    }
}
