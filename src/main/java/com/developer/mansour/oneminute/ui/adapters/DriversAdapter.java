/*
 * Lists nearby drivers with name, distance in kilometers, rating and a verified badge, plus an
 * order button on the favorites screen. Two listeners split the actions: the order button reports
 * to ItemClickListener, and a tap anywhere on the row reports to ListItemClickListener. The order
 * button appears only when isFavoriteScreen is true and the stored app data does not mark the
 * current user as a driver.
 */
package com.developer.mansour.oneminute.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.NearByDriver;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class DriversAdapter extends RecyclerView.Adapter<DriversAdapter.ViewHolder> {
    private Context context;
    private ArrayList<NearByDriver> nearByDrivers;
    private ItemClickListener onItemListener;
    private ListItemClickListener listItemClickListener;
    /**
     * Set once in the constructor; when false, the order button is hidden on every row.
     */
    private boolean isFavoriteScreen = false;

    public DriversAdapter(Context context, ArrayList<NearByDriver> nearByDrivers, ItemClickListener onItemListener, ListItemClickListener listItemClickListener, boolean isFavoriteScreen) {
        this.context = context;
        this.onItemListener = onItemListener;
        this.nearByDrivers = nearByDrivers;
        this.listItemClickListener = listItemClickListener;
        this.isFavoriteScreen = isFavoriteScreen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.driverName.setText(nearByDrivers.get(position).getName());
        // Distance is formatted by Utils.formatDecimalPlaces before the kilometer label is
        // appended after a space.
        holder.driverDistance.setText(Utils.formatDecimalPlaces(nearByDrivers.get(position).getDistance()) + " " + context.getString(R.string.kilometer));
        // The rating arrives as a string, so a null or non-numeric value makes parseFloat throw.
        holder.ratingBar.setRating(Float.parseFloat(nearByDrivers.get(position).getRating()));
        // Only a verified value of "1" shows the badge, while blank, null or any other value hides
        // it; each path sets visibility so recycled rows stay correct.
        if (StringUtils.isNotBlank(nearByDrivers.get(position).getVerified())) {
            if (nearByDrivers.get(position).getVerified().equalsIgnoreCase("1")) {
                holder.verifiedIv.setVisibility(View.VISIBLE);
            } else {
                holder.verifiedIv.setVisibility(View.GONE);
            }
        } else {
            holder.verifiedIv.setVisibility(View.GONE);
        }
        if (isFavoriteScreen) {
            // Missing app data, a missing driver flag or any flag other than "1" counts as a
            // non-driver, who sees the button, so a user flagged as a driver never does.
            if (AppPreferences.getAppData(context) == null || AppPreferences.getAppData(context).getDriver() == null
                    || !AppPreferences.getAppData(context).getDriver().equalsIgnoreCase("1")) {
                holder.orderButton.setVisibility(View.VISIBLE);
            } else {
                holder.orderButton.setVisibility(View.GONE);
            }
        } else {
            holder.orderButton.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and holds the position from this bind, replacing the
        // one left from the row's earlier binding.
        holder.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onItemClick(nearByDrivers.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return nearByDrivers.size();
    }

    public interface ItemClickListener {
        void onItemClick(NearByDriver nearByDriver);
    }

    public interface ListItemClickListener {

        void onListItemClick(NearByDriver nearByDriver);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontButton orderButton;
        RatingBar ratingBar;
        FontTextView driverName;
        FontTextView driverDistance;
        CircleImageView circleImageView;
        ImageView verifiedIv;

        public ViewHolder(View itemView) {
            super(itemView);
            orderButton = itemView.findViewById(R.id.orderNowBtn);
            ratingBar = itemView.findViewById(R.id.driverRating);
            driverName = itemView.findViewById(R.id.driverNameTv);
            driverDistance = itemView.findViewById(R.id.driverDistanceTv);
            circleImageView = itemView.findViewById(R.id.driverIv);
            verifiedIv = itemView.findViewById(R.id.verifiedIv);
            // The row click goes to onClick below, separate from the order button's own listener.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if(getLayoutPosition() == RecyclerView.NO_POSITION) return;
            // Row taps look up the driver by the current layout position, while the order button
            // uses the position captured when the row was bound.
            listItemClickListener.onListItemClick(nearByDrivers.get(getLayoutPosition()));
        }
    }
}
