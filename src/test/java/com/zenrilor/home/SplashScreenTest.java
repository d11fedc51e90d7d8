/*
 * Drives the splash screen under Robolectric and checks which screen it opens after its delay.
 * With no stored session it opens sign-in, and once "home_status" is "1" it opens home. When back
 * is pressed during the delay, nothing opens. launchSplash checks the terms text, then advances
 * the main looper in two steps, so the test proves nothing starts early and then polls for the
 * intent that does start.
 */
package com.zenrilor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenrilor.R;
import com.zenrilor.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashScreenTest extends ShopTestBase {

    private Intent launchSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(((TextView) splash.findViewById(R.id.terms_text)).getText().toString().contains("Terms and Conditions"));
        // Idling 2900 ms and then 200 ms more means the next screen must start after 2.9 s of
        // looper time but by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Play Store isn't installed here, so the update check fails and the splash goes on.
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @Test
    public void launchOpensSignInWithoutSessionAndHomeWithOne() {
        assertEquals(SignInPage.class.getName(), launchSplash().getComponent().getClassName());

        // commit writes the flag at once, so the next splash already reads it as a session.
        prefs().edit().putString("home_status", "1").commit();
        assertEquals(HomePage.class.getName(), launchSplash().getComponent().getClassName());

        // Back during the delay closes the splash, and nothing opens after it.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // A real pause gives any work done off the looper time to start a screen before the test
        // checks that none came.
        pause(1000);
        assertNull(nextStarted());
    }
}
