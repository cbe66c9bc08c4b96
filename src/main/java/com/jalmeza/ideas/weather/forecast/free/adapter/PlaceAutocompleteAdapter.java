/*
 * Feeds place suggestions to an AutoCompleteTextView. Typing runs placeFilter, whose
 * performFiltering blocks on the Places autocomplete call on the filter's worker thread;
 * publishResults then refills the adapter on the UI thread. Each row shows only the prediction's
 * primary text in the platform simple list item.
 */
package com.jalmeza.ideas.weather.forecast.free.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;

public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> {
    private GoogleApiClient googleApiClient;

    private Filter placeFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Null or empty input leaves values null, so publishResults just clears the list.
            // await() blocks, which is allowed here because performFiltering runs off the main
            // thread.
            if (constraint != null && constraint.length() > 0)
                results.values = Places.GeoDataApi.getAutocompletePredictions(googleApiClient, constraint.toString()).await();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Cleared first so each answer replaces, rather than adds to, the previous
            // suggestions.
            clear();
            if (results.values != null)
                addAll((ArrayList<AutocompletePrediction>) results.values);
        }
    };

    /** The stand-in place search takes no bounds or filter. */
    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, Object bounds, Object filter) {
        // simple_list_item_1 with text1 lets super.getView create and recycle the TextView that
        // getView then relabels.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        this.googleApiClient = googleApiClient;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Null passes no style for highlighting the matched part.
        view.setText(getItem(position).getPrimaryText(null));
        return view;
    }

    @Override
    public Filter getFilter() {
        // Returning this field instead of ArrayAdapter's own filter sends typed text to the Places
        // search.
        return placeFilter;
    }
}
