package com.developer.mansour.oneminute.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.Ratings;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Adapter for customer ratings; each row shows the review, stars, date, name and avatar.
 */
public class RatingsAdapter extends RecyclerView.Adapter<RatingsAdapter.ViewHolder> {

    private ArrayList<Ratings> ratings;
    private Context context;
    /**
     * Provide a reference to the type of views you're using
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        FontTextView name;
        FontTextView review;
        FontTextView tv_date;
        CircleImageView circleImageView;
        RatingBar ratingBar;
        LinearLayout layout;
        public ViewHolder(View v) {
            super(v);

            name = v.findViewById(R.id.customerNameTv);
            review = v.findViewById(R.id.customerCommentTv);
            tv_date = v.findViewById(R.id.tv_date);
            circleImageView = v.findViewById(R.id.customerIv);
            ratingBar = v.findViewById(R.id.ratingBar);
            layout = v.findViewById(R.id.mainLayout);
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public RatingsAdapter(ArrayList<Ratings> myDataset, Context context) {
        ratings = myDataset;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RatingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ratings_list_item, parent, false);


        return new RatingsAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RatingsAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.review.setText(ratings.get(position).getReview());
        // The rating comes as text; text that is not a number, or null, makes parseFloat throw and
        // ends the bind.
        holder.ratingBar.setRating(Float.parseFloat(ratings.get(position).getRating()));
        holder.tv_date.setText(ratings.get(position).getCreated_time());
        holder.name.setText(ratings.get(position).getUserName());
        // Any gender other than "Male", ignoring case, gets the second placeholder image; a null
        // gender throws here.
        if (ratings.get(position).getGender().equalsIgnoreCase("Male"))
            holder.circleImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.man));
        else
            holder.circleImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.girl));

            // The placeholder is set first so a recycled row never keeps the previous user's
            // photo; Picasso replaces it only when an image path is present.
            if (StringUtils.isNotBlank(ratings.get(position).getUserImage())) {
                Picasso.with(context).load(Utils.getImagePath( ratings.get(position).getUserImage())).into(holder.circleImageView);
            }
        }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return ratings.size();
    }
}
