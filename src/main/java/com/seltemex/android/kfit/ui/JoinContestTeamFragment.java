/*
 * Lets the user search the teams of one company contest by name, view a chosen team and send its
 * leader a request to join. Typing in the search box triggers a team search whose results fill the
 * suggestion list. Picking a suggestion loads that team's details, hides the suggestions and shows
 * the team card with its members. The join button then uses the loaded team and the contest passed
 * in through newInstance to send the request, and a single dialog shows progress and then the
 * result.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.MyTeamAdapter;
import com.seltemex.android.kfit.adapters.TeamSuggestionAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.bean.Team;
import com.seltemex.android.kfit.bean.TeamMember;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.DividerItemDecoration;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinContestTeamFragment extends Fragment implements
        TextWatcher, TeamSuggestionAdapter.OnTeamSelectedListener {

    /**
     * Bundle key under which newInstance stores the contest, read back in onCreate.
     */
    private static final String ARG_COMPANY_TREK = "company_trek";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Contest the search and join requests are scoped to; if it stays null, fetchTeams sends no
     * search.
     */
    private CompanyTrek companyTrek;
    private String mParam2;

    private Context mContext;

    private TeamSuggestionAdapter teamSuggestionAdapter;

    private EditText searchTeamAutoComplete;
    ObservableRecyclerView suggestedTeamList;
    private Button joinTeam;

    private ArrayList<Team> suggestedTeams;
    private LinearLayout teamContainer;
    private NetworkImageView teamImage;
    private TextView teamName;
    private TextView teamLeader;
    RecyclerView memberList;

    /**
     * Team loaded by the last successful details request; the join button reads its name, id and
     * creator.
     */
    private MyTeam selectedTeam;
    /**
     * Backing list shared with teamMembersAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    List<TeamMember> members = new ArrayList<>();
    /**
     * Each RecyclerView needs its own LayoutManager instance, because one manager cannot be
     * attached to two lists at once.
     */
    LinearLayoutManager layoutManager, layoutManager1;
    MyTeamAdapter teamMembersAdapter;
    /**
     * Dialog created in the join request's onStart and reused by its success and error callbacks.
     */
    SweetAlertDialog dilaog;

    /**
     * Passes the contest through the fragment arguments so it is restored along with the fragment.
     */
    public static JoinContestTeamFragment newInstance(CompanyTrek companyTrek) {
        JoinContestTeamFragment fragment = new JoinContestTeamFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMPANY_TREK, companyTrek);
        fragment.setArguments(args);
        return fragment;
    }

    public JoinContestTeamFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so the adapters and request callbacks created later use the host activity as
        // their context.
        mContext = getActivity();
        if (getArguments() != null) {
            companyTrek = (CompanyTrek) getArguments().getSerializable(ARG_COMPANY_TREK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_join_contest_team, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds the views, wires both lists to their adapters and registers the search and join
     * listeners; it runs on every onCreateView.
     */
    private void initView(View v) {
        searchTeamAutoComplete = (EditText) v.findViewById(R.id.search_team);
        suggestedTeams = new ArrayList<>();
        teamSuggestionAdapter = new TeamSuggestionAdapter(getActivity(), suggestedTeams, this);

        teamMembersAdapter = new MyTeamAdapter(mContext, members, MyTeamAdapter.TeamAdapterType.BEFORE_CONTEST_START, null);
        ObservableScrollView scrollView = (ObservableScrollView) v.findViewById(R.id.scroll);
        teamContainer = (LinearLayout)v.findViewById(R.id.team_container);
        memberList = (RecyclerView) v.findViewById(R.id.member_list);
        teamImage = (NetworkImageView) v.findViewById(R.id.team_image);
        teamName = (TextView) v.findViewById(R.id.team_name);
        teamLeader = (TextView) v.findViewById(R.id.steps);
        suggestedTeamList = (ObservableRecyclerView) v.findViewById(R.id.team_list);
        joinTeam = (Button) v.findViewById(R.id.join_team);

        Activity parentActivity = getActivity();
        // Scroll events are forwarded to the host activity only when it implements the callbacks
        // interface.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            suggestedTeamList.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        // Lets the activity's container view take over touch events from the scroll view.
        scrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }

        layoutManager=  new LinearLayoutManager(parentActivity);
        layoutManager1=  new LinearLayoutManager(parentActivity);
        memberList.setLayoutManager(layoutManager);
        memberList.addItemDecoration(new DividerItemDecoration(10));
        suggestedTeamList.setLayoutManager(layoutManager1);
        suggestedTeamList.addItemDecoration(new DividerItemDecoration(10));
        suggestedTeamList.setAdapter(teamSuggestionAdapter);

        searchTeamAutoComplete.addTextChangedListener(this);

        joinTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The team name is URL-encoded here and appended unchanged to the join request
                    // query.
                    String teamName = URLEncoder.encode(selectedTeam.getName(), "UTF-8");
                    User creator = selectedTeam.getCreator();
                    // A team without a creator has no user to receive the request, so nothing is
                    // sent.
                    if (creator == null) {
                        Toast.makeText(mContext, "This team has no leader to send the request to", Toast.LENGTH_LONG).show();
                        return;
                    }
                    joinContestTeam(companyTrek.getId(), selectedTeam.getId(), teamName, creator.getUserId());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after each edit; encodes the text and sends a search once it is long enough.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Removes every ",, " sequence before the length check, so those characters do not count
        // toward it.
        String searchTxt = s.toString().replace(",, ", "");
        // Needs at least four characters: "abc" sends nothing, "abcd" sends a search.
        if(searchTxt.length() > 3) {
            try {
                fetchTeams(URLEncoder.encode(searchTxt, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Searches are sent only when a contest is known; each response replaces the whole suggestion
     * list.
     */
    private void fetchTeams(String searchTxt) {
        if(companyTrek != null) {
            new ApiExecutor<>(getActivity(), new ResponseListener<Team[]>() {
                @Override
                public void onStart() {
                    // Hides the team card as soon as a new search begins, so an old selection is
                    // not shown beside new results.
                    teamContainer.setVisibility(View.GONE);

                }
                @Override
                public void onSuccess(Team[] response) {
                    // The list is cleared before the null check, so a null response leaves the
                    // suggestions empty.
                    suggestedTeams.clear();
                    if(response != null) {
                        suggestedTeamList.setVisibility(View.VISIBLE);
                        for(Team team : response) {
                            suggestedTeams.add(team);
                        }
                    }
                    teamSuggestionAdapter.notifyDataSetChanged();
                }
            }, new ResponseErrorListener() {
                // Search errors are ignored and the current suggestions stay unchanged.
                @Override
                public void onError(String error, ErrorType type) {

                }
            }, 0, getTeamSearchUrl(companyTrek.getId(), searchTxt), RequestType.GSONREQUEST, Team[].class).execute();
        }
    }



    /**
     * Called by TeamSuggestionAdapter when a suggestion is tapped.
     */
    @Override
    public void onTeamSelected(Team team) {
        fetchTeamDetails(team.getId());
    }

    private void fetchTeamDetails(int teamId) {
        // With no network a toast is shown and no request is made.
        if(CommonUtil.isConnected(mContext)) {
          new ApiExecutor<>(mContext, new ResponseListener<MyTeam>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(MyTeam response) {
                if(response != null) {
                    // Stored first so the join button always acts on the most recently loaded
                    // team.
                    selectedTeam = response;
                    members.clear();
                    members.addAll(selectedTeam.getTeamMembers());
                    memberList.setAdapter(teamMembersAdapter);
                    // Sizes the member list to fit all its rows, because it sits inside the outer
                    // scroll view.
                    resizeList(memberList, members.size());

                    suggestedTeamList.setVisibility(View.GONE);
                    teamContainer.setVisibility(View.VISIBLE);
                    teamName.setText(response.getName());
                    User creator = response.getCreator();
                    // With a creator the leader line shows the creator's email; otherwise that
                    // line is hidden.
                    if(creator != null) {
                        teamLeader.setText(creator.getEmail());
                    } else {
                        teamLeader.setVisibility(View.GONE);
                    }
                    ImageLoader mImageLoader2 = VolleyAppController.getInstance(getActivity())
                            .getImageLoader();
                    teamImage.setImageUrl(Methods.getUrl(response.getImageUrl()),
                            mImageLoader2);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType type) {
            }
        }, 0, "https://api.stepchallenge.example/v1/team/details?teamId="+ teamId, RequestType.GSONREQUEST, MyTeam.class).execute();
      }else{
        Toast.makeText(mContext,"No Network Connection",Toast.LENGTH_LONG).show();
      }
    }

    /**
     * Builds the join request URL from the contest id, team id, the already-encoded team name and
     * the creator's user id.
     */
    private String getTeamJoinRequestString(int companyTrekId, int teamId, String teamName, long touserId) {
        StringBuilder builder = new StringBuilder("https://api.stepchallenge.example/v1/team/requestToJoinTeam?");
        builder.append("companyTrekId=")
               .append(companyTrek.getId())
               .append("&teamId=")
               .append(teamId)
               .append("&teamName=")
               .append(teamName)
               .append("&toUserId=")
               .append(touserId);
        Log.d("getTeamJoinRequest", builder.toString());
        return builder.toString();
    }

    /**
     * Sends the join request and drives one dialog through three states: progress in onStart, then
     * success or error.
     */
    private void joinContestTeam(int companyTrekId, int teamId, String teamName, long touserId) {
        new ApiExecutor<>(mContext, new ResponseListener<IdName>() {
            @Override
            public void onStart() {
                // Not cancelable, so the user cannot dismiss it until the result arrives.
                dilaog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                dilaog.setTitleText("Please wait");
                dilaog.setCancelable(false);
                dilaog.showCancelButton(false);
                dilaog.show();
            }

            @Override
            public void onSuccess(IdName response) {
                Log.d("TAKE GAME RESPONSE", response.toString());
                // Turns the progress dialog into a success dialog that shows the name field of the
                // response.
                dilaog.setTitleText("").changeAlertType(
                        SweetAlertDialog.SUCCESS_TYPE);
                dilaog.setContentText(response.getName());
                dilaog.setConfirmText("OK");
                dilaog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Closes the host activity and opens ContestActivity;
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ContestActivity to the front,
                        // closing any activities above it.
                        getActivity().finish();
                        Intent intent = new Intent(mContext,ContestActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                });
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType type) {
                // Fallback text, kept when the error is not JSON or has no "message" key, since
                // getString throws JSONException in both cases.
                String errorMessage = "Something went wrong, please try again..";
                try {
                    errorMessage = new JSONObject(error).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reuses the progress dialog as an error dialog, so the user sees the server's
                // message.
                dilaog.changeAlertType(
                        SweetAlertDialog.ERROR_TYPE);
                dilaog.setTitleText("Failed !");
                dilaog.setContentText(errorMessage);
                dilaog.setConfirmText("OK");
            }
        }, 0, getTeamJoinRequestString( companyTrekId,  teamId,  teamName,  touserId), RequestType.GSONREQUEST, IdName.class).execute();
    }

    /**
     * Asks for the first five teams whose names match the already-encoded search text (limit 5,
     * offset 0).
     */
    private String getTeamSearchUrl(int companyTrekId, String seachTxt){
        StringBuilder searchUrl = new StringBuilder("https://api.stepchallenge.example/v1/team/searchTeam?");
        searchUrl.append("companyTrekId=")
                .append(companyTrekId)
                .append("&limit=5")
                .append("&offset=0")
                .append("&searchTxt=")
                .append(seachTxt);
        Log.d("TeamSeraIrl", searchUrl.toString());
        return  searchUrl.toString();
    }
    /**
     * Sets the list's height to the row height times the row count. For example, a 72.4 px row
     * gives 72 × 3 = 216 px for three members. With no members it uses half a row: 72 / 2 = 36 px,
     * using integer division.
     */
    private void resizeList(RecyclerView listView, int size){

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // getDimension returns the dimension already converted to pixels for this device.
        float height = getResources().getDimension(R.dimen.item_Active_game);
        if(size>0)
            params.height = Math.round(height)*size;
        else{
            params.height = Math.round(height)/2;
        }
        listView.setLayoutParams(params);
    }
}
