/*
 * Backs a ListView of users shown by email, where each row has a cross icon that removes that user
 * when deletion is enabled. getView recycles rows through ViewHolder tags, clears and then refills
 * the text, and records the bound position in the holder. The cross listener reads that position
 * when it removes an entry. The list passed in is edited in place. When the adapter was built for
 * a ChallengeDetailActivity, that activity is told the new size after each removal.
 */
package com.seltemex.android.kfit.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.ui.ChallengeDetailActivity;

import java.util.List;

public class SmartScreenAdapter extends BaseAdapter {

    private  Activity activity;
    private List<User> mData;
    private boolean shouldItemDelete; // to decide whether to show cross image(to show delete icon) or not
    private String tag = "StringAdapter";
    /**
     * Static, so every instance shares it and whichever constructor ran last replaces it.
     */
    private static LayoutInflater inflater=null;
    private ChallengeDetailActivity challengeDetailActivity;

    /**
     * Leaves challengeDetailActivity null, so deletions do not call resizeGameList.
     */
    public SmartScreenAdapter(Activity activity,List<User> data, boolean shouldItemDelete) {
        this.activity=activity;
        this.mData=data;
        this.shouldItemDelete=shouldItemDelete;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Leaves the activity field null; only adapters built through this constructor call
     * resizeGameList after a deletion.
     */
    public SmartScreenAdapter(ChallengeDetailActivity challengeDetailActivity,List<User> data, boolean shouldItemDelete) {
        this.challengeDetailActivity=challengeDetailActivity;
        this.mData=data;
        this.shouldItemDelete=shouldItemDelete;
        inflater = (LayoutInflater)challengeDetailActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a removal.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // The cross listener is attached only when a row is first inflated. Reused rows keep that
        // listener and rely on holder.position being rebound in setData.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k_string_row, null);
            holder = new ViewHolder();
            setLayout(holder, convertView,position);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        resetTextViewAndImage(holder);

        setData(holder, position);

        return convertView;
    }

    private void setLayout(final ViewHolder holder, View v, final int position) {
        holder.text=(TextView)v.findViewById(R.id.textTv);
        holder.deleteItem = (ImageView) v.findViewById(R.id.cross);
        holder.position = position;

        holder.deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // recycled rows show other items, so use the position currently bound
                    mData.remove(holder.position);
                    // Refreshes the list after the in-place removal; removing index
                    // holder.position shifts every later user up by one.
                    notifyDataSetChanged();
                    if (challengeDetailActivity != null)
                        challengeDetailActivity.resizeGameList(mData.size());
            }
        });

    }

    private void resetTextViewAndImage(ViewHolder holder) {
        holder.text.setText("");
    }

    private void setData(ViewHolder holder, int position) {

        // Rebinding the position here keeps the cross listener pointed at the item this row now
        // shows.
        holder.position = position;
        holder.text.setText(mData.get(position).getEmail() + "");
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up the same way in both
        // modes.
        if (shouldItemDelete) {
            holder.deleteItem.setVisibility(View.VISIBLE);
        } else {
            holder.deleteItem.setVisibility(View.INVISIBLE);
        }

    }

     class ViewHolder {
        TextView text;
        ImageView deleteItem;
        int position;
    }
}
