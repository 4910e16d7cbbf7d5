/*
 * Shows a selectable list whose source depends on the activity group type: activity items for
 * ACTIVITY and ACTIVITY_ADDICTION, activity options for water, and intensity scales for sleeping.
 * Tapping a row toggles its selection and reports the position, or -1 on deselect, to the
 * option-select listener. It then clears the selected flag on every other entry of the matching
 * list and rebinds all rows so the views follow the flags. A selectedActivityId other than -1
 * preselects the matching activity item and disables clicks in every holder.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ActivityItem;
import com.seltemex.android.kfit.bean.ActivityOption;
import com.seltemex.android.kfit.bean.IntensityScales;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {

    private final static String TAG = "Activity Adapter";
    private Context context;
    private ActivityHolder activityHolder;
    private ImageLoader imgLoader;
    private ArrayList<ActivityItem> activityItems;
    private ArrayList<ActivityOption> activityOptions;
    private ArrayList<IntensityScales> intensityScales;
    private Constants.ActivityGroupType activityType;
    private OnActivityOptionSelectListener onActivityOptionSelectListener;
    /**
     * -1 means nothing is preselected; any other value locks the selection and is matched against
     * each item's gamification activity id while binding.
     */
    private int selectedActivityId;

    public ActivityAdapter(Context context, ArrayList<IntensityScales> intensityScales, ArrayList<ActivityItem> data, ArrayList<ActivityOption> activityOptions, Constants.ActivityGroupType activityType, OnActivityOptionSelectListener onActivityOptionSelectListener, int selectedActivityId) {
        this.context = context;
        this.activityItems = data;
        imgLoader = VolleyAppController.getInstance(context).getImageLoader();
        this.activityType = activityType;
        this.activityOptions = activityOptions;
        this.intensityScales = intensityScales;
        this.selectedActivityId = selectedActivityId;
        this.onActivityOptionSelectListener = onActivityOptionSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_row, parent, false);
        return new ActivityHolder(view, this, selectedActivityId);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        String url = null, title = null;

        // Example: with selectedActivityId 7 and the item at position 3 having id 7, binding row 3
        // selects its container and calls onOptionSelected(3). This happens on every bind of that
        // row, so the listener can receive the same position repeatedly as the row scrolls back
        // into view. A null id never matches.
        if (activityType == Constants.ActivityGroupType.ACTIVITY || activityType == Constants.ActivityGroupType.ACTIVITY_ADDICTION) {
            url = activityItems.get(position).getImageUrl();
            title = activityItems.get(position).getDescription();
            Integer itemGamificationActivityId = activityItems.get(position).getGamificationActivityId();

            if (itemGamificationActivityId != null && itemGamificationActivityId == selectedActivityId) {
                ((ActivityHolder) holder).activityContainer.setSelected(true);
                onActivityOptionSelectListener.onOptionSelected(position);
            } else {
                ((ActivityHolder) holder).activityContainer.setSelected(activityItems.get(position).isSelected());
            }
        } else if (activityType == Constants.ActivityGroupType.ACTIVITY_WATER) {
            url = activityOptions.get(position).getImageUrl();
            title = activityOptions.get(position).getDescription();
            ((ActivityHolder) holder).activityContainer.setSelected(activityOptions.get(position).isSelected());
        } else if (activityType == Constants.ActivityGroupType.ACTIVITY_SLEEPING) {
            url = intensityScales.get(position).getImageUrl();
            title = intensityScales.get(position).getName();
            ((ActivityHolder) holder).activityContainer.setSelected(intensityScales.get(position).isSelected());
        }

        // Group types outside the three handled branches leave both url and title null, so the row
        // gets no image and this logs that the url is null.
        if (url != null) {
            Logger.e(TAG, "Image url is " + Methods.getUrl(url));
            ((ActivityHolder) holder).imageIcon.setImageUrl(Methods.getUrl(Methods.getUrl(url)), imgLoader);
        } else {
            Logger.e(TAG, "Image url is null");
        }

        // A null title leaves the text view as it was.
        if (title != null)
            ((ActivityHolder) holder).imageName.setText(title);
    }


    @Override
    public int getItemCount() {
        int size;
        // The list read here must be non-null for the current type; any type not listed falls back
        // to activityItems.
        switch (activityType) {
            case ACTIVITY:
                size = activityItems.size();
                break;
            case ACTIVITY_WATER:
                size = activityOptions.size();
                break;
            case ACTIVITY_SLEEPING:
                size = intensityScales.size();
                break;
            case ACTIVITY_ADDICTION:
                size = activityItems.size();
                break;
            default:
                size = activityItems.size();
                break;
        }
        return size;
    }

    @Override
    public void onItemClick(View view, int position) {


        // The tapped view's own selected state drives the toggle; it is the container or the icon,
        // whichever was clicked. Example: tapping unselected row 2 reports 2 and marks only entry
        // 2, and tapping it again reports -1 and leaves every entry unselected.
        if (view.isSelected()) {
            view.setSelected(false);
            onActivityOptionSelectListener.onOptionSelected(-1);
        } else {
            onActivityOptionSelectListener.onOptionSelected(position);
            view.setSelected(true);
        }

        if (activityType == Constants.ActivityGroupType.ACTIVITY || activityType == Constants.ActivityGroupType.ACTIVITY_ADDICTION) {
            for (int i = 0; i < activityItems.size(); i++) {
                ActivityItem activityItem = activityItems.get(i);
                if (i == position) {
                    activityItem.setIsSelected(view.isSelected());
                } else {
                    activityItem.setIsSelected(false);
                }
            }
        } else if (activityType == Constants.ActivityGroupType.ACTIVITY_WATER) {

            for (int i = 0; i < activityOptions.size(); i++) {
                ActivityOption activityOptionItem = activityOptions.get(i);
                if (i == position) {
                    activityOptionItem.setIsSelected(view.isSelected());
                } else {
                    activityOptionItem.setIsSelected(false);
                }
            }
        } else if (activityType == Constants.ActivityGroupType.ACTIVITY_SLEEPING) {

            for (int i = 0; i < intensityScales.size(); i++) {

                IntensityScales activityItem = intensityScales.get(i);

                if (i == position) {
                    activityItem.setIsSelected(view.isSelected());
                } else {
                    activityItem.setIsSelected(false);
                }
            }
        }

        // Rebinds every row so rows that were highlighted before drop their highlight, matching
        // the flags cleared above.
        notifyDataSetChanged();


    }

    public static class ActivityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mListener;
        TextView imageName;
        NetworkImageView imageIcon;
        LinearLayout activityContainer;

        public ActivityHolder(View view, OnItemClickListener listener, int selectedActivityId) {
            super(view);

            this.mListener = listener;
            imageIcon = (NetworkImageView) view.findViewById(R.id.activity_thumb);
            imageName = (TextView) view.findViewById(R.id.activity_name);
            activityContainer = (LinearLayout) view.findViewById(R.id.activity_container);

            // With a preselected activity, neither the container nor the icon gets a listener, so
            // the user cannot change the selection.
            if (selectedActivityId != -1) {
                activityContainer.setOnClickListener(null);
                imageIcon.setOnClickListener(null);
            } else {
                activityContainer.setOnClickListener(this);
                imageIcon.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Forwards the tapped view and the row's adapter position to the adapter.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Receives the selected position, or -1 when the selection is cleared.
     */
    public interface OnActivityOptionSelectListener {
        void onOptionSelected(int selectedPosition);
    }
}
