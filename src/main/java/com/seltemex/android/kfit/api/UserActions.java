/*
 * Sends the app's user-related server calls through the shared Volley queue from
 * VolleyAppController and hands each result to a listener chosen at construction. Each network
 * method builds a request, overrides getHeaders to take auth headers from
 * CommonUtil.getAuthParams, queues it and returns at once, and the outcome arrives later in the
 * anonymous response or error listener. Which listener gets that outcome depends on the method, so
 * the instance must come from the matching constructor: the two-argument one for user details,
 * music and loginUser, the search one for searchUser, the video one for fetchVideos. Logout and
 * loginUserAuthentication report to no listener.
 */
package com.seltemex.android.kfit.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.seltemex.android.kfit.bean.BLEData;
import com.seltemex.android.kfit.bean.Media;
import com.seltemex.android.kfit.gcm.RegistrationIntentService;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.GsonRequest;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for providing all user activity specific actions / server api calls
 */
public class UserActions {

    private static final String TAG = "User API call";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * At most one of these listener fields is set per instance, by whichever constructor ran, and
     * the others stay null.
     */
    private UserActionsListener mListener;
    private Context mContext;
    private UserSearchListener searchListener;
    private UserVideoActionListener videoListener;
    private DataSyncListener dataSyncListener;

    /**
     * Sets both the listener and mContext. loginUser needs this constructor, since it starts the
     * service through mContext.
     */
    public UserActions(UserActionsListener activity, Context context) {
        mListener = activity;
        mContext = context;
    }

    /**
     * For searchUser only, and mContext stays null with this constructor.
     */
    public UserActions(UserSearchListener listener) {
        searchListener = listener;
    }

    public UserActions(UserVideoActionListener listener) {
        videoListener = listener;
    }

    public UserActions(DataSyncListener listener) {
        dataSyncListener = listener;
    }

    /**
     * Leaves every listener null, which suits only calls whose callbacks touch none: logoutUser
     * and loginUserAuthentication.
     */
    public UserActions() {
    }

    /**
     * Hands the credentials to RegistrationIntentService as intent extras and returns. Any login
     * work and its result happen in that service, not here.
     */
    public void loginUser(String username, String password) throws JSONException {
        Log.i(TAG, "Start IntentService to register this application with GCM");
        Intent intent = new Intent(mContext, RegistrationIntentService.class);
        intent.putExtra("email", username);
        intent.putExtra("password", password);
        mContext.startService(intent);
    }

