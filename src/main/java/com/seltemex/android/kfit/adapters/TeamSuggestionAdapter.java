/*
 * Lists teams by name and reports the chosen one. A tap on a name goes from TeamHolder to this
 * adapter's onItemClick, which finds the team at that position and hands it to
 * OnTeamSelectedListener. The row reuses person_layout: its name field shows the team name and its
 * second field is hidden.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Team;
import com.seltemex.android.kfit.util.OnItemClickListener;

import java.util.List;

public class TeamSuggestionAdapter extends RecyclerView.Adapter<TeamSuggestionAdapter.TeamHolder>
        implements OnItemClickListener {

    private Context context;
    private List<Team> teamList;
    private OnTeamSelectedListener onTeamSelectedListener;

    public interface OnTeamSelectedListener {
        void onTeamSelected(Team team);
    }

    public TeamSuggestionAdapter(Context context, List<Team> teamList, OnTeamSelectedListener onTeamSelectedListener) {
        this.context = context;
        this.teamList = teamList;
        // The listener is called on every tap without a null check, so it must not be null.
        this.onTeamSelectedListener = onTeamSelectedListener;
    }

    @Override
    public TeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the row root's layout_ attributes from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.person_layout, null);
        return new TeamHolder(view, this);
    }

    @Override
    public void onBindViewHolder(TeamHolder holder, int position) {
        initCommentHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    /**
     * Sets the name and hides the unused second field on every bind, so a recycled row never shows
     * it.
     */
    private void initCommentHolder(TeamHolder holder, int position) {

        final String teamName = teamList.get(position).getName();
        holder.team_name.setText(teamName);
        holder.steps.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position has already been checked against NO_POSITION by the holder.
        onTeamSelectedListener.onTeamSelected(teamList.get(position));
    }

    public static class TeamHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView team_name, steps;

        OnItemClickListener mListener;

        public TeamHolder(View v, OnItemClickListener mListener) {
            super(v);
            this.mListener = mListener;

            // Only the name field listens for clicks.
            team_name = (TextView) v.findViewById(R.id.name);
            team_name.setOnClickListener(this);
            steps = (TextView) v.findViewById(R.id.email);

        }

        //Handles a click on the team name
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Ignores the tap if there is no listener, or if the row has no adapter position
            // during a pending layout change.
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, position);
            }
        }
    }
}
