/*
 * Shows a list of Day items as tappable rows and lets the user toggle each day's selection in
 * place. The adapter keeps the caller's list by reference, so the click handler changes the same
 * Day objects the caller reads later. Each bind reads the Day's label and selected flag and
 * installs a click handler that flips the flag. A selected row gets a filled background and white
 * text, and any other row gets an outlined background and black text.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Day;

import java.util.List;

public class DayActivityAdapter extends RecyclerView.Adapter<DayActivityAdapter.SimpleViewHolder> {

    private static final String TAG = DayActivityAdapter.class.getSimpleName();
    /**
     * Kept by reference, not copied. Its size drives getItemCount, and its Day objects are changed
     * when a row is tapped.
     */
    private List<Day> selectedday;
    private Activity activity;

    public DayActivityAdapter(Activity activity, List<Day> selectedday) {
        this.selectedday = selectedday;
        this.activity = activity;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_activity_row, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        int sdk = android.os.Build.VERSION.SDK_INT;

        // Adding an empty string lets setText take a String whatever type getLabel returns.
        holder.dayName.setText(selectedday.get(position).getLabel() + "");

        if (selectedday.get(position).isSelected()) {
            // setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable. Both branches apply the same drawable.
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.dayParent.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.fill_day_boundry));
            } else {
                holder.dayParent.setBackground(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.fill_day_boundry));
            }
            holder.dayName.setTextColor(activity.getResources().getColor(R.color.white_text));
        } else {
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.dayParent.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.day_boundry));
            } else {
                holder.dayParent.setBackground(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.day_boundry));
            }
            holder.dayName.setTextColor(activity.getResources().getColor(R.color.black_text));
        }

        holder.dayParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag and then calling notifyDataSetChanged rebinds every row. The
                // rebind is what reapplies the background and text color above for the tapped row.
                selectedday.get(position).setSelected(!selectedday.get(position).isSelected());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedday.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView dayName;
        View dayParent;

        public SimpleViewHolder(View view) {
            super(view);
            dayName = (TextView) view.findViewById(R.id.day_name);
            dayParent = view.findViewById(R.id.day_parent);
        }
    }

}
