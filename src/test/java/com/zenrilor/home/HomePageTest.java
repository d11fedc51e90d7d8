/*
 * Tests the home screen against the test server with a signed-in user: the category grid, the
 * image slider, the navigation drawer, product search, and the push-token and device-id upload.
 * openHome builds the activity and waits for the category grid to get its adapter. tapCategory is
 * shared with other tests to open a category's screen. Search is driven through the SearchLiveo
 * widget's own text field, with the main looper advanced after each change so the resulting query
 * can run.
 */
package com.zenrilor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import br.com.liveo.searchliveo.SearchLiveo;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zenrilor.R;
import com.zenrilor.ShopTestBase;
import com.zenrilor.address.AddressListActivity;
import com.zenrilor.cart.CartActivity;
import com.zenrilor.order.MyOrdersActivity;
import com.zenrilor.products.ProductDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomePageTest extends ShopTestBase {

    /**
     * Returns only after the category grid has an adapter, so callers can read its rows at once.
     */
    public static HomePage openHome() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        waitUntil(() -> home.cat_gridview.getAdapter() != null);
        return home;
    }

    /**
     * Opens a fresh home, taps the cell at position and returns the intent that tap started.
     */
    public static Intent tapCategory(int position) {
        row(openHome().cat_gridview, position).performClick();
        return nextStarted();
    }

    private static SearchLiveo search(HomePage home) {
        return home.findViewById(R.id.search_view);
    }

    /**
     * Sets the text in the widget's first child, then advances the main looper by a fixed time so
     * work posted after the change runs.
     */
    private static void type(HomePage home, String text) {
        ((EditText) search(home).getChildAt(0)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void categoriesGridOpensTheTappedCategory() throws Exception {
        signedInUser("9000000001");
        HomePage home = openHome();
        // The grid lays out three columns, and the seeded server has two categories; the second
        // cell is Dairy & Bakery with id 2.
        assertEquals(3, ((GridLayoutManager) home.cat_gridview.getLayoutManager()).getSpanCount());
        assertEquals(2, home.cat_gridview.getAdapter().getItemCount());
        View cell = row(home.cat_gridview, 1);
        assertTrue(texts(cell).contains("Dairy & Bakery"));

        cell.performClick();
        Intent next = nextStarted();
        assertEquals(SubCategoryPage.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("categoryId"));
        assertEquals("Dairy & Bakery", next.getStringExtra("categoryName"));

        // A 200 answer without a body leaves the grid empty.
        answerAllWith("null");
        HomePage empty = Robolectric.buildActivity(HomePage.class).setup().get();
        // Waits until no shown dialog is still showing, so the load has finished before the grid
        // is checked.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertNull(empty.cat_gridview.getAdapter());
    }

    @Test
    public void sliderShowsTheFirstEntrysThreeImages() throws Exception {
        signedInUser("9000000001");
        HomePage home = openHome();
        // The slider appears once loaded. Three forward moves pass slide1, slide2 and slide3, then
        // wrap back to slide1.
        waitUntil(() -> home.sliderLayout.getVisibility() == View.VISIBLE);
        for (int i = 1; i <= 3; i++) {
            assertTrue(home.sliderLayout.getCurrentSlider().getUrl().endsWith("/sliders/slide" + i + ".jpg"));
            home.sliderLayout.moveNextPosition(false);
        }
        assertTrue(home.sliderLayout.getCurrentSlider().getUrl().endsWith("slide1.jpg"));
    }

    @Test
    public void drawerOpensCartOrdersAndAddresses() throws Exception {
        signedInUser("9000000001");
        HomePage home = openHome();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Parallel arrays: the drawer item at index i must start the screen at index i.
        int[] items = {R.id.nav_cart, R.id.nav_orders, R.id.nav_addresses};
        Class<?>[] screens = {CartActivity.class, MyOrdersActivity.class, AddressListActivity.class};
        for (int i = 0; i < 3; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void searchListsMatchesOpensDetailsAndHides() throws Exception {
        signedInUser("9000000001");
        HomePage home = openHome();
        // The search menu item opens the search widget.
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertTrue(search(home).isActive());
        type(home, "milk");
        waitUntil(() -> home.searchResult.getVisibility() == View.VISIBLE);
        // milk matches two products; tapping the first opens its details with id 201 and its name.
        assertEquals(2, home.searchResult.getAdapter().getItemCount());
        View first = row(home.searchResult, 0);
        assertEquals("Full Cream Milk\n", texts(first));

        first.performClick();
        Intent next = nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("productId"));
        assertEquals("Full Cream Milk", next.getStringExtra("productName"));

        // paneer hides the list, as the wait shows, and bread brings it back with White Bread
        // first.
        type(home, "paneer");
        waitUntil(() -> home.searchResult.getVisibility() == View.GONE);
        type(home, "bread");
        waitUntil(() -> home.searchResult.getVisibility() == View.VISIBLE);
        assertEquals("White Bread\n", texts(row(home.searchResult, 0)));

        // Clearing the text hides the list with no wait.
        type(home, "");
        assertEquals(View.GONE, home.searchResult.getVisibility());

        type(home, "bread");
        waitUntil(() -> home.searchResult.getVisibility() == View.VISIBLE);
        // The widget's second child closes search, hiding both the results and the widget.
        search(home).getChildAt(1).performClick();
        assertEquals(View.GONE, home.searchResult.getVisibility());
        assertEquals(View.GONE, search(home).getVisibility());
    }

    @Test
    public void pushTokenAndDeviceIdReachTheServer() throws Exception {
        String userId = signedInUser("9000000001").getId();
        // The phone-state permission and a set device id are in place before home starts, so home
        // can read the device id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        openHome();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token the server stores must equal the current Firebase instance token.
        waitUntil(() -> server.fcmToken(userId) != null);
        assertEquals(token, server.fcmToken(userId));
        assertEquals("356938035643809", server.deviceId(userId));
    }
}
