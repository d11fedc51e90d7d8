/*
 * Checks a sub-category's products grid: the listing, each row's cart controls, search by name or
 * price, and the out-of-stock and empty cases, reading cart quantities back from the server. Each
 * request shows a progress dialog, so settle's wait until no dialog is showing marks that loading
 * or cart calls have finished. Every helper that triggers requests calls it. settle and openFruits
 * are package-level static so ProductDetailsActivityTest reuses them.
 */
package com.zenrilor.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.liveo.searchliveo.SearchLiveo;

import com.zenrilor.R;
import com.zenrilor.ShopTestBase;
import com.zenrilor.home.HomePageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ProductsPageTest extends ShopTestBase {

    /** Waits until every request's progress dialog is closed. */
    static void settle() {
        // getShownDialogs keeps dialogs that were dismissed, so the check is that none is still
        // showing; it also passes at once when no dialog was shown.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Home, Fruits (whose one sub-category, Fresh Fruits, opens its products directly). */
    static ProductsPage openFruits() throws Exception {
        // The first home category, Fruits, has one sub-category, so the sub-category screen starts
        // the products screen itself and the test polls for that intent.
        launch(HomePageTest.tapCategory(0));
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        ProductsPage page = launch(next[0]);
        settle();
        return page;
    }

    private ProductsPage open(String subCategoryId) throws Exception {
        // open passes only the sub-category id, so these pages get no name; "11" is Fresh Fruits
        // and "22" is Bread's sub-category.
        ProductsPage page = launch(new Intent(app(), ProductsPage.class).putExtra("subCategoryId", subCategoryId));
        settle();
        return page;
    }

    private static View row(ProductsPage page, int position) {
        return row(page.product_grid, position);
    }

    private static void click(ProductsPage page, int position, int id) {
        row(page, position).findViewById(id).performClick();
        settle();
    }

    private static void search(ProductsPage page, String text, int found) {
        SearchLiveo bar = page.findViewById(R.id.search_view);
        ((EditText) ((ViewGroup) bar).getChildAt(0)).setText(text);
        // The bar posts its search on the main looper after its delay, so advancing the looper 600
        // ms runs it; the grid is then polled until it shows the expected count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> page.productAdapter.getItemCount() == found);
    }

    /** Types into a row's quantity field, which has the focus, as the user would. */
    private static void typeQuantity(ProductsPage page, int position, String text) {
        EditText quantity = row(page, position).findViewById(R.id.quantity);
        quantity.requestFocus();
        // Robolectric does not move focus by itself, so the activity is told this field is
        // focused, as after a real tap, for code that checks the focused view.
        shadowOf(page).setCurrentFocus(quantity);
        quantity.setText(text);
        // The typed quantity is sent after a delay, so the test waits 1200 ms of real time and
        // then until the request's dialog has closed.
        pause(1200);
        settle();
    }

    @Test
    public void productsListAndTheirCartControlsSetTheCart() throws Exception {
        String user = signedInUser("9000000001").getId();
        ProductsPage page = openFruits();
        assertEquals("Fresh Fruits", page.getSupportActionBar().getTitle());
        assertEquals("3 product(s) found", page.totalCount.getText().toString());
        assertEquals(View.GONE, page.noProducts.getVisibility());
        // Apple's row reads, in order: name, description, price 120, old price 150, stock 40 and
        // the ADD button.
        assertTrue(texts(row(page, 0)).startsWith("Apple\nRed apples, 1 kg\nRs. 120\nRs. 150\n40\nADD\n"));

        click(page, 0, R.id.addButton);
        assertEquals(1, server.cartQuantity(user, "101"));
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.cartLayout).getVisibility());
        click(page, 0, R.id.plusButton);
        click(page, 0, R.id.plusButton);
        // Add gives 1 and two pluses make it 3.
        assertEquals(3, server.cartQuantity(user, "101"));
        click(page, 0, R.id.minusButton);
        assertEquals(2, server.cartQuantity(user, "101"));
        assertEquals("2", ((EditText) row(page, 0).findViewById(R.id.quantity)).getText().toString());

        typeQuantity(page, 0, "7");
        assertEquals(7, server.cartQuantity(user, "101"));
        // Product 102 stays at 0, which shows the typed quantity went only to the row's own
        // product.
        assertEquals(0, server.cartQuantity(user, "102"));

        // Plus past the stock is refused, and a quantity typed after it is still sent.
        typeQuantity(page, 0, "40");
        // 40 is Apple's whole stock, so this plus is refused and the cart stays at 40.
        click(page, 0, R.id.plusButton);
        assertEquals(40, server.cartQuantity(user, "101"));
        typeQuantity(page, 0, "6");
        assertEquals(6, server.cartQuantity(user, "101"));
    }

    @Test
    public void minusStopsAtOne() throws Exception {
        String user = signedInUser("9000000001").getId();
        // In sub-category 11, row 1 is Banana, product 102.
        ProductsPage page = open("11");
        click(page, 1, R.id.addButton);
        // Minus at a quantity of 1 keeps it at 1 and sends nothing lower to the server.
        click(page, 1, R.id.minusButton);
        assertEquals("1", ((EditText) row(page, 1).findViewById(R.id.quantity)).getText().toString());
        assertEquals(1, server.cartQuantity(user, "102"));
    }

    @Test
    public void searchFiltersByNameOrPrice() throws Exception {
        signedInUser("9000000001");
        ProductsPage page = open("11");
        // Choosing the search menu item shows the search bar, which must be visible before text is
        // typed into it.
        shadowOf(page).clickMenuItem(R.id.action_search);
        // "GRAPES" finds Green Grapes, so the name match ignores case.
        search(page, "GRAPES", 1);
        assertTrue(texts(row(page, 0)).startsWith("Green Grapes"));
        // Clearing the text brings back all three products; the bar hands on empty text only when
        // its minimum length has been removed.
        search(page, "", 3);
        // "45" matches no name, only Banana's price.
        search(page, "45", 1);
        assertTrue(texts(row(page, 0)).startsWith("Banana"));
    }

    @Test
    public void aTypedQuantityInAFilteredGridSetsThatRowsProduct() throws Exception {
        String user = signedInUser("9000000001").getId();
        ProductsPage page = open("11");
        click(page, 0, R.id.addButton);
        click(page, 1, R.id.addButton);
        shadowOf(page).clickMenuItem(R.id.action_search);
        // After filtering, row 0 is Banana (102) and not Apple (101), so the typed quantity must
        // follow the filtered row's product.
        search(page, "banana", 1);
        typeQuantity(page, 0, "5");
        assertEquals(5, server.cartQuantity(user, "102"));
        // Apple, row 0 before filtering, stays at the 1 it was added with.
        assertEquals(1, server.cartQuantity(user, "101"));
        assertEquals(1, page.productAdapter.getItemCount());

        // The same row shown for a product not in the cart adds one of it.
        search(page, "grapes", 1);
        // Green Grapes, product 103, is not in the cart yet, so its row shows ADD even though the
        // row before held Banana's quantity.
        click(page, 0, R.id.addButton);
        assertEquals(1, server.cartQuantity(user, "103"));
    }

    @Test
    public void outOfStockHasNoControlsAndAnEmptySubCategorySaysSo() throws Exception {
        signedInUser("9000000001");
        // Row 1 of sub-category 22 is Brown Bread, which is out of stock, while row 0 can still be
        // added.
        ProductsPage page = open("22");
        View brown = row(page, 1);
        assertTrue(texts(brown).startsWith("Brown Bread"));
        assertTrue(texts(brown).endsWith("Out of Stock\n"));
        assertEquals(View.GONE, brown.findViewById(R.id.addButton).getVisibility());
        assertEquals(View.GONE, brown.findViewById(R.id.cartLayout).getVisibility());
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.addButton).getVisibility());

        // Sub-category 99 has no products, so the count reads zero and the empty notice is shown.
        page = open("99");
        assertEquals("0 product(s) found", page.totalCount.getText().toString());
        assertEquals(View.VISIBLE, page.noProducts.getVisibility());
    }
}
