/*
 * Shows teams in a RecyclerView. Each row has an image loaded through Volley, a name and a step
 * figure, and a load-more footer row is added when the list size is a multiple of ten. Both holder
 * types forward clicks to the adapter's onItemClick, which tells the footer apart by its position
 * being equal to the list size. A footer tap calls the supplied OnLoadMoreClickListener, and a
 * team tap opens ContestTeamDetailActivity with that team. getItemCount, getItemViewType and
 * onItemClick all rely on the footer sitting at index teamList.size().
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Team;
import com.seltemex.android.kfit.ui.ContestTeamDetailActivity;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class ParticipatingTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {

    private Context context;
    private List<Team> teamList;
    /**
     * View type returned for the footer row; team rows get the base adapter's default type, 0.
     */
    private static final int FOOTER_VIEW = 1;
    /**
     * Called from onItemClick when the footer row is tapped, with the footer's position and the
     * tapped view.
     */
    private OnLoadMoreClickListener onLoadMoreClickListener;

    public ParticipatingTeamAdapter(Context activity, List<Team> teamList, OnLoadMoreClickListener onLoadMoreClickListener) {
        this.context = activity;
        this.teamList = teamList;
        this.onLoadMoreClickListener = onLoadMoreClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Footer rows use the load_more layout; any other view type gets a team row.
        if(viewType == FOOTER_VIEW) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more, viewGroup, false);
            holder = new FooterViewHolder(v, this);
        } else {
            final View view;
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.participating_team_group_item, viewGroup, false);
            holder = new TeamHolder(view, this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        initCommentHolder(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // A footer is appended only when the count is a multiple of ten. For example, 20 teams
        // give 21 items with the footer at position 20, while 15 teams give 15 items and no
        // footer. An empty list gives 0 % 10 == 0, so it shows a single footer row.
        return teamList.size() % 10 == 0 ? teamList.size() + 1 : teamList.size();
    }

    private void initCommentHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Footer holders need no binding, so only team rows are filled in; a team row's index is
        // always below teamList.size().
        if(viewHolder instanceof TeamHolder) {
            TeamHolder holder = (TeamHolder) viewHolder;
            Team team = teamList.get(i);

            ImageLoader mImageLoader = VolleyAppController.getInstance(context)
                    .getImageLoader();

            holder.team_image.setImageUrl(Methods.getUrl(team.getImageUrl()), mImageLoader);
            holder.team_name.setText(team.getName());
            // The step figure is the team distance times 1.312, truncated by intValue: a distance
            // of 1000 shows as Steps : 1312.
            Double steps = new Double(team.getDistance() * 1.312);
            holder.steps.setText(String.format("Steps : %d", Integer.valueOf(steps.intValue())));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The footer is recognised only by its position, one past the last team.
        return position == teamList.size() ? FOOTER_VIEW : super.getItemViewType(position);
    }

    @Override
    public void onItemClick(View caller, int position) {

        // Uses the same position test as getItemViewType, so a footer tap never reaches
        // teamList.get.
        if(position == teamList.size()) {
            onLoadMoreClickListener.onLoadMoreClick(position, caller);
        } else {
            Intent intent = new Intent(context, ContestTeamDetailActivity.class);
            intent.putExtra("TEAM", teamList.get(position));
            context.startActivity(intent);
        }

    }

    public static class TeamHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        OnItemClickListener mListener;
        NetworkImageView team_image;
        TextView team_name;
        RelativeLayout rowContainer;
        TextView steps;

        public TeamHolder(View v, OnItemClickListener listener) {
            super(v);
            mListener = listener;
            team_image = (NetworkImageView) v.findViewById(R.id.team_image);
            team_name = (TextView) v.findViewById(R.id.team_name);
            rowContainer = (RelativeLayout) v.findViewById(R.id.rowContainer);
            steps = (TextView) v.findViewById(R.id.steps);
            // Only the row container listens, so the whole row is the click target.
            rowContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive while the row has no adapter position, such as during removal or
            // before layout, are dropped.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnLoadMoreClickListener {
        void onLoadMoreClick(int position, View caller);
    }

    /**
     * Its click path mirrors TeamHolder and hands the footer's position, equal to teamList.size(),
     * to onItemClick.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        OnItemClickListener mListener;
        TextView loadMore;

        public FooterViewHolder(View v, OnItemClickListener listener) {
            super(v);
            mListener = listener;
            loadMore = (TextView) v.findViewById(R.id.loadMore);
            loadMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }


}