    /**
     * GETs the user record, caches its raw JSON text through PrefUtils.storeUser, then passes the
     * parsed object to mListener.onComplete.
     */
    public void fetchUserDetails(final Context context) {
        Log.d(TAG, "fetchUserDetails function begins");
        RequestQueue queue = VolleyAppController.getInstance(context).getRequestQueue();
        JsonObjectRequest userDetailsRequest = new JsonObjectRequest(Request.Method.GET, "https://api.kfit.example/v1/user",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing firstName only prints a stack trace. The response is still
                        // stored and delivered below.
                        try {
                            Log.d(TAG, "USER DETAILS : " + "RESPONSE " + response.getString("firstName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String responseStr = response.toString();
                        PrefUtils.storeUser(context, responseStr);
                        mListener.onComplete(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                mListener.onError(error);
            }
        }) {
            // Volley asks for headers when it sends the request, so the auth values are read at
            // send time, not when the request object is built.
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtil.getAuthParams(context, "application/json");
            }
        };
        queue.add(userDetailsRequest);
    }

    /**
     * Searches users by term and passes the response's data array to
     * searchListener.onSearchComplete.
     */
    public void searchUser(String searchTerm, final Context context) {
        RequestQueue queue = VolleyAppController.getInstance(context).getRequestQueue();
        // Uri.encode escapes the term for the query string, so "jo doe" becomes "jo%20doe". An
        // empty term gives "?term=".
        String searchUrl = "https://api.kfit.example/v1/search/users" + "?term=" + Uri.encode(searchTerm);
        Log.d(TAG, "search User url : " + searchUrl);
        JsonObjectRequest searchUserRequest = new JsonObjectRequest(Request.Method.GET, searchUrl,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        // If the body has no data array, the exception is only logged and
                        // searchListener receives neither callback.
                        try {
                            searchListener.onSearchComplete(response.getJSONArray("data"));
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                searchListener.onSearchError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtil.getAuthParams(context, "application/json");
            }

        };
        queue.add(searchUserRequest);
    }

    /**
     * POSTs an empty JSON object to the logout address and ends the local session only when the
     * server answers with success.
     */
    public void logoutUser(final Context context) {
        RequestQueue queue = VolleyAppController.getInstance(context).getRequestQueue();
        Log.d(TAG, "Logout request: " + "https://api.kfit.example/v1/logout");
        JsonObjectRequest logoutRequest = new JsonObjectRequest(Request.Method.POST, "https://api.kfit.example/v1/logout", new JSONObject(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The local logout runs before the toast, so it still happens when the
                        // reply lacks message and the toast is skipped.
                        CommonUtil.logout(context);
                        try {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // On failure only a log line is written. CommonUtil.logout is not called and no
            // listener is told.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtil.getAuthParams(context, "application/json");
            }
        };
        queue.add(logoutRequest);
    }

    /**
     * Posts the caller's body to the login log address. The outcome is only logged, and nothing is
     * returned or stored.
     */
    public void loginUserAuthentication(final Context context, JSONObject body) {
        RequestQueue queue = VolleyAppController.getInstance(context).getRequestQueue();
        JsonObjectRequest userLoginRequest = new JsonObjectRequest(Request.Method.POST, "https://api.kfit.example/v1/log/login",
                body
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "loginUserAuthentication - successfully logged");
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
            }
        }) {
            // Passes text/plain rather than application/json to getAuthParams, unlike the other
            // requests in this class.
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtil.getAuthParams(context, "text/plain");
            }
        };
        queue.add(userLoginRequest);
    }

    /**
     * GETs the music list from a different base address than the other calls and forwards the raw
     * JSON to mListener, so it needs the two-argument constructor.
     */
    public void fetchRelaxationMusic(final Context context) {
        Log.d(TAG, "https://kfit.example/api/media/music");
        RequestQueue queue = VolleyAppController.getInstance(context).getRequestQueue();
        JsonObjectRequest userLoginRequest = new JsonObjectRequest(Request.Method.GET, "https://kfit.example/api/media/music",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        mListener.onComplete(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                mListener.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtil.getAuthParams(context, "application/json");
            }
        };
        queue.add(userLoginRequest);
    }

    /**
     * Fetches Media items from a caller-supplied url. GsonRequest, given Media[].class, maps the
     * body to an array.
     */
    public void fetchVideos(final Context context, String url) {
        RequestQueue queue = VolleyAppController.getInstance(context).getRequestQueue();
        Log.d(TAG, "Fetching yoga videos - url : " + url);
        GsonRequest<Media[]> videos = new GsonRequest<Media[]>(Request.Method.GET, url, Media[].class, "application/json",
                context, new Response.Listener<Media[]>() {

            @Override
            public void onResponse(Media[] response) {
                // Arrays.asList gives a fixed-size list backed by the array, so a listener that
                // adds or removes items gets UnsupportedOperationException.
                videoListener.onFetchingComplete(Arrays.asList(response));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                videoListener.onError(error);
            }
        });
        queue.add(videos);
    }

    /**
     * Callback for fetchUserDetails and fetchRelaxationMusic, and both report success through
     * onComplete.
     */
    public interface UserActionsListener {
        void onComplete(JSONObject response);

        void onCompleteArray(JSONArray response);

        void onError(VolleyError error);
    }

    /**
     * Callback for searchUser, where onSearchComplete receives the data array from the reply.
     */
    public interface UserSearchListener {
        void onSearchComplete(JSONArray response);

        void onSearchError(VolleyError error);
    }

    /**
     * Callback for fetchVideos, which delivers the parsed items as a list.
     */
    public interface UserVideoActionListener {
        void onFetchingComplete(List<Media> medias);

        void onError(VolleyError error);
    }

    public interface DataSyncListener {
        void onSync(BLEData bleData);

        void onError(VolleyError error);
    }

}
