/*
 * Shows a list of orders in a RecyclerView, one order_list_item row per entry, and passes a tapped
 * row's order to a listener supplied by the caller. The adapter keeps the list reference it was
 * given, so binding and clicks both index that same list, and any change to it must be announced
 * with the adapter notify calls to keep the rows in step. Binding fills place name, address,
 * delivery time and a currency-plus-cost string. It then maps the order's status text to a label
 * and a coloured background on the status button.
 */
package com.developer.mansour.oneminute.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so later edits made by the caller show up on the next
     * bind.
     */
    private ArrayList<Order> orders;
    /**
     * Must be non-null before any row is tapped, because onClick calls it without a check.
     */
    private OrderClickListener orderClickListener;
    /**
     * Used only to resolve status strings and drawables during binding.
     */
    private Context context;
    /**
     * Provide a reference to the type of views you're using
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * Each view is looked up once in the constructor and reused every time the holder is
         * rebound to another order.
         */
        FontTextView placeName;
        FontTextView price;
        FontTextView placeDelivery;
        FontTextView deliveryTime;
        FontButton orderBtn;
        ImageView circleImageView;

        public ViewHolder(View v) {
            super(v);

            placeName = v.findViewById(R.id.placeNameTv);
            price = v.findViewById(R.id.orderPriceTv);
            placeDelivery = v.findViewById(R.id.orderAddressTv);
            orderBtn = v.findViewById(R.id.orderStatusBtn);
            circleImageView = v.findViewById(R.id.placeIv);
            deliveryTime =  v.findViewById(R.id.deliveryTimeTv);
            // The holder is the row's click listener, so a tap anywhere on the row reports that
            // row's order.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that land while the row has no layout position, such as during removal, are
            // ignored, as in PackageAdapter.
            if(getLayoutPosition() == RecyclerView.NO_POSITION) return;
            // Each layout position maps to exactly one list entry, so the position indexes orders
            // directly.
            orderClickListener.onOrderClick(orders.get(getLayoutPosition()));
        }

    }

    public interface OrderClickListener {
        void onOrderClick(Order order);

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public OrdersAdapter(ArrayList<Order> myDataset, OrderClickListener orderClickListener, Context context) {
        orders = myDataset;
        this.orderClickListener = orderClickListener;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public OrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item, parent, false);


        return new OrdersAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(OrdersAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Order order = orders.get(position);
        holder.placeName.setText(orders.get(position).getPlaceName());
        holder.placeDelivery.setText(orders.get(position).getDeliveryAddress());
        holder.deliveryTime.setText(orders.get(position).getDeliveryTime());
        // Shows the delivery cost after the currency, for example currency "USD" and cost 12 give
        // "USD 12".
        holder.price.setText(orders.get(position).getCurrency()+" "+ orders.get(position).getDeliveryCost());
        // Status matching ignores case, so "Completed" and "COMPLETED" both take this branch; a
        // null status throws here before any branch is chosen.
        if (orders.get(position).getStatus().equalsIgnoreCase("completed")){
            holder.orderBtn.setText(context.getString(R.string.completed));
            holder.orderBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.green_round_corner_bg));
        }
        else if (orders.get(position).getStatus().equalsIgnoreCase("pending")){
            holder.orderBtn.setText(context.getString(R.string.pending));
            holder.orderBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_round_corner_bg));
        }
        else if (orders.get(position).getStatus().equalsIgnoreCase("cancelled")){
            holder.orderBtn.setText(context.getString(R.string.cancelled));
            holder.orderBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_red_round_corner_bg));
        }

        else if (order.getStatus().equalsIgnoreCase("To Shop")){
            holder.orderBtn.setText(context.getString(R.string.status_to_shop));
            holder.orderBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_round_corner_bg));
        }
        else if (order.getStatus().equalsIgnoreCase("To Customer")){
            holder.orderBtn.setText(context.getString(R.string.status_to_customer));
            holder.orderBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_round_corner_bg));
        }
        else{
            holder.orderBtn.setText(context.getString(R.string.pending));
            holder.orderBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_round_corner_bg));
        }
        }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return orders.size();
    }
}
