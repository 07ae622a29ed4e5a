/*
 * Shows PackageItem entries as cards, with at most one card selected at a time, tracked by
 * selected_position. A row tap stores its position and asks the RecyclerView to rebind the old and
 * the new row. onBindViewHolder then gives the selected card a coloured background and white text,
 * and resets every other card. Colours for the price strip and the selected background are chosen
 * by row index, so only rows 0 to 3 get a palette colour. A price of "free" in any case hides the
 * price and currency labels and shows the free label instead.
 */
package com.developer.mansour.oneminute.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.ViewHolder> {

    private Context context;
    private List<PackageItem> packageItemList;
    /**
     * -1 means nothing is selected yet; binding compares each position against this value.
     */
    private int selected_position = -1;


    public PackageAdapter(Context context, List<PackageItem> packageItemList) {
        this.context = context;
        this.packageItemList = packageItemList;
    }

    @NonNull
    @Override
    public PackageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_list_item, parent, false);

        return new PackageAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PackageAdapter.ViewHolder holder, int position) {

        PackageItem packageItem = packageItemList.get(position);
        // The row's own index is passed, so the selected background uses the same colour as that
        // row's price strip.
        if (position == selected_position){
            SelectedColor(position, holder.selectedBack);
            setColor(holder);
        }else {
            // -1 selects the neutral windowBackground2 background and unsetColor restores dark
            // text. Both are needed because a recycled holder may last have shown the selected
            // card.
            SelectedColor(-1, holder.selectedBack);
            unsetColor(holder);

        }
        // The price strip is coloured by index whether or not the card is selected. For positions
        // 4 and up PriceColor sets nothing, so the strip keeps whatever the layout or an earlier
        // binding left.
        PriceColor(position, holder.priceBack);


        holder.packageTitle.setText(packageItem.getName());
        holder.packageDetail.setText(packageItem.getDetail());
        holder.packageDays.setText(packageItem.getDuration());

        // Compared ignoring case; a null price throws here.
        if (packageItem.getPrice().equalsIgnoreCase("free")){
            holder.packageFree.setVisibility(View.VISIBLE);
            holder.packagePrice.setVisibility(View.GONE);
            holder.packageSAR.setVisibility(View.GONE);
        }
        else{
            // The price text and visibilities are set again here, because a recycled row may have
            // been bound to a free package.
            holder.packagePrice.setText(packageItem.getPrice());
            holder.packageFree.setVisibility(View.GONE);
            holder.packagePrice.setVisibility(View.VISIBLE);
            holder.packageSAR.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return packageItemList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout selectedBack;
        RelativeLayout priceBack;
        FontTextView packagePrice;
        FontTextView packageSAR;
        FontTextView packageFree;
        FontTextView packageTitle;
        FontTextView packageDetail;
        FontTextView packageDays;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            selectedBack = itemView.findViewById(R.id.selectedBack);
            priceBack = itemView.findViewById(R.id.priceBackgroundRl);
            packagePrice = itemView.findViewById(R.id.packagePriceTv);
            packageSAR = itemView.findViewById(R.id.packageSARTv);
            packageFree = itemView.findViewById(R.id.packageFreeTv);
            packageTitle = itemView.findViewById(R.id.packageTitleTv);
            packageDetail = itemView.findViewById(R.id.packageDetailTv);
            packageDays = itemView.findViewById(R.id.packageDaysTv);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if(getLayoutPosition() == RecyclerView.NO_POSITION) return;

            // Tapping the card that is already selected does nothing, so a tap can never clear the
            // selection.
            if(selected_position == getLayoutPosition()) return;

            // Rebinds the previously selected row first so it is repainted as unselected.
            notifyItemChanged(selected_position);
            // The new position is stored before the second notify, so that row's rebind sees
            // itself as selected.
            selected_position = getLayoutPosition();
            notifyItemChanged(selected_position);

        }

    }

    /**
     * Indexes 0 to 3 map to green, yellowBtn, colorPrimaryLight and greenDark; any other index
     * leaves the background unchanged.
     */
    private void PriceColor(int position, RelativeLayout background){
        switch (position){
            case 0:
                background.setBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            case 1:
                background.setBackgroundColor(context.getResources().getColor(R.color.yellowBtn));
                break;
            case 2:
                background.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
                break;
            case 3:
                background.setBackgroundColor(context.getResources().getColor(R.color.greenDark));
                break;
        }
    }

    /**
     * Uses the same palette as PriceColor for 0 to 3, plus windowBackground2 for -1. For example,
     * selecting row 2 paints both its card and its price strip colorPrimaryLight.
     */
    private void SelectedColor(int position, LinearLayout background){
        switch (position){
            case -1:
                background.setBackgroundColor(context.getResources().getColor(R.color.windowBackground2));
                break;
            case 0:
                background.setBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            case 1:
                background.setBackgroundColor(context.getResources().getColor(R.color.yellowBtn));
                break;
            case 2:
                background.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
                break;
            case 3:
                background.setBackgroundColor(context.getResources().getColor(R.color.greenDark));
                break;
        }
    }

    /**
     * White text is used only on a selected card, against its coloured background.
     */
    private void setColor(ViewHolder holder){
        holder.packageTitle.setTextColor(Color.parseColor("#FFFFFF"));
        holder.packageDetail.setTextColor(Color.parseColor("#FFFFFF"));
        holder.packageDays.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * The title goes back to dark, while the detail and days go back to dark_gray.
     */
    private void unsetColor(ViewHolder holder){
        holder.packageTitle.setTextColor(context.getResources().getColor(R.color.dark));
        holder.packageDetail.setTextColor(context.getResources().getColor(R.color.dark_gray));
        holder.packageDays.setTextColor(context.getResources().getColor(R.color.dark_gray));
    }
}
