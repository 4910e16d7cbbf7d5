/*
 * Sends one HTTP call through the shared Volley queue and turns its outcome into ResponseListener
 * and ResponseErrorListener callbacks. A caller builds an instance with one of three constructors,
 * then calls execute. execute announces onStart, builds a Gson, String or JSON request according
 * to requestType, and queues it. Successful replies reach onSuccess typed as T. Every failure goes
 * through the shared errorListener, which maps Volley errors and HTTP status codes to a message
 * and an ErrorType, and each request gets a 30 second timeout with no retries.
 */
package com.seltemex.android.kfit.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.GsonRequest;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley based request sender for gson, json and string requests
 */
public class ApiExecutor<T> {

    T response = null;
    ResponseListener<T> responseListener;
    int requestMethod;
    String url;
    RequestType requestType;
    /**
     * Body for the GSONREQUEST branch only; it is set by the constructor whose String body comes
     * last.
     */
    String requestBody;
    /**
     * Target type for Gson parsing in the GSONREQUEST and JSONREQUEST branches; STRINGREQUEST
     * ignores it.
     */
    private Class<T> genericClass;
    Context context;
    private static final String TAG =ApiExecutor.class.getSimpleName();
    ResponseErrorListener responseErrorListener;
    /**
     * Body for the JSONREQUEST branch only; it is set by the constructor whose String body comes
     * before the Class.
     */
    String requestBodyJson;

    /**
     * Builds a call with no body: GSONREQUEST then takes the bodiless GsonRequest constructor, and
     * JSONREQUEST passes a null body.
     */
    public ApiExecutor(Context context, ResponseListener<T> responseListener, ResponseErrorListener responseErrorListener,
                       int requestMethod, String url, RequestType requestType, Class<T> genericClass) {
        this.responseListener = responseListener;
        this.requestMethod = requestMethod;
        this.url = url;
        this.requestType = requestType;
        this.genericClass = genericClass;
        this.responseErrorListener = responseErrorListener;
        this.context = context;
    }

    /**
     * Argument order decides which body field is filled: here the trailing String lands in
     * requestBody, so it is sent only when requestType is GSONREQUEST.
     */
    public ApiExecutor(Context context, ResponseListener<T> responseListener, ResponseErrorListener responseErrorListener,
                       int requestMethod, String url, RequestType requestType, Class<T> genericClass, String requestBody) {
        this.responseListener = responseListener;
        this.requestMethod = requestMethod;
        this.url = url;
        this.requestType = requestType;
        this.genericClass = genericClass;
        this.requestBody = requestBody;
        this.context = context;
        this.responseErrorListener = responseErrorListener;
    }


    /**
     * The String before the Class lands in requestBodyJson, which only JSONREQUEST uses;
     * Feeds.postComment builds its call with this form.
     */
    public ApiExecutor(Context context, ResponseListener<T> responseListener, ResponseErrorListener responseErrorListener,
                       int requestMethod, String url, RequestType requestType, String requestBody, Class<T> genericClass) {
        this.responseListener = responseListener;
        this.requestMethod = requestMethod;
        this.url = url;
        this.requestType = requestType;
        this.genericClass = genericClass;
        this.requestBodyJson = requestBody;
        this.context = context;
        this.responseErrorListener = responseErrorListener;
    }


