/*
 * Shows one of two lists for a company trek: the members of the user's team, or the pending team
 * invitations fetched from the server. The factory methods pack the trek, an optional team and a
 * tab type into the arguments, onCreate unpacks them, and initViews picks the adapter by tab type.
 * Each adapter is handed one of the fragment's own list fields, so results are written into that
 * same list and then notifyDataSetChanged is called. The RecyclerView's height is set from the row
 * count by resizeList. The invitation request callbacks switch between the progress and error
 * layouts.
 */
package com.seltemex.android.kfit.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.InvitationAdapter;
import com.seltemex.android.kfit.adapters.MyTeamAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.bean.PendingTeamInvitation;
import com.seltemex.android.kfit.bean.TeamMember;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing either the user's team members or the pending team invitations.
 */
public class ContestTeamInvitation extends Fragment {

    /**
     * The tab type values are matched in the initViews switch; any other value leaves the list
     * with no adapter and sends no request.
     */
    public static final int TAB_TYPE_MY_TEAM = 0;
    public static final int TAB_TEAM_INVITATION = 1;
    /**
     * Bundle keys for the factory arguments; onCreate reads them back with the same keys.
     */
    private static final String ARG_COMPANY_TREK = "param1";
    private static final String ARG_MY_TEAM = "param2";
    private static final String ARG_TAB_TYPE = "param3";
    /**
     * Null when the two-argument factory was used, because getSerializable returns null for a
     * missing key. The my-team tab then shows nothing, and the invitation adapter gets a blank
     * User.
     */
    private MyTeam myTeam;
    private CompanyTrek companyTrek;
    private Context mContext;
    private int tabType;
    private RelativeLayout progressLayout;
    private LinearLayout errorLayout;
    private TextView errorText, errorTitle;
    private Button retryButton;
    RecyclerView teamListView;
    LinearLayoutManager layoutManager;
    InvitationAdapter adapter;
    MyTeamAdapter teamAdapter;
    /**
     * Both lists are shared with their adapters, so they must be changed in place and never
     * reassigned, or the adapter would keep drawing the old list.
     */
    List<PendingTeamInvitation> pendingTeamInvitationList = new ArrayList<>();
    List<TeamMember> members = new ArrayList<>();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ContestTeamInvitation() {
    }

