/*
 * Issues the feed calls through the shared Volley queue and reports each outcome to one of four
 * listener interfaces: fetching pages of feeds, liking a feed, posting a comment and listing who
 * liked a feed. Each constructor stores only the listener or listeners it is given, and each call
 * reports only to its own listener, so an instance must be built with the listener its calls need.
 * fetchFeeds, likeFeed and fetchLikedUsers build Volley requests directly, while postComment goes
 * through ApiExecutor.
 */
package com.seltemex.android.kfit.api;

import android.content.Context;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.seltemex.android.kfit.bean.Comment;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.GsonRequest;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * All the feeds related api calls are here.
 */
public class Feeds {

    static final String TAG = "Feeds API call";
    private FeedsActionListener feedsActionListener;
    private FeedLikeActionListener likeActionListener;
    private FeedCommentActionListener commentActionListener;
    private FeedLikeFetchListener likeFetchListener;


    public Feeds(FeedsActionListener actionListener) {
        this.feedsActionListener = actionListener;
    }

    public Feeds(FeedLikeActionListener actionListener) {
        this.likeActionListener = actionListener;
    }

    public Feeds(FeedCommentActionListener actionListener) {
        this.commentActionListener = actionListener;
    }

    public Feeds(FeedLikeFetchListener fetchListener) {
        this.likeFetchListener = fetchListener;
    }

    /**
     * Pairs the like-action and like-fetch listeners, so one instance can both like a feed and
     * list the users who liked it.
     */
    public Feeds(FeedLikeActionListener actionListener, FeedLikeFetchListener fetchListener) {
        this.likeActionListener = actionListener;
        this.likeFetchListener = fetchListener;
    }


    /**
     * offset is sent as given and also picks the success callback.
     */
    public void fetchFeeds(Context context, final int offset, String feedTypeIds) {
        final RequestQueue requestQueue = VolleyAppController.getInstance(context).getRequestQueue();
        String url = null;
        // A null or empty feedTypeIds leaves the filter out of the query; otherwise it is appended
        // verbatim, so offset 20 with ids 1,3 gives offset=20&feedTypeIds=1,3.
        if(feedTypeIds == null || feedTypeIds.equals("")) {
            url = "https://api.fitapp.example/v1/feed?offset=" + offset;
        } else {
            url = "https://api.fitapp.example/v1/feed?offset=" + offset + "&feedTypeIds=" + feedTypeIds;
        }
        Log.d(TAG, "Fetching feeds - url : " + url);
        GsonRequest request = new GsonRequest<>(Request.Method.GET,
                url,
                Feed[].class,
                "application/json",
                context,
                new Response.Listener<Feed[]>() {
                    @Override
                    public void onResponse(Feed[] feeds) {

                        // Offset 0 is reported as a first page; any other offset is reported as a
                        // further page to append.
                        if (offset == 0) {
                            // Filling first page feeds
                            feedsActionListener.onFetchingComplete(
                                    new ArrayList<>(Arrays.asList(feeds))); // Converting array to list

                        } else {
                            // Both branches copy into an ArrayList so the listener can add or
                            // remove items; Arrays.asList alone returns a fixed-size list.
                            feedsActionListener.onFetchingMoreComplete(new ArrayList<>(Arrays.asList(feeds)));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                feedsActionListener.onError(error);
            }
        }
        );
        requestQueue.add(request);
    }

    /**
     * position is not sent to the server; it is handed back with the raw reply so the caller can
     * update the matching row.
     */
    public void likeFeed(final Context context, long feedId, final int position) {
        RequestQueue requestQueue = VolleyAppController.getInstance(context).getRequestQueue();
        String url = "https://api.fitapp.example/v1/feed/like/" + feedId;
        Log.d(TAG, "URL : " + url);

        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "like response is " + response);
                        likeActionListener.onFeedLiked(response, position);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                likeActionListener.onFeedLikeError(error);

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // Auth headers with a JSON content type are built by CommonUtil from the context
                // captured by likeFeed.
                return CommonUtil.getAuthParams(context, "application/json");
            }

        };

        requestQueue.add(strReq);

    }

    /**
     * The whole Feed is serialized by Gson as the request body, and ApiExecutor's JSONREQUEST
     * branch parses the reply into a Comment.
     */
    public void postComment(Context context, Feed feed) {
        Gson gson = new Gson();
        String feedJson = gson.toJson(feed);
        ApiExecutor<Comment> apiExecutor = new ApiExecutor<>(context, new ResponseListener<Comment>() {
            private SweetAlertDialog dilaog;
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Comment response) {
                Log.d(TAG, "Comment response " + response);
                commentActionListener.onCommentPosted(response);
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType type) {
                // Only the message reaches commentActionListener; the ErrorType is dropped here.
                commentActionListener.onError(error);
            }
        }, Request.Method.POST, "https://api.fitapp.example/v1/feed/comment", RequestType.JSONREQUEST, feedJson, Comment.class);
        apiExecutor.execute();
    }

    public void fetchLikedUsers(Context context, long feedId) {
        RequestQueue requestQueue = VolleyAppController.getInstance(context).getRequestQueue();
        String url = "https://api.fitapp.example/v1/feed/like/users?feedId=" + feedId;
        GsonRequest request = new GsonRequest<>(Request.Method.GET,
                url,
                User[].class,
                "application/json",
                context,
                new Response.Listener<User[]>() {
                    @Override
                    public void onResponse(User[] users) {

                        // Arrays.asList wraps the array without copying, so this list is
                        // fixed-size, unlike the lists that fetchFeeds delivers.
                        likeFetchListener.onLikeFetched(
                                Arrays.asList(users));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                likeFetchListener.onError(error);
            }
        }
        );
        requestQueue.add(request);
    }


    /**
     * Callbacks for fetchFeeds; which success method fires depends on the offset passed.
     */
    public interface FeedsActionListener {

        void onFetchingComplete(List<Feed> feeds);

        void onFetchingMoreComplete(List<Feed> feeds);

        void onError(VolleyError error);
    }

    public interface FeedLikeActionListener {
        /**
         * response is the raw reply text; position is echoed unchanged from likeFeed.
         */
        void onFeedLiked(String response, int position);

        void onFeedLikeError(VolleyError error);
    }

    public interface FeedCommentActionListener {
        void onCommentPosted(Comment comment);

        /**
         * Receives the message text produced by ApiExecutor's error handling.
         */
        void onError(String error);
    }

    public interface FeedLikeFetchListener {
        void onLikeFetched(List<User> users);

        void onError(VolleyError error);
    }
}
