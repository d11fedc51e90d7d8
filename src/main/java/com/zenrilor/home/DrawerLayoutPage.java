/*
 * A base screen built around a DrawerLayout whose navigation view starts the cart, orders or
 * address-list activity. onCreate wires an ActionBarDrawerToggle to the drawer. onPostCreate syncs
 * the toggle's icon with the drawer's restored state. onOptionsItemSelected gives the toggle first
 * claim on the home button, before BaseActivity's back handling sees it.
 */
package com.zenrilor.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zenrilor.R;
import com.zenrilor.address.AddressListActivity;
import com.zenrilor.appClass.BaseActivity;
import com.zenrilor.cart.CartActivity;
import com.zenrilor.order.MyOrdersActivity;

/**
 * Screen with a navigation drawer. Subclasses add their page to mDrawer at index 0, the content
 * slot, beneath the drawer. The drawer opens the cart, the orders and the addresses.
 */
public class DrawerLayoutPage extends BaseActivity {

    protected DrawerLayout mDrawer;
    /**
     * The activity itself, kept so the anonymous listener can build its Intents.
     */
    protected Context context;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_layout_page);
        context = this;
        mDrawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent = null;
                if (item.getItemId() == R.id.nav_cart) {
                    intent = new Intent(context, CartActivity.class);
                } else if (item.getItemId() == R.id.nav_orders) {
                    intent = new Intent(context, MyOrdersActivity.class);
                } else if (item.getItemId() == R.id.nav_addresses) {
                    intent = new Intent(context, AddressListActivity.class);
                }
                // The drawer closes on every tap, including ids that match none of the three
                // checks and so start nothing.
                mDrawer.closeDrawer(GravityCompat.START);
                if (intent != null) {
                    startActivity(intent);
                }
                // Returning true marks the tapped item as selected in the navigation view.
                return true;
            }
        });
        // The hamburger in the action bar opens and closes the drawer.
        toggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close);
        mDrawer.addDrawerListener(toggle);
        // The toggle's icon sits in the home slot, so that slot must be displayed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without this check BaseActivity would treat the home tap as back and close the screen
        // instead of opening the drawer.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
