/*
 * Gives each Robolectric test a fresh ShopServer on a free port, points ApiClient.baseUrl at it
 * before the test and stops it after, together with any canned server the test started. The static
 * helpers drive the app: waitUntil and pause run the main looper while background answers arrive,
 * nextStarted and launch follow screen changes, row and texts read what lists and screens show,
 * and signedInUser puts a session into SharedPreferences before screens open.
 */
package com.zenrilor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Starts a shop server stand-in on a free port for each test and points ApiClient at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected ShopServer server;
    /**
     * canned stays null until answerAllWith runs, which is why stopServer checks it before
     * stopping.
     */
    private HttpServer canned;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        // ApiClient reads baseUrl each time it builds a client, so this must run before the test
        // creates any activity or client.
        ApiClient.baseUrl = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
        if (canned != null) {
            canned.stop(0);
        }
    }

    /** Points the app at a server that answers every request with HTTP 200 and this body. */
    protected void answerAllWith(String body) throws IOException {
        // Port 0 picks a free port, and a backlog of 0 lets the system use its default.
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The single "/" context matches every path, so every endpoint gets the same body whatever
        // the method or query.
        canned.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not body.length(); "é" is one char but two
            // bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        canned.start();
        // This replaces the address set in startServer, so clients built afterwards reach the
        // canned server while the ShopServer keeps running; clients built earlier keep the old
        // address.
        ApiClient.baseUrl = "http://127.0.0.1:" + canned.getAddress().getPort() + "/";
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // Opens the preferences file named by the shared_pref string resource, the same file
        // signedInUser writes into.
        return app().getSharedPreferences(app().getString(R.string.shared_pref), Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (server answers arrive on OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is ten seconds ahead; the condition is checked only after each idle, so
        // callbacks already posted run first.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper, where Retrofit callbacks land because
            // ApiClient posts them through a main-looper Handler.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The 20 ms sleep gives OkHttp's threads time to finish and post their callbacks
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for real time to pass (the quantity fields debounce with java.util.Timer). */
    protected static void pause(long millis) {
        // Unlike waitUntil there is no condition and no failure; it always loops until the full
        // time has passed.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs tasks posted during the final sleep, such as one from a timer that
        // fired just before the deadline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted() {
        // Takes the next Intent from Robolectric's queue of started activities, removing it, or
        // null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the Intent's component name, so an Intent without a component makes
        // getComponent() return null and this line throws.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // shown; passing the Intent makes it the activity's getIntent().
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays a list out on a 1080x1920 screen and gives the row at position. */
    protected static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so measuring exactly and laying
        // it out must come before findViewHolderForAdapterPosition; a position not laid out gives
        // null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** All texts (and hints of empty fields) shown under a view, one line each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an empty field hinted "Name" adds "Name"; a
            // view with neither adds no line.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        // Children are visited in index order, so lines come out depth-first in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static String latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog has been shown yet.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Registers and verifies a user through the shop's API and stores its session as sign-in does. */
    protected StatusResult signedInUser(String phone) throws Exception {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.register_user("Tester", phone, phone + "@mail.test", "secret1", "1", "0").execute();
        // server.lastOtp gives the code the ShopServer kept for this phone, so registration must
        // run first; execute() makes both calls synchronously on the test thread.
        StatusResult user = api.verifyOtp(phone, server.lastOtp(phone)).execute().body();
        // commit writes synchronously, so the session is stored before any activity the test
        // builds next reads it; home_status "1" is stored alongside the ids.
        prefs().edit().putString("customer_id", user.getId()).putString("auth_token", user.getToken())
                .putString("home_status", "1").commit();
        return user;
    }
}
