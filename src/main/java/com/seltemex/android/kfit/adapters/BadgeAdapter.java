/*
 * Shows a list of badge entries in a RecyclerView, one row per entry, with the badge image loaded
 * through Volley's shared ImageLoader, its name, its count, and a count indicator that is shown
 * only when the count is above one. Each row is inflated from badge_row and wrapped in a holder
 * that looks up its views once. Taps on a row's background go to the holder's listener together
 * with the row's adapter position. The adapter itself is that listener, so clicks come back to
 * onItemClick.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.BadgesInfo;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class BadgeAdapter extends
        RecyclerView.Adapter<BadgeAdapter.SimpleViewHolder> implements
        OnItemClickListener {
    private static final String TAG = BadgeAdapter.class.getSimpleName();
    /**
     * This is the caller's list, kept by reference and not copied. getItemCount reads its size on
     * every call, so after the list changes, a RecyclerView notify call is needed for the rows to
     * update.
     */
    List<BadgesInfo> badgeList;
    private Activity mContext;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * parent_bg is the row's click target. badgeParent holds the count indicator, which
         * binding shows or hides.
         */
        View parent_bg, badgeParent;
        TextView badge_name, badge_count;
        NetworkImageView badge_image;
        OnItemClickListener mListener;

        /**
         * Every row view is looked up once here, so binding does no view searches. Only parent_bg
         * gets the click listener.
         */
        public SimpleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            parent_bg = itemView.findViewById(R.id.parent_bg);
            badgeParent = itemView.findViewById(R.id.badge_parent);
            badge_name = (TextView) itemView.findViewById(R.id.badge_name);
            badge_count = (TextView) itemView.findViewById(R.id.badge_count);
            badge_image = (NetworkImageView) itemView
                    .findViewById(R.id.badge_image);

            parent_bg.setOnClickListener(this);
            Logger.d(TAG, "SimpleViewHolder Constructor");

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout update is
            // pending, so a listener should check the value before using it as a list index.
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }

        }
    }

    public BadgeAdapter(Activity mContext, List<BadgesInfo> badgeList) {
        this.mContext = mContext;
        this.badgeList = badgeList;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        // The loader comes from the app-wide controller, so all rows share one image cache.
        // Calling setImageUrl on a recycled view replaces that view's earlier request.
        ImageLoader imageLoader = VolleyAppController.getInstance(mContext)
                .getImageLoader();
        holder.badge_image.setImageUrl(Methods.getUrl(badgeList.get(position)
                .getBadge().getImage()), imageLoader);
        // Concatenating with "" turns the count into a String, so setText receives text rather
        // than a value it would treat as a resource id.
        holder.badge_count.setText("" + badgeList.get(position).getCount());
        holder.badge_name.setText(""
                + badgeList.get(position).getBadge().getName());
        // INVISIBLE hides the indicator but keeps its space, so row layout does not shift. For
        // example, a count of 1 hides it and a count of 3 shows it.
        if (badgeList.get(position).getCount() > 1)
            holder.badgeParent.setVisibility(View.VISIBLE);
        else
            holder.badgeParent.setVisibility(View.INVISIBLE);
        Logger.d(TAG, "onBindViewHolder");
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d(TAG, "onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.badge_row, parent, false);
        // Passing the adapter as the listener sends row clicks to this class's onItemClick.
        SimpleViewHolder vh = new SimpleViewHolder(v, this);
        return vh;
    }

    @Override
    public int getItemCount() {
        Logger.d(TAG, "getItemCount:" + badgeList.size());
        return badgeList.size();
    }

    @Override
    public void onItemClick(View v, int p) {
        v.getId();
    }

}
