/*
 * Shows a scrolling list of feeds of the type given in the feed_type_ids argument, backed by a
 * local cache and by paged fetches through Feeds, which reports back via the FeedsActionListener
 * callbacks. refereshCompleteUI runs on view creation and on pull-to-refresh: it resets state,
 * shows the cache and requests the first page. onFetchingComplete either fills an empty list or,
 * through checkNewfeedsAvaliable, holds new items behind a tap-to-load banner, and it also stores
 * the page in the cache. Scrolling to the end fetches the next page at currentOffset, and
 * onFetchingMoreComplete appends it. feedListItems, feedAdapter, pendingFeeds and currentOffset
 * are shared by all these paths, and loadNewFeeds is where the adapter is created or refreshed and
 * currentOffset is updated.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.FeedAdapter;
import com.seltemex.android.kfit.api.Feeds;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.custom.DividerItemDecoration;
import com.seltemex.android.kfit.custom.EndlessScrollListener;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class NewHomeFragment extends Fragment implements Feeds.FeedsActionListener {

    private static final String TAG = NewHomeFragment.class.getSimpleName();
    public static int FEED_UPDATE = 100;
    private String feedTypeIds;

    /**
     * Items on screen. The list is replaced with a new object only on a full refresh or from the
     * cache; otherwise it is changed in place with clear, addAll or set.
     */
    private List<Feed> feedListItems;

    /**
     * Fetched first page waiting behind the new-feeds banner; null when nothing is pending.
     */
    private List<Feed> pendingFeeds;

    private View rootView;
    private Context context;

    private Feeds feeds;

    private RecyclerView feedList;

    private FeedAdapter feedAdapter;

    private RecyclerView.LayoutManager layoutManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Offset for the next page request, kept equal to feedListItems.size() by loadNewFeeds.
     * Example: 20 shown items make the next fetch start at 20.
     */
    private int currentOffset;

    public boolean show = true;

    /**
     * Created in refereshCompleteUI and used to post the delayed load-more fetch.
     */
    private Handler handler;

    GcmNetworkManager gcmNetworkManager;

    private View newFeedNotifictionParent;

    private View loadMoreFooter;

    Activity activity;

    public NewHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feedTypeIds = getArguments().getString("feed_type_ids");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_new_home, container, false);
        context = rootView.getContext();
        activity = getActivity();
        gcmNetworkManager = GcmNetworkManager.getInstance(context);
        feedList = (RecyclerView) rootView.findViewById(R.id.feed_list);
        newFeedNotifictionParent = rootView.findViewById(R.id.newfeed_ava_parent);
        loadMoreFooter = rootView.findViewById(R.id.loadItemsLayout_recyclerView);
        newFeedNotifictionParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a pending page, the tap replaces the whole list with that page before the
                // adapter refreshes. Without one, it only refreshes the adapter and hides the
                // banner.
                if (pendingFeeds != null) {
                    feedListItems.clear();
                    feedListItems.addAll(pendingFeeds);
                    pendingFeeds = null;
                }
                loadNewFeeds();
            }
        });
        feedList.addItemDecoration(new DividerItemDecoration(10));
        layoutManager = new LinearLayoutManager(context);
        feedList.setLayoutManager(layoutManager);
        // Must exist before refereshCompleteUI below, which calls fetchFeeds on it.
        feeds = new Feeds(this);
        refereshCompleteUI();
        feedList.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The page fetch starts 2000 ms after the scroll reaches the end, and only when a
                // network is available; the footer stays visible until a callback hides it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonUtil.isConnected(context)) {
                            loadMoreFooter.setVisibility(View.VISIBLE);
                            feeds.fetchFeeds(context, currentOffset, feedTypeIds);
                        } else {
                            Toast.makeText(context, "No network connection. Showing offline feeds", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout
                .setColorSchemeResources(R.color.primary_color, R.color.primary_color, R.color.green_500);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refereshCompleteUI();
            }
        });
        return rootView;
    }

    /**
     * Clears the adapter so that loadNewFeeds builds a fresh one over the new list object, and
     * resets the offset and any pending page. It then shows cached feeds, if any, before asking
     * for offset 0. Both branches read the cache; only the connected branch goes to the network.
     */
    private void refereshCompleteUI() {
        feedAdapter = null;
        currentOffset = 0;
        handler = new Handler();
        newFeedNotifictionParent.setVisibility(View.GONE);
        pendingFeeds = null;
        feedListItems = new ArrayList<Feed>();
        if (CommonUtil.isConnected(context)) {
            fetchFeedFromLocal();
            feeds.fetchFeeds(context, currentOffset, feedTypeIds);
        } else {
            fetchFeedFromLocal();
            Toast.makeText(context, "No network connection. Showing offline feeds", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The cache depends on the type ids: the value "30" reads the pulse cache and any other value
     * reads the general one. A non-empty cache replaces feedListItems and gets its own adapter. A
     * null cache only shows a warning when offline, and an empty cache changes nothing.
     */
    private void fetchFeedFromLocal() {
        List<Feed> cachedFeeds;
        if ("30".equals(feedTypeIds)) {
            cachedFeeds = PrefUtils.getCachedPulseFeeds(context);
        } else {
            cachedFeeds = PrefUtils.getCachedFeeds(context);
        }
        if (cachedFeeds == null) {
            if (!CommonUtil.isConnected(context))
                Toast.makeText(context, "You need to have internet access once to download feeds", Toast.LENGTH_SHORT).show();
        } else if (cachedFeeds != null && cachedFeeds.size() > 0) {
            feedListItems = cachedFeeds;
            feedAdapter = new FeedAdapter(feedListItems, context, NewHomeFragment.this);
            feedList.setAdapter(feedAdapter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onError(VolleyError error) {
        // The loading indicators are cleared whether or not the fragment is still added; the toast
        // and the logout run only while it is.
        mSwipeRefreshLayout.setRefreshing(false);
        loadMoreFooter.setVisibility(View.GONE);
        if(isAdded()) {
        Toast.makeText(context, "Network error occurred. Please try again after some time", Toast.LENGTH_SHORT).show();
        if (error != null && error.networkResponse != null) {
            int status = error.networkResponse.statusCode;
            // HTTP 401 means the request was not authorised, and it is the only status that ends
            // the session here.
            if (status == 401) {
                Log.d("Response", "statusCode" + status);
                CommonUtil.logout(context);
            }
        }
    }
    }

    @Override
    public void onFetchingComplete(List<Feed> feeds) {
        mSwipeRefreshLayout.setRefreshing(false);
        loadMoreFooter.setVisibility(View.GONE);
        if (feeds != null) {
            // A non-empty list means cached or earlier items are already showing, so the fetched
            // page is compared with them instead of being shown at once; an empty list simply
            // takes the page.
            if (feedListItems.size() != 0) {
                checkNewfeedsAvaliable(feeds);
            } else {
                feedListItems.clear();
                feedListItems.addAll(feeds);
                loadNewFeeds();
            }
            // The page is cached under the same type split that fetchFeedFromLocal reads, so the
            // next offline start shows it.
            if ("30".equals(feedTypeIds)) {
                PrefUtils.storePulseFeeds(feeds, context);
            } else {
                PrefUtils.storeFeeds(feeds, context);
            }
        }
    }

    @Override
    public void onFetchingMoreComplete(List<Feed> feeds) {
        loadMoreFooter.setVisibility(View.GONE);
        if (feeds != null) {
            // The appended page extends the list. loadNewFeeds then moves currentOffset to the new
            // size, and it runs even when feeds is null.
            feedListItems.addAll(feeds);
        }
        loadNewFeeds();
    }

    /**
     * New means at least one fetched feedId is missing from the current list. Example: current
     * {5,4}, fetched {6,5} gives true. Without new items the list now holds the fetched feeds;
     * with new items they are held back until the banner is tapped.
     */
    private void checkNewfeedsAvaliable(List<Feed> feeds) {
        boolean newFeedAvalible = false;
        if (feeds != null && feeds.size() > 0) {
            for (int j = 0; j < feeds.size(); j++) {
                boolean matchFound = false;
                for (int i = 0; i < feedListItems.size(); i++) {
                    // Ids are matched with compareTo, so equal ids count as the same item. Each
                    // fetched id is scanned against the whole current list, and the outer loop
                    // stops at the first id with no match.
                    if (feedListItems.get(i).getFeedId().compareTo(feeds.get(j).getFeedId()) == 0) {
                        matchFound = true;
                        break;
                    }
                    matchFound = false;
                }
                if (!matchFound) {
                    newFeedAvalible = true;
                    break;
                }
            }
        } else {
            // An empty fetched list reaches the no-new-items branch below, which leaves the
            // displayed list empty.
            newFeedAvalible = false;
        }
        if (newFeedAvalible) {
            newFeedNotifictionParent.setVisibility(View.VISIBLE);
            pendingFeeds = feeds;
        } else {
            newFeedNotifictionParent.setVisibility(View.GONE);
            feedListItems.clear();
            feedListItems.addAll(feeds);
            loadNewFeeds();
        }
    }

    /**
     * Refreshes the existing adapter or, after a reset, creates one over feedListItems. In both
     * cases the banner is hidden and currentOffset becomes the list size.
     */
    private void loadNewFeeds() {
        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        } else {
            feedAdapter = new FeedAdapter(feedListItems, context, NewHomeFragment.this);
            feedList.setAdapter(feedAdapter);
        }
        newFeedNotifictionParent.setVisibility(View.GONE);
        currentOffset = feedListItems.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The result carries the list position and the edited Feed under the key
                    // feed_id; -1 marks a missing position.
                    int position = data.getIntExtra("feed_position", -1);
                    Feed feed = (Feed) data.getSerializableExtra("feed_id");
                    if (feed != null && position != -1) {
                        if (feedListItems != null && feedListItems.size() > 0) {
                            // The position must lie inside the list, since set throws
                            // IndexOutOfBoundsException otherwise.
                            feedListItems.set(position, feed);
                            loadNewFeeds();
                        }
                    }
                }
            }
        }
    }
}