    /**
     * Use this factory when the user already has a team, so the my-team tab can list its members.
     */
    @SuppressWarnings("unused")
    public static ContestTeamInvitation newInstance(CompanyTrek companyTrek,
                                                    MyTeam myTeam,
                                                    int tabType) {
        ContestTeamInvitation fragment = new ContestTeamInvitation();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMPANY_TREK, companyTrek);
        args.putSerializable(ARG_MY_TEAM, myTeam);
        args.putInt(ARG_TAB_TYPE, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves the team argument out, so myTeam stays null after onCreate.
     */
    public static ContestTeamInvitation newInstance(CompanyTrek companyTrek,
                                                    int tabType) {
        ContestTeamInvitation fragment = new ContestTeamInvitation();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMPANY_TREK, companyTrek);
        args.putInt(ARG_TAB_TYPE, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is cached here and later used for the layout manager, both adapters and
        // string lookups, including inside network callbacks.
        mContext = getActivity();
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which equals TAB_TYPE_MY_TEAM.
            tabType = getArguments().getInt(ARG_TAB_TYPE);
            myTeam = (MyTeam) getArguments().getSerializable(ARG_MY_TEAM);
            companyTrek = (CompanyTrek) getArguments().getSerializable(ARG_COMPANY_TREK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contest_team_invitation, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        teamListView = (RecyclerView) view.findViewById(R.id.team_list);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        errorText = (TextView) view.findViewById(R.id.error_text);
        errorTitle = (TextView) view.findViewById(R.id.error_title);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        layoutManager = new LinearLayoutManager(mContext);
        teamListView.setLayoutManager(layoutManager);
        teamListView.addItemDecoration(new DividerItemDecoration(10));
        switch (tabType) {
            case TAB_TYPE_MY_TEAM:
                // Without a team this tab sets no adapter and shows an empty list. With a team,
                // companyTrek must be non-null, since its team creation type id is read.
                if (myTeam != null) {
                    teamAdapter = new MyTeamAdapter(mContext,
                            members,
                            MyTeamAdapter.TeamAdapterType.BEFORE_CONTEST_START,
                            myTeam.getCreator(),
                            myTeam.getName(),
                            companyTrek.getTeamCreationTypeId());
                    teamListView.setAdapter(teamAdapter);
                    showMyTeam();
                }
                break;
            case TAB_TEAM_INVITATION:
                // The adapter is given the team creator when there is a team, otherwise a fresh
                // User.
                if (myTeam != null)
                    adapter = new InvitationAdapter(mContext, InvitationAdapter.INVITATION_CONTEST, pendingTeamInvitationList, companyTrek.getId(), myTeam.getCreator(), companyTrek.getTrek().getName());
                else
                    adapter = new InvitationAdapter(mContext, InvitationAdapter.INVITATION_CONTEST, pendingTeamInvitationList, companyTrek.getId(), new User(), companyTrek.getTrek().getName());
                teamListView.setAdapter(adapter);
                // The invitations are fetched again each time the view is created, because
                // initViews runs from onCreateView.
                fetchAllTeamInvitations(companyTrek.getId());
                break;
        }
    }

    private void showMyTeam() {
        if (myTeam != null) {
            // Refill the list the adapter already holds, so the adapter sees the new rows after
            // notifyDataSetChanged; clearing first keeps a repeated call from adding members twice.
            members.clear();
            members.addAll(myTeam.getTeamMembers());
            // The height is resized before the notify call, so the list is laid out with room for
            // every member row.
            resizeList(teamListView, members.size());
            teamAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the invitation array for the given company trek id and turns the response into
     * either list rows or an empty-state message.
     */
    private void fetchAllTeamInvitations(int id) {
        new ApiExecutor<>(getActivity(), new ResponseListener<PendingTeamInvitation[]>() {
            @Override
            public void onStart() {
                // INVISIBLE rather than GONE, so the error layout keeps its space while the
                // spinner is shown.
                progressLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(PendingTeamInvitation[] response) {
                progressLayout.setVisibility(View.GONE);
                // A null response only hides the progress layout; the list and the error layout
                // are left as they were.
                if (response != null) {
                    // Replaces whatever is already in the list, so a second fetch on the same
                    // instance does not duplicate entries.
                    pendingTeamInvitationList.clear();
                    for (PendingTeamInvitation pendingTeamInvitation : response) {
                        pendingTeamInvitationList.add(pendingTeamInvitation);
                    }
                    // An empty result reuses the error layout as an empty-state message. The two
                    // branches differ only in text: a string resource when there is no team, and a
                    // literal when there is one.
                    if (pendingTeamInvitationList.isEmpty()) {
                        if (myTeam == null) {
                            errorText.setText(mContext.getResources().getString(R.string.no_invite_text));
                            retryButton.setVisibility(View.GONE);
                            errorTitle.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            errorText.setText("No invites");
                            retryButton.setVisibility(View.GONE);
                            errorTitle.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        resizeList(teamListView, pendingTeamInvitationList.size());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType type) {
                // On failure the server message is shown, but the retry button and title
                // visibility are left unchanged.
                progressLayout.setVisibility(View.GONE);
                errorText.setText(message);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }, Request.Method.GET, getInvitationRequestUrl(id), RequestType.GSONREQUEST, PendingTeamInvitation[].class).execute();
    }

    /**
     * For id 42, this appends "?companyTrekId=42" to the invitation endpoint.
     */
    private String getInvitationRequestUrl(int companyTrekId) {
        StringBuilder url = new StringBuilder("https://api.teamcontest.example/v1/team/invitation/all");
        url.append("?").append("companyTrekId=").append(companyTrekId);
        Log.d("getInvitationRequestUrl",url.toString());
        return url.toString();
    }

    /**
     * The isAdded check matters because getResources needs the fragment to be attached. For an
     * item height of 72.4 px and 3 rows, the height is round(72.4) * 3 = 216; for 0 rows it is 72
     * / 2 = 36 by integer division.
     */
    private void resizeList(RecyclerView recyclerView, int size) {
        if (isAdded()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float itemheight = getResources().getDimension(R.dimen.item_Active_game);
            if (size > 0)
                params.height = (Math.round(itemheight) * size);
            else
                params.height = (Math.round(itemheight) / 2);
            recyclerView.setLayoutParams(params);
        }
    }

}
