/*
 * Lists each player's progress in a team game. Each row shows the target user's image and first
 * name, and tapping either opens that user's profile. It also shows a progress bar with the
 * completed percentage and a poke button. Poke builds a small User from the row's ToUser and opens
 * PokeActivity with the game title as the message label. This happens only when the adapter's
 * context is a TeamStatusActivity.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ActiveGames;
import com.seltemex.android.kfit.bean.PokeMessageType;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.ui.PokeActivity;
import com.seltemex.android.kfit.ui.TeamStatusActivity;
import com.seltemex.android.kfit.ui.UserProfileActivity;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class TeamGameStatusAdapter extends RecyclerView.Adapter<TeamGameStatusAdapter.SimpleViewHolder> {


    private Context mContext;

    private List<ActiveGames.GameCategory> mActiveGame;
    /**
     * Shared by every row and sent as the message label of each poke.
     */
    private String gameTitle;

    public TeamGameStatusAdapter(Context context, List<ActiveGames.GameCategory> activeGames, String gameTitle) {
        this.mContext = context;
        this.mActiveGame = activeGames;
        this.gameTitle = gameTitle;
    }


    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_status_row, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {

        // Gets the shared Volley image loader on each bind.
        ImageLoader imageLoader = VolleyAppController.getInstance(mContext).getImageLoader();
        // Final so the click listeners below can capture the game and its target user.
        final ActiveGames.GameCategory game = mActiveGame.get(position);
        final ActiveGames.ToUser toUser = game.getToUser();

        // The empty-string prefix turns a null image value into the text null, for the log only.
        // The load below passes the raw value to Methods.getUrl.
        Logger.d("Imageurl", Methods.getUrl("" + game.getToUser().getImage()));
        holder.dare_icon_image.setImageUrl(Methods.getUrl(game.getToUser().getImage()), imageLoader);
        holder.dare_icon_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.openProfile(mContext, game.getToUser().getId());
            }
        });

        // String concatenation turns a null first name into the text null instead of passing null
        // to setText.
        holder.textViewTitle.setText("" + game.getToUser().getFirstName());

        holder.textViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.openProfile(mContext, game.getToUser().getId());
            }
        });
        holder.gameProgress.setProgress(game.getCompletedPercentage());
        // The poke button is made visible on every bind, whatever a recycled row showed before.
        holder.poke.setVisibility(View.VISIBLE);

        holder.poke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Sends the captured target user and the adapter-wide game title, not
                        // anything stored on the row.
                        showPokeDialog(toUser, gameTitle);
                    }
                });

    }


    @Override
    public int getItemCount() {
        return mActiveGame.size();
    }

    /**
     * Copies only the first name and the id into the User that is passed on. From any context
     * other than TeamStatusActivity, the method builds that User and then does nothing.
     */
    private void showPokeDialog(ActiveGames.ToUser user, String message) {
        User pokedUser = new User();
        pokedUser.setFirstName(user.getFirstName());
pokedUser.setUserId(user.getId());


        if (mContext instanceof TeamStatusActivity) {
            Intent intent = new Intent(mContext, PokeActivity.class);
            intent.putExtra("title", "Poke Dialog");
            intent.putExtra("poke_message_label", message);
            // The message type and the poke type id tell PokeActivity that this is a
            // challenge-progress poke. The poked user goes in as an extra, so User must be
            // Serializable or Parcelable.
            intent.putExtra("poke_message_type", PokeMessageType.UPDATE_CHALLENGE_ACTIVITY);
            intent.putExtra("poke_poked_user", pokedUser);
            intent.putExtra("poke_type_id", PokeActivity.PokeTypeId.CHALLENGE);
            mContext.startActivity(intent);
        }
    }


    /**
     * Keeps the four row views, found once per inflated row.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        NetworkImageView dare_icon_image;
        NumberProgressBar gameProgress;
        ImageView poke;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.dare_title);
            dare_icon_image = (NetworkImageView) itemView.findViewById(R.id.dare_icon_image);
            gameProgress = (NumberProgressBar) itemView.findViewById(R.id.game_progress);
            poke = (ImageView) itemView.findViewById(R.id.poke);
        }
    }


}
