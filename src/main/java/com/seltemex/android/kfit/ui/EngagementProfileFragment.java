/*
 * Shows a user's engagement scorecard as six counters: challenges, quests, dares, contests, likes
 * and comments. The user id comes in through newInstance and onCreate; onCreateView binds the
 * counter views, zeroes them and picks the request URL, then getEngagmentProfile fetches the
 * scorecard through ApiExecutor. Its callbacks drive operateServcieProgress, which switches the
 * somethinghappening overlay between a spinner, hidden and an error message, and they fill or
 * re-zero the counters. The views and URL must be set before the request starts because the
 * executor and the callbacks use them.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.EngagmentProfile;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.PrefUtils;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must
 * use the {@link EngagementProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EngagementProfileFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Counter views filled from the scorecard; each holds "0" until a response is applied.
     */
    private TextView challangevalue,questValue,dareValue,contestsValue,likeValues,commentsValue;
    /**
     * Stores the id as an int under ARG_PARAM1, which onCreate reads back into userId; that id
     * decides whose scorecard is requested.
     */
    public static EngagementProfileFragment newInstance(int userId) {
        EngagementProfileFragment fragment = new EngagementProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, userId);
        fragment.setArguments(args);
        return fragment;
    }
    private User user;
    public EngagementProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int userId;
    /**
     * Chosen in onCreateView and read only when getEngagmentProfile builds the request.
     */
    private String engagementURL;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId=getArguments().getInt(ARG_PARAM1);
        }
    }
    private LinearLayout somethingHappeningParent;
    private ProgressBar progress;
    private TextView errorMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View blankFragmentView = inflater.inflate(R.layout.fragment_engagement_profile, container, false);
        somethingHappeningParent = (LinearLayout) blankFragmentView.findViewById(R.id.somethinghappening);
        progress = (ProgressBar) blankFragmentView.findViewById(R.id.service_progress);
        errorMessage = (TextView) blankFragmentView.findViewById(R.id.error);
        user=PrefUtils.getUser(getActivity());
        challangevalue=(TextView)blankFragmentView.findViewById(R.id.challangevalue);
        questValue=(TextView)blankFragmentView.findViewById(R.id.questValue);
        dareValue=(TextView)blankFragmentView.findViewById(R.id.dareValue);
        contestsValue=(TextView)blankFragmentView.findViewById(R.id.contestsValue);
        likeValues=(TextView)blankFragmentView.findViewById(R.id.likeValues);
        commentsValue=(TextView)blankFragmentView.findViewById(R.id.commentsValue);
        // Counters start at zero, so the screen shows numbers while the request is pending or if
        // the reply is empty.
        challangevalue.setText("0");
        questValue.setText("0");
        dareValue.setText("0");
        contestsValue.setText("0");
        likeValues.setText("0");
        commentsValue.setText("0");
        // The signed-in user's own scorecard is requested without reqUserId. Any other id is sent
        // as reqUserId, so viewing userId 42 while signed in as user 7 adds reqUserId=42 to the
        // query.
        if(userId==PrefUtils.getUserId(getActivity())) {
             engagementURL="https://api.fitness.example/v1/game/engagement/scorecard?typeId=1";
        }else{
            engagementURL="https://api.fitness.example/v1/game/engagement/scorecard?reqUserId="+userId+"&typeId=1";
        }
        // Runs last, after the counters are bound and engagementURL is set.
        getEngagmentProfile();
        return blankFragmentView;
    }

    /**
     * Has three states. isView true hides the overlay so the counters show. isView false with
     * isprogress true shows only the spinner. Both false shows only errorMessage, holding message.
     * The message is used only in that last state.
     */
    private void operateServcieProgress(boolean isView,String message,boolean isprogress){
        if(isView){
            somethingHappeningParent.setVisibility(View.GONE);
        }else{
            if(isprogress){
                somethingHappeningParent.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
            }else{
                somethingHappeningParent.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText(message);
            }

        }
    }

    private void getEngagmentProfile(){
        new ApiExecutor<EngagmentProfile>(getActivity(), new ResponseListener<EngagmentProfile>() {
            @Override
            public void onStart() {
                operateServcieProgress(false,"",true);
            }
            @Override
            public void onSuccess(EngagmentProfile response) {
                // The overlay is hidden even when the response is null; in that case the counters
                // keep their zeros.
                operateServcieProgress(true, "", false);
                if(response!=null) {
                    // Appending "" turns each value into a String, so setText shows it as text.
                    challangevalue.setText(response.getChallenge()+"");
                    questValue.setText(response.getQuest()+"");
                    dareValue.setText(response.getDare()+"");
                    contestsValue.setText(response.getContestCount()+"");
                    likeValues.setText(response.getLikeCount()+"");
                    commentsValue.setText(response.getCommentCount()+"");
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // Shows the error text in the overlay and puts every counter back to zero, the
                // same state as before the request.
                operateServcieProgress(false,""+message,false);
                challangevalue.setText("0");
                questValue.setText("0");
                dareValue.setText("0");
                contestsValue.setText("0");
                likeValues.setText("0");
                commentsValue.setText("0");
            }
        }, 0, engagementURL, RequestType.GSONREQUEST, EngagmentProfile.class).execute();
    }




}
