/*
 * Shows search-result places in a single row layout. Row taps and order-button taps go to two
 * separate listeners. Unlike PlacesAdapter it has no header rows, computes each distance at bind
 * time from the stored user coordinates, and loads the place icon from getIcon with Picasso. The
 * order button uses the same app-data test as PlacesAdapter.
 */
package com.developer.mansour.oneminute.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class SearchPlacesAdapter extends RecyclerView.Adapter<SearchPlacesAdapter.ViewHolder> {

    private ArrayList<NearByPlace> nearByPlaces;
    private OrderClickListener orderClickListener;
    private OnPlaceItemClickListener placeItemClickListener;
    private Context context;
    /**
     * Provide a reference to the type of views you're using
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        FontTextView placeName;
        FontTextView placeAddress;
        FontTextView placeDistance;
        FontTextView orderBtn;
        ImageView circleImageView;

        public ViewHolder(View v) {
            super(v);

            placeName = v.findViewById(R.id.placeNameTv);
            placeAddress = v.findViewById(R.id.placeAddressTv);
            placeDistance = v.findViewById(R.id.placeDistanceTv);
            orderBtn = v.findViewById(R.id.orderNowBtn);
            circleImageView = v.findViewById(R.id.placeIv);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(getLayoutPosition() == RecyclerView.NO_POSITION) return;
            // Must be non-null, because a row tap calls it without a check.
            placeItemClickListener.onPlaceItemClick(nearByPlaces.get(getLayoutPosition()));
        }

    }

    public interface OrderClickListener {
        void onOrderClick(NearByPlace nearByPlace);

    }

    public interface OnPlaceItemClickListener {
        void onPlaceItemClick(NearByPlace nearByPlace);

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public SearchPlacesAdapter(ArrayList<NearByPlace> myDataset, OrderClickListener orderClickListener
            , OnPlaceItemClickListener placeItemClickListener, Context context) {
        nearByPlaces = myDataset;
        this.orderClickListener = orderClickListener;
        this.placeItemClickListener = placeItemClickListener;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SearchPlacesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_list_item, parent, false);


        return new SearchPlacesAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SearchPlacesAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element


        if (StringUtils.isNotBlank(nearByPlaces.get(position).getName())) {
            holder.placeName.setVisibility(View.VISIBLE);
            holder.placeName.setText(nearByPlaces.get(position).getName());
        } else {
            // INVISIBLE keeps the name's space so the row height stays the same when the name is
            // blank.
            holder.placeName.setVisibility(View.INVISIBLE);
        }
        // The vicinity is set as given, with no blank check, unlike PlacesAdapter.
        holder.placeAddress.setText(nearByPlaces.get(position).getVicinity());
        // Passes the stored user latitude and longitude first, then the place's coordinates, and
        // appends the kilometer string to the result.
        holder.placeDistance.setText(Utils.calculateDistance(AppPreferences.getLatitude(context),
                AppPreferences.getLongitude(context), nearByPlaces.get(position).getLatitude(),
                nearByPlaces.get(position).getLongitude()) + " " + context.getString(R.string.kilometer));


        // Picasso loads the icon asynchronously into the row's image view.
        Picasso.with(context).load(nearByPlaces.get(position).getIcon()).into(holder.circleImageView);
        // If reading app data throws, the button keeps the visibility from this holder's previous
        // binding.
        try {
            if (orderClickListener != null && (AppPreferences.getAppData(context) == null || AppPreferences.getAppData(context).getDriver() == null || !AppPreferences.getAppData(context).getDriver().equalsIgnoreCase("1"))) {
                holder.orderBtn.setVisibility(View.VISIBLE);
                holder.orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the list at the position captured when the row was bound, not at
                        // the row's current layout position.
                        orderClickListener.onOrderClick(nearByPlaces.get(position));
                    }
                });
            } else {
                holder.orderBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return nearByPlaces.size();
    }
}
