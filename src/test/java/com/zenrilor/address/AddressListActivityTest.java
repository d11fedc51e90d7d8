/*
 * Exercises the address screens against the ShopServer. A signed-in user opens the list from the
 * home drawer, adds an address through AddAddress, edits it and deletes it after a confirmation
 * dialog, each step checked on screen and through the API. A second test checks the form's
 * validation toasts and the state spinner when places come back empty. openList sets the shared
 * api field, so saved() works only after it.
 */
package com.zenrilor.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zenrilor.R;
import com.zenrilor.ShopTestBase;
import com.zenrilor.home.HomePage;
import com.zenrilor.retrofitDataModels.address.Address;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AddressListActivityTest extends ShopTestBase {

    private ApiInterface api;

    private AddressListActivity openList() throws Exception {
        // The session is stored before HomePage is built, so it is already in preferences when
        // that activity starts.
        signedInUser("9000000002");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // The user client is built from the HomePage activity, since getUserClient needs an
        // Activity context, and is kept for reading saved addresses.
        api = ApiClient.getUserClient(home).create(ApiInterface.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_addresses, 0);
        AddressListActivity list = launch(nextStarted());
        // The list's addresses field is set once the server's answer has run on the main looper.
        waitUntil(() -> list.addresses != null);
        return list;
    }

    private static AddAddress openForm(Activity from) throws Exception {
        // The form is started for a result, so its request code is checked to be ADD_ADDRESS
        // before launching it.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(AddressListActivity.ADD_ADDRESS, started.requestCode);
        AddAddress form = launch(started.intent);
        // The state spinner gets its adapter only after the places answer arrives, so the form is
        // ready only then.
        waitUntil(() -> form.state.getAdapter() != null);
        return form;
    }

    /** Saves the form and hands its result back to the list, which reloads. */
    private static void save(AddAddress form, AddressListActivity list) {
        // The old adapter is kept because the reload sets a different one; waiting for that change
        // shows the reload finished.
        RecyclerView.Adapter<?> old = list.addressList.getAdapter();
        form.addAddress.performClick();
        // The form finishes only after its save has been handled.
        waitUntil(form::isFinishing);
        // receiveResult delivers the form's result code to the list as onActivityResult would,
        // using the form's start Intent to match the request; no result data is passed.
        shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        waitUntil(() -> list.addressList.getAdapter() != old);
    }

    private static void fill(AddAddress form, String name, String area, String mobile, String locality, String city, String pin) {
        form.name.setText(name);
        form.area.setText(area);
        form.mobile.setText(mobile);
        form.locality.setText(locality);
        form.city.setText(city);
        form.pinCode.setText(pin);
    }

    private static void pickState(AddAddress form, int position) {
        // Measuring and laying out the spinner in a 500x100 box, then idling, lets the selection
        // callback run, which fills stateText.
        form.state.setSelection(position);
        form.state.measure(0, 0);
        form.state.layout(0, 0, 500, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Address> saved() throws Exception {
        return api.getUserAddresses().execute().body().getAddresses();
    }

    @Test
    public void addressesFromDrawerAreAddedEditedAndDeleted() throws Exception {
        AddressListActivity list = openList();
        // A fresh user has no addresses, so the list starts hidden.
        assertEquals(View.GONE, list.addressList.getVisibility());

        list.addNewAddress.performClick();
        AddAddress form = openForm(list);
        fill(form, "Asha", "12 Hill Road", "9876543210", "Kakkanad", "Kochi", "682030");
        // Position 2 of the spinner is expected to be Karnataka in the places the server returns.
        pickState(form, 2);
        assertEquals("Karnataka", form.stateText.getText().toString());
        // Checking office is expected to save type "2" and show the office_orange icon, as the
        // assertions below check.
        form.office.setChecked(true);
        save(form, list);
        // The row shows name, address line and mobile, one per line; locality, city and pin do not
        // appear in it.
        assertEquals("Asha\n12 Hill Road\n9876543210\n", texts(row(list.addressList, 0)));
        assertEquals(R.drawable.office_orange, shadowOf(((ImageView) row(list.addressList, 0).findViewById(R.id.addressType)).getDrawable()).getCreatedFromResId());
        Address address = saved().get(0);
        assertEquals("Karnataka", address.getState());
        assertEquals("Kakkanad", address.getLocality());
        assertEquals("2", address.getType());

        // Edit opens the same form for a result with ADD_ADDRESS, prefilled from the saved
        // address.
        row(list.addressList, 0).findViewById(R.id.edit).performClick();
        form = openForm(list);
        assertEquals("Asha", form.name.getText().toString());
        assertEquals("682030", form.pinCode.getText().toString());
        assertEquals("Karnataka", form.stateText.getText().toString());
        assertTrue(form.office.isChecked());
        assertEquals("Update Address", form.addAddress.getText().toString());
        form.name.setText("Asha Menon");
        save(form, list);
        assertTrue(texts(row(list.addressList, 0)).startsWith("Asha Menon\n"));
        // Updating keeps a single address with the same id instead of adding a second one.
        assertEquals(1, saved().size());
        assertEquals(address.getId(), saved().get(0).getId());
        assertEquals("Asha Menon", saved().get(0).getName());
        assertEquals("Karnataka", saved().get(0).getState());

        row(list.addressList, 0).findViewById(R.id.delete).performClick();
        assertTrue(latestDialogTexts().contains("Are you sure to delete this address?"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the SweetAlert dialog must leave the address on the server.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved().size());

        row(list.addressList, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // After confirming, the list hides again once the delete answer has arrived and the reload
        // comes back empty.
        waitUntil(() -> list.addressList.getVisibility() == View.GONE);
        assertEquals(0, saved().size());
    }

    @Test
    public void theFormNamesTheFirstEmptyFieldByItsHint() throws Exception {
        AddressListActivity list = openList();
        list.addNewAddress.performClick();
        AddAddress form = openForm(list);
        Button add = form.addAddress;

        // With every field empty the toast is the generic message; once one field is filled, it
        // names the first empty field by its hint, here the address field.
        add.performClick();
        assertEquals("Please fill the data!", ShadowToast.getTextOfLatestToast());
        form.name.setText("Asha");
        add.performClick();
        assertEquals("Please enter Address", ShadowToast.getTextOfLatestToast());
        fill(form, "Asha", "12 Hill Road", "9876543210", "Kakkanad", "Kochi", "682030");
        add.performClick();
        // All text fields filled but no state picked still blocks saving, and nothing reaches the
        // server.
        assertEquals("Please enter State", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().size());

        // An empty places list gives a spinner with only the blank first entry.
        answerAllWith("{\"places\":[]}");
        // The list's button opens a new form whose places request now reaches the canned server.
        list.addNewAddress.performClick();
        assertEquals(1, openForm(list).state.getAdapter().getCount());
    }
}
