/*
 * Adapter for a list or grid that shows each Media item as a thumbnail loaded through Volley, with
 * its name. Every getView call builds a new ImageHolder, keeps it in a field, and stores it on the
 * row's tag. The pending image request is kept as the ImageView's tag, so a recycled row can
 * cancel the load started for its previous position.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ImageHolder;
import com.seltemex.android.kfit.bean.Media;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class VideoListingAdapter extends BaseAdapter {
    // Declare Variables
    private Context context;
    private List<Media> videos;
    /**
     * Replaced on every getView call, so it only holds the holder of the row built last.
     */
    private ImageHolder imageHolder;
    private MediaPlayer player;
    private static final String TAG = "VideoListingAdapter";

    public VideoListingAdapter(Context context, List<Media> videos) {
        Log.d("Image Adapter : Constructor", "images : " + videos);
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.d(TAG, "images : " + videos);

        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Log.d(TAG, "in condition images : " + videos);
            convertView = mInflater.inflate(R.layout.video_image, null);

        }

        // A new holder is built and the views are looked up on every call, even for recycled rows.
        imageHolder = new ImageHolder();

        imageHolder.setImage((ImageView) convertView.findViewById(R.id.image_id));
        imageHolder.setName((TextView) convertView.findViewById(R.id.image_name_id));

        // The ImageView's tag holds the request started by its last bind. Cancelling it stops a
        // late image for an earlier position from landing in this reused row.
        Object previousRequest = imageHolder.getImage().getTag();
        if (previousRequest instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) previousRequest).cancelRequest();
        }
        // The loading drawable serves as both the placeholder and the error image. The returned
        // ImageContainer is saved on the view so the next bind can cancel it.
        imageHolder.getImage().setTag(VolleyAppController.getInstance(context).getImageLoader()
                .get(videos.get(position).
                        getImageUrl(), ImageLoader.getImageListener(imageHolder.getImage(), R.drawable.loading, R.drawable.loading)));

        imageHolder.getName().setText(videos.get(position).getName());



        // Stores the holder on the row as well, but the next call builds a new one anyway.
        convertView.setTag(imageHolder);
        return convertView;
    }

}
