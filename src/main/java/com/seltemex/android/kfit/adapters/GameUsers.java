/*
 * Shows one user picture per active game category, taken from that category's ToUser. Each row
 * inflates user_image and binds its NetworkImageView through the shared Volley image loader. An
 * entry without an image URL clears the view.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ActiveGames;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class GameUsers  extends RecyclerView.Adapter<GameUsers.SimpleViewHolder> {

    private Context mContext;
    private List<ActiveGames.GameCategory> mActiveGame;



    public GameUsers(Context context, List<ActiveGames.GameCategory> activeGames) {

        mContext = context;
        mActiveGame = activeGames;
    }
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_image, parent, false);


        return new SimpleViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, int position) {
        // The loader is fetched from the app-wide Volley controller on each bind.
        ImageLoader mImageLoader = VolleyAppController.getInstance(mContext).getImageLoader();

        ActiveGames.GameCategory gameCategory = mActiveGame.get(position);
        // Logs the resolved image URL; the logged value is not used for loading.
        Logger.e("user image url", Methods.getUrl(gameCategory.getToUser().getImage()+" url is"));

        // With no image the view is cleared, so a recycled holder does not keep the previous user's
        // picture.
        if(gameCategory.getToUser().getImage() != null && mImageLoader != null && viewHolder.userImage != null) {
            viewHolder.userImage.setImageUrl(Methods.getUrl(gameCategory.getToUser().getImage()), mImageLoader);
        } else if (viewHolder.userImage != null) {
            viewHolder.userImage.setImageUrl(null, mImageLoader);
        }
    }

    @Override
    public int getItemCount() {
        // One row per category in the list given to the constructor.
        return mActiveGame.size();
    }

    /**
     * Holds the row's NetworkImageView, looked up once when the row is inflated.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView userImage;

        public SimpleViewHolder(View view) {
            super(view);
            userImage = (NetworkImageView) view.findViewById(R.id.image);
        }
    }
}
