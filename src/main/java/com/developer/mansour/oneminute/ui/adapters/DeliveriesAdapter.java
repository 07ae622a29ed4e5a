/*
 * Lists delivery orders, each row showing the place, cost in the stored country currency, delivery
 * time, address and a status button whose label and color come from the order status. Tapping a
 * row passes the matching order to the DeliveryClickListener. The adapter reads the caller's list
 * without changing it, so positions in that list match adapter positions.
 */
package com.developer.mansour.oneminute.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.ArrayList;

public class DeliveriesAdapter extends RecyclerView.Adapter<DeliveriesAdapter.ViewHolder> {
    /**
     * Both binding and the row click read from this list by adapter position, so it must not
     * change without the adapter being notified.
     */
    private ArrayList<Order> deliveries;
    private DeliveryClickListener deliveryClickListener;
    private Context context;

    public DeliveriesAdapter(ArrayList<Order> deliveries, DeliveryClickListener deliveryClickListener, Context context) {
        this.deliveries = deliveries;
        this.deliveryClickListener = deliveryClickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Order deliveryOrder = deliveries.get(position);
        holder.placeName.setText(deliveryOrder.getPlaceName());
        // The cost label is the currency from the stored country details, a space, then the
        // order's delivery cost.
        holder.deliveryCost.setText(AppPreferences.getCountryDetails(context).getCurrency() + " " + deliveryOrder.getDeliveryCost());
        holder.deliveryTime.setText(deliveryOrder.getDeliveryTime());
        holder.orderAddress.setText(deliveryOrder.getDeliveryAddress());
        // Status matching ignores case. Completed is green, cancelled is red, and pending, To
        // Customer and To Shop share yellow with their own labels. Any other status leaves the
        // button as the layout or a recycled holder last set it, and a null status throws
        // NullPointerException.
        if (deliveryOrder.getStatus().equalsIgnoreCase("completed")) {
            holder.deliveryBtn.setText(context.getString(R.string.completed));
            holder.deliveryBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.green_round_corner_bg));
        } else if (deliveryOrder.getStatus().equalsIgnoreCase("cancelled")) {
            holder.deliveryBtn.setText(context.getString(R.string.cancelled));
            holder.deliveryBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_red_round_corner_bg));
        } else if (deliveryOrder.getStatus().equalsIgnoreCase("pending")) {
            holder.deliveryBtn.setText(context.getString(R.string.on_the_way));
            holder.deliveryBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_round_corner_bg));
        } else if (deliveryOrder.getStatus().equalsIgnoreCase("To Customer")) {
            holder.deliveryBtn.setText(context.getString(R.string.status_to_customer));
            holder.deliveryBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_round_corner_bg));
        } else if (deliveryOrder.getStatus().equalsIgnoreCase("To Shop")) {
            holder.deliveryBtn.setText(context.getString(R.string.status_to_shop));
            holder.deliveryBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_round_corner_bg));
        }
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }

    /**
     * Implemented by the screen that owns the list, which decides what happens when an order row
     * is tapped.
     */
    public interface DeliveryClickListener {
        void onDeliveryClick(Order order);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontTextView placeName;
        FontTextView orderAddress;
        FontTextView deliveryCost;
        FontTextView deliveryTime;
        FontButton deliveryBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            placeName = itemView.findViewById(R.id.placeNameTv);
            orderAddress = itemView.findViewById(R.id.orderAddressTv);
            deliveryCost = itemView.findViewById(R.id.orderPriceTv);
            deliveryTime = itemView.findViewById(R.id.deliveryTimeTv);
            deliveryBtn = itemView.findViewById(R.id.orderStatusBtn);
            // The whole row is the click target, handled by onClick below.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row as currently drawn, which is used to look up the
            // tapped order; a row with no position, such as one being removed, is ignored.
            if(getLayoutPosition() == RecyclerView.NO_POSITION) return;
            deliveryClickListener.onDeliveryClick(deliveries.get(getLayoutPosition()));
        }
    }
}
