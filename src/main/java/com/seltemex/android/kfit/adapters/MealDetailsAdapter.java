/*
 * Lists the food items of a meal, one row per UserFoodItem showing the food's name, its calories
 * and the quantity. Each row is forced to the full display width when it is created.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.UserFoodItem;
import com.seltemex.android.kfit.ui.Food_Catego_Fragment;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class MealDetailsAdapter extends RecyclerView.Adapter<MealDetailsAdapter.SimpleViewHolder> {
    private Food_Catego_Fragment foodFragment;
    private List<UserFoodItem> foodItemList;
    private Activity mContext;

    public MealDetailsAdapter(Activity context, List<UserFoodItem> foodItemList) {
        this.mContext = context;
        this.foodItemList = foodItemList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meal_details_row, parent, false);

        int deviceWidth = getDeviceWidth();

        // Width is the display width in pixels and height is MATCH_PARENT, replacing the layout's
        // own parameters.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(deviceWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SimpleViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, int position) {
       VolleyAppController.getInstance(mContext).getImageLoader();
       // The name is concatenated onto "" so setText receives a String.
       viewHolder.foodItemName.setText(""+foodItemList.get(position).getFood().getName());
       // Calories get " Cal" appended.
       viewHolder.food_cal.setText(foodItemList.get(position).getFood().getCalories()+" Cal");
        // Quantities above 1 use the plural, so 3 gives "(3 pieces)"; 1 gives "(1 piece)", and 0
        // or less also takes the singular.
        if (foodItemList.get(position).getQuantity()>1) {
            viewHolder.food_qty.setText("(" + foodItemList.get(position).getQuantity() + " pieces)");
        }else{
            viewHolder.food_qty.setText("(" + foodItemList.get(position).getQuantity() + " piece)");
        }

    }

    @Override
    public int getItemCount() {
        return foodItemList.size();
    }


    /**
     * Reads the width of the default display through the activity's window manager service.
     */
    private int getDeviceWidth() {

        return ((WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();

    }


    /**
     * Looks up the three text views once per inflated row.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView foodItemName;
        TextView food_qty;
        TextView food_cal;

        OnItemClickListener mListener;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            foodItemName = (TextView) itemView.findViewById(R.id.fooditem_name);
            food_qty = (TextView) itemView.findViewById(R.id.food_qty);
            food_cal = (TextView) itemView.findViewById(R.id.food_cal);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }

    }
}
