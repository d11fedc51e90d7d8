/*
 * Form screen that creates a new user address or updates an existing one on the server. onCreate
 * binds the fields, and if the launching intent carries any extras it fills them in and switches
 * to edit mode, which changes the button label, the title and later the API call. getPlaces
 * fetches a list of places for the state spinner, whose selection is copied into stateText, the
 * value that is validated and sent. The button validates the fields in a fixed order and only then
 * calls addAddressToServer, which finishes the screen with RESULT_OK on a 200 reply.
 */
package com.zenrilor.address;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.adapters.PlacesAdapter;
import com.zenrilor.retrofitDataModels.address.PlaceModel;
import com.zenrilor.retrofitDataModels.address.PlacesResponse;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAddress extends AppCompatActivity {

    EditText name, locality, area, pinCode, city, mobile;
    Spinner state;
    TextView stateText;
    RadioGroup addressType;
    Button addAddress;
    RadioButton home, office, other;
    /**
     * Set only when the screen was opened with extras; decides whether addAddressToServer sends an
     * update carrying ad_id or a new address.
     */
    boolean isEdit;
    /**
     * Id of the address being edited, taken from the extras and sent as ad_id on update.
     */
    String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        name = findViewById(R.id.name);
        locality = findViewById(R.id.locality);
        area = findViewById(R.id.area);
        pinCode = findViewById(R.id.pinCode);
        city = findViewById(R.id.city);
        mobile = findViewById(R.id.mobile);
        state = findViewById(R.id.state);
        stateText = findViewById(R.id.stateText);
        addressType = findViewById(R.id.addressType);
        addAddress = findViewById(R.id.addAddress);
        home = findViewById(R.id.home);
        office = findViewById(R.id.office);
        other = findViewById(R.id.other);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("Add Address");


        // Edit mode is chosen by the presence of any extras, not a specific key; a missing string
        // extra just leaves its field empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            name.setText(getIntent().getStringExtra("Name"));
            locality.setText(getIntent().getStringExtra("locality"));
            area.setText(getIntent().getStringExtra("area"));
            pinCode.setText(getIntent().getStringExtra("pinCode"));
            city.setText(getIntent().getStringExtra("city"));
            mobile.setText(getIntent().getStringExtra("mobile"));
            stateText.setText(getIntent().getStringExtra("state"));
            addressId = getIntent().getStringExtra("addressId");
            // The type codes match those addAddressToServer sends: "1" home, "2" office, "3"
            // other; any other code leaves all three unchecked.
            switch (getIntent().getStringExtra("addressType")) {
                case "1":
                    home.setChecked(true);
                    office.setChecked(false);
                    other.setChecked(false);
                    break;
                case "2":
                    home.setChecked(false);
                    office.setChecked(true);
                    other.setChecked(false);
                    break;
                case "3":
                    home.setChecked(false);
                    office.setChecked(false);
                    other.setChecked(true);
                    break;
                default:
                    home.setChecked(false);
                    office.setChecked(false);
                    other.setChecked(false);
                    break;
            }
            isEdit = true;
            addAddress.setText("Update Address");
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle("Update Address");
        }

        // Called in both modes so the spinner is filled whether adding or editing; in edit mode
        // stateText keeps the passed-in state until a selection with an id other than -1 copies a
        // new name into it.
        getPlaces();


        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks are ordered: if every field is empty a single generic message shows;
                // otherwise the first empty field in the order name, area, mobile, locality, city,
                // state, pin code is reported using its hint, and the request is sent only when
                // none is empty. For example, with only the city blank the message is "Please
                // enter " followed by the city field's hint.
                if (name.getText().toString().isEmpty() &&
                        area.getText().toString().isEmpty() &&
                        mobile.getText().toString().isEmpty() &&
                        locality.getText().toString().isEmpty() &&
                        city.getText().toString().isEmpty() &&
                        stateText.getText().toString().isEmpty() && pinCode.getText().toString().isEmpty()) {
                    Toast.makeText(AddAddress.this, "Please fill the data!", Toast.LENGTH_LONG).show();
                } else if (name.getText().toString().isEmpty())
                    Toast.makeText(AddAddress.this, "Please enter " + name.getHint(), Toast.LENGTH_LONG).show();

                else if (area.getText().toString().isEmpty())
                    Toast.makeText(AddAddress.this, "Please enter " + area.getHint(), Toast.LENGTH_LONG).show();

                else if (mobile.getText().toString().isEmpty())
                    Toast.makeText(AddAddress.this, "Please enter " + mobile.getHint(), Toast.LENGTH_LONG).show();

                else if (locality.getText().toString().isEmpty())
                    Toast.makeText(AddAddress.this, "Please enter " + locality.getHint(), Toast.LENGTH_LONG).show();

                else if (city.getText().toString().isEmpty())
                    Toast.makeText(AddAddress.this, "Please enter " + city.getHint(), Toast.LENGTH_LONG).show();

                else if (stateText.getText().toString().isEmpty())
                    Toast.makeText(AddAddress.this, "Please enter " + stateText.getHint(), Toast.LENGTH_LONG).show();

                else if (pinCode.getText().toString().isEmpty())
                    Toast.makeText(AddAddress.this, "Please enter " + pinCode.getHint(), Toast.LENGTH_LONG).show();

                else {
                    addAddressToServer();
                }
            }
        });

    }


    /**
     * Shows a progress HUD, requests the places list, installs it in the state spinner with a
     * blank first entry, and dismisses the HUD on success, error status or failure alike; an
     * unsuccessful or empty-body reply leaves the spinner with no adapter.
     */
    private void getPlaces() {
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(AddAddress.this).create(ApiInterface.class);
        Call<PlacesResponse> call = apiService.getPlaces();
        call.enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(@NonNull Call<PlacesResponse> call, @NonNull Response<PlacesResponse> response) {
                if (response.isSuccessful()) {
                    PlacesResponse placesResponse = response.body();
                    if (placesResponse != null) {
                        List<PlaceModel> places = placesResponse.getPlaces();
                        // A placeholder with areaId -1 and an empty name goes at index 0 so the
                        // spinner starts blank. It is added only if the first entry isn't already
                        // -1, so it never appears twice. An empty list gets it too.
                        if (places != null && (places.isEmpty() || places.get(0).getAreaId() != -1)) {
                            PlaceModel model = new PlaceModel();
                            model.setAreaId(-1);
                            model.setAreaName("");
                            places.add(0, model);
                        }
                        // The spinner itself isn't read on submit; its listener mirrors the chosen
                        // place name into stateText, which validation and the request use.
                        state.setAdapter(new PlacesAdapter(AddAddress.this, places));
                        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // A selection reporting id -1 leaves the current state text, such
                                // as a value passed in for editing, in place.
                                if (id != -1) {
                                    stateText.setText(((PlaceModel) state.getItemAtPosition(position)).getAreaName());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<PlacesResponse> call, @NonNull Throwable t) {
                hud.dismiss();
            }
        });
    }


    /**
     * Builds a map of ad_-prefixed fields from the current field text and sends it to the update
     * endpoint when editing, otherwise to the add endpoint.
     */
    private void addAddressToServer() {
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(AddAddress.this).create(ApiInterface.class);
        Call<StatusResult> call;

        Map<String, String> params = new HashMap<>();
        // Stays "1" (home) when no radio button is checked, since getCheckedRadioButtonId then
        // matches no case.
        String addressType = "1";
        switch (this.addressType.getCheckedRadioButtonId()) {
            case R.id.home:
                addressType = "1";
                break;
            case R.id.office:
                addressType = "2";
                break;
            case R.id.other:
                addressType = "3";
                break;
        }
        params.put("ad_type", addressType);
        params.put("ad_name", name.getText().toString());
        params.put("ad_address", area.getText().toString());
        params.put("ad_phno", mobile.getText().toString());
        params.put("ad_locality", locality.getText().toString());
        params.put("ad_city", city.getText().toString());
        params.put("ad_state", stateText.getText().toString());
        params.put("ad_pin", pinCode.getText().toString());
        if (isEdit) {
            // Only updates carry ad_id, the id received in the launching extras.
            params.put("ad_id", addressId);
            call = apiService.updateUserAddress(params);
        } else {
            call = apiService.addUserAddress(params);
        }
        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(@NonNull Call<StatusResult> call, @NonNull Response<StatusResult> response) {
                StatusResult result = response.body();
                // Only HTTP 200 closes the screen; RESULT_OK lets the caller, such as
                // AddressListActivity, reload its list. Any other status just hides the HUD and
                // keeps the form open for another try.
                if (response.code() == 200) {
                    Toast.makeText(AddAddress.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<StatusResult> call, @NonNull Throwable t) {
                // On a network or parsing failure the form stays open with its data so the user
                // can resubmit.
                t.printStackTrace();
                hud.dismiss();
                Toast.makeText(AddAddress.this, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
