/*
 * Adapts a list of City objects for an auto-complete dropdown. getView inflates or reuses a row,
 * keeps its TextViews in a Holder stored as the row's tag, and fills in the city name plus an area
 * and region line. Count, item, position and row lookups all read the cities list given to the
 * constructor. The Filter keeps cities whose lowercased name starts with the lowercased query and
 * publishes them into the ArrayAdapter's own list. When a suggestion is picked, the Filter hands
 * the chosen City's name back to the text field.
 */
package com.dalvotix.vkurse.presentation.citycountry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.model.api.city.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CityAdapter extends ArrayAdapter {

    private List<City> cities;
    private List<City> filteredCities;

    Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A picked suggestion is written into the text field as the city's name rather than
            // the object's toString.
            if (resultValue instanceof City)
                return ((City)resultValue).getName();
            else
                return super.convertResultToString(resultValue);
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // A null constraint returns empty results with count 0, which publishResults treats as
            // "show every city".
            if (constraint != null) {
                // Each run fills a new list, so results still being published are left alone.
                filteredCities = new ArrayList<>();
                for (City c : CityAdapter.this.cities) {
                    // Both sides are lowercased with the default locale and only prefixes match,
                    // so the query "mo" keeps "Moscow" but "scow" does not.
                    if (c.getName().toLowerCase(Locale.getDefault())
                            .startsWith(constraint.toString().toLowerCase(Locale.getDefault())))
                        filteredCities.add(c);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredCities;
                filterResults.count = filteredCities.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter's own list is emptied before refilling, and a query with no matches
            // (count 0) refills it with the full city list rather than leaving it empty.
            clear();
            if (results != null && results.count > 0) {
                addAll((ArrayList<City>)results.values);
            } else {
                addAll(cities);
            }
            notifyDataSetChanged();
        }
    };

    public CityAdapter(Context context, List<City> cities) {
        // Only the layout is passed, so the ArrayAdapter's internal list starts empty and here
        // receives items only through publishResults.
        super(context, R.layout.city_list_item);
        this.cities = cities;
        this.filteredCities = new ArrayList<>();
    }

    public int positionOf(City city) {
        // Returns -1 when the city is absent, since List.indexOf matches by equals.
        return cities.indexOf(city);
    }

    public City getCity(int position) {
        return cities.get(position);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public int getPosition(Object item) {
        return positionOf((City)item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is offered, and its Holder is
        // stored as the tag so later calls skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.city_list_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        City city = cities.get(position);
        if (city != null) {
            holder.cityTextView.setText(city.getName());
            // Builds the second line from area and region, skipping empty parts: area "A" and
            // region "R" give "A, R", area alone gives "A, ", region alone gives "R", and neither
            // gives "".
            String regionText = "";
            if (StringUtils.isNotEmpty(city.getArea())) {
                regionText = String.format("%s, ", city.getArea());
            }
            if (StringUtils.isNotEmpty(city.getRegion())) {
                regionText = regionText.concat(city.getRegion());
            }
            holder.regionTextView.setText(regionText);
        }
        return convertView;
    }

    class Holder {
        @BindView(R.id.city) TextView cityTextView;
        @BindView(R.id.region) TextView regionTextView;

        /**
         * ButterKnife.bind fills the two annotated fields from the given row view through the
         * holder's binder class.
         */
        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
