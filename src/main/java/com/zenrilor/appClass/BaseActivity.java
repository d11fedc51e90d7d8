package com.zenrilor.appClass;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.com.liveo.searchliveo.SearchLiveo;

import com.zenrilor.R;

/**
 * Common base of the app's screens: back arrow, page title and an optional search item in the
 * action bar (the window's own or a Toolbar set with setSupportActionBar).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Assigned by the subclass after setContentView. The search item opens it when tapped.
     */
    protected SearchLiveo searchView;
    private boolean showSearch = false;

    public void enableBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setPageTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Adds the search item to the options menu. The field searchView is read only when the item is
     * tapped, so it may be assigned after this call.
     */
    public void showSearchMenu() {
        showSearch = true;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showSearch) {
            getMenuInflater().inflate(R.menu.menu_search, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_search && searchView != null) {
            searchView.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
