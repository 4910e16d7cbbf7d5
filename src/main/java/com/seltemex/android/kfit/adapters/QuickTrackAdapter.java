/*
 * Lists food items by name for quick logging. Tapping a row passes that FoodItem, together with
 * the meal time given at construction, to the fragment's addFoodItemToServer. The holder relays
 * container clicks with the current adapter position to the adapter's onItemClick. onItemClick
 * makes the upload call and logs any JSONException rather than letting it escape the click
 * handler.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.FoodItem;
import com.seltemex.android.kfit.ui.Food_Catego_Fragment;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.OnItemClickListener;

import java.util.List;

import org.json.JSONException;

public class QuickTrackAdapter extends RecyclerView.Adapter<QuickTrackAdapter.SimpleViewHolder> implements OnItemClickListener {
    private Activity mContext;
    private List<FoodItem> foodItemList;
    private Food_Catego_Fragment foodFragment;
    /**
     * Passed unchanged with every item sent through addFoodItemToServer; it stays fixed for the
     * adapter's lifetime.
     */
    private int foodTime;

    public QuickTrackAdapter(Activity context, List<FoodItem> foodItems, Food_Catego_Fragment foodFragment, int foodTime) {
        mContext = context;
        foodItemList = foodItems;
        this.foodFragment = foodFragment;
        this.foodTime = foodTime;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView foodItemName;
        LinearLayout container;
        OnItemClickListener mListener;

        public SimpleViewHolder(View itemView, OnItemClickListener listner) {
            super(itemView);
            mListener = listner;
            container = (LinearLayout) itemView.findViewById(R.id.container);
            foodItemName = (TextView) itemView.findViewById(R.id.fooditem_name);
            // The container is the only click target, so taps anywhere in the row go through
            // onClick below.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps when the holder is no longer bound to a position.
            if(mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_track_row, parent, false);
        return new SimpleViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // Appending an empty string makes the argument a String whatever getName returns; a null
        // name shows as the text null.
        holder.foodItemName.setText(foodItemList.get(position).getName() + "");
    }

    @Override
    public int getItemCount() {
        return foodItemList.size();
    }

    @Override
    public void onItemClick(View caller, int position) {
        // A JSONException raised while adding the item is only logged, so the tap then has no
        // visible effect here.
        try {
            foodFragment.addFoodItemToServer(foodItemList.get(position), foodTime);
        } catch (JSONException e) {
            Logger.e("addFoodItemToServer", e.toString() + "");
        }
    }
}
