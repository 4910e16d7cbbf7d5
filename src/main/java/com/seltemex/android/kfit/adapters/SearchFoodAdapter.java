/*
 * Shows food search results, each with a Volley-loaded image and a name, inside an Activity that
 * acts as a picker. A row tap goes from the holder to the adapter's onItemClick. onItemClick
 * returns the tapped FoodItem to the caller as an Activity result and closes the screen.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.FoodItem;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class SearchFoodAdapter extends RecyclerView.Adapter<SearchFoodAdapter.SimpleViewHolder> implements OnItemClickListener {
    /**
     * Used both to look up the image loader and as the Activity whose result is set and which is
     * finished on a tap.
     */
    private Activity mContext;
    private List<FoodItem> foodItemList;

    public SearchFoodAdapter(Activity activity, List<FoodItem> foodItems) {
        mContext = activity;
        foodItemList = foodItems;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView foodItemName;
        NetworkImageView food_img;
        LinearLayout container;
        OnItemClickListener mListener;

        public SimpleViewHolder(View itemView, OnItemClickListener listner) {
            super(itemView);
            mListener = listner;
            container = (LinearLayout) itemView.findViewById(R.id.container);
            foodItemName = (TextView) itemView.findViewById(R.id.fooditem_name);
            food_img = (NetworkImageView) itemView.findViewById(R.id.food_img);

            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on a holder without a valid adapter position are ignored, so onItemClick only
            // receives an index the adapter currently shows.
            if(mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_item_row, parent, false);
        return new SimpleViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {

        // The shared ImageLoader is fetched on each bind from the VolleyAppController singleton,
        // and the NetworkImageView loads the URL built by Methods.getUrl through it.
        final ImageLoader mImageLoader = VolleyAppController.getInstance(mContext)
                .getImageLoader();

        holder.food_img.setImageUrl(Methods.getUrl(foodItemList.get(position).getImageUrl()), mImageLoader);
        holder.foodItemName.setText(foodItemList.get(position).getName() + "");
    }

    @Override
    public int getItemCount() {
        return foodItemList.size();
    }

    @Override
    public void onItemClick(View caller, int position) {
        // The caller reads the chosen item back from the fooditem extra, with result code
        // RESULT_OK.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("fooditem", foodItemList.get(position));
        mContext.setResult(Activity.RESULT_OK,returnIntent);
        mContext.finish();

        // Called right after finish so the closing screen fades out instead of using the default
        // exit animation.
        mContext.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
