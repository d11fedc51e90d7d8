/*
 * Checks the sub-category screen reached by tapping a home category. With several sub-categories
 * it lists them and opens the tapped one's products while staying open. With only one, it forwards
 * straight to that one's products and finishes itself. openCategory signs a user in and launches
 * the intent that HomePageTest.tapCategory returns.
 */
package com.zenrilor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenrilor.ShopTestBase;
import com.zenrilor.products.ProductsPage;

import org.junit.Test;

public class SubCategoryPageTest extends ShopTestBase {

    private SubCategoryPage openCategory(int position) throws Exception {
        signedInUser("9000000001");
        return launch(HomePageTest.tapCategory(position));
    }

    @Test
    public void subCategoriesListAndOpenTheTappedOnesProducts() throws Exception {
        SubCategoryPage page = openCategory(1);
        assertEquals("Dairy & Bakery", page.getSupportActionBar().getTitle());
        // The adapter is only set once the sub-category reply has arrived, so the test polls for
        // it.
        waitUntil(() -> page.sub_grid.getAdapter() != null);
        assertEquals(2, page.sub_grid.getAdapter().getItemCount());
        View bread = row(page.sub_grid, 1);
        assertEquals("Bread\n", texts(bread));

        bread.performClick();
        Intent next = nextStarted();
        assertEquals(ProductsPage.class.getName(), next.getComponent().getClassName());
        // The tapped row's id and name travel as extras, so Bread's products are asked for by id
        // "22".
        assertEquals("22", next.getStringExtra("subCategoryId"));
        assertEquals("Bread", next.getStringExtra("subCategoryName"));
        // The list stays open, so going back from the products returns to it.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aSingleSubCategoryOpensItsProductsDirectly() throws Exception {
        SubCategoryPage page = openCategory(0);
        Intent[] next = new Intent[1];
        // The forward happens only after the list has loaded, so the test polls for the started
        // intent rather than reading it at once.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(ProductsPage.class.getName(), next[0].getComponent().getClassName());
        assertEquals("11", next[0].getStringExtra("subCategoryId"));
        assertEquals("Fresh Fruits", next[0].getStringExtra("subCategoryName"));
        assertTrue(page.isFinishing());
    }
}
