/*
 * Supplies cells for sound choices, each an icon resource with a caption whose tint and border
 * come from the item's state. getView takes a recycled cell's SongImageViewHolder from its tag,
 * looks up the two views again and stores the holder back as the tag. It then binds the icon, the
 * state styling and the name.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.SoundImage;

import java.util.List;

public class SoundIconsAdapter extends BaseAdapter {

    private Context context;
    private List<SoundImage> sounds;
    /**
     * Holds the holder used by the latest getView call; every call overwrites it rather than
     * keeping one per cell.
     */
    private SongImageViewHolder songImageViewHolder;
    private static final String TAG = "Image Adapter";

    public SoundIconsAdapter(Context ctx, List<SoundImage> sounds) {
        super();
        this.context = ctx;
        this.sounds = sounds;
    }

    @Override
    public int getCount() {
        return this.sounds.size();
    }

    @Override
    public Object getItem(int position) {
        return this.sounds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Logs the whole list on every getView call.
        Log.d(TAG, "images : " + sounds);

        if (view == null) {
            final LayoutInflater layoutInflater;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.d(TAG, "in condition images : " + sounds);

            view = layoutInflater.inflate(R.layout.relaxation_image, null);
            songImageViewHolder = new SongImageViewHolder();
        } else {
            songImageViewHolder = (SongImageViewHolder) view.getTag();
        }

        // The view lookups run on every call, recycled cells included, so the holder's fields
        // always point at the current view's children.
        songImageViewHolder.imageIcon = (ImageView) view.findViewById(R.id.music_image_id);

        songImageViewHolder.imageName = (TextView) view.findViewById(R.id.image_name_id);
        // Setting the tag here also covers freshly inflated cells, whose holder was not yet stored
        // on the view.
        view.setTag(songImageViewHolder);

        songImageViewHolder.imageIcon.setImageResource(this.sounds.get(position).getImageIconId());

        // States 0 to 3 each pick a tint and a matching round border, and states 1 and 3 share the
        // green border with different green tints. Any other state leaves the tint and border the
        // view already had, which for a recycled cell are the previous item's.
        switch (this.sounds.get(position).getState()) {
            case 0:
                songImageViewHolder.imageIcon.setColorFilter(Color.rgb(189, 189, 189));
                songImageViewHolder.imageIcon.setBackgroundResource(R.drawable.round_border_gray);
                break;
            case 1:
                songImageViewHolder.imageIcon.setColorFilter(Color.parseColor("#388E3C"));
                songImageViewHolder.imageIcon.setBackgroundResource(R.drawable.round_border_green);
                break;
            case 2:
                songImageViewHolder.imageIcon.setColorFilter(Color.BLACK);
                songImageViewHolder.imageIcon.setBackgroundResource(R.drawable.round_border_black);
                break;
            case 3:
                songImageViewHolder.imageIcon.setColorFilter(Color.parseColor("#4CAF50"));
                songImageViewHolder.imageIcon.setBackgroundResource(R.drawable.round_border_green);
                break;
        }
        songImageViewHolder.imageName.setText(this.sounds.get(position).getImageName());

        return view;
    }

    public class SongImageViewHolder {
        ImageView imageIcon;
        TextView imageName;
    }

}
