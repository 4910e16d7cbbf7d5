/*
 * Shows one of two contest views, chosen by the integer argument: 0 loads the user's own team and
 * lists its members with a poke action, and 1 loads the teams taking part in the contest in pages
 * of ten. Each path sends a GET request through ApiExecutor. Its start callback hides the team
 * container and shows the progress layout, and its success or error callback then reveals either
 * the list or the empty view with an error message. The CompanyTrek argument supplies the id used
 * in every request URL and the trek name passed on when a member is poked. After data arrives,
 * resizeList sets the RecyclerView's height to a fixed height per row times the row count.
 */
package com.seltemex.android.kfit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.MyTeamAdapter;
import com.seltemex.android.kfit.adapters.ParticipatingTeamAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.bean.PokeMessageType;
import com.seltemex.android.kfit.bean.Team;
import com.seltemex.android.kfit.bean.TeamMember;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.DividerItemDecoration;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContestTeam extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Mode selector read from the arguments: 0 shows the user's team and 1 shows participating
     * teams. Any other value leaves initViews without a fetch or a retry listener.
     */
    private int mParam1;
    /**
     * Extra keys under which showPokeDialog puts the poke label, message type, poked user and type
     * id.
     */
    public static final String KEY_POKE_MESSAGE_LABEL = "poke_message_label";
    public static final String KEY_POKE_MESSAGE_TYPE = "poke_message_type";
    public static final String KEY_POKED_USER = "poke_poked_user";
    public static final String KEY_POKED_TYPE_ID = "poke_type_id";
    private Context mContext;
    private MyTeam myTeam;

    private LinearLayout teamContainer;
    private RelativeLayout progressLayout;
    private Button retryButton;
    private TextView errorTitle;
    private TextView errorText;

    private LinearLayout empty_view;
    /**
     * Read from the arguments in onCreate. Its id goes into every request URL and its trek name
     * into the poke intent, and showParticipatingTeam does nothing while it is null.
     */
    private CompanyTrek companyTrek;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ContestTeam.
     */
    public static ContestTeam newInstance(int param1, CompanyTrek trek) {
        // The values travel in the arguments bundle rather than in fields because the framework
        // keeps a fragment's arguments when it recreates the fragment, which would lose field
        // values.
        ContestTeam fragment = new ContestTeam();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, trek);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so callers
     * should go through newInstance to get the arguments set.
     */
    public ContestTeam() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for adapters, requests, toasts and the poke
        // intent. It is only set here, so it is null until onCreate runs.
        mContext = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            companyTrek = (CompanyTrek) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        handler = new Handler();
        View rootView = inflater.inflate(R.layout.fragment_contest_team, container, false);
        initViews(rootView);
        return rootView;
    }

    ParticipatingTeamAdapter adapter;
    private ArrayList<Team> participatingTeams = new ArrayList<>();

    private void initViews(View rootView) {
        // The load-more callback reports the offset to fetch next. The tapped view's text changes
        // to a loading label, and the page of ten at that offset is requested and appended to the
        // existing rows.
        adapter = new ParticipatingTeamAdapter(mContext, this.participatingTeams, new ParticipatingTeamAdapter.OnLoadMoreClickListener() {
            @Override
            public void onLoadMoreClick(int offSet, View view) {
                if (view instanceof TextView) {
                    ((TextView) view).setText("Loading..");
                }
                showParticipatingTeam(offSet);
            }
        });
        team_image = (RoundedImageView) rootView.findViewById(R.id.team_image);
        container = (FrameLayout) rootView.findViewById(R.id.container);
        container1 = (RelativeLayout) rootView.findViewById(R.id.container1);
        team_name = (TextView) rootView.findViewById(R.id.team_name);
        errorTitle = (TextView) rootView.findViewById(R.id.error_title);
        errorText = (TextView) rootView.findViewById(R.id.error_text);
        team_distance = (TextView) rootView.findViewById(R.id.team_distance);
        team_rank = (TextView) rootView.findViewById(R.id.team_rank);
        teamDetails = (LinearLayout) rootView.findViewById(R.id.team_detail);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        teamListView = (RecyclerView) rootView.findViewById(R.id.team_list);
        empty_view = (LinearLayout) rootView.findViewById(R.id.empty_view);
        teamContainer = (LinearLayout) rootView.findViewById(R.id.team_container);

        layoutManager = new LinearLayoutManager(mContext);
        teamListView.setLayoutManager(layoutManager);
        teamListView.addItemDecoration(new DividerItemDecoration(10));

        switch (mParam1) {
            case 0:
                teamDetails.setVisibility(View.VISIBLE);
                // Mode 0 keeps the team header visible, and retry repeats the same single request.
                fetchMyTeam();
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchMyTeam();
                    }
                });
                break;
            case 1:
                teamDetails.setVisibility(View.GONE);
                // Pages are appended, so the retained list is emptied before the first page, at
                // offset 0, is requested again.
                participatingTeams.clear();
                // Retry reuses currentOffset, so after a failed load-more it asks for that same
                // page again instead of restarting at 0.
                showParticipatingTeam(0);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showParticipatingTeam(currentOffset);
                    }
                });
                break;
        }

    }

    RecyclerView teamListView;
    LinearLayoutManager layoutManager;
    RoundedImageView team_image;
    TextView team_name;
    TextView team_distance;
    TextView team_rank;
    private LinearLayout teamDetails;
    private FrameLayout container;
    private RelativeLayout container1;

    private void showMyTeam() {
        if (myTeam != null) {
            ImageLoader imageLoader = VolleyAppController.getInstance(mContext).getImageLoader();
            team_name.setText(myTeam.getName());
            // scale the team distance to a step count
            final Double distance = new Double(myTeam.getDistance() * 1.312);
            // intValue truncates toward zero. A distance of 1000 becomes 1312.0 and shows "Steps :
            // 1312", while 10 becomes 13.12 and shows 13.
            team_distance.setText(String.format("Steps : %d", distance.intValue()));
            team_rank.setText(String.format("Rank : %d", myTeam.getRank()));
            team_image.setImageUrl(Methods.getUrl(myTeam.getImageUrl()), imageLoader);
            // Members are copied into a fresh list for a new MyTeamAdapter, so each successful
            // fetch builds a new adapter rather than updating an old one.
            List<TeamMember> teamMembers = new ArrayList<>();
            teamMembers.addAll(myTeam.getTeamMembers());
            teamListView.setLayoutManager(new LinearLayoutManager(mContext));
            teamListView.addItemDecoration(new DividerItemDecoration(10));
            // Poking a member opens the poke screen for that member's user, and the member's id is
            // logged.
            MyTeamAdapter teamAdapter = new MyTeamAdapter(mContext, teamMembers, MyTeamAdapter.TeamAdapterType.AFTER_CONTEST_START, new MyTeamAdapter.OnPokeListener() {
                @Override
                public void onPoke(TeamMember teamMember) {
                    Logger.d("onPoke", "" + teamMember.getUserId());
                    showPokeDialog(teamMember.getUser());
                }
            });
            teamListView.setAdapter(teamAdapter);

            // Sizes the list by member count so that its height covers one item dimension per
            // member.
            this.resizeList(this.teamListView, teamMembers.size());
        } else {
            // Reached only when showMyTeam is called before any team has been stored.
            Toast.makeText(mContext, "Nothing to show", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offset of the last page requested, and the one the retry button requests again.
     */
    private int currentOffset = 0;

    private void showParticipatingTeam(int offSet) {
        if (companyTrek != null) {
            // Recorded before the request is sent, so the retry button asks for this same page if
            // the request fails.
            currentOffset = offSet;
            ApiExecutor<Team[]> executor = new ApiExecutor<Team[]>(mContext, new ResponseListener<Team[]>() {
                @Override
                public void onStart() {
                    teamContainer.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Team[] teams) {
                    progressLayout.setVisibility(View.GONE);
                    if (teams != null) {
                        teamContainer.setVisibility(View.VISIBLE);
                        // Each page is appended to the list the adapter was built with, so
                        // load-more pages accumulate. The adapter is set again and notified, and
                        // the list height grows to the new total: for example, 10 rows after the
                        // first page and 20 after the second.
                        List<Team> myTeamsList = Arrays.asList(teams);
                        participatingTeams.addAll(myTeamsList);
                        teamListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        resizeList(teamListView, participatingTeams.size());
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String error, ErrorType type) {
                    progressLayout.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                    // Only NO_CONNECTION and SERVER_ERROR change the texts, and any other type
                    // just shows the empty view with whatever text it already holds. SERVER_ERROR
                    // puts the server's message in the title and hides the retry button and body
                    // text.
                    switch (type) {
                        case NO_CONNECTION:
                            errorTitle.setText("Can't connect");
                            errorText.setText("Please check your network and try again");
                            break;
                        case SERVER_ERROR:
                            errorTitle.setText(error);
                            retryButton.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);
                            break;
                    }
                }
            }, Request.Method.GET, getParticipatingTeamUrl(companyTrek.getId(), 10, offSet), RequestType.GSONREQUEST, Team[].class);
            executor.execute();
        }
    }


    private void fetchMyTeam() {
        ApiExecutor<MyTeam> executor = new ApiExecutor<MyTeam>(mContext,
                new ResponseListener<MyTeam>() {
                    @Override
                    public void onStart() {
                        teamContainer.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(MyTeam response) {
                        progressLayout.setVisibility(View.GONE);
                        // A null body is treated as the user having no team: the empty view shows
                        // "No Team", with the title and retry button hidden.
                        if (response != null) {
                            teamContainer.setVisibility(View.VISIBLE);
                            myTeam = response;
                            showMyTeam();
                            Log.d("Response", response.toString());
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                            errorText.setText("No Team");
                            errorTitle.setVisibility(View.GONE);
                            retryButton.setVisibility(View.GONE);
                        }

                    }
                }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType type) {
                progressLayout.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
                switch (type) {
                    case NO_CONNECTION:
                        errorTitle.setText("Can't connect");
                        errorText.setText("Please check your network and try again");
                        break;
                    case SERVER_ERROR:
                        errorTitle.setText(error);
                        retryButton.setVisibility(View.GONE);
                        errorText.setVisibility(View.GONE);
                        break;
                }
            }
        }, Request.Method.GET, "https://api.stepcontest.example/v1/team/myteam?companyTrekId=" + companyTrek.getId(), RequestType.GSONREQUEST, MyTeam.class
        );
        executor.execute();
    }

    /**
     * Builds the paged list URL. For id 5, limit 10 and offset 20, the query ends
     * companyTrekId=5&limit=10&offset=20.
     */
    private String getParticipatingTeamUrl(int id, int limit, int offSet) {
        String url = "https://api.stepcontest.example/v1/team/allteam?companyTrekId=" + id + "&limit=" + limit + "&offset=" + offSet;
        Log.d("Fetch Team Url", url);
        return url;
    }

    /**
     * Gives the list one item dimension of height per row, or half an item when the list is empty,
     * and a wrap_content width. For example, a dimension of 80.4px rounds to 80, which gives 240
     * for three rows and 40 for none. The isAdded check skips the work once the fragment has left
     * its activity, because getResources throws at that point.
     */
    private void resizeList(RecyclerView listView, int size) {
        if (isAdded()) {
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

    /**
     * Opens the poke screen with the trek name as label, the contest-activity message type, the
     * poked user and the contest type id. It needs companyTrek and its trek to be non-null.
     */
    private void showPokeDialog(User pokedUser) {
        Intent intent = new Intent(mContext, PokeActivity.class);
        intent.putExtra("title", "Poke Dialog");
        intent.putExtra(KEY_POKE_MESSAGE_LABEL, this.companyTrek.getTrek().getName());
        intent.putExtra(KEY_POKE_MESSAGE_TYPE, PokeMessageType.UPDATE_CONTEST_ACTIVITY);
        intent.putExtra(KEY_POKED_USER, pokedUser);
        intent.putExtra(KEY_POKED_TYPE_ID, PokeActivity.PokeTypeId.CONTEST);
        startActivity(intent);
    }

}
