/*
 * Renders chat messages as left or right bubbles, each showing text or a thumbnail image, plus a
 * time label. getItemViewType picks the side from the stored user type and the message sender,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Tapping an image
 * adds a zoom fragment into the container whose id was given to the constructor. handleTime turns
 * the time part of a space-separated timestamp into a 12-hour label.
 */
package com.developer.mansour.oneminute.ui.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.ui.models.ChatMessage;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.dialogs.ShowImageZoom;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private ArrayList<ChatMessage> messages;
    private Context context;
    /**
     * The image click uses this manager to add the zoom fragment, so it must own the container
     * named by id.
     */
    public FragmentManager fragmentManager;

    /**
     * View id of the container that the zoom fragment is added to.
     */
    int id;

    public ChatAdapter(ArrayList<ChatMessage> messages, Context context, FragmentManager fragmentManager, int id) {
        this.messages = messages;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.id = id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // Type 1 gets the left layout and any other type the right one; getItemViewType decides
        // which sender lands where.
        if (viewType == 1) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_chat_layout, parent, false);
        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.right_chat_layout, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // When a message has both text and an image, the image block below runs later and wins,
        // hiding the text.
        if (messages.get(position).getMessage() != null && StringUtils.isNotBlank(messages.get(position).getMessage())) {

            holder.imageView.setVisibility(View.GONE);
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(messages.get(position).getMessage());
        }


        // An image string equal to "null" in any case counts as no image, as do null and blank.
        // With neither text nor image, the views keep whatever visibility the recycled holder had.
        if (messages.get(position).getImage() != null && !messages.get(position).getImage().equalsIgnoreCase("null")
                && StringUtils.isNotBlank(messages.get(position).getImage())) {

            holder.imageView.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.GONE);
            // Values containing "_image" are loaded as given, while others are treated as a
            // server-relative path and passed through RestClient.server first; both are resized to
            // 120 by 120 pixels.
            if (messages.get(position).getImage().contains("_image")) {

                BitmapFactory.Options opt = new BitmapFactory.Options();

                opt.inSampleSize = 5;
                Picasso.with(context).load(messages.get(position).getImage()).resize(120, 120).into(holder.imageView);

            } else {

                Picasso.with(context).load(RestClient.server("http://cloud.app-server.example/" + messages.get(position).getImage())).resize(120, 120).into(holder.imageView);
            }
        }


        if (messages.get(position).getTime() != null && !messages.get(position).getTime().isEmpty()) {

            // The first message never shows a time, and each later message with a non-empty time
            // shows the handleTime result.
            if (position > 0) {

                holder.date.setText(handleTime(messages.get(position).getTime()));
            } else {

                holder.date.setText("");
            }
        } else {

            holder.date.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // For a driver, customer messages use type 1 and all others type 2, and for any other user
        // type the two are swapped. A null stored user type or null message type throws
        // NullPointerException.
        if (AppPreferences.getUserType(context).equalsIgnoreCase("USER_DRIVER")) {

            if (messages.get(position).getType().equalsIgnoreCase("customer")) {

                return 1;
            } else {
                return 2;
            }
        } else {

            if (messages.get(position).getType().equalsIgnoreCase("customer")) {

                return 2;
            } else {
                return 1;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        FontTextView message;
        FontTextView date;
        FontTextView date1;

        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.messageTv);
            date = itemView.findViewById(R.id.dateTv);
            imageView = itemView.findViewById(R.id.messageIv);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a row with no current layout position are ignored.
                    if(getLayoutPosition() == RecyclerView.NO_POSITION) return;
                    ShowImageZoom fragment = new ShowImageZoom();

                    fragment.setImg_url(messages.get(getLayoutPosition()).getImage());
                    // add rather than replace, so the zoom fragment stacks over whatever the
                    // container already holds, tagged "Image".
                    fragmentManager.beginTransaction().add(id, fragment, "Image").commit();
                }
            });
        }
    }

    /**
     * Keeps only the token after the first space and, if it has a colon, rebuilds it as hours, the
     * colon string resource and minutes; an input ending in "15:7" gives 3, the colon, then "07
     * PM". No space returns an empty string, a token with no colon is returned unchanged, and a
     * non-numeric hour throws NumberFormatException.
     */
    String handleTime(String date) {
        String convertedTime = "";
        if (date.contains(" ")) {
            convertedTime = date.split(" ")[1];
            if (convertedTime.contains(":")) {
                int hours = Integer.valueOf(convertedTime.split(":")[0]);
                String minutes = convertedTime.split(":")[1];
                // One-digit minutes get a leading zero, so "7" becomes "07"; anything after a
                // second colon, such as seconds, is dropped because only the second part is read.
                minutes = minutes.length() < 2 ? "0" + minutes : minutes;
                // Hours 0 to 11 stay as they are with AM, 12 stays with PM, and 13 and above have
                // 12 taken off with PM.
                if (hours < 12) {
                    convertedTime = hours + context.getString(R.string.colon) + minutes + " AM";
                } else if (hours == 12) {
                    convertedTime = hours + context.getString(R.string.colon) + minutes + " PM";
                } else {
                    convertedTime = hours - 12 + context.getString(R.string.colon) + minutes + " PM";
                }
            }
        }
        return convertedTime;
    }
}
