/*
 * Shows a contest team's members in a RecyclerView, where each row's picture and bold name open
 * that member's profile. One TeamAdapterType picks the row mode: after the contest starts, a row
 * shows a step figure and may offer a poke; before it starts, the row shows the email and may
 * offer removal. Clicks on the remove button travel from TeamHolder to onItemClick and then to
 * removeTeamMember. That method builds a request URL and runs it through ApiExecutor, while a
 * progress dialog held in the shared dialog field turns into a success or error message. The two
 * constructors fill different fields, so each adapter can show only one of the two action buttons.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.TeamMember;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.ui.ContestActivity;
import com.seltemex.android.kfit.ui.UserProfileActivity;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamAdapter extends RecyclerView.Adapter<MyTeamAdapter.TeamHolder> implements OnItemClickListener {
    private Context context;
    private List<TeamMember> teamList;
    private TeamAdapterType teamAdapterType;
    private User creator;
    private OnPokeListener onPokeListener;
    /**
     * Created in onStart of each remove request and then changed by that request's success or
     * error callback, so it holds the dialog of the latest request.
     */
    SweetAlertDialog dialog;
    /**
     * teamCreationTypeId and teamName are set only by the six-argument constructor and are passed
     * unchanged into every remove request; with the four-argument constructor they stay 0 and
     * null.
     */
    private int teamCreationTypeId;
    private String teamName;

    @Override
    public void onItemClick(View view, int position) {
        // Only the remove view (id reject) has a click listener that leads here, so that is the
        // one case handled; the position indexes teamList to get the team id and user id for the
        // request.
        switch (view.getId()) {
            case R.id.reject:
                removeTeamMember(teamCreationTypeId, teamList.get(position).getTeamId(), teamName, teamList.get(position).getUserId());
                break;
        }
    }


    /**
     * Chosen once per adapter; initCommentHolder switches on it to decide what the steps text
     * shows and which action button may appear. The int values 0 and 1 are not read in this file.
     */
    public enum TeamAdapterType {
        AFTER_CONTEST_START(0), BEFORE_CONTEST_START(1);
        private int value;

        TeamAdapterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Poke-mode constructor: creator stays null, so the remove button is never shown.
     */
    public MyTeamAdapter(Context context, List<TeamMember> teamList, TeamAdapterType teamAdapterType, OnPokeListener onPokeListener) {
        this.context = context;
        this.teamList = teamList;
        this.teamAdapterType = teamAdapterType;
        this.onPokeListener = onPokeListener;
    }

    /**
     * Remove-mode constructor: onPokeListener stays null, so the poke button is never made
     * visible, even in AFTER_CONTEST_START mode.
     */
    public MyTeamAdapter(Context context, List<TeamMember> teamList, TeamAdapterType teamAdapterType, User creator, String teamName, int teamCreationTypeId) {
        this.context = context;
        this.teamList = teamList;
        this.teamAdapterType = teamAdapterType;
        this.creator = creator;
        this.teamCreationTypeId = teamCreationTypeId;
        this.teamName = teamName;
    }

    @Override
    public TeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View teamRow = layoutInflater.inflate(R.layout.contest_my_team_row, parent, false);
        // The adapter itself is given to the holder as its click listener, which routes remove
        // clicks back to onItemClick.
        TeamHolder teamHolder = new TeamHolder(teamRow, this);
        return teamHolder;
    }


    @Override
    public void onBindViewHolder(TeamHolder holder, final int position) {
        initCommentHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    /**
     * Binds one member row. Rows are recycled, so the poke and remove buttons are hidden first and
     * shown only where this member's row needs them.
     */
    private void initCommentHolder(TeamHolder holder, final int position) {
        final TeamMember team = teamList.get(position);
        ImageLoader imageLoader = VolleyAppController.getInstance(context)
                .getImageLoader();
        // The shared Volley ImageLoader loads the profile picture into the NetworkImageView from
        // the URL built by Methods.getUrl.
        holder.team_image.setImageUrl(Methods.getUrl(team.getUser().getProfilePicUrl()), imageLoader);
        holder.team_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is a long and is narrowed with an int cast for openProfile.
                UserProfileActivity.openProfile(context, (int) team.getUser().getUserId());
            }
        });
        // The activity value is multiplied by 1.312 and later truncated by intValue, so a value of
        // 1000 shows as 1312 and a value of 10 shows as 13 (from 13.12).
        Double stepCount = new Double(team.getUser().getActivity().getValue() * 1.312);
        holder.team_name.setText(CommonUtil.getName(team.getUser().getFirstName(), team.getUser().getLastName()));
        if (team.getUser() != null && team.getUser().getEmail() != null) {
            holder.teamEmail.setText("" + team.getUser().getEmail());
        }

        // This bold span covers the whole name and replaces the plain text set just above, so the
        // bold version is what the row shows.
        SpannableString spannableString1 = new SpannableString(CommonUtil.getName(team.getUser().getFirstName(), team.getUser().getLastName()));
        spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, CommonUtil.getName(team.getUser().getFirstName(), team.getUser().getLastName()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.team_name.setText(spannableString1);
        holder.team_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProfileActivity.openProfile(context, (int) team.getUser().getUserId());
            }
        });
        // The listener is set on every row, but the button can only be tapped once it is made
        // visible below, and that requires a non-null onPokeListener.
        holder.poke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPokeListener.onPoke(team);
            }
        });
        holder.poke.setVisibility(View.GONE);
        holder.remove.setVisibility(View.GONE);
        switch (teamAdapterType) {
            case AFTER_CONTEST_START:
                holder.steps.setText(String.format("Steps : %d", stepCount.intValue()));
                // Any member other than the signed-in user (compared by the id from PrefUtils)
                // gets a poke button, provided a poke listener was given.
                if(team.getUser().getUserId()!=PrefUtils.getUserId(context)&&onPokeListener!=null){
                    holder.poke.setVisibility(View.VISIBLE);
                }
                break;
            case BEFORE_CONTEST_START:
                // Removal is offered only when the signed-in user is the creator, and never on the
                // creator's own row.
                if (creator != null) {
                    long creatorId = creator.getUserId();
                    if(creatorId==PrefUtils.getUserId(context)){
                        if(team.getUser().getUserId() != creatorId){
                            holder.remove.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Before the start, the steps field shows the member's email instead of a count.
                holder.steps.setText(team.getUser().getEmail());
                break;
        }
    }

    public static class TeamHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        NetworkImageView team_image;
        TextView team_name;
        TextView steps;
        TextView teamEmail;
        OnItemClickListener onItemClickListener;
        ImageView remove;
        ImageView poke;

        public TeamHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            team_image = (NetworkImageView) itemView.findViewById(R.id.team_image);
            team_name = (TextView) itemView.findViewById(R.id.team_name);
            steps = (TextView) itemView.findViewById(R.id.steps);
            teamEmail = (TextView) itemView.findViewById(R.id.team_email);
            remove = (ImageView) itemView.findViewById(R.id.reject);
            poke=(ImageView) itemView.findViewById(R.id.poke);
            // Only the remove view gets this holder as its click listener; poke uses the listener
            // that the adapter sets during binding.
            remove.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while a layout update is pending; such
            // clicks are ignored.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }


    /**
     * Builds the remove-member URL with four query parameters. Only teamName is URL-encoded, as
     * UTF-8, so a name such as Fast Feet is sent as Fast+Feet. If encoding throws, teamName is
     * sent empty. The ids are appended in their plain string form.
     */
    private String getRemoveMemberRequestString(int teamCreationTypeId, Long teamId, String teamName, Long userId) {
        String query = "";
        try {
            query = URLEncoder.encode(teamName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder requestString = new StringBuilder("https://api.stepapp.example/v1/team/removeTeamMember");
        requestString.append("?teamCreationTypeId=").append(teamCreationTypeId)
                .append("&teamId=").append(teamId)
                .append("&teamName=").append(query)
                .append("&userId=").append(userId);
        Log.d("RemoveMemberUrl", requestString.toString());
        return requestString.toString();
    }


    /**
     * onSuccess and onError both change the dialog that onStart creates, so they rely on onStart
     * having run first for this request.
     */
    private void removeTeamMember(final int teamCreationTypeId, final Long teamId, final String teamName, final Long userId) {
        new ApiExecutor<IdName>(context, new ResponseListener<IdName>() {

            @Override
            public void onStart() {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                dialog.setTitleText("Please wait");
                dialog.setCancelable(false);
                dialog.showCancelButton(false);
                dialog.show();

            }

            @Override
            public void onSuccess(IdName idName) {
                Log.d("TAKE GAME RESPONSE", idName.toString());
                // The progress dialog is turned in place into a success dialog whose content is
                // the name from the response.
                dialog.setTitleText("").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                dialog.setContentText(idName.getName());
                dialog.setConfirmText("OK");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        ((Activity)context).finish();
                        Intent intent = new Intent(context, ContestActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // The error body is parsed as JSON and its message field is shown; if the body is
                // not JSON or lacks that field, the generic text is kept.
                String errorMessage = "Something went wrong, please try again..";
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(message);

                    errorMessage = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The same dialog switches from progress to error mode in place.
                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Failed !");
                dialog.setContentText(errorMessage);
                dialog.setConfirmText("OK");

            }
        }, 0, getRemoveMemberRequestString(teamCreationTypeId, teamId, teamName, userId), RequestType.GSONREQUEST, IdName.class).execute();
    }

    /**
     * Implemented by the screen that owns the adapter and called with the tapped member when its
     * poke button is pressed.
     */
    public interface OnPokeListener {
        void onPoke(TeamMember teamMember);
    }

}
