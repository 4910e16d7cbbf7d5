/*
 * Obtains a GCM registration token, logs the user in to the server with it, and subscribes the
 * token to push topics. onHandleIntent runs on the IntentService worker thread. It fetches the
 * token from InstanceID and hands it, with the email and password extras, to
 * sendRegistrationToServer, which only queues an asynchronous Volley POST. It then subscribes the
 * token to each entry in TOPICS and records the outcome under sentTokenToServer in the default
 * SharedPreferences. The login result arrives later through Volley callbacks, which store the
 * access token and report success or failure through the local broadcasts registrationComplete and
 * registrationFailed.
 */
package com.seltemex.android.kfit.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.seltemex.android.kfit.neckposture.helper.Logger;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each name becomes "/topics/<name>" in subscribeTopics, so adding a name here subscribes the
     * token to it on the next run.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        // The name passed to IntentService labels its worker thread. Intents are handled one at a
        // time on that thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {
                String projectNumber = "YOUR_GCM_SENDER_ID";
                InstanceID instanceID = InstanceID.getInstance(this);
                // getToken blocks on the network and can throw IOException, which is why it runs
                // here on the worker thread. Any exception skips every later step and sets the
                // flag to false in the catch.
                String token = instanceID.getToken(projectNumber ,
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Log.i(TAG, "GCM Registration Token: " + token);
                String email = intent.getStringExtra("email");
                String password = intent.getStringExtra("password");
                // The call returns as soon as the request is queued; the server's reply has not
                // arrived when topic subscription starts.
                sendRegistrationToServer(email,password,token);
                subscribeTopics(token);
                // This is written after queueing and subscribing but before the login reply. The
                // flag therefore records that those two steps completed, not whether the server
                // accepted the login.
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Mark the token as not sent so that registration can be retried
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    /**
     * Builds the JSON login body, posts it with a 30-second timeout and no retries, and turns the
     * outcome into a local broadcast. Callers learn the result only through those broadcasts.
     */
    private void sendRegistrationToServer(String email, String password, final String token) {
        String osVersion = Build.VERSION.RELEASE;
        // deviceName combines manufacturer and model, for example "Acme X1", and is sent alongside
        // the OS release string.
        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        RequestQueue queue = VolleyAppController.getInstance(this).getRequestQueue();
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("email", email);
            // The password is passed through CommonUtil.hash before it goes into the body.
            jsonRequest.put("password", CommonUtil.hash(password));
            jsonRequest.put("deviceId", token);
            jsonRequest.put("version", osVersion);
            jsonRequest.put("platform", "Android");
            jsonRequest.put("deviceName", deviceName);
            // remember is sent as the string "true", not as a JSON boolean.
            jsonRequest.put("remember", "true");
        } catch (JSONException e) {
            Logger.d(TAG, "" + e.toString());
        }

        String login = "https://api.fitness.example/v1/auth";
        Log.d("Login request", "Sending login request for " + email);
        // Volley delivers both listeners on the main thread, after this method and possibly
        // onHandleIntent have already returned.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, login, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SharedPreferences.Editor sharedPreferencesEditor = PrefUtils.getSharedPreferences(RegistrationIntentService.this).edit();
                        try {
                            // A missing or null accessToken throws JSONException, which is logged.
                            // In that case neither broadcast is sent, so listeners hear nothing
                            // for this attempt.
                            sharedPreferencesEditor.putString("accessToken", response.getString("accessToken"));
                            sharedPreferencesEditor.apply();
                            Intent registrationComplete = new Intent("registrationComplete");
                            LocalBroadcastManager.getInstance(RegistrationIntentService.this).sendBroadcast(registrationComplete);
                            Log.d(TAG, "Login response received");
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "On error called");
                // An error without a server response still broadcasts failure with code 0 and an
                // empty message so listeners are not left waiting.
                if (error == null || error.networkResponse == null) {
                    Intent registrationFailed = new Intent("registrationFailed");
                    registrationFailed.putExtra("error", 0);
                    registrationFailed.putExtra("message", "");
                    LocalBroadcastManager.getInstance(RegistrationIntentService.this).sendBroadcast(registrationFailed);
                } else if (error.networkResponse != null) {
                    // A server reply carries its HTTP status code to listeners in the error extra.
                    int errorNumber = error.networkResponse.statusCode;
                    String errorMsg = "";
                    try {
                        // The body is decoded with the charset from the response headers. If
                        // decoding fails, errorMsg stays empty, but the broadcast is still sent
                        // with the status code.
                        errorMsg = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                        Log.e("Response", "Response is " + errorMsg);
                    } catch (UnsupportedEncodingException e) {
                        Logger.e(TAG, "" + e.toString());
                    }
                    Intent registrationFailed = new Intent("registrationFailed");
                    registrationFailed.putExtra("error", errorNumber);
                    registrationFailed.putExtra("message", errorMsg);
                    LocalBroadcastManager.getInstance(RegistrationIntentService.this).sendBroadcast(registrationFailed);
                }
            }
        });
        queue.add(jsonObjectRequest);
        // A 30000 ms socket timeout with 0 retries means one attempt; with no retries, the backoff
        // multiplier has nothing to scale.
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);


    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        // An IOException from subscribe stops the loop and reaches the catch in onHandleIntent,
        // which sets sentTokenToServer to false even though the login request has already been
        // queued.
        for (String topic : TOPICS) {
            GcmPubSub.getInstance(this).subscribe(token, "/topics/" + topic, null);
        }
    }
}
