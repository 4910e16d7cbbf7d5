/*
 * Shows a user's wellness totals by first filling the seven counters from a new, empty scorecard
 * and then asking the server for the real card. The user id is read from the arguments bundle in
 * onCreate, so it is set before onCreateView builds the request URL. ApiExecutor runs the request,
 * and its start, success and error callbacks switch the status row between the progress bar and
 * the error text. showScorecard is the only method that writes the counters.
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
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.WellnessScoreCard;
import com.seltemex.android.kfit.util.PrefUtils;

/**
 * Profile tab with the user's wellness totals: steps, distance, calories, active minutes, water and
 * healthy / unhealthy points, from the wellness scorecard. As in EngagementProfileFragment, the
 * signed-in user's own card is asked for without reqUserId, another user's with it.
 */
public class WellnessScorecardFragment extends Fragment {

    /**
     * Bundle key for the user id. newInstance writes it and onCreate reads it back, so both must
     * use this same key.
     */
    private static final String ARG_USER_ID = "param1";

    /**
     * Stays 0 when the fragment has no arguments, and is then compared as 0 against the signed-in
     * user's id.
     */
    private int userId;
    private TextView steps, distance, calories, activeMin, water, healthyPoints, unhealthyPoints;
    /**
     * Holds both the progress bar and the error text. Success hides the whole row, while an error
     * leaves it visible so the message can be read.
     */
    private LinearLayout somethingHappeningParent;
    private ProgressBar progress;
    private TextView errorMessage;

    public static WellnessScorecardFragment newInstance(int userId) {
        WellnessScorecardFragment fragment = new WellnessScorecardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system re-creates fragments through this constructor, so the user id has to travel in
     * the arguments bundle rather than as a constructor parameter.
     */
    public WellnessScorecardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt(ARG_USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wellness_scorecard, container, false);
        somethingHappeningParent = (LinearLayout) view.findViewById(R.id.scorecard_status);
        progress = (ProgressBar) view.findViewById(R.id.scorecard_progress);
        errorMessage = (TextView) view.findViewById(R.id.scorecard_error);
        steps = (TextView) view.findViewById(R.id.scorecard_steps);
        distance = (TextView) view.findViewById(R.id.scorecard_distance);
        calories = (TextView) view.findViewById(R.id.scorecard_calories);
        activeMin = (TextView) view.findViewById(R.id.scorecard_active_min);
        water = (TextView) view.findViewById(R.id.scorecard_water);
        healthyPoints = (TextView) view.findViewById(R.id.scorecard_healthy_points);
        unhealthyPoints = (TextView) view.findViewById(R.id.scorecard_unhealthy_points);
        // Shows a blank card's values right away, so the counters hold whatever a new
        // WellnessScoreCard holds rather than layout text while the request is in flight.
        showScorecard(new WellnessScoreCard());

        String url;
        // Only another user's card carries reqUserId. For a userId of 42 the query becomes
        // reqUserId=42&typeId=1, while the signed-in user's own card sends typeId=1 alone.
        if (userId == PrefUtils.getUserId(getActivity())) {
            url = "https://api.wellness.example/v1/game/wellness/scorecard?typeId=1";
        } else {
            url = "https://api.wellness.example/v1/game/wellness/scorecard?reqUserId=" + userId + "&typeId=1";
        }
        getScorecard(url);
        return view;
    }

    private void showScorecard(WellnessScoreCard scoreCard) {
        // Appending "" turns each value into text. It also keeps an int from being taken by
        // setText(int) as a string resource id.
        steps.setText(scoreCard.getSteps() + "");
        distance.setText(scoreCard.getDistance() + "");
        calories.setText(scoreCard.getCalories() + "");
        activeMin.setText(scoreCard.getActiveMin() + "");
        water.setText(scoreCard.getWater() + "");
        healthyPoints.setText(scoreCard.getHealthyPoints() + "");
        unhealthyPoints.setText(scoreCard.getUnhealthyPoints() + "");
    }

    private void getScorecard(String url) {
        new ApiExecutor<WellnessScoreCard>(getActivity(), new ResponseListener<WellnessScoreCard>() {
            @Override
            public void onStart() {
                // Shows the spinner and hides any earlier error, so a repeated request does not
                // keep showing an old message.
                somethingHappeningParent.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(WellnessScoreCard response) {
                // A null response hides the row but leaves the blank card from onCreateView on
                // screen.
                somethingHappeningParent.setVisibility(View.GONE);
                if (response != null) {
                    showScorecard(response);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // Keeps the row visible but swaps the spinner for the message. "" + message shows
                // the text "null" when the message is null instead of throwing. The counters are
                // then reset to a blank card.
                progress.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText("" + message);
                showScorecard(new WellnessScoreCard());
            }
        }, 0, url, RequestType.GSONREQUEST, WellnessScoreCard.class).execute();
    }
}
