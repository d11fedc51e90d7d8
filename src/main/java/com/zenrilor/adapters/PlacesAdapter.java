/*
 * Feeds a list of PlaceModel into a spinner: getView and getDropDownView both call bind, passing
 * the platform layout for the closed spinner or for the open list. bind puts the place's areaName
 * into the layout's text1. The list is kept as the reference passed in, not copied.
 */
package com.zenrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrilor.retrofitDataModels.address.PlaceModel;

import java.util.List;

/**
 * State spinner of AddAddress. Each row shows the place's name, and a row's id is its areaId.
 */
public class PlacesAdapter extends BaseAdapter {

    /**
     * Must not be null, since getCount reads its size on the first layout.
     */
    private List<PlaceModel> data;
    private LayoutInflater mInflater;

    public PlacesAdapter(Context context, List<PlaceModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PlaceModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come straight from area_id, so two places with the same areaId share a row id; a
        // spinner's getSelectedItemId returns this value.
        return data.get(position).getAreaId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // Reuses the recycled row when one is given, otherwise inflates the layout unattached,
        // because the spinner adds the row to its parent itself.
        View view = convertView != null ? convertView : mInflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(data.get(position).getAreaName());
        return view;
    }
}
