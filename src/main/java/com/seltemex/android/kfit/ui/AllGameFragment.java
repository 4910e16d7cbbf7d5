/*
 * Shows the server's game list in a RecyclerView and reloads it with the filter the user picks.
 * onCreateView loads the unfiltered list through retryToGetActiveGames. The floating filter button
 * starts GamesFilterActivity for result, and on RESULT_OK refereshGameList fetches again with a
 * URL built from the Filter stored through PrefUtils. Every load goes through getAllGames, whose
 * callbacks drive requestStatusOnUI, the one place that switches the list, progress bar, error
 * text, retry button and no-games view between the loading, error, filled and empty states.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.AllGamesAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.Challenge;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.Filter;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

import java.util.Arrays;
import java.util.List;

public class AllGameFragment extends Fragment {

    /**
     * Each instance has its own field. It holds the activity from the most
     * recent onCreateView, and every request and callback here uses it.
     */
    private Context mContext;
    public RecyclerView gameRecycleView;
    private View errorContainer, mNoGamesFound;
    // UI reference
    private ProgressBar progress;
    private TextView error;
    private Button retry;
    /**
     * Request code for the filter screen; onActivityResult ignores any other code.
     */
    public static final int GET_FILTER = 120;

    /**
     * @return A new instance of fragment AllGameFragment.
     */

    public static AllGameFragment newInstance() {
        // The argument bundle stays empty, and nothing here reads it back.
        AllGameFragment fragment = new AllGameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AllGameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_game, container, false);
        intiView(view);
        retryToGetActiveGames();
        return view;
    }

    /**
     * Default list URL: the four filter parameters appear as bare names with no values, followed
     * by dareInd=true. buildUpGameListURL also falls back to it when no filter is stored.
     */
    public static String getAllGamesRequestString() {
        return new StringBuilder("https://api.fitness-tracker.example/v1/game/list?").append("category&levels&points&popularity")
                .append("&dareInd=true").toString();
    }

    /**
     * @param view initialise the element of the {@link AllGameFragment}
     */

    private void intiView(View view) {
        mNoGamesFound = view.findViewById(R.id.no_games_found);
        gameRecycleView = (RecyclerView) view.findViewById(R.id.game_list);
        gameRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final FloatingActionButton filter = (FloatingActionButton) view.findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GamesFilterActivity.class);
                startActivityForResult(intent, GET_FILTER);
            }
        });
        // Hides the filter button while the list scrolls down (dy above 0) and shows it for any
        // other movement, including a dy of 0.
        gameRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0)
                    filter.hide();
                else
                    filter.show();
            }

        });
        errorContainer = view.findViewById(R.id.somethingHappening);
        progress = (ProgressBar) view.findViewById(R.id.dataloader);
        error = (TextView) view.findViewById(R.id.error);
        retry = (Button) view.findViewById(R.id.retry);
        // Retry repeats the unfiltered request, even if a filter was applied before the failure.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryToGetActiveGames();
            }
        });
    }

    /**
     * Attempt to get all games from server
     */

    private void retryToGetActiveGames() {
        // Without a connection, no request is made and the error state with its retry button is
        // shown, the same state a failed request produces. Exceptions thrown while starting the
        // request are only logged, which leaves the screen as it was.
        if (CommonUtil.isConnected(getActivity())) {
            try {
                getAllGames(getAllGamesRequestString());
            } catch (Exception e) {
                Logger.d("error in web service for getting game list", e.toString());
            }
        } else {
            requestStatusOnUI(ApiStatus.PROCESSING_COMPLETED, true, false);
        }
    }

    /**
     * State of the screen according to api call
     */

    public enum ApiStatus {
        /**
         * There are only two states; whether a finished call failed, filled the list or found
         * nothing is carried by the two boolean flags of requestStatusOnUI.
         */
        INPROCESSING,
        PROCESSING_COMPLETED
    }

    /**
     * @param pStatusCode its tell about api call whether its in process or completed
     * @param pIsError    if any error occurred during api call this bit will be true
     * @param pIsPopulate tells whether list need to populate or not
     */

    private void requestStatusOnUI(AllGameFragment.ApiStatus pStatusCode, boolean pIsError, boolean pIsPopulate) {
        // Exactly one of four layouts results. INPROCESSING shows the container with only the
        // progress bar and ignores both flags. PROCESSING_COMPLETED with pIsError shows the
        // container with the error text and retry, and pIsPopulate is then ignored. Without an
        // error, pIsPopulate true shows only the list, and false shows only the no-games view,
        // with the container hidden in both cases.
        if (pStatusCode == AllGameFragment.ApiStatus.INPROCESSING) {
            gameRecycleView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            mNoGamesFound.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
        } else if (pStatusCode == AllGameFragment.ApiStatus.PROCESSING_COMPLETED) {
            if (pIsError) {
                //something went wrong in web service
                gameRecycleView.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                retry.setVisibility(View.VISIBLE);
                mNoGamesFound.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
            } else {
                if (pIsPopulate) {
                    progress.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                    retry.setVisibility(View.GONE);
                    gameRecycleView.setVisibility(View.VISIBLE);
                    mNoGamesFound.setVisibility(View.GONE);
                    errorContainer.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                    retry.setVisibility(View.GONE);
                    gameRecycleView.setVisibility(View.GONE);
                    mNoGamesFound.setVisibility(View.VISIBLE);
                    errorContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Entry point for Api call.
     * This works for normal get request.
     */

    private void getAllGames(String allGamesUrl) {
        // Each call replaces the adapter rather than updating it. A non-empty array is saved
        // locally with PrefUtils.storeChallenge before being shown. An empty array skips the save,
        // so the stored games stay as they were, and shows the no-games view.
        new ApiExecutor<Challenge[]>(mContext, new ResponseListener<Challenge[]>() {
            @Override
            public void onStart() {
                requestStatusOnUI(ApiStatus.INPROCESSING, false, false);
            }

            @Override
            public void onSuccess(Challenge[] responseObject) {
                List<Challenge> challengeList = Arrays.asList(responseObject);
                if (!challengeList.isEmpty()) {
                    PrefUtils.storeChallenge(challengeList, mContext);//all game in local
                    AllGamesAdapter challengeGamesAdapter = new AllGamesAdapter(mContext, challengeList);
                    gameRecycleView.setAdapter(challengeGamesAdapter);
                    requestStatusOnUI(ApiStatus.PROCESSING_COMPLETED, false, true);
                } else {
                    requestStatusOnUI(ApiStatus.PROCESSING_COMPLETED, false, false);
                }
            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType errorType) {
                // A toast is shown in addition to the error layout, so the user sees both.
                Toast.makeText(mContext, "Something went wrong please try again..", Toast.LENGTH_LONG).show();
                requestStatusOnUI(ApiStatus.PROCESSING_COMPLETED, true, false);
            }
        }, 0, allGamesUrl, RequestType.GSONREQUEST, Challenge[].class).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_FILTER) {
            refereshGameList(requestCode, resultCode, data, mContext);
        }
    }

    /**
     * @param requestCode like identify from where the result call
     * @param resultCode  if this is result_ok user has select any filter option
     * @param data        acceptable parameter
     */

    public void refereshGameList(int requestCode, int resultCode, Intent data, Context context) {
        // requestCode is not used here, and a cancelled filter screen leaves the current list
        // untouched. Connectivity is checked on the passed context, while the URL is built from
        // mContext.
        if (resultCode == Activity.RESULT_OK) {
            if (CommonUtil.isConnected(context)) {
                String url = buildUpGameListURL();
                Logger.d("GameUrl", "" + url);
                try {
                    getAllGames(url);
                } catch (Exception e) {
                    Logger.d("error in web service for getting game list", e.toString());
                }
            } else {
                requestStatusOnUI(ApiStatus.PROCESSING_COMPLETED, true, false);
            }
        }
    }

    /**
     * This tell about to build up url according to filer options
     */

    private String buildUpGameListURL() {
        // Each selected category id, and then each selected level id, is appended: the first
        // without a leading comma and the rest with one, and count is reset between the two lists.
        // Suppose categories 3 and 7 are selected, no level is selected, popularity is 0 to 100
        // and points are 10 to 50. The result then ends in
        // list?category=3,7&levels=&popularity=0,100&points=10,50. With no stored filter, url
        // stays null and the default request string is returned.
        String url = null;
        if (PrefUtils.getFilterFromLocal(mContext) != null) {
            StringBuilder gameList = new StringBuilder("https://api.fitness-tracker.example/v1/game/list?");
            Filter filter = PrefUtils.getFilterFromLocal(mContext);
            int count = 0;
            gameList.append("category=");
            List<IdName> category = filter.getCategory();
            for (int i = 0; i < category.size(); i++) {
                IdName idname = category.get(i);
                if (idname.isSelected()) {
                    ++count;
                    if (count == 1)
                        gameList.append(idname.getId() + "");
                    else if (count > 1)
                        gameList.append("," + idname.getId() + "");
                }
            }
            count = 0;
            gameList.append("&levels=");
            List<IdName> level = filter.getLevel();
            for (int i = 0; i < level.size(); i++) {
                IdName idname = level.get(i);
                if (idname.isSelected()) {
                    ++count;
                    if (count == 1)
                        gameList.append(idname.getId() + "");
                    else if (count > 1)
                        gameList.append("," + idname.getId() + "");
                }
            }
            gameList.append("&popularity=");
            gameList.append(filter.getPersistInLocalpopularity().getMin() + "" + "," + filter.getPersistInLocalpopularity().getMax() + "" + "&points=");
            gameList.append(filter.getPersistInLocalpoints().getMin() + "" + "," + filter.getPersistInLocalpoints().getMax() + "");
            url = gameList.toString();
        }
        return url == null ? getAllGamesRequestString() : url;
    }
}
