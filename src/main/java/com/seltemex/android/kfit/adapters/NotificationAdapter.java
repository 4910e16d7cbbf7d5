/*
 * Lists the user's notifications in a RecyclerView and turns a tap on a row into navigation.
 * Binding shows the sender's picture and name, a relative time, an optional image or second text,
 * and a tinted background for unread rows. A tap on a row's container reaches onItemClick through
 * SimpleViewHolder. onItemClick marks the notification viewed, saves the whole list as JSON
 * through PrefUtils and refreshes, then picks a destination from the notification's type id. Like
 * and comment notifications first load the feed through ApiExecutor and open its detail screen
 * only when that request returns a feed.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.bean.Notification;
import com.seltemex.android.kfit.bean.NotificationType;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.ui.ContestActivity;
import com.seltemex.android.kfit.ui.FeedDetailActivity;
import com.seltemex.android.kfit.ui.HomeActivity;
import com.seltemex.android.kfit.ui.UserProfileActivity;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.ProgressController;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.SimpleViewHolder> implements OnItemClickListener {

    private Context mContext;
    private List<Notification> mDataset;

    /**
     * Holds a row's views. Only the container view is registered for clicks, and each click is
     * forwarded with the holder's current adapter position unless that position is NO_POSITION.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mListener;
        TextView title;
        TextView description;
        TextView date;
        RoundedImageView userProfilePicture;
        RelativeLayout container;
        RelativeLayout detailedContainer;
        NetworkImageView subImage;
        TextView descriptiontext;

        public SimpleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            title = (TextView) itemView.findViewById(R.id.nav_title);
            description = (TextView) itemView.findViewById(R.id.nav_description);
            date = (TextView) itemView.findViewById(R.id.notification_drawer_date);
            userProfilePicture = (RoundedImageView) itemView.findViewById(R.id.user_profile_pic);
            container = (RelativeLayout) itemView.findViewById(R.id.notification_container);
            detailedContainer=(RelativeLayout)itemView.findViewById(R.id.detailedContainer);
            subImage=(NetworkImageView) itemView.findViewById(R.id.feed_thumb_image);
            descriptiontext=(TextView) itemView.findViewById(R.id.feed_description);

            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
   private ChallengeType challengeType;

    /**
     * The list is kept as given, and onItemClick changes its items when marking them viewed, so
     * the caller's list sees those changes too.
     */
    public NotificationAdapter(Context mContext, List<Notification> notifications) {
        this.mContext = mContext;
        this.mDataset = notifications;

    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        return new SimpleViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // One shared Volley ImageLoader serves both the profile picture and the optional sub
        // image.
        ImageLoader imageLoader = VolleyAppController.getInstance(mContext)
                .getImageLoader();

        Notification notification = mDataset.get(position);
        User user = notification.getFrom();
        // When the sender is null, the picture is skipped and the title shows only the header
        // text.
        if(user!=null)
            holder.userProfilePicture.setImageUrl(Methods.getUrl(user.getProfilePicUrl()), imageLoader);

       // Unread rows get the light green color with drawable alpha 95 of 255, about 37% opacity.
       // Read rows are reset to white, which matters because holders are recycled.
       if(!notification.isViewedInd())
       {
           holder.container.setBackgroundResource(R.color.green_light);
           holder.container.getBackground().setAlpha(95);
       }else
       {
           holder.container.setBackgroundResource(R.color.white_text);
       }

       // Shows the time since addDate relative to now, in abbreviated form with seconds as the
       // smallest unit, so a recent item reads as minutes ago rather than as a full date.
       holder.date.setText(DateUtils.getRelativeTimeSpanString(notification.getAddDate(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        holder.title.setText((user!=null ? CommonUtil.getName(user.getFirstName(), user.getLastName())+" " : "")+ notification.getHeaderText1());
        // The detail area appears if there is an image or a second header text. If there is only
        // an image, descriptiontext is cleared.
        if(notification.getImageUrl()!=null||notification.getHeaderText2()!=null)
        {
            holder.detailedContainer.setVisibility(View.VISIBLE);
            if(notification.getImageUrl()!=null)
            {
                holder.subImage.setVisibility(View.VISIBLE);
                holder.subImage.setImageUrl(Methods.getUrl(notification.getImageUrl()), imageLoader);
            }else
            {
                // With only the second text present, the sub image is hidden so a recycled row
                // does not keep an old picture.
                holder.subImage.setVisibility(View.GONE);
            }
            if(notification.getHeaderText2()!=null)
            {
                holder.descriptiontext.setText(notification.getHeaderText2());
            }else
            {
                holder.descriptiontext.setText("");
            }
        }else
        {
            holder.detailedContainer.setVisibility(View.GONE);
        }
    }

    @Override public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        Notification notification = mDataset.get(position);
        Integer notificationType =notification.getTypeId();
        // A null type id does nothing at all: the row is not marked viewed and no screen opens.
        if (notificationType != null) {
            Log.d("notificationType", notificationType +"");
            // Marking happens before any navigation. The whole list, not just this item, is
            // serialized with Gson and stored through PrefUtils, and notifyDataSetChanged then
            // rebinds every row so this one loses its unread tint.
            if(!notification.isViewedInd())
            {
                notification.setViewedInd(true);
                mDataset.set(position,notification);
                PrefUtils.storeNotification(view.getContext(), new Gson().toJson(mDataset));
                notifyDataSetChanged();
            }

            // Like and comment load the feed first. Thrown dares and challenges, challenge pokes
            // and accepts open HomeActivity with an action string. Contest team events open
            // ContestActivity, and badges open the user's own profile. A type that matches no
            // branch is only marked viewed.
            if (notificationType == NotificationType.LIKE.getValue()||notificationType == NotificationType.COMMENT.getValue()) {
               showDetailFeed(view.getContext(),mDataset.get(position).getFeedId());
            } else if (notificationType == NotificationType.THROW_DARE.getValue()||notificationType == NotificationType.THROW_CHALLENGE.getValue()) {
               Intent intent = new Intent(view.getContext(), HomeActivity.class);
                intent.setAction("com.seltemex.android.kfit.service.action.CHALLENGE_THROW");
                // SINGLE_TOP lets a HomeActivity already at the top receive the intent instead of
                // a new copy being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);


            }
            else if (notificationType == NotificationType.POKE_CHALLENGE.getValue()) {
                Intent intent = new Intent(view.getContext(), HomeActivity.class);
                intent.setAction("com.seltemex.android.kfit.service.action.ACTION_OPEN_GAME");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);


            }
            else if (notificationType == NotificationType.ACCEPT_CHALLENGE.getValue()||notificationType == NotificationType.ACCEPT_DARE.getValue()) {

                Intent intent = new Intent(view.getContext(), HomeActivity.class);
                intent.setAction("com.seltemex.android.kfit.service.action.CHALLENGE_ACCEPT");
                // The feed id extra is added only when present, so the receiver has to handle its
                // absence.
                if (notification.getFeedId() != null) {
                    intent.putExtra("feedId", notification.getFeedId());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);
            }
            else if (notificationType == NotificationType.CONTEST_TEAM_REQUEST.getValue()||notificationType == NotificationType.CONTEST_TEAM_REQUEST_RESPONSE.getValue()
                    || notificationType ==NotificationType.LEAVE_CONTEST_TEAM.getValue()||notificationType ==NotificationType.REMOVE_CONTEST_TEAM_MEMBER.getValue() ||notificationType ==NotificationType.POKE_CONTEST.getValue()) {
              // Unlike the HomeActivity intents, the contest intent carries no flags.
              Intent intent = new Intent(view.getContext(), ContestActivity.class);
                intent.setAction("com.seltemex.android.kfit.service.action.CONTEST_NOTIFICATION");
                view.getContext().startActivity(intent);
            }
            else if(notificationType==NotificationType.BADGE_ASSIGNMENT.getValue())
            {
                // Opens the signed-in user's profile, taking the id from PrefUtils rather than
                // from the notification.
                UserProfileActivity.openProfile(mContext, PrefUtils.getUserId(mContext));

            }
        }
    }

    /**
     * Loads a single feed and opens FeedDetailActivity with it as an extra. If the feed is null,
     * the progress dialog is dismissed and an error is shown.
     */
    private void showDetailFeed(final Context context, long feedId){
        new ApiExecutor<Feed>(context, new ResponseListener<Feed>() {
            @Override
            public void onStart() {
                ProgressController.showProgressDialog(context);
            }

            @Override
            public void onSuccess(Feed feed) {
                ProgressController.dismissProgressDialog();
                if(feed!=null) {
                    Log.d("Feed Detail", new Gson().toJson(feed));
                    Intent intent = new Intent(context, FeedDetailActivity.class);
                    // The whole Feed object is put under the key feed_id, not just its id.
                    intent.putExtra("feed_id", feed);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Something went wrong..", Toast.LENGTH_LONG).show();
                }

            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // Both the error path and the success path dismiss the progress dialog started in
                // onStart.
                ProgressController.dismissProgressDialog();
                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_LONG).show();

            }
        }, Request.Method.GET, "https://api.stepapp.example/v1/feed/detail?feedId=" + feedId, RequestType.GSONREQUEST, Feed.class).execute();
    }

}
