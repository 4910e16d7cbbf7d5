/*
 * Lists notifications, starting with those stored on the device and adding pages from the server
 * as the user scrolls. onCreate loads the stored list through PrefUtils, marks the notifications
 * viewed through UpdateCheckService and binds allNotification to a NotificationAdapter. The
 * endless scroll listener then calls fetchNotifications with a page size of LIMIT. Each successful
 * response is appended to allNotification and the adapter is told to redraw, and the loadMore
 * label shows only while a request is running.
 */
package com.seltemex.android.kfit.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.NotificationAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.Notification;
import com.seltemex.android.kfit.custom.EndlessScrollListener;
import com.seltemex.android.kfit.custom.SimpleDividerItemDecoration;
import com.seltemex.android.kfit.service.UpdateCheckService;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationActivity extends android.support.v7.app.ActionBarActivity {
    private static final String TAG = "NotificationActivity";
    private TextView loadMore;
    ImageView btnClose;
    Context mContext;
    /**
     * Backing list for the adapter: stored items come first, and each fetched page is appended
     * after them, never replacing them.
     */
    List<Notification> allNotification;

    /**
     * Static, so these are shared by every instance of the activity and point at the views from
     * the most recent onCreate.
     */
    private static RecyclerView.Adapter mAdapter;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Handler handler;

    /**
     * Number of items asked for per request; it also scales the page number into an offset.
     */
    private final int LIMIT = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        handler = new Handler();
        btnClose = (ImageView) findViewById(R.id.btn_close);
        loadMore = (TextView) findViewById(R.id.loadMore);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allNotification = new ArrayList<Notification>();
        // Stored items are added to a new list, so fetched pages are appended to this list and not
        // to the one PrefUtils returns.
        allNotification.addAll(PrefUtils.fetchNotification(this));
        UpdateCheckService.updateNotificationViewed(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        mContext = this;
        mAdapter = new NotificationAdapter(mContext, allNotification);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(final int currentPage) {
                // The fetch waits 2000 ms and then checks the network; when offline, only a toast
                // is shown and no request is made.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonUtil.isConnected(NotificationActivity.this)) {
                            Logger.d(TAG, "Current Page:" + currentPage);
                            Logger.d(TAG, "offset:" + currentPage * LIMIT);
                            // The offset is the page number times LIMIT. Example: page 2 asks for
                            // 15 items starting at 30.
                            fetchNotifications(LIMIT, currentPage * LIMIT);
                        } else {
                            Toast.makeText(NotificationActivity.this, "No network connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * Builds the list URL with limit and offset query parameters and runs it through ApiExecutor,
     * with Notification[].class as the response type.
     */
    private void fetchNotifications(int limit, int offset) {
        StringBuilder url = new StringBuilder("https://api.fitapp.example/v1/notification/list?");
        url.append("limit=").append(limit).append("&offset=").append(offset);
        ApiExecutor<Notification[]> executor =
                new ApiExecutor<Notification[]>(this, new ResponseListener<Notification[]>() {
                    @Override
                    public void onStart() {
                        // The label is shown when a request starts and hidden on both success and
                        // error, so it is visible only while a request runs.
                        loadMore.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Notification[] responseObject) {
                        loadMore.setVisibility(View.GONE);
                        if (responseObject != null) {
                            Log.d("storeActivitiesConfig", new Gson().toJson(responseObject));
                            // A null body adds nothing; otherwise the page goes after the items
                            // already in the list.
                            allNotification.addAll(Arrays.asList(responseObject));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onError(String errorMessage, ErrorType errorType) {
                        // Errors only hide the label: no message is shown and the list stays as it
                        // was.
                        loadMore.setVisibility(View.GONE);
                    }
                }, 0, url.toString(), RequestType.GSONREQUEST, Notification[].class);
        executor.execute();
    }
}
