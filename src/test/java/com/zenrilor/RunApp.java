/*
 * Drives the app end to end and prints what it shows. Unless shop.url is set it runs its own
 * ShopServer, then opens SplashScreen, advances the main looper three seconds and prints each
 * screen that follows. With a login property it fills the sign-in fields and clicks before
 * printing the next screen.
 */
package com.zenrilor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenrilor.home.SplashScreen;
import com.zenrilor.retrofitHelpers.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;

/**
 * Starts the app in its host here, Robolectric, from its launcher, and prints what each screen it
 * opens shows: mvn test -Dtest=RunApp [-Dshop.url=...] [-Dlogin=PHONE:PASSWORD] (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        ShopServer own = null;
        if (System.getProperty("shop.url") == null) {
            // Port 0 lets the system pick a free port; baseUrl is rewritten to it before any
            // Retrofit client is built, since each client reads baseUrl when created.
            own = ShopServer.start(0);
            ApiClient.baseUrl = "http://127.0.0.1:" + own.port() + "/";
        }
        System.out.println("Shop server: " + ApiClient.baseUrl);
        Activity screen = show(Robolectric.buildActivity(SplashScreen.class).setup().get());
        // idleFor moves the main looper's clock three seconds ahead, so tasks posted with a delay
        // up to that long run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen = show(next());
        String login = System.getProperty("login");
        if (login != null) {
            // The limit of 2 keeps further colons in the password, e.g. "9000000002:a:b" gives
            // phone "9000000002" and password "a:b"; a value without a colon gives one element and
            // parts[1] throws ArrayIndexOutOfBoundsException.
            String[] parts = login.split(":", 2);
            ((EditText) screen.findViewById(R.id.input_email)).setText(parts[0]);
            ((EditText) screen.findViewById(R.id.input_password)).setText(parts[1]);
            screen.findViewById(R.id.sign_in_td).performClick();
            screen = show(next());
        }
        if (own != null) {
            own.stop();
        }
    }

    /**
     * Polls until a started Intent that names a component appears, discarding the others, then
     * launches that activity and returns it.
     */
    private static Activity next() throws Exception {
        Intent[] next = new Intent[1];
        // Intents without a component (the permission request) are not screens of the app.
        ShopTestBase.waitUntil(() -> (next[0] = ShopTestBase.nextStarted()) != null && next[0].getComponent() != null);
        return ShopTestBase.launch(next[0]);
    }

    private static Activity show(Activity screen) {
        ShopTestBase.pause(1500);
        System.out.println("=== " + screen.getClass().getSimpleName() + " shows:");
        System.out.println(ShopTestBase.texts(screen.getWindow().getDecorView()));
        return screen;
    }
}
