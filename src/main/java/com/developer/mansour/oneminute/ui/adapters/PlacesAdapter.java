/*
 * Shows nearby places in one list that mixes header rows and place rows. getItemViewType picks the
 * kind for each position, and onCreateViewHolder inflates view_sticky_header for type 1 and
 * place_list_item otherwise. When categoryPosition is above 0, headers sit at fixed positions 0
 * and 5. Otherwise a header appears at position 0 and wherever a place type differs from the one
 * before it. Header rows still take a slot in nearByPlaces, so positions index the list directly
 * for both binding and clicks. Place rows show name, vicinity, distance and icon, plus an order
 * button whose visibility depends on stored app data and whose label depends on the place type.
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
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.ViewHolder> {

    private ArrayList<NearByPlace> nearByPlaces;
    private OrderClickListener orderClickListener;
    private OnPlaceItemClickListener placeItemClickListener;
    private Context context;
    /**
     * Only compared with 0. It picks the header rule in getItemViewType and the header text in
     * onBindViewHolder.
     */
    private int categoryPosition;
    private int categoryIcon;

    /**
     * Provide a reference to the type of views you're using
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        FontTextView placeName;
        FontTextView placeAddress;
        FontTextView placeDistance;
        FontTextView orderBtn;
        ImageView circleImageView;
        /**
         * A holder is built from one of the two layouts, so findViewById returns null for the
         * other layout's fields. Binding touches only the fields that match the row's view type.
         */
        FontTextView headerTv;

        public ViewHolder(View v) {
            super(v);

            placeName = v.findViewById(R.id.placeNameTv);
            placeAddress = v.findViewById(R.id.placeAddressTv);
            placeDistance = v.findViewById(R.id.placeDistanceTv);
            orderBtn = v.findViewById(R.id.orderNowBtn);
            circleImageView = v.findViewById(R.id.placeIv);
            headerTv = v.findViewById(R.id.categoryHeader);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fires on header rows as well, since both layouts register the row click. Taps while
            // the row has no layout position, such as during removal, are ignored.
            if(getLayoutPosition() == RecyclerView.NO_POSITION) return;
            // Uses the same list index as binding, so a header row reports the element stored in
            // its own slot.
            placeItemClickListener.onPlaceItemClick(nearByPlaces.get(getLayoutPosition()));

        }

    }

    /**
     * Called only from a place row's order button. When it is null the button is hidden, so unlike
     * the row listener it may be left null.
     */
    public interface OrderClickListener {
        void onOrderClick(NearByPlace nearByPlace);

    }

    public interface OnPlaceItemClickListener {
        void onPlaceItemClick(NearByPlace nearByPlace);

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PlacesAdapter(ArrayList<NearByPlace> myDataset, int categoryIcon, int categoryPosition, OrderClickListener orderClickListener
            , OnPlaceItemClickListener placeItemClickListener, Context context) {
        nearByPlaces = myDataset;
        this.orderClickListener = orderClickListener;
        this.placeItemClickListener = placeItemClickListener;
        this.context = context;
        this.categoryIcon = categoryIcon;
        this.categoryPosition = categoryPosition;
    }

    // Create new views (invoked by the layout manager)


    @Override
    public PlacesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v;

        // Type 1 comes from getItemViewType for header rows; any other value gets the place
        // layout.
        switch (viewType) {
            case 1:
                // create a new view
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_sticky_header, parent, false);
                break;
            default:
                // create a new view
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.place_list_item, parent, false);
                break;
        }


        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // With a category chosen, headers depend on position alone. For example, with
        // categoryPosition 2, positions 0 and 5 are headers whatever their content.
        if (categoryPosition > 0){
            if (position == 0 || position == 5){
                return 1;
            }
            else {
                return 0;
            }
        }
        else {
            // Position 0 is always a header, which also keeps the position - 1 lookup below in
            // range.
            if (position == 0)
                return 1;
            else if (nearByPlaces.get(position).getPlaceType() == null)
                return 0;
            else if (!nearByPlaces.get(position).getPlaceType().equalsIgnoreCase(nearByPlaces.get(position - 1).getPlaceType()))
                return 1;
            // Example: types A, a, B give header, place, header, since equalsIgnoreCase treats A
            // and a as equal. A null current type gives a place row. A non-null type after a null
            // one gives a header, because equalsIgnoreCase(null) is false.
            return 0;
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PlacesAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final NearByPlace nearByPlace = nearByPlaces.get(position);


        // Recomputes the type from the position, so the header text follows the same rules that
        // chose the layout.
        switch (getItemViewType(position)) {
            case 1:
                // Without a category, each header shows its own element's place type. With a
                // category, position 0 shows the active_shops string and position 5 shows its
                // element's type.
                if (categoryPosition == 0) {
                    holder.headerTv.setText(nearByPlace.getPlaceType());
                } else if (position == 0) {
                    holder.headerTv.setText(context.getString(R.string.active_shops));
                }
                else {
                    holder.headerTv.setText(nearByPlace.getPlaceType());
                }
                break;

            default:
                // INVISIBLE, unlike GONE, keeps the name's space so the row layout does not shift.
                if (StringUtils.isNotBlank(nearByPlace.getName())) {
                    holder.placeName.setVisibility(View.VISIBLE);
                    holder.placeName.setText(nearByPlace.getName());
                } else {
                    holder.placeName.setVisibility(View.INVISIBLE);
                }

                // A vicinity that is blank or contains the text "null" removes the address line
                // entirely.
                if (StringUtils.isBlank(nearByPlace.getVicinity()) || nearByPlace.getVicinity().contains("null")) {
                    holder.placeAddress.setVisibility(View.GONE);
                } else {
                    holder.placeAddress.setVisibility(View.VISIBLE);
                    holder.placeAddress.setText(nearByPlace.getVicinity());
                }

                // Shows the distance as the place supplies it, followed by the kilometer string.
                holder.placeDistance.setText(nearByPlace.getDistance() + " " + context.getString(R.string.kilometer));


                // getCategoryIcon is used as a drawable resource id.
                holder.circleImageView.setImageResource(nearByPlace.getCategoryIcon());

                // If reading app data throws, the button keeps the visibility left by this
                // holder's previous binding.
                try {
                    // The button is shown only with a listener present and when app data is
                    // absent, has no driver value, or has a driver value other than "1" in any
                    // case.
                    if (orderClickListener != null && (AppPreferences.getAppData(context) == null || AppPreferences.getAppData(context).getDriver() == null || !AppPreferences.getAppData(context).getDriver().equalsIgnoreCase("1"))) {
                        holder.orderBtn.setVisibility(View.VISIBLE);
                        // The click listener captures this binding's place, and each rebind
                        // replaces it.
                        holder.orderBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                orderClickListener.onOrderClick(nearByPlace);
                            }
                        });
                    } else {
                        holder.orderBtn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

                // The label changes only for a non-null type: "Shipping" in any case gets pick_up,
                // any other type gets order_now. A null type keeps the label from the previous
                // binding.
                if (nearByPlace.getPlaceType() != null) {
                    if (nearByPlace.getPlaceType().equalsIgnoreCase("Shipping"))
                        holder.orderBtn.setText(R.string.pick_up);
                    else
                        holder.orderBtn.setText(R.string.order_now);
                }
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return nearByPlaces.size();
    }
}