    /**
     * Call once after construction. It returns at once, and results arrive later through the
     * listeners; a null requestType makes the switch throw.
     */
    public void execute() {
        // onStart fires before anything is queued, so a caller can show progress before any other
        // callback can arrive.
        responseListener.onStart();
        RequestQueue mRequestQueue = VolleyAppController.getInstance(context).getRequestQueue();
        switch (requestType) {
            case GSONREQUEST:
                if (requestBody == null) {
                    GsonRequest GsonRequest = new GsonRequest<>(requestMethod, url, genericClass, "application/json", context, new Response.Listener<T>() {
                        @Override
                        public void onResponse(T result) {
                            responseListener.onSuccess(result);
                        }
                    }, errorListener);
                    mRequestQueue.add(GsonRequest);
                    // Timeout of 30000 ms, zero retries, backoff multiplier 1: a slow server
                    // yields a single timeout error after 30 seconds instead of repeated attempts.
                    GsonRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1));
                } else {
                    GsonRequest GsonRequest = new GsonRequest<>(requestMethod, url, genericClass, "application/json", requestBody, context,
                            new Response.Listener<T>() {
                                @Override
                                public void onResponse(T result) {
                                    Log.d("Response", "dsds" + result.toString());
                                    responseListener.onSuccess(result);
                                }
                            }, errorListener);

                    mRequestQueue.add(GsonRequest);
                    GsonRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1));
                }
                break;

            case STRINGREQUEST:
                StringRequest strReq = new StringRequest(requestMethod, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "like response is " + response);
                        // The unchecked cast only holds when T is String, so callers using
                        // STRINGREQUEST must declare T as String.
                        responseListener.onSuccess((T) response);
                    }
                }, errorListener) {

                    @Override
                    public Map<String, String> getHeaders() {
                        // Auth headers come from CommonUtil with a JSON content type, the same
                        // call that Feeds.likeFeed makes.
                        return CommonUtil.getAuthParams(context, "application/json");
                    }


                };

                mRequestQueue.add(strReq);
                strReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                        0, 1.0f));

                break;

            case JSONREQUEST:
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestMethod, url, requestBodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is already a JSONObject; it is serialized back to text and
                        // parsed by Gson into genericClass. A null object comes from the
                        // empty-body case in parseNetworkResponse below and is forwarded as
                        // onSuccess(null).
                        Gson gson = new Gson();
                        if (response == null) {
                            responseListener.onSuccess(null);
                        } else {

                            responseListener.onSuccess(gson.fromJson(response.toString(), genericClass));
                        }

                    }
                }, errorListener) {

                    @Override
                    public Map<String, String> getHeaders() {
                        SharedPreferences prefs = PrefUtils.getSharedPreferences(context);
                        Map<String,String> params = new HashMap<String,String>();
                        // Unlike the other branches, only the saved access token is sent, under
                        // the header name accessToken, and it falls back to an empty string when
                        // none is stored.
                        params.put("accessToken",prefs.getString("accessToken",""));
                        return params;
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        // Overrides Volley's parsing so that an empty reply body counts as a
                        // success instead of a parse error.
                        Response<JSONObject> req = null;
                        String jsonString = null;

                        Log.d(TAG, "Status code is " + response.statusCode);

                        try {
                            jsonString = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));

                            Log.d(TAG, "Response is " + jsonString);

                            // Example: a 200 reply with zero bytes yields a success carrying a
                            // null object, which onResponse above passes on as onSuccess(null).
                            if (jsonString == null || jsonString.length() == 0) {
                                req = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                            } else {
                                try {
                                    req = Response.success(new JSONObject(jsonString),
                                            HttpHeaderParser.parseCacheHeaders(response));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // An unknown charset becomes a ParseError, which Volley routes to
                            // errorListener. That error carries no networkResponse, so it lands in
                            // the generic message branch.
                            req = Response.error(new ParseError(e));
                        } catch (JsonSyntaxException je) {
                            je.printStackTrace();
                            req = Response.error(new ParseError(je));
                        }
                        return req;
                    }
                };

                mRequestQueue.add(jsonObjectRequest);
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                        0, 1.0f));
                break;
        }
    }


    /**
     * Shared by all three request kinds and created along with the instance, so it reports through
     * the same context and responseErrorListener that execute used.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(ApiExecutor.this.getClass().getSimpleName(), "onErrorResponse:" + error.toString());


            if (error != null) {
                // Checked before networkResponse, because a connection failure carries no HTTP
                // reply.
                if (error instanceof NoConnectionError) {
                    responseErrorListener.onError("No Network Connection", ErrorType.NO_CONNECTION);
                } else if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    Log.d("Response", "statusCode" + statusCode);
                    // A 401 logs the user out through CommonUtil and calls no error listener, so
                    // the caller gets no callback for it.
                    if (statusCode == 401) {

                        CommonUtil.logout(context);

                    }  else if (statusCode == 204){
                        // No content: nothing to report
                    }
                    else if (statusCode == 422) {
                        // A 422 body is decoded with the charset named in the reply headers and
                        // passed on verbatim as the message; if decoding fails, nothing is
                        // reported.
                        if (error.networkResponse.data != null) {
                            String serverError = null;
                            try {
                                serverError = new String(error.networkResponse.data,
                                        HttpHeaderParser.parseCharset(error.networkResponse.headers));
                                Log.d("Response", "Response is " + serverError);
                                responseErrorListener.onError(serverError, ErrorType.SERVER_ERROR);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            responseErrorListener.onError("Something went wrong, please try again..", ErrorType.SERVER_ERROR);
                        }
                    } else {

                        // Any other status forwards the raw body decoded with the platform default
                        // charset; an error reply without a body produces no callback at all.
                        if (error.networkResponse.data != null) {
                            responseErrorListener.onError(new String(error.networkResponse.data), ErrorType.SERVER_ERROR);
                        }

                    }
                } else {
                    // Reached for errors that carry no HTTP reply other than NoConnectionError,
                    // for example a timeout or the ParseError built above.
                    responseErrorListener.onError("Something went wrong, please try again", ErrorType.SERVER_ERROR);
                }
            } else {
                responseErrorListener.onError("Something went wrong, please try again", ErrorType.SERVER_ERROR);
            }

        }

    };


}
