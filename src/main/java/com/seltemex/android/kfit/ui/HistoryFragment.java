/*
 * Shows a paged list of game history entries in a RecyclerView, loading ten at a time from the
 * server. The current list size serves as the offset, so each call to retryToGetHistory asks for
 * the page after what is already shown. That call runs on view creation, from the retry button,
 * and one second after the endless scroll listener reports the end of the list. getAllHistory
 * appends each non-empty page, refreshes the adapter and drives requestStatusOnUI, which switches
 * among the list, spinner, error/retry and empty-state views.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.GameHistoryAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.GameHistory;
import com.seltemex.android.kfit.custom.EndlessScrollListener;
import com.seltemex.android.kfit.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Argument keys written by newInstance; this class never reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The backing list shared with the adapter. Its size is the offset for the next page, so
     * between clears it should change only by appending pages.
     */
    private List<GameHistory> gameHistorieslist =new ArrayList<GameHistory>();
    public RecyclerView historyRecycleView;
    private GameHistoryAdapter gameHistoryAdapter;
    private Activity context;
    /**
     * Created in initView; it posts the delayed load-more work and is emptied in onDestroyView.
     */
    private Handler handler;

    //paginator
    private TextView error;
    /**
     * loading is shown while a further page loads over existing items; progress is shown instead
     * when the list is still empty.
     */
    private View loading;
    private ProgressBar progress;
    private Button retry;
    private View mNoHistoryFound,errorContainer;

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance(String param1, String param2) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        View historyView = inflater.inflate(R.layout.fragment_history, container, false);
        initView(historyView);
        retryToGetHistory();
        return historyView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // A null token removes every pending callback, so a delayed load-more cannot run
            // against a destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
        // Clearing the list and dropping the adapter means the next onCreateView requests offset
        // 0, and refereshGameHistorylist builds a fresh adapter for the new RecyclerView.
        gameHistorieslist.clear();
        gameHistoryAdapter = null;
    }

    private void initView(View historyView) {
        handler = new Handler();
        loading = historyView.findViewById(R.id.loading);
        mNoHistoryFound = historyView.findViewById(R.id.no_history_found);
        historyRecycleView = (RecyclerView) historyView.findViewById(R.id.history_list);
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(context);
        historyRecycleView.setLayoutManager(layoutManager);
        historyRecycleView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page) {
                // The load waits 1000 ms. The page number from the scroll listener is not used,
                // because the offset comes from the list size.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonUtil.isConnected(HistoryFragment.this.context)){
                            retryToGetHistory();
                        }else{
                            Toast.makeText(HistoryFragment.this.context,"No network connection. Showing offline feeds",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });


        // pagination status views
        errorContainer = historyView.findViewById(R.id.somethingHappening);
        progress = (ProgressBar) historyView.findViewById(R.id.dataloader);
        error = (TextView) historyView.findViewById(R.id.error);
        retry = (Button) historyView.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryToGetHistory();
            }
        });
        // Clearing here makes the first request made from onCreateView use offset 0.
        gameHistorieslist.clear();
    }


    /**
     * Creates and attaches the adapter for the first page. Later pages only notify it, because the
     * adapter holds the same list instance that was appended to.
     */
    private void refereshGameHistorylist() {
         if(gameHistoryAdapter ==null){
             gameHistoryAdapter = new GameHistoryAdapter(context,gameHistorieslist);
             historyRecycleView.setAdapter(gameHistoryAdapter);
         }else
             gameHistoryAdapter.notifyDataSetChanged();
    }
    private void retryToGetHistory() {
        if (CommonUtil.isConnected(context)) {
            // The offset is the count already loaded: after two full pages of 10 the list holds
            // 20, so the next request uses offset=20.
            String setOffest = gameHistorieslist.size()+"";
            String url = getUrlForGameHistory(setOffest);
            getAllHistory(url);
        }
        else {
            // When offline, the fragment reports a completed request with an error. This shows the
            // retry view if nothing is loaded and keeps the list if items exist.
            requestStatusOnUI(AllGameFragment.ApiStatus.PROCESSING_COMPLETED, true, !gameHistorieslist.isEmpty());
        }
    }

    /**
     * Maps the request state to view visibility. INPROCESSING with data keeps the list and shows
     * the loading view; without data it shows the spinner in the status container.
     * PROCESSING_COMPLETED shows error and retry only for an error with no data; otherwise it
     * shows the list if any data exists, or the no-history view if none does.
     */
    private void requestStatusOnUI(AllGameFragment.ApiStatus status, boolean isError, boolean isData) {
        if (status == AllGameFragment.ApiStatus.INPROCESSING) {
            if(isData){
                loading.setVisibility(View.VISIBLE);
                historyRecycleView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                mNoHistoryFound.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
            }else{
            historyRecycleView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            mNoHistoryFound.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            }
        } else if (status == AllGameFragment.ApiStatus.PROCESSING_COMPLETED) {
            if (isError&&isData==false) {
                historyRecycleView.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                retry.setVisibility(View.VISIBLE);
                mNoHistoryFound.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }else {
                if (isData) {
                    progress.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                    retry.setVisibility(View.GONE);
                    historyRecycleView.setVisibility(View.VISIBLE);
                    mNoHistoryFound.setVisibility(View.GONE);
                    errorContainer.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                    retry.setVisibility(View.GONE);
                    historyRecycleView.setVisibility(View.GONE);
                    mNoHistoryFound.setVisibility(View.VISIBLE);
                    errorContainer.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                }
            }
        }
    }


    private void getAllHistory(String requestUrl) {
        // Captures the RecyclerView at request time. onSuccess drops the reply if the view is gone
        // or was replaced, so a late reply cannot append to a list meant for a newer view.
        final RecyclerView requestView = historyRecycleView;
        new ApiExecutor<GameHistory[]>(context, new ResponseListener<GameHistory[]>() {
            @Override
            public void onStart() {
                requestStatusOnUI(AllGameFragment.ApiStatus.INPROCESSING, false,!gameHistorieslist.isEmpty());
            }

            @Override
            public void onSuccess(GameHistory[] response) {
                if (getView() == null || requestView != historyRecycleView) {
                    return;
                }

                // An empty page appends nothing, so the list size, and with it the next offset,
                // stays the same.
                List<GameHistory> gameHistories = Arrays.asList(response);
                if (gameHistories != null && gameHistories.size() > 0) {
                    gameHistorieslist.addAll(gameHistories);
                    refereshGameHistorylist();
                    requestStatusOnUI(AllGameFragment.ApiStatus.PROCESSING_COMPLETED, false,!gameHistorieslist.isEmpty());
                } else {
                    requestStatusOnUI(AllGameFragment.ApiStatus.PROCESSING_COMPLETED, false,!gameHistorieslist.isEmpty());
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType errorType) {
                // Shows a toast and then the retry view if the list is empty; existing items stay
                // visible otherwise.
                Toast.makeText(context,"Something went wrong please try again..",Toast.LENGTH_LONG).show();
                requestStatusOnUI(AllGameFragment.ApiStatus.PROCESSING_COMPLETED, true,!gameHistorieslist.isEmpty());
            }
        }, 0,
                requestUrl,
                RequestType.GSONREQUEST,
                GameHistory[].class)
                .execute();
    }


    /**
     * Builds a page URL with a fixed limit of 10 and the given offset string; for example, offset
     * "20" yields limit=10&offset=20. It is static and reads no fragment state.
     */
    public static String getUrlForGameHistory(String currentOffest) {
        StringBuilder url = new StringBuilder();
        url.append("https://api.fitness-app.example/v1/game/history?")
                .append("limit="+10+"&offset=" + currentOffest);
        Log.e("history url is ",""+url.toString());
        return url.toString();
    }

}
