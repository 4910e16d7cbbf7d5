/*
 * Shows game invitations in a RecyclerView and, when a row's update area is tapped, opens a
 * tracking screen for that game if it has started. The adapter passes itself as the click listener
 * to each holder, and the holder forwards update-area clicks with the adapter position to
 * onItemClick. onItemClick reads the invitation at that position from the shared dataset, parses
 * its start date and picks a TrackingActivity setup from the invitation's tracking type id. The
 * challenge type given at construction fixes the verb used in every row's description.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.TrackingActivity;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.Invitation;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ActiveGameAdapter extends RecyclerView.Adapter<ActiveGameAdapter.SimpleViewHolder> implements OnItemClickListener {


    /**
     * Kept by reference; the caller's later changes to the list show up only after a notify call.
     */
    private List<Invitation> mDataset;
    private Context mContext;
    /**
     * Applies to every row: CHALLENGE and DARE choose the verb, and QUEST hides the detail text.
     */
    private ChallengeType challengeType;

    public ActiveGameAdapter(Context context, List<Invitation> dataset, ChallengeType challengeType) {
        this.mContext = context;
        this.mDataset = dataset;
        this.challengeType = challengeType;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_game_item, parent, false);
        return new SimpleViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {

        ImageLoader imageLoader = VolleyAppController.getInstance(mContext).getImageLoader();
        // Stays empty for QUEST; the detail text is still set below but is hidden.
        String msgText = "";
        Invitation dareItem = mDataset.get(position);
        User fromUser = dareItem.getFromUser();
        User toUser = dareItem.getToUser();


        switch (challengeType) {
            case CHALLENGE:
                msgText = "challenged";
                break;
            case DARE:
                msgText = "dared";
                break;
            case QUEST:
                holder.dareDetail.setVisibility(View.GONE);
                break;
        }

        // The detail text and update visibility are set only when both users are present.
        if (fromUser != null && toUser != null) {
            // When the stored user sent the invitation, the update area is hidden, so only the
            // receiver can reach onItemClick; the text reads "you dared" plus the receiver's name
            // for the sender, or the sender's name plus "dared you" for the receiver.
            if (PrefUtils.getUserId(mContext) == fromUser.getUserId()) {
                holder.update.setVisibility(View.GONE);
                holder.dareDetail.setText("you " + msgText + " " + CommonUtil.getName(toUser.getFirstName(), toUser.getLastName()));
            } else {
                holder.update.setVisibility(View.VISIBLE);
                holder.dareDetail.setText(CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName()) + " " + msgText + " you");
            }
        }

        // getGame() and getGameStatus() are dereferenced unconditionally, so every invitation in
        // the list must carry both.
        holder.dareIcon.setImageUrl(Methods.getUrl(dareItem.getGame().getMainImageUrl()), imageLoader);
        holder.textViewTitle.setText(dareItem.getGame().getName());
        holder.status.setText(dareItem.getGameStatus().getName());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onItemClick(View view, int position) {

        Invitation dareItem = (Invitation) mDataset.get(position);

        if (dareItem != null) {
            String gameStartDate = dareItem.getGameStartDate();
            if (gameStartDate != null) {
                try {
                    // Parsed with the shared invitation date format; a string that does not fit
                    // the format goes to the catch below and shows the retry toast.
                    Date gameStartDateObj = Constants.GAME_INVITATION_START_DATE_FORMAT.parse(gameStartDate);
                    Logger.d("gameStartDate", gameStartDateObj.toString());

                    // The start must be strictly before the current time; a game starting later,
                    // or exactly now, gets the "not started" toast.
                    if (gameStartDateObj.before(new Date())) {

                        IdName trackingTypeIdName = dareItem.getTrackingType();
                        if (trackingTypeIdName != null) {

                            Integer trackingId = trackingTypeIdName.getId();
                            Logger.d("trackingId", trackingId + "game Tracking Id");

                            if (trackingId != null) {

                                if (trackingId == Constants.TrackingType.ADDICTION_TRACKING.getValue()) {
                                    // Every branch starts TrackingActivity with the same action
                                    // and a different activity group type; the addiction, physical
                                    // and boolean branches also read getActivity().getId(), so
                                    // those invitations must carry an activity.
                                    Intent intent = new Intent(mContext, TrackingActivity.class);
                                    intent.setAction("com.seltemex.android.kfit.action.ACTIVITY_TRACKING");
                                    intent.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_ADDICTION);
                                    intent.putExtra("activityId", dareItem.getActivity().getId());

                                    mContext.startActivity(intent);
                                } else if (trackingId == Constants.TrackingType.WATER_ACTIVITY_TRACKING.getValue()) {
                                    // Water tracking sends no activity id, only the group type.
                                    Intent intent = new Intent(mContext, TrackingActivity.class);
                                    intent.setAction("com.seltemex.android.kfit.action.ACTIVITY_TRACKING");
                                    intent.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_WATER);

                                    mContext.startActivity(intent);
                                } else if (trackingId == Constants.TrackingType.PHYSICAL_ACTIVITY_TRACKING.getValue()) {
                                    Intent intent = new Intent(mContext, TrackingActivity.class);
                                    intent.setAction("com.seltemex.android.kfit.action.ACTIVITY_TRACKING");
                                    intent.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY);
                                    intent.putExtra("activityId", dareItem.getActivity().getId());
                                    mContext.startActivity(intent);
                                } else if (trackingId == Constants.TrackingType.BOOLEAN_ACTIVITY_TRACKING.getValue()) {
                                    // Boolean tracking also passes the game's title and image url
                                    // so the tracking screen can show them.
                                    Intent intent = new Intent(mContext, TrackingActivity.class);
                                    intent.setAction("com.seltemex.android.kfit.action.ACTIVITY_TRACKING");
                                    intent.putExtra("activityId", dareItem.getActivity().getId());
                                    intent.putExtra("activityType", Constants.ActivityGroupType.BOOLEAN_ACTIVITY);
                                    intent.putExtra("gameTitle", dareItem.getGame().getName());
                                    intent.putExtra("gameImageUrl", dareItem.getGame().getMainImageUrl());
                                    Logger.d("gameTitle", dareItem.getGame().getName() + "");
                                    mContext.startActivity(intent);
                                }


                            } else {
                                Toast.makeText(mContext, "No tracking can be done for this game", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(mContext, "No tracking can be done for this game", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(mContext, "Game is not started yet..", Toast.LENGTH_LONG).show();

                    }
                } catch (ParseException e) {
                    Toast.makeText(mContext, "Something went wrong, please try again..", Toast.LENGTH_LONG).show();

                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "Something went wrong, please try again..", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Provide a reference to the views for each data item
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textViewTitle;
        CardView container;
        NetworkImageView dareIcon;
        TextView dareDetail;
        TextView status;
        LinearLayout update;
        OnItemClickListener mListener;


        public SimpleViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.mListener = listener;
            container = (CardView) view.findViewById(R.id.cardview);
            textViewTitle = (TextView) view.findViewById(R.id.dare_title);
            dareDetail = (TextView) view.findViewById(R.id.dareDetail);
            status = (TextView) view.findViewById(R.id.status);
            update = (LinearLayout) view.findViewById(R.id.update);
            dareIcon = (NetworkImageView) view.findViewById(R.id.dareIcon);
            update.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the row is being removed or before a pending layout,
            // so such clicks are dropped instead of reaching a wrong index.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
