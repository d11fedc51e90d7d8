/*
 * Shows saved delivery addresses in a RecyclerView, in either selection mode or manage mode, fixed
 * when the adapter is built. In selection mode each row shows a radio image; tapping an unselected
 * one makes it the only selected address, redraws the list and hands the address to the hosting
 * AddressListActivity. In manage mode rows keep their edit and delete icons. Edit opens AddAddress
 * prefilled and waits for a result. Delete asks for confirmation, calls the delete endpoint and on
 * success asks the activity to reload its list. The context must be an AddressListActivity,
 * because the selection and delete paths cast it to one.
 */
package com.zenrilor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenrilor.R;
import com.zenrilor.address.AddAddress;
import com.zenrilor.address.AddressListActivity;
import com.zenrilor.retrofitDataModels.address.Address;
import com.zenrilor.retrofitDataModels.sampleResult.StatusResult;
import com.zenrilor.retrofitHelpers.ApiClient;
import com.zenrilor.retrofitHelpers.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

    /**
     * The constructor assigns the caller's list directly, so the selection flags set below change
     * the caller's own Address objects.
     */
    private List<Address> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Chosen once in the constructor. True shows the radio image and hides edit and delete on
     * every row. False hides the radio image.
     */
    private boolean isSelection;
    // data is passed into the constructor
    public AddressListAdapter(Context context, List<Address> datas, boolean isSelection) {
        this.mInflater = LayoutInflater.from(context);
        this.data = datas;
        this.context = context;
        this.isSelection = isSelection;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.address_list_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the view holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The store name and change-address button are hidden on every row of this list, whatever
        // the mode.
        final Address item = data.get(position);
        holder.storeName.setVisibility(View.GONE);
        holder.changeAddress.setVisibility(View.GONE);
        holder.recipientName.setText(item.getName());
        holder.address.setText(item.getAddress());
        holder.mobile.setText(item.getPhone());

        // Because rows are recycled, each branch sets the radio visibility and image explicitly so
        // a reused row never keeps the previous item's state.
        if (isSelection) {
            holder.radioSelection.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                holder.radioSelection.setImageResource(R.drawable.ic_radiobtn_slct_vector);
            } else {
                holder.radioSelection.setImageResource(R.drawable.ic_radiobtn_vector);
            }

            holder.radioSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an address that is already selected does nothing. Otherwise every
                    // other item is cleared by position. For example, with three items and a tap
                    // on position 2, items 0 and 1 become false and item 2 stays true.
                    if (!item.isSelected()) {
                        item.setSelected(true);
                        for (int i = 0; i < data.size(); i++) {
                            if (position != i) {
                                data.get(i).setSelected(false);
                            }
                        }
                        // Redraws every row so the old radio image switches off before the
                        // activity receives the choice.
                        notifyDataSetChanged();
                        ((AddressListActivity) context).selectAddressAndFinish(item);
                    }
                }
            });
            holder.edit.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.radioSelection.setVisibility(View.GONE);
        }

        // Type "1" gets the home icon and "2" the office icon. Any other value falls through to
        // the generic icon.
        switch (item.getType()) {
            case "1":
                holder.addressType.setImageResource(R.drawable.home_orange);
                break;
            case "2":
                holder.addressType.setImageResource(R.drawable.office_orange);
                break;
            default:
                holder.addressType.setImageResource(R.drawable.others_orange);
                break;
        }

        // Nothing is sent until the dialog's Delete button is pressed; Cancel only closes the
        // dialog.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Delete")
                        .setContentText("Are you sure to delete this address?")
                        .setConfirmButton("Delete", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                deleteAddress(item.getId());
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field of the address is passed so the edit screen can prefill. Request
                // code ADD_ADDRESS is what the hosting activity receives with the result.
                Intent addAddress = new Intent(context, AddAddress.class);
                addAddress.putExtra("addressId", item.getId());
                addAddress.putExtra("Name", item.getName());
                addAddress.putExtra("locality", item.getLocality());
                addAddress.putExtra("area", item.getAddress());
                addAddress.putExtra("pinCode", item.getPin());
                addAddress.putExtra("city", item.getCity());
                addAddress.putExtra("mobile", item.getPhone());
                addAddress.putExtra("state", item.getState());
                addAddress.putExtra("addressType", item.getType());
                ((Activity)context).startActivityForResult(addAddress, AddressListActivity.ADD_ADDRESS);
            }
        });
    }


    /**
     * Shows a blocking progress HUD, builds the service from the user client and enqueues the call
     * so it runs off the UI thread. On success the adapter's own list is left as it is; the
     * activity's getAddressList is what refreshes the data. The HUD is closed in both callbacks.
     */
    private void deleteAddress(String addressId) {
        final KProgressHUD hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        ApiInterface apiService = ApiClient.getUserClient(context).create(ApiInterface.class);

        Call<StatusResult> call = apiService.deleteAddress(addressId);

        call.enqueue(new Callback<StatusResult>() {
            @Override
            public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {
                String objectUrl = call.request().url().toString();
                System.out.println("Retrofit URL : " + objectUrl);
                final StatusResult body = response.body();
                // A non-200 code or an empty body shows no message; only the HUD is closed.
                if (response.code() == 200 && body != null) {
                    Toast.makeText(context, body.getMessage(), Toast.LENGTH_LONG).show();
                    ((AddressListActivity)context).getAddressList();
                }
                hud.dismiss();
            }

            @Override
            public void onFailure(Call<StatusResult> call, Throwable t) {
                hud.dismiss();
                Toast.makeText(context, "Something went wrong , try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Reads the size of the caller's list at call time, so it follows any changes the caller
        // makes to that list.
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView storeName;
        ImageView radioSelection;
        TextView recipientName;
        TextView address;
        ImageView delete;
        TextView mobile;
        ImageView edit;
        Button changeAddress;
        ImageView addressType;

        /**
         * Each child view is looked up once when the holder is created, so binding does no further
         * view searches.
         */
        ViewHolder(View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.txt_store_name);
            radioSelection = itemView.findViewById(R.id.img_radio_delvry_location);
            recipientName = itemView.findViewById(R.id.txt_recipient_name);
            address = itemView.findViewById(R.id.txt_recipient_address);
            delete = itemView.findViewById(R.id.delete);
            mobile = itemView.findViewById(R.id.txt_recipient_mobile);
            edit = itemView.findViewById(R.id.edit);
            changeAddress = itemView.findViewById(R.id.btn_change_address);
            addressType = itemView.findViewById(R.id.addressType);
        }
    }
}
