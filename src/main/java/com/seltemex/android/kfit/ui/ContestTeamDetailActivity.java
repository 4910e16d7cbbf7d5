/*
 * Shows one contest team's details. The Team passed in the intent under "TEAM" supplies the
 * toolbar title and the id, and a GET request for that id fills the member list, team name,
 * creator email and image. The member adapter is built empty in onCreate over the members list,
 * and each successful response clears and refills that list, then notifies the adapter. While the
 * request runs, the progress layout covers the team container, and either callback reveals the
 * container again.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.MyTeamAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.bean.Team;
import com.seltemex.android.kfit.bean.TeamMember;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.DividerItemDecoration;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.List;

public class ContestTeamDetailActivity extends BaseActivity {


    Toolbar toolbar;
    RecyclerView memberList;
    private RelativeLayout progressLayout;
    private NetworkImageView teamImage;
    private TextView teamName;
    private TextView teamLeader;
    private MyTeamAdapter teamMembersAdapter;
    /**
     * Backing list handed to the adapter at construction. It is cleared and refilled on each
     * successful response before notifyDataSetChanged is called.
     */
    List<TeamMember> members = new ArrayList<>();
    private Team team;
    private LinearLayout teamContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_team_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        team = (Team) getIntent().getSerializableExtra("TEAM");
        memberList = (RecyclerView) findViewById(R.id.member_list);
        teamImage = (NetworkImageView) findViewById(R.id.team_image);
        teamName = (TextView) findViewById(R.id.team_name);
        teamLeader = (TextView) findViewById(R.id.steps);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        teamContainer = (LinearLayout) findViewById(R.id.team_container);

        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.addItemDecoration(new DividerItemDecoration(10));
        // No poke listener is given, and the adapter shows nothing until the request returns
        // members.
        teamMembersAdapter = new MyTeamAdapter(this, members, MyTeamAdapter.TeamAdapterType.AFTER_CONTEST_START, null);
        memberList.setAdapter(teamMembersAdapter);

        // Without a team extra, the screen keeps its default title and no request is sent.
        if (team != null) {
            getSupportActionBar().setTitle(team.getName());
            fetchTeamDetails(team.getId());
        }
    }


    private void fetchTeamDetails(int teamId) {
        // Connectivity is checked first, so an offline user gets a toast instead of a request, and
        // the progress layout is then never shown.
        if (CommonUtil.isConnected(this)) {
            ApiExecutor<MyTeam> executor = new ApiExecutor<MyTeam>(this,
                    new ResponseListener<MyTeam>() {
                        @Override
                        public void onStart() {
                            progressLayout.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the container's space in the layout
                            // while loading.
                            teamContainer.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onSuccess(MyTeam response) {
                            progressLayout.setVisibility(View.GONE);
                            teamContainer.setVisibility(View.VISIBLE);
                            if (response != null) {
                                members.clear();
                                // Clearing before adding keeps rows from being duplicated if the
                                // details are fetched more than once.
                                members.addAll(response.getTeamMembers());
                                teamMembersAdapter.notifyDataSetChanged();
                                resizeList(memberList, members.size());
                                teamName.setText(response.getName());
                                // The view stored as teamLeader shows the creator's email, and
                                // when there is no creator that view is hidden.
                                User user = response.getCreator();
                                if (user != null) {
                                    teamLeader.setText(user.getEmail());
                                } else {
                                    teamLeader.setVisibility(View.GONE);
                                }
                                ImageLoader imageLoader = VolleyAppController.getInstance(ContestTeamDetailActivity.this).getImageLoader();
                                teamImage.setImageUrl(Methods.getUrl(response.getImageUrl()), imageLoader);
                            }

                        }
                    }, new ResponseErrorListener() {
                // On error the container is shown again with whatever it held, and no message is
                // displayed.
                @Override
                public void onError(String error, ErrorType type) {
                    progressLayout.setVisibility(View.GONE);
                    teamContainer.setVisibility(View.VISIBLE);
                }
            }, Request.Method.GET, "https://api.stepcontest.example/v1/team/details?teamId=" + teamId, RequestType.GSONREQUEST, MyTeam.class
            );
            executor.execute();

        } else {
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sizes the list as the rounded item dimension times the row count, or half of it when the
     * list is empty. For example, 5 members at 80px give 400px, and 0 members give 40px.
     */
    private void resizeList(RecyclerView listView, int size) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float height = getResources().getDimension(R.dimen.item_Active_game);
        if (size > 0) {
            params.height = Math.round(height) * size;
        } else {
            params.height = Math.round(height) / 2;
        }
        listView.setLayoutParams(params);
    }

}
