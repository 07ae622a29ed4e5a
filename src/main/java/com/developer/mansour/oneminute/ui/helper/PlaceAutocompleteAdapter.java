/*
 * Feeds place suggestions to a text box's dropdown from Places autocomplete queries. getFilter's
 * performFiltering calls getAutocomplete, which blocks for the API answer and gathers the
 * predictions into a list. publishResults then swaps that list into resultList and notifies the
 * view. getCount, getItem and getView all read resultList rather than the ArrayAdapter's own
 * storage, so resultList is the state shared between the filter and the row drawing, and only
 * publishResults replaces it.
 */
package com.developer.mansour.oneminute.ui.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for an AutoCompleteTextView from the Places autocomplete API. Each query runs on
 * the filter's worker thread; the listener hears onLoadingCompleted(false) when one starts and
 * onLoadingCompleted(true) when it ends, both on that thread.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    public interface LoadingPlace {
        void onLoadingCompleted(boolean flag);
    }

    /**
     * One shared span handed to getPrimaryText and getSecondaryText, which apply it to the parts
     * of each text that match the query, so the matches show in bold.
     */
    private static final StyleSpan BOLD = new StyleSpan(Typeface.BOLD);

    private final GoogleApiClient googleApiClient;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    private final LoadingPlace loadingPlace;
    /**
     * Starts empty, so the dropdown has no rows before the first query; each publishResults
     * replaces the whole list instead of adding to it.
     */
    private List<AutocompletePrediction> resultList = new ArrayList<>();

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds,
                                    AutocompleteFilter filter, LoadingPlace loadingPlace) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.googleApiClient = googleApiClient;
        this.bounds = bounds;
        this.placeFilter = filter;
        this.loadingPlace = loadingPlace;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates or reuses a two-line row and writes the item's toString into text1;
        // both lines are then overwritten with the styled primary and secondary texts.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getPrimaryText(BOLD));
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getSecondaryText(BOLD));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint, as when the text is cleared, skips the API call, so
                // results.count is 0 and publishResults takes the invalidate branch.
                List<AutocompletePrediction> predictions = constraint == null
                        ? new ArrayList<AutocompletePrediction>() : getAutocomplete(constraint);
                results.values = predictions;
                results.count = predictions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultList = (List<AutocompletePrediction>) results.values;
                // An answer with no predictions lands in the else branch, so the view is told its
                // data is invalid rather than merely changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The chosen suggestion's full text goes into the text box.
                return ((AutocompletePrediction) resultValue).getFullText(null);
            }
        };
    }

    /**
     * Asks the API for predictions of query and copies them out of the buffer; a failed request
     * gives an empty list.
     */
    private List<AutocompletePrediction> getAutocomplete(CharSequence query) {
        loadingPlace.onLoadingCompleted(false);
        // await blocks the calling thread for up to 60 seconds, which is why this method is called
        // only from performFiltering on the filter's worker thread and never on the main thread.
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(googleApiClient, query.toString(), bounds, placeFilter)
                .await(60, TimeUnit.SECONDS);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        // An unsuccessful status leaves the list empty; the buffer is still released and the
        // listener still hears true below.
        if (buffer.getStatus().isSuccess()) {
            for (AutocompletePrediction prediction : buffer) {
                predictions.add(prediction);
            }
        }
        buffer.release();
        loadingPlace.onLoadingCompleted(true);
        return predictions;
    }
}
