/*
 * Lists the user's saved addresses fetched from the server and, when launched with the selection
 * flag, lets one be chosen and returned to the caller. onCreate reads the selection flag and the
 * current address id, then calls getAddressList, which marks the matching address as selected and
 * installs the adapter. The new-address button opens AddAddress for a result, and a RESULT_OK
 * reply triggers a fresh fetch so the new or changed entry shows.
 */
package com.zenrilor.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.adapters.AddressListAdapter;
import com.zenrilor.appClass.BaseActivity;
import com.zenrilor.retrofitDataModels.address.Address;
import com.zenrilor.retrofitDataModels.address.AddressesResponse;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressListActivity extends BaseActivity {

    Button addNewAddress;
    RecyclerView addressList;
    AddressListAdapter addressListAdapter;
    List<Address> addresses;
    /**
     * True when the caller asked to pick an address; passed to the adapter and required by
     * selectAddressAndFinish before it returns anything.
     */
    boolean isSelection = false;
    /**
     * Request code for AddAddress, matched in onActivityResult to decide whether to refetch.
     */
    public static final int ADD_ADDRESS = 2;
    /**
     * Id of the address the caller currently has; the entry with this id is pre-marked as
     * selected, and when absent no entry matches.
     */
    String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        enableBackButton();
        setPageTitle("Address List");
        addressList = findViewById(R.id.addressList);
        addNewAddress = findViewById(R.id.new_address_button);
        addNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressListActivity.this, AddAddress.class);
                startActivityForResult(intent, ADD_ADDRESS);
            }
        });
        isSelection = getIntent().getBooleanExtra("selection", false);
        addressId = getIntent().getStringExtra("addressId");
        getAddressList();
    }


    public void getAddressList() {
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(AddressListActivity.this).create(ApiInterface.class);
        Call<AddressesResponse> call = apiService.getUserAddresses();

        call.enqueue(new Callback<AddressesResponse>() {
            @Override
            public void onResponse(@NonNull Call<AddressesResponse> call, @NonNull Response<AddressesResponse> response) {
                //Log the request URL
                String url = call.request().url().toString();
                System.out.println("Retrofit URL : " + url);
                AddressesResponse addressesResponse = response.body();
                // Only a 200 status changes the list; other statuses leave whatever was shown
                // before and just close the HUD.
                if (response.code() == 200) {

                    addresses = addressesResponse.getAddresses();
                    if (addresses != null && addresses.size() > 0) {
                        for (Address address : addresses) {
                            // Comparing with getId() first means a null addressId simply matches
                            // nothing.
                            if (address.getId().equals(addressId)) {
                                address.setSelected(true);
                            }
                        }
                        // A new adapter and layout manager are set on every fetch, so a refresh
                        // after adding an address rebuilds the list from the new response.
                        addressListAdapter = new AddressListAdapter(AddressListActivity.this, addresses, isSelection);
                        addressList.setLayoutManager(new LinearLayoutManager(AddressListActivity.this));
                        addressList.setAdapter(addressListAdapter);
                        addressList.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or missing list hides the RecyclerView entirely.
                        addressList.setVisibility(View.GONE);
                    }
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<AddressesResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                hud.dismiss();
                Toast.makeText(AddressListActivity.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed AddAddress runs leave the list as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_ADDRESS:
                    getAddressList();
                    break;
            }
        }

    }

    /**
     * Does nothing unless in selection mode; otherwise returns the chosen address under the extra
     * key "address" by reusing the launching intent, then closes.
     */
    public void selectAddressAndFinish(Address address) {
        if (isSelection) {
            Intent intent = getIntent();
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
