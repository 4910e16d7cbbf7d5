/*
 * Lists suggested users for a team, each with an invite button, and sends a team invitation
 * request when that button is tapped. The holder forwards invite clicks to onItemClick, which
 * passes the user's id and the row layout to inviteUserToTheTeam. That method runs an ApiExecutor
 * request whose url comes from getInviteUserRequestString and shows a progress bar in place of the
 * button until a result arrives. A response id equal to HTTP OK removes the user, notifies the
 * caller and redraws the list, while an error restores the button and toasts the message.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

public class AddUserSuggestionAdapter extends RecyclerView.Adapter<AddUserSuggestionAdapter.UserHolder> implements OnItemClickListener {
    private Context context;
    private List<User> userList;
    /**
     * teamId and teamName are fixed at construction and go into every invite request.
     */
    private int teamId;
    private InviteUserNotifier inviteUserNotifier;
    private String teamName;

    public AddUserSuggestionAdapter(Context context, List<User> objects, String teamName, int teamId, InviteUserNotifier inviteUserNotifier) {
        this.context = context;
        this.userList = objects;
        this.teamId = teamId;
        this.inviteUserNotifier = inviteUserNotifier;
        this.teamName = teamName;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_team_member_row, parent, false);
        return new UserHolder(view, this);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        initCommentHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    private void initCommentHolder(UserHolder holder, int position) {
        ImageLoader imageLoader = VolleyAppController.getInstance(context).getImageLoader();

        User userItem = userList.get(position);
        holder.userImage.setImageUrl(Methods.getUrl(userItem.getProfilePicUrl()), imageLoader);
        holder.userName.setText(CommonUtil.getName(userItem.getFirstName(), userItem.getLastName()));
        holder.userEmail.setText(userItem.getEmail());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the invite button's id is handled; its direct parent must be a RelativeLayout, or
        // the cast fails.
        switch (view.getId()) {

            case R.id.inviteButton:
                inviteUserToTheTeam(teamId, teamName, userList.get(position).getUserId(), (RelativeLayout) view.getParent(), position);
                break;

        }
    }

    private void inviteUserToTheTeam(int teamId, String teamName, long userId, View parent, final int position) {

        // The views are looked up from the tapped row's parent and held as finals, so the
        // asynchronous callbacks below can change them.
        final ProgressBar progressBar = (ProgressBar) parent.findViewById(R.id.progress_status);
        final Button inviteButton = (Button) parent.findViewById(R.id.inviteButton);
        final User invitedUser = userList.get(position);

        new ApiExecutor<IdName>(context, new ResponseListener<IdName>() {

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(IdName response) {
                progressBar.setVisibility(View.GONE);
                inviteButton.setVisibility(View.VISIBLE);
                // Success needs a non-null response whose id equals 200; any other id only
                // restores the button, shows no message and keeps the user in the list.
                if (response != null && response.getId() == HttpURLConnection.HTTP_OK) {
                    inviteUserNotifier.onSuccessfullyInvited();
                    // Removes the user captured at click, so changes to the list meanwhile
                    // do not remove another user.
                    userList.remove(invitedUser);
                    AddUserSuggestionAdapter.this.notifyDataSetChanged();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType error) {
                progressBar.setVisibility(View.GONE);
                inviteButton.setVisibility(View.VISIBLE);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }, 0, getInviteUserRequestString(teamId, teamName, userId), RequestType.GSONREQUEST, IdName.class).execute();
    }

    private String getInviteUserRequestString(int teamId, String teamName, long userId) {
        try {
            // Encodes the name for a query string, so "Run Club" becomes "Run+Club". UTF-8 is
            // always supported in Java, so the empty-name fallback is not reached in practice.
            teamName = URLEncoder.encode(teamName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            teamName = "";
            e.printStackTrace();
        }
        // Building the url
        StringBuilder requestStringBuilder = new StringBuilder("https://api.fitness-app.example/v1/team/inviteUserToTeam");
        // Example: teamId 5, name "Run Club" and user 42 give the query
        // ?teamId=5&teamName=Run+Club&toUserId=42.
        requestStringBuilder.append("?teamId=").append(teamId);
        requestStringBuilder.append("&teamName=").append(teamName);
        requestStringBuilder.append("&toUserId=").append(userId);
        Log.d("getInviteUserReques", requestStringBuilder.toString());
        return requestStringBuilder.toString();
    }


    public static class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mListener;
        RoundedImageView userImage;
        TextView userName;
        TextView userEmail;
        Button invite;
        ProgressBar progressBar;

        public UserHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.mListener = listener;

            userName = (TextView) itemView.findViewById(R.id.userName);
            userImage = (RoundedImageView) itemView.findViewById(R.id.user_image);
            userEmail = (TextView) itemView.findViewById(R.id.userEmail);
            invite = (Button) itemView.findViewById(R.id.inviteButton);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_status);

            // Only the invite button is clickable, so a tap elsewhere in the row sends nothing.
            invite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on a row being removed, for example right after a successful invite, report
            // NO_POSITION and are ignored.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    /**
     * Called once per successful invite, before the invited user is removed from the list.
     */
    public interface InviteUserNotifier {
        void onSuccessfullyInvited();
    }
}
