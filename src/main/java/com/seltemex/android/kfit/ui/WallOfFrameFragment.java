/*
 * Loads and shows the badge list for one user id passed as an argument. onCreateView sets up a
 * three-column grid over the badges list, picks the request address by comparing that id with the
 * signed-in user, and starts the fetch. A single status panel covers the loading, empty and error
 * states through showStatus, and is hidden once at least one badge is shown. Callbacks check
 * isAdded before touching views, since the answer can arrive after the fragment has gone.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.BadgeAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.BadgesInfo;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Profile tab "Wall of Fame": the badges the user has earned, each with how often. The signed-in
 * user's own badges are asked for without reqUserId, another user's with it.
 */
public class WallOfFrameFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read in onCreate; both must use this same constant.
     */
    private static final String ARG_USER_ID = "param1";

    /**
     * Stays 0 when the fragment is created without arguments.
     */
    private int userId;
    private List<BadgesInfo> badges = new ArrayList<>();
    private BadgeAdapter badgeAdapter;
    private LinearLayout somethingHappeningParent;
    private ProgressBar progress;
    private TextView errorMessage;

    public static WallOfFrameFragment newInstance(int userId) {
        WallOfFrameFragment fragment = new WallOfFrameFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    public WallOfFrameFragment() {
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
        View view = inflater.inflate(R.layout.fragment_wall_of_frame, container, false);
        somethingHappeningParent = (LinearLayout) view.findViewById(R.id.badges_status);
        progress = (ProgressBar) view.findViewById(R.id.badges_progress);
        errorMessage = (TextView) view.findViewById(R.id.badges_error);

        RecyclerView badgeList = (RecyclerView) view.findViewById(R.id.badge_list);
        badgeList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        badgeAdapter = new BadgeAdapter(getActivity(), badges);
        badgeList.setAdapter(badgeAdapter);

        String url;
        // If userId equals the stored signed-in id, the request carries no reqUserId; any other id
        // is appended as the query parameter.
        if (userId == PrefUtils.getUserId(getActivity())) {
            url = "https://api.wellness.example/v1/user/badges";
        } else {
            url = "https://api.wellness.example/v1/user/badges?reqUserId=" + userId;
        }
        getBadges(url);
        return view;
    }

    /**
     * One panel serves both states. With progress true it shows the spinner and hides the text;
     * with false it shows the text instead. After a failure, showStatus(false, msg) leaves the
     * spinner hidden and msg visible.
     */
    private void showStatus(boolean isProgress, String message) {
        somethingHappeningParent.setVisibility(View.VISIBLE);
        progress.setVisibility(isProgress ? View.VISIBLE : View.GONE);
        errorMessage.setVisibility(isProgress ? View.GONE : View.VISIBLE);
        errorMessage.setText(message);
    }

    private void getBadges(String url) {
        new ApiExecutor<BadgesInfo[]>(getActivity(), new ResponseListener<BadgesInfo[]>() {
            @Override
            public void onStart() {
                // Clears any earlier message while the spinner shows.
                showStatus(true, "");
            }

            @Override
            public void onSuccess(BadgesInfo[] response) {
                if (!isAdded()) {
                    return;
                }
                // Refills the list the adapter holds in place, so notifyDataSetChanged picks up
                // the change; a null response counts as no badges.
                badges.clear();
                if (response != null) {
                    badges.addAll(Arrays.asList(response));
                }
                badgeAdapter.notifyDataSetChanged();
                if (badges.isEmpty()) {
                    // An empty result keeps the panel visible, now with the no-badges text,
                    // instead of showing an empty grid.
                    showStatus(false, getString(R.string.screen_no_badges));
                } else {
                    somethingHappeningParent.setVisibility(View.GONE);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                if (isAdded()) {
                    // The "" + prefix turns a null message into the text null instead of passing
                    // null to setText.
                    showStatus(false, "" + message);
                }
            }
        }, 0, url, RequestType.GSONREQUEST, BadgesInfo[].class).execute();
    }
}
