/*
 * Drives the cart screen under Robolectric against the test server. openCart signs a user in,
 * fills the server cart and address book through the API, then opens the cart from the home drawer
 * and waits for both the list and the totals. The tests act through views and check both the
 * screen and the server's state, so each step must wait for the reload its action triggers.
 * reloadsAfter does this by comparing against the adapter and total captured before the action.
 * Fields userId, api and addressIds are filled by openCart and read by the tests afterwards.
 */
package com.zenrilor.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zenrilor.R;
import com.zenrilor.ShopTestBase;
import com.zenrilor.address.AddressListActivity;
import com.zenrilor.home.HomePage;
import com.zenrilor.order.MyOrdersActivity;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartActivityTest extends ShopTestBase {

    private String userId;
    private ApiInterface api;
    /**
     * Ids in the order the names were passed to openCart, so index 0 is the first name's address.
     */
    private final List<String> addressIds = new ArrayList<>();

    /**
     * Two lines are seeded: product 101 with quantity 2 and product 103 with quantity 1, which the
     * tests rely on for the Rs. 302.5 total. The api client is built from the home activity via
     * getUserClient, so it must come after signedInUser. The wait needs both a count text and an
     * adapter because the two arrive separately.
     */
    private CartActivity openCart(String... addressNames) throws Exception {
        userId = signedInUser("9000000001").getId();
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        api = ApiClient.getUserClient(home).create(ApiInterface.class);
        api.addProductToCart("101", "2").execute();
        api.addProductToCart("103", "1").execute();
        for (String name : addressNames) {
            addressIds.add(addAddress(name));
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cart, 0);
        CartActivity cart = launch(nextStarted());
        waitUntil(() -> cart.totalCount.length() > 0 && cart.cartList.getAdapter() != null);
        return cart;
    }

    /**
     * Every text field gets the name plus the field key, so addresses are told apart by name.
     * Returns the id the server gave the new address, which the order test compares with the
     * recent-address answer.
     */
    private String addAddress(String name) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String field : new String[]{"ad_address", "ad_phno", "ad_locality", "ad_city", "ad_state", "ad_pin"}) {
            form.put(field, name + " " + field);
        }
        form.put("ad_type", "1");
        form.put("ad_name", name);
        return api.addUserAddress(form).execute().body().getId();
    }

    /**
     * Captures the adapter and price before running the action, so the wait can see a fresh
     * adapter and a changed total. An action that leaves the total as it was can never satisfy
     * this wait. count is the exact product-count text expected afterwards.
     */
    private static void reloadsAfter(CartActivity cart, Runnable action, String count) {
        RecyclerView.Adapter<?> old = cart.cartList.getAdapter();
        String price = cart.totalPrice.getText().toString();
        action.run();
        // The list and the totals come in separate answers; each step here changes the total.
        waitUntil(() -> cart.cartList.getAdapter() != old && !cart.totalPrice.getText().toString().equals(price)
                && cart.totalCount.getText().toString().equals(count));
    }

    @Test
    public void cartFromDrawerShowsLinesAndOrdersToAPickedAddress() throws Exception {
        CartActivity cart = openCart("Asha", "Ravi");
        // With two addresses the cart starts on the second one added, Ravi, which is also the row
        // shown selected in the picker below.
        waitUntil(() -> cart.addressName.getText().toString().equals("Ravi"));

        // Worked total: Apple 2 × Rs. 120 = 240.0, plus one Green Grapes at 62.5, gives 302.5.
        assertEquals("Rs. 302.5", cart.totalPrice.getText().toString());
        assertEquals("2 product(s)", cart.totalCount.getText().toString());
        assertEquals(2, cart.cartList.getAdapter().getItemCount());
        assertTrue(texts(row(cart.cartList, 0)).contains("Apple\nRed apples, 1 kg\nRs. 120\nRs. 150\nRs. 240.0\n-\n2\n+"));
        assertTrue(texts(row(cart.cartList, 1)).contains("Green Grapes"));
        assertTrue(texts(row(cart.cartList, 1)).contains("Rs. 62.5"));

        // Change address starts the address list for a result with the selection flag; the test
        // launches that intent itself and hands the list's result back through receiveResult.
        cart.changeAddress.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(CartActivity.SELECT_ADDRESS, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra("selection", false));
        AddressListActivity list = launch(pick.intent);
        RecyclerView rows = list.findViewById(R.id.addressList);
        waitUntil(() -> rows.getAdapter() != null);
        View radio = row(rows, 1).findViewById(R.id.img_radio_delvry_location);
        assertEquals(R.drawable.ic_radiobtn_slct_vector, shadowOf(((ImageView) radio).getDrawable()).getCreatedFromResId());
        // Tapping a radio in selection mode finishes the list with a result naming that address,
        // which switches the cart to Asha.
        row(rows, 0).findViewById(R.id.img_radio_delvry_location).performClick();
        assertTrue(list.isFinishing());
        shadowOf(cart).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Asha", cart.addressName.getText().toString());

        // Placing the order empties the server cart and opens My Orders. The order keeps the 302.5
        // total, and the picked address becomes the most recent one.
        cart.placeOrder.performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(MyOrdersActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(0, server.cartQuantity(userId, "101"));
        assertEquals("302.5", api.getMyOrders().execute().body().getData().get(0).getPrice());
        assertEquals(addressIds.get(0), api.getUserRecentAddresses().execute().body().getAddresses().get(0).getId());
    }

    @Test
    public void plusMinusTypedQuantityAndDeleteChangeTheServerCartAndReload() throws Exception {
        CartActivity cart = openCart();

        // Plus takes Apple from 2 to 3, so the total becomes 3 × 120 + 62.5 = 422.5.
        reloadsAfter(cart, () -> row(cart.cartList, 0).findViewById(R.id.plusButton).performClick(), "2 product(s)");
        assertEquals(3, server.cartQuantity(userId, "101"));
        assertEquals("Rs. 422.5", cart.totalPrice.getText().toString());
        assertEquals("3", ((EditText) row(cart.cartList, 0).findViewById(R.id.quantity)).getText().toString());

        reloadsAfter(cart, () -> row(cart.cartList, 0).findViewById(R.id.minusButton).performClick(), "2 product(s)");
        assertEquals(2, server.cartQuantity(userId, "101"));

        // Typing into the focused grapes field sends 4 to the server. Its line becomes 4 × 62.5 =
        // 250.0 and the total 240 + 250 = 490.
        EditText quantity = row(cart.cartList, 1).findViewById(R.id.quantity);
        shadowOf(cart).setCurrentFocus(quantity);
        reloadsAfter(cart, () -> quantity.setText("4"), "2 product(s)");
        assertEquals(4, server.cartQuantity(userId, "103"));
        assertEquals("Rs. 490", cart.totalPrice.getText().toString());
        assertTrue(texts(row(cart.cartList, 1)).contains("Rs. 250.0"));

        // A row reused for another line, as scrolling does, sends a typed quantity for that line only.
        RecyclerView.ViewHolder reused = cart.cartList.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) cart.cartList.getAdapter()).bindViewHolder(reused, 1);
        EditText reusedQuantity = reused.itemView.findViewById(R.id.quantity);
        shadowOf(cart).setCurrentFocus(reusedQuantity);
        reloadsAfter(cart, () -> reusedQuantity.setText("6"), "2 product(s)");
        assertEquals(6, server.cartQuantity(userId, "103"));
        assertEquals(2, server.cartQuantity(userId, "101"));

        // Deleting the first line drops it from the server cart, and the count text falls to one
        // product.
        reloadsAfter(cart, () -> row(cart.cartList, 0).findViewById(R.id.image_delete).performClick(), "1 product(s)");
        assertEquals(0, server.cartQuantity(userId, "101"));
        assertEquals(1, cart.cartList.getAdapter().getItemCount());
    }

    @Test
    public void anEmptiedCartShowsNoLinesAndAZeroTotal() throws Exception {
        // Product 101 is removed behind the screen's back, so the list still shows it; deleting
        // row 1 then makes the reload find nothing at all.
        CartActivity cart = openCart();
        api.removeProductFromCart("101").execute();
        row(cart.cartList, 1).findViewById(R.id.image_delete).performClick();
        waitUntil(() -> cart.totalCount.getText().toString().equals("0 product(s)") && cart.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals("Rs. 0", cart.totalPrice.getText().toString());
        assertEquals(View.GONE, cart.cartList.getVisibility());
        // Ordering with an empty cart stops at a dialog instead of starting a screen.
        cart.placeOrder.performClick();
        assertTrue(latestDialogTexts().contains("Your cart is empty"));
    }
}
