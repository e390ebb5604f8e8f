/*
 * Feeds a Spinner from a list of countries. The count, items and ids come straight from the list,
 * and each item's id is the country's own id. The closed view and the drop-down rows both go
 * through one binder, which reuses or inflates a platform TextView row and puts the country title
 * in it.
 */
package com.dalvotix.vkurse.presentation.citycountry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotix.vkurse.data.model.api.country.Country;

import java.util.List;

/**
 * Spinner adapter that shows each country's title in the platform's spinner rows.
 */
public class CountryAdapter extends BaseAdapter {

    /**
     * The list is kept by reference as passed in, and every method reads it live.
     */
    private List<Country> countries;

    public CountryAdapter(List<Country> countries) {
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The country's id is returned instead of the position: position 0 holding country 1
        // yields 1.
        return countries.get(position).getCountryId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View bindRow(int layout, int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is. A new one comes from the platform layout, whose root is
        // a TextView, so the cast holds for inflated rows.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        row.setText(countries.get(position).getTitle());
        return row;
    }
}
