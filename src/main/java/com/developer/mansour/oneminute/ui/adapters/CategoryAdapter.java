/*
 * Shows place categories as a list whose first row is a text-only entry and whose later rows show
 * an icon with a name, and keeps one category highlighted. A tap reports the tapped category to
 * the listener, marks it selected, clears the flag on each category with a different name
 * (ignoring case), then redraws every row so the highlight moves. The adapter works on the
 * caller's list itself, so the selection flags it writes are seen by whoever holds that list.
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
import com.developer.mansour.oneminute.ui.models.PlaceCategory;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    /**
     * The list is not copied, so the caller and onClick share it, and row 0 always gets the
     * text-only layout.
     */
    private ArrayList<PlaceCategory> categories;
    private ItemClickListener itemClickListener;
    private Context context;

    public interface ItemClickListener {
        void onItemClick(PlaceCategory category);
    }

    public CategoryAdapter(Context context, ArrayList<PlaceCategory> categories, ItemClickListener itemClickListener) {
        this.context = context;
        this.categories = categories;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catergory_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled between row 0 and other rows, so each branch sets the visibility of
        // all three views, or a reused holder would keep the wrong views hidden.
        PlaceCategory category = categories.get(position);

        if (position == 0) {
            holder.allCategoryTv.setVisibility(View.VISIBLE);
            holder.categoryNameTv.setVisibility(View.GONE);
            holder.categoryIv.setVisibility(View.GONE);
            holder.allCategoryTv.setText(category.getName());
            // Both background and text color are set in each case so a recycled holder never keeps
            // a stale highlight.
            if (category.isSelected()) {
                holder.allCategoryTv.setBackground(ContextCompat.getDrawable(context, R.drawable.orange_circle_bg));
                holder.allCategoryTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.allCategoryTv.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_image_bg));
                holder.allCategoryTv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        } else {
            holder.allCategoryTv.setVisibility(View.GONE);
            holder.categoryNameTv.setVisibility(View.VISIBLE);
            holder.categoryIv.setVisibility(View.VISIBLE);
            holder.categoryNameTv.setText(category.getName());
            holder.categoryIv.setImageResource(category.getIcon());

            if (category.isSelected()) {
                holder.categoryIv.setBackground(ContextCompat.getDrawable(context, R.drawable.orange_circle_bg));
                holder.categoryNameTv.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            } else {
                holder.categoryIv.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_image_bg));
                holder.categoryNameTv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView categoryIv;
        FontTextView categoryNameTv;
        FontTextView allCategoryTv;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryNameTv = itemView.findViewById(R.id.categoryNameTv);
            allCategoryTv = itemView.findViewById(R.id.categoryAllTv);
            categoryIv = itemView.findViewById(R.id.categoryIv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is not currently laid out, for example while being
            // removed, so there is no category to look up.
            if(getLayoutPosition() == RecyclerView.NO_POSITION) return;
            // The listener runs before any flags change, so it still sees the tapped category's
            // old isSelected value.
            itemClickListener.onItemClick(categories.get(getLayoutPosition()));
            categories.get(getLayoutPosition()).setSelected(true);
            for (int i = 0; i < categories.size(); i++) {
                // Matching is by name rather than by object, so another category whose name equals
                // the tapped one in any letter case stays selected too; tapping index 2 named
                // "Food" keeps index 2 true and sets the others false.
                if (!categories.get(getLayoutPosition()).getName().equalsIgnoreCase(categories.get(i).getName())) {
                    categories.get(i).setSelected(false);
                }
            }
            // A full refresh is used because both the newly selected row and the previously
            // selected row need redrawing.
            notifyDataSetChanged();
        }


    }
}
