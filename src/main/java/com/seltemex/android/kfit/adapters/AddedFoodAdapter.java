/*
 * Shows a user's logged food entries in a RecyclerView, one row each with the food name, the total
 * calories and a quantity label with the unit made plural when needed. Each view holder sends taps
 * on the row, the edit icon or the delete icon to this adapter's onItemClick, along with the
 * holder's current adapter position. Row and edit taps open EditFoodQtyActivity through the
 * fragment with request code 990. Delete taps send a delete request for the entry's id, and on a
 * 200 response the fragment redraws its whole UI. The progress dialog field is shared by the start
 * and finish callbacks of a delete request.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.FoodDelete;
import com.seltemex.android.kfit.bean.UserFoodItem;
import com.seltemex.android.kfit.ui.EditFoodQtyActivity;
import com.seltemex.android.kfit.ui.Food_Catego_Fragment;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

/**
 * The adapter is also the click listener it hands to each holder, so every tap comes back to
 * onItemClick.
 */
public class AddedFoodAdapter extends RecyclerView.Adapter<AddedFoodAdapter.SimpleViewHolder> implements OnItemClickListener {


    /**
     * Set in onStart and dismissed on success or error; it holds only the most recently shown
     * dialog.
     */
    private ProgressDialog progressDialog;

    private Activity mContext;
    /**
     * Kept by reference; the adapter never removes entries itself, so the list changes only when
     * the fragment refreshes.
     */
    private List<UserFoodItem> foodItemList;
    /**
     * Used to start the edit screen for a result, to read selectedColor, and to refresh after a
     * delete.
     */
    private Food_Catego_Fragment foodFragment;

    public AddedFoodAdapter(Activity context, List<UserFoodItem> foodItemLists,Food_Catego_Fragment mFoodFragment) {
        this.mContext = context;
        this.foodItemList = foodItemLists;
        this.foodFragment = mFoodFragment;

    }

    /**
     * Every row uses the food_row layout whatever the viewType, and gets this adapter as its
     * listener.
     */
    public AddedFoodAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_row, parent, false);
        return new SimpleViewHolder(view,this);
    }




    @Override
    public void onBindViewHolder(final AddedFoodAdapter.SimpleViewHolder holder, final int position) {

          VolleyAppController.getInstance(mContext).getImageLoader();

          // Concatenating with "" turns the value into a String, so a null name would show as the
          // text "null".
          holder.foodItemName.setText(""+foodItemList.get(position).getFood().getName());

            float cal = foodItemList.get(position).getFood().getCalories();
            // Total calories are quantity times per-unit calories; for example, quantity 2 with
            // 55.5 calories gives 111 as a float.
            holder.food_cal.setText(""+foodItemList.get(position).getQuantity()*cal);
            // Pluralize the unit; units already ending in 's' take "es"
            if( foodItemList.get(position).getQuantity()>1) {

                // An empty unit string takes the plain "s" ending; a
                // unit ending in 's' such as "glass" shows as "glasses".
                if (foodItemList.get(position).getFood().getQuantityUnit().endsWith("s")) {
                    holder.food_qty.setText("("+foodItemList.get(position).getQuantity()+" "+foodItemList.get(position).getFood().getQuantityUnit()+"es)");
                } else {
                    // For example, a unit such as "cup" with a quantity above 1 shows as "cups".
                    holder.food_qty.setText("("+foodItemList.get(position).getQuantity()+" "+foodItemList.get(position).getFood().getQuantityUnit()+"s)");
                }
            }else {
                // A quantity of 1 or less keeps the unit exactly as stored.
                holder.food_qty.setText("("+foodItemList.get(position).getQuantity()+" "+foodItemList.get(position).getFood().getQuantityUnit()+")");
            }

    }


    @Override
    public int getItemCount() {
        return foodItemList.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()){
            case R.id.parent_bg:

                // Sends the id, the whole entry, the fragment's colour and the current quantity;
                // putExtra needs the entry to be Serializable or Parcelable.
                Intent i = new Intent(mContext,EditFoodQtyActivity.class);
                i.putExtra("id",foodItemList.get(position).getId());
                i.putExtra("fooditem",foodItemList.get(position));
                i.putExtra("colour",foodFragment.selectedColor);
                i.putExtra("food_qty",foodItemList.get(position).getQuantity());
                // The activity is started through the fragment, so the fragment's onActivityResult
                // receives request code 990.
                foodFragment.startActivityForResult(i,990);
                break;
            case R.id.food_edit:

                Intent intent = new Intent(mContext,EditFoodQtyActivity.class);
                intent.putExtra("id",foodItemList.get(position).getId());
                intent.putExtra("fooditem",foodItemList.get(position));
                intent.putExtra("colour",foodFragment.selectedColor);
                intent.putExtra("food_qty",foodItemList.get(position).getQuantity());
                foodFragment.startActivityForResult(intent,990);
                break;
            case R.id.food_delete:
                 // The row is not removed here; it disappears only when the fragment refreshes
                 // after a successful response.
                 deleteFoodItem(foodItemList.get(position).getId(),position);
                break;
        }

    }

    /**
     * Static, so the holder keeps no adapter reference and reports taps only through mListener.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView foodItemName,food_cal,food_qty;
        ImageView food_edit,food_delete;
        View parent_bg;

        OnItemClickListener mListener;



        public SimpleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            parent_bg = itemView.findViewById(R.id.parent_bg);
            foodItemName = (TextView) itemView.findViewById(R.id.fooditem_name);
            food_qty = (TextView) itemView.findViewById(R.id.food_qty);
            food_cal = (TextView) itemView.findViewById(R.id.food_cal);
            food_edit = (ImageView) itemView.findViewById(R.id.food_edit);
            food_delete = (ImageView) itemView.findViewById(R.id.food_delete);

            food_delete.setOnClickListener(this);
            food_edit.setOnClickListener(this);
            parent_bg.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Skips taps that arrive while the holder is unbound or its position is pending after
            // a data change.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {

            mListener.onItemClick(v,getAdapterPosition());
            }
        }
    }

    /**
     * foodItemPosition is read only when a failure toast is built, so it names whatever entry is
     * at that index when the response arrives.
     */
    private void deleteFoodItem(int foodId, final int foodItemPosition){
        ApiExecutor<FoodDelete> deleteApiExecutor;
        // Takes a start and success listener, an error listener, the delete URL ending in the food
        // id, the GSON request type and FoodDelete as the response class.
        deleteApiExecutor = new ApiExecutor<FoodDelete>(mContext, new ResponseListener<FoodDelete>() {
            @Override
            public void onStart() {
                progressDialog = CommonUtil.createProgressDailogue(mContext, "Please Wait..");
                progressDialog.show();
            }

            @Override
            public void onSuccess(FoodDelete response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only code 200 counts as success; a null body or any other code shows the failure
                // toast.
                if (response != null && response.getCode()==200) {
                    foodFragment.refereshCompleteUI();
                }else{
                    CommonUtil.toast(mContext,"Server problem to delete "+foodItemList.get(foodItemPosition).getFood().getName());
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                Logger.e("FoodDelete", "" + errorMessage.toString());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                CommonUtil.toast(mContext,"Server problem to delete "+foodItemList.get(foodItemPosition).getFood().getName());
            }
        }, 0, "https://api.fitness-tracker.example/v1/food/delete/"+(foodId), RequestType.GSONREQUEST, FoodDelete.class);
        // Nothing is sent until execute runs, and onStart then shows the dialog.
        deleteApiExecutor.execute();
    }

}
