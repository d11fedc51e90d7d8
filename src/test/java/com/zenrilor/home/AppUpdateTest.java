/*
 * Checks the splash screen's in-app update flow with the Play Core FakeAppUpdateManager put in
 * place of the real manager. splashWithUpdate builds the splash, installs a fake that offers
 * version code 2, then runs the main looper so the update check happens against the fake. The
 * tests then play the user's choices through the fake and look for the resulting views or the next
 * screen.
 */
package com.zenrilor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.zenrilor.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class AppUpdateTest extends ShopTestBase {

    private SplashScreen splash;
    private FakeAppUpdateManager fake;

    private void splashWithUpdate() {
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        fake = new FakeAppUpdateManager(splash);
        fake.setUpdateAvailable(2);
        // The fake is assigned after setup but before the looper is advanced, so only work run
        // after this point sees it.
        splash.appUpdateManager = fake;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string; returns null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void flexibleUpdateDownloadsAndOffersInstall() {
        splashWithUpdate();
        assertTrue(fake.isConfirmationDialogVisible());
        // While the confirmation is up, no next screen has started.
        assertNull(nextStarted());

        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        // The completed download brings up an install prompt in the splash's window, and its
        // Install button hands over to the fake's install step.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = splash.getWindow().getDecorView();
        assertTrue(withText(decor, "New app is ready!") != null);
        withText(decor, "Install").performClick();
        assertTrue(fake.isInstallSplashScreenVisible());
    }

    @Test
    public void declinedUpdateGoesOnToTheNextScreen() {
        splashWithUpdate();
        fake.userRejectsUpdate();
        assertFalse(fake.isConfirmationDialogVisible());
        assertNull(nextStarted());

        // The cancelled result is delivered by hand; only then does the splash move on to sign-in
        // and finish.
        splash.onActivityResult(3, Activity.RESULT_CANCELED, null);
        assertEquals(SignInPage.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
