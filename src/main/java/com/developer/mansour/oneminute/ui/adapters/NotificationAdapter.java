/*
 * Lists notifications with their message and a relative time from Utils.getTimeDifference, and
 * passes taps to a NotificationClickListener supplied by the caller. Each holder sets itself as
 * the click listener of its whole row when it is created, so binding only sets text.
 */
package com.developer.mansour.oneminute.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.ui.models.NotificationData;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference; when it changes, the adapter has to be notified
     * before the rows show it.
     */
    private ArrayList<NotificationData> notifications;
    private NotificationClickListener notificationClickListener;
    private Context context;

    public NotificationAdapter(ArrayList<NotificationData> notifications, NotificationClickListener notificationClickListener, Context context) {
        this.notifications = notifications;
        this.notificationClickListener = notificationClickListener;
        this.context = context;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent's context and is not attached, because the
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        holder.notificationMessage.setText(notifications.get(position).getMessage());
        // The relative time is worked out at bind time, so it only changes when the row is bound
        // again.
        holder.notificationTime.setText(Utils.getTimeDifference(notifications.get(position).getTime()));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Receives the tapped notification together with its layout position.
     */
    public interface NotificationClickListener {
        void onNotificationClick(NotificationData notificationData, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontTextView notificationMessage;
        FontTextView notificationTime;
        CircleImageView circleImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            notificationMessage = itemView.findViewById(R.id.notificationTv);
            notificationTime = itemView.findViewById(R.id.notificationTimeTv);
            circleImageView = itemView.findViewById(R.id.notificationIv);
            // One listener is set per holder when it is created, rather than a new one on every
            // bind.
            itemView.setOnClickListener(this);
        }

        /**
         * Uses the position at tap time, not the one at bind time, so taps stay correct after
         * items move. During a layout pass the value can be -1, and the tap is then ignored.
         */
        @Override
        public void onClick(View v) {
            if(getLayoutPosition() == RecyclerView.NO_POSITION) return;
            notificationClickListener.onNotificationClick(notifications.get(getLayoutPosition()), getLayoutPosition());
        }
    }
}
