/*
 * Checks the product details screen: its price, the struck-through old price, the stock, and how
 * add, plus, minus and a typed quantity change the server's cart. Plus stops at 999, minus stops
 * at 1, and an out-of-stock product offers no controls. open launches the screen by product id.
 * Both open and click wait through ProductsPageTest.settle for every progress dialog to close, so
 * the cart request has finished before the server is read.
 */
package com.zenrilor.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.zenrilor.ShopTestBase;
import com.zenrilor.home.HomePageTest;

import org.junit.Test;

public class ProductDetailsActivityTest extends ShopTestBase {

    private ProductDetailsActivity open(String productId) throws Exception {
        ProductDetailsActivity page = launch(new Intent(app(), ProductDetailsActivity.class)
                .putExtra("productId", productId).putExtra("productName", "Name"));
        ProductsPageTest.settle();
        return page;
    }

    private static void click(View button) {
        button.performClick();
        ProductsPageTest.settle();
    }

    private static String quantity(ProductDetailsActivity page) {
        return page.quantity.getText().toString();
    }

    @Test
    public void detailsShowTheProductAndEachControlReachesTheCart() throws Exception {
        // The signed-in user's id is the key the server's cart quantities are read by.
        String user = signedInUser("9000000001").getId();
        // The first row of the Fresh Fruits grid is Apple, product 101.
        row(ProductsPageTest.openFruits().product_grid, 0).performClick();
        ProductDetailsActivity page = launch(nextStarted());
        ProductsPageTest.settle();
        assertEquals("Apple", page.getSupportActionBar().getTitle());
        assertEquals("Rs. 120", page.productPrice.getText().toString());
        // The offer price field holds the higher old price, 150, shown struck through beside the
        // price of 120.
        assertEquals("Rs. 150", page.productOfferPrice.getText().toString());
        assertEquals(View.VISIBLE, page.productOfferPrice.getVisibility());
        assertTrue((page.productOfferPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("40", page.productStock.getText().toString());

        click(page.addButton);
        assertEquals(1, server.cartQuantity(user, "101"));
        assertEquals(View.VISIBLE, page.cartLayout.getVisibility());
        click(page.plusButton);
        assertEquals(2, server.cartQuantity(user, "101"));
        click(page.minusButton);
        assertEquals(1, server.cartQuantity(user, "101"));
        // A typed quantity is sent after a delay rather than at once, so the test pauses and then
        // waits for the request's dialog to close.
        page.quantity.setText("12");
        pause(1000);
        ProductsPageTest.settle();
        assertEquals(12, server.cartQuantity(user, "101"));

        // Reopening loads the cart state from the server, so the add button is hidden and the
        // quantity is the 12 set above.
        page = open("101");
        assertEquals(View.GONE, page.addButton.getVisibility());
        assertEquals("12", quantity(page));
    }

    @Test
    public void plusStopsAt999AndMinusAt1() throws Exception {
        signedInUser("9000000001");
        ProductDetailsActivity page = open("101");
        click(page.addButton);
        click(page.minusButton);
        assertEquals("1", quantity(page));
        // With 999 typed, plus leaves the quantity at 999.
        page.quantity.setText("999");
        click(page.plusButton);
        assertEquals("999", quantity(page));
        pause(1000);
    }

    @Test
    public void noOldPriceAtZeroAndNoControlsOutOfStock() throws Exception {
        signedInUser("9000000001");
        // Product 202 has an old price of zero, so no old price is shown, but it is in stock and
        // can be added.
        ProductDetailsActivity page = open("202");
        assertEquals(View.GONE, page.productOfferPrice.getVisibility());
        assertEquals(View.VISIBLE, page.addButton.getVisibility());

        // Product 204 has no stock, so the stock text says so and neither the add button nor the
        // quantity controls are shown.
        page = open("204");
        assertEquals("Out of Stock", page.productStock.getText().toString());
        assertEquals(View.GONE, page.addButton.getVisibility());
        assertEquals(View.GONE, page.cartLayout.getVisibility());
    }
}
