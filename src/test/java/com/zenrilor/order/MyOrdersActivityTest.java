/*
 * Checks the orders screen opened from the home drawer, and the order details screen. openOrders
 * signs a user in, builds the home page and makes an API client from it. When asked, it places an
 * order through that client before choosing the drawer's orders item, so the list loads with the
 * order present. placeOrder fills the cart, adds an address, reads the cart's order number and
 * buys it. assertLook matches a row's background colour, status icon and last text against one
 * status's expected look.
 */
package com.zenrilor.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.zenrilor.R;
import com.zenrilor.ShopTestBase;
import com.zenrilor.home.HomePage;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyOrdersActivityTest extends ShopTestBase {

    /**
     * Set by openOrders; placeOrder and the status check use it, so openOrders must run before
     * either.
     */
    private ApiInterface api;

    private MyOrdersActivity openOrders(boolean withOrder) throws Exception {
        signedInUser("9000000003");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        api = ApiClient.getUserClient(home).create(ApiInterface.class);
        if (withOrder) {
            placeOrder();
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_orders, 0);
        MyOrdersActivity orders = launch(nextStarted());
        // The orders field is filled only when the server's reply arrives.
        waitUntil(() -> orders.orders != null);
        return orders;
    }

    private void placeOrder() throws Exception {
        // Two units of product 101 and one of 202 become the Apple and Toned Milk lines checked
        // below: 2 × 120 = 240 plus 1 × 24 = 24, so the total is 264.
        api.addProductToCart("101", "2").execute();
        api.addProductToCart("202", "1").execute();
        Map<String, String> form = new HashMap<>();
        // Every address field gets the same value "1", which is enough for the address to be
        // stored and return an id.
        for (String field : new String[]{"ad_type", "ad_name", "ad_address", "ad_phno", "ad_locality", "ad_city", "ad_state", "ad_pin"}) {
            form.put(field, "1");
        }
        String addressId = api.addUserAddress(form).execute().body().getId();
        // The cart's order id is the order number the purchase is made for, and it shows as OD1001
        // in the list.
        String orderNo = api.getBasicCartDetails().execute().body().getCartBasic().getOrderId();
        api.addPurchase(orderNo, addressId, "1").execute();
    }

    private static void assertLook(View row, int colour, int icon, String label) {
        assertEquals(ContextCompat.getColor(app(), colour), ((ColorDrawable) row.findViewById(R.id.relativeLayout2).getBackground()).getColor());
        // getCreatedFromResId gives the resource id Robolectric recorded when the drawable was
        // loaded, so the icon is compared by resource rather than by pixels.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.statusIcon)).getDrawable()).getCreatedFromResId());
        // The status label is the row's last text, for example "Cancel" while pending and
        // "Cancelled" after.
        assertTrue(texts(row).endsWith(label + "\n"));
    }

    @Test
    public void ordersFromDrawerShowTheirLookCancelAndOpenDetails() throws Exception {
        MyOrdersActivity orders = openOrders(true);
        // Both the order date and the payment date show today, in day-month-year form.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals("Order #: OD1001\nDate: " + today + "\nProducts: 2\nGrand Total (Approx.)Rs. 264\n"
                + "Payment against delivery: " + today + "\nCancel\n", texts(row(orders.ordersList, 0)));
        assertLook(row(orders.ordersList, 0), R.color.orange, R.drawable.clock_outline, "Cancel");

        // Cancelling reloads the list with a new adapter, so waiting until the adapter differs
        // from this one means the reload has finished.
        RecyclerView.Adapter<?> old = orders.ordersList.getAdapter();
        row(orders.ordersList, 0).findViewById(R.id.cancelOrder).performClick();
        waitUntil(() -> orders.ordersList.getAdapter() != old);
        assertLook(row(orders.ordersList, 0), R.color.red, R.drawable.cancel, "Cancelled");
        // Reading the orders back from the server confirms that the cancel was stored, with status
        // "4", and not only drawn on screen.
        assertEquals("4", api.getMyOrders().execute().body().getData().get(0).getStatus());

        row(orders.ordersList, 0).performClick();
        Intent details = nextStarted();
        assertEquals(OrderDetailsActvity.class.getName(), details.getComponent().getClassName());
        OrderDetailsActvity shown = launch(details);
        waitUntil(() -> shown.orderProducts != null);
        assertEquals(View.GONE, shown.emptyLayout.getVisibility());
        // The details list holds one row per product bought, here the two from placeOrder.
        assertEquals(2, shown.productList.getAdapter().getItemCount());
        assertTrue(texts(row(shown.productList, 0)).startsWith("Apple\nTotal Price: Rs. 240\nQuantity: 2\n"));
        assertTrue(texts(row(shown.productList, 1)).startsWith("Toned Milk\nTotal Price: Rs. 24\nQuantity: 1\n"));
    }

    @Test
    public void noOrdersShowTheEmptyLayoutUntilASwipeFindsOne() throws Exception {
        MyOrdersActivity orders = openOrders(false);
        assertEquals(View.VISIBLE, orders.emptyLayout.getVisibility());
        assertEquals(View.GONE, orders.ordersList.getVisibility());

        placeOrder();
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read through reflection and called as a pull-down would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(orders.swipeRefresh, "mListener").onRefresh();
        waitUntil(() -> orders.ordersList.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.emptyLayout.getVisibility());
        // The refresh finds the single order that placeOrder made after the empty list was shown.
        assertEquals(1, orders.ordersList.getAdapter().getItemCount());
    }

    @Test
    public void detailsOfAnOrderWithoutProductsShowTheEmptyLayout() throws Exception {
        // A fresh user with purchase id "999" gets a details reply with no products.
        signedInUser("9000000004");
        OrderDetailsActvity details = Robolectric.buildActivity(OrderDetailsActvity.class,
                new Intent(app(), OrderDetailsActvity.class).putExtra("purchaseId", "999")).setup().get();
        waitUntil(() -> details.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.productList.getVisibility());
    }
}
