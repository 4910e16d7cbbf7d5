/*
 * Runs the app's launch and sign-in screen. onCreate marks the user as visited, opens or resets
 * the local Realm store, schedules a periodic background sync on newer platforms, and sets or
 * cancels a daily KStep reminder alarm based on the stored device. If the "remember_user"
 * preference is true, it prefetches data and forwards to HomeActivity. Otherwise sign-in runs
 * through a full-screen dialog: loginEvent validates the form and calls UserActions.loginUser, and
 * the outcome returns through onComplete or onError. A local broadcast receiver, active only
 * between onResume and onPause, handles registration results, and showError turns status codes
 * into inline text or a toast.
 */
package com.seltemex.android.kfit.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.api.UserActions;
import com.seltemex.android.kfit.bean.ChartUnitType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.Period;
import com.seltemex.android.kfit.neckposture.helper.Logger;
import com.seltemex.android.kfit.neckposture.helper.UpdateNeckPostureData;
import com.seltemex.android.kfit.receiver.NotificationMessage;
import com.seltemex.android.kfit.service.BackgroundSyncService;
import com.seltemex.android.kfit.service.UpdateCheckService;
import com.seltemex.android.kfit.util.AnalyticsApplication;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.Validator;
import com.seltemex.android.koasterlibrary.bean.KPeriod;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourScreenActivity extends AppCompatActivity implements UserActions.UserActionsListener {

    /**
     * Created at the end of onCreate with this activity as its listener; loginUser and
     * fetchUserDetails go through it, and their results come back in onComplete, onCompleteArray
     * and onError.
     */
    private UserActions action;
    private SharedPreferences pref;
    /**
     * Taken from pref in onCreate and used only in onComplete, to write the email and the remember
     * flag that the next launch reads.
     */
    private SharedPreferences.Editor editor;
    /**
     * Created once in onCreate; its views are looked up again on every loginEvent, and showError
     * writes into its error_msg view.
     */
    private Dialog loginDialogue;
    /**
     * Assigned only inside loginEvent, so onComplete and showError read these fields on the
     * assumption that loginEvent has already run.
     */
    private EditText email, pass;
    private Button loginButton;
    private ProgressDialog progressDialog;
    private static final String TAG = "Splash Screen Activity";
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Tracker mTracker;

    /**
     * One alert dialog shared by the forgot-password flow: onStart turns it into a spinner, and
     * the success and error callbacks switch the same instance to a result type in place.
     */
    SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Recorded before any branching, so it is set even when the remembered-user shortcut
        // finishes this activity straight away.
        PrefUtils.setUserVisited(this, true);
        dialog = new SweetAlertDialog(this);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Runs before any data fetch, so later Realm users never meet a schema that needs
        // migrating.
        migrateRealm();

        if (CommonUtil.checkJellybeanVersion()) {

            schedulePeriodicSync();
        } else {
            Logger.d(TAG, "no need to sync");
        }

        // Compares the stored int with the KSTEP constant's ordinal, so reordering the Device enum
        // would change which stored values match.
        if (PrefUtils.getAvaliableDevice(TourScreenActivity.this) == KstepFragment.Device.KSTEP.ordinal()) {
            setKstepSyncAlarm();
        } else {
            // Cancelling only works because cancelKstepSyncAlarm rebuilds an intent with the same
            // action and target class that setKstepSyncAlarm used.
            cancelKstepSyncAlarm();
        }

        setContentView(R.layout.tour_screen);

        // version update check
        UpdateCheckService.checkVersion(this);

        pref = PrefUtils.getSharedPreferences(this);
        // Defaults to false, so a fresh install, or one where onComplete has never run, stays on
        // this screen.
        boolean remember_user = pref.getBoolean("remember_user", false);

        // check shared preference value for remember user and redirect to next activity
        if (remember_user) {

            fetchActivitiesData();

            // notifications and their count
            UpdateCheckService.getNotifications(this, 15, 0);
            UpdateCheckService.getNotificationCount(this);
            fetchBleChartAndActivityData(this);

            Intent intent = getIntent();
            String action = intent.getAction();
            // Falls back to -1 when the launching intent has no "feedId" extra; that value is
            // forwarded to HomeActivity unchanged.
            Long feed_id = intent.getLongExtra("feedId", -1);

            Intent home_intent = new Intent(getApplicationContext(), HomeActivity.class);
            home_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            home_intent.putExtra("feedId", feed_id);


            // The home intent gets an action only when the launching intent had one, so deep-link
            // actions pass through and plain launches stay action-less.
            if (action != null) {
                Log.d(TAG, action);
                home_intent.setAction(action);
            }

            startActivity(home_intent);

            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

            // finish() does not end onCreate; the dialog, progress and UserActions setup below
            // still runs for this instance.
            finish();

        }

        // dialogue for user login
        loginDialogue = Methods.createFullScreenDialogue(this, R.layout.login_popup, R.style.popupAnimation);
        progressDialog = Methods.createProgressDailogue(this, "Sign in ...");

        action = new UserActions(this, this);
        editor = pref.edit();
    }

    /**
     * Static so that any Context can trigger the refresh. It requests sleeping-activity charts and
     * step charts, each for the weekly, monthly and yearly periods, and then the Koaster
     * aggregates.
     */
    public static void fetchBleChartAndActivityData(Context context) {

        UpdateCheckService.fetchActivityChartData(context, Constants.ActivityType.SLEEPING, Period.WEEKLY);
        UpdateCheckService.fetchActivityChartData(context, Constants.ActivityType.SLEEPING, Period.MONTHLY);
        UpdateCheckService.fetchActivityChartData(context, Constants.ActivityType.SLEEPING, Period.YEARLY);

        UpdateCheckService.getBleChartData(context, ChartUnitType.CHART_UNIT_TYPE_STEPS, Period.WEEKLY);
        UpdateCheckService.getBleChartData(context, ChartUnitType.CHART_UNIT_TYPE_STEPS, Period.MONTHLY);
        UpdateCheckService.getBleChartData(context, ChartUnitType.CHART_UNIT_TYPE_STEPS, Period.YEARLY);

        fetchKoasterData(context);
    }

    /**
     * Asks only for the weekly and monthly Koaster periods; there is no yearly request here.
     */
    public static void fetchKoasterData(Context context) {

        UpdateCheckService.getKoasterAggregateData(context, ChartUnitType.CHART_UNIT_TYPE_KOASTER, KPeriod.WEEKLY);
        UpdateCheckService.getKoasterAggregateData(context, ChartUnitType.CHART_UNIT_TYPE_KOASTER, KPeriod.MONTHLY);

    }

    /**
     * Builds a new reset-password dialog on each call. The submit handler checks connectivity
     * first and then email format, showing a toast when either check fails. Only a valid address
     * dismisses the dialog and sends the POST request.
     */
    public void forgotPassEvent(View view) {

        final Dialog dialogue = new Dialog(this);
        dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogue.setContentView(R.layout.reset_password_dialog);
        dialogue.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button btn_submit = (Button) dialogue.findViewById(R.id.submitBtn);
        final EditText email = (EditText) dialogue.findViewById(R.id.email);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CommonUtil.isConnected(TourScreenActivity.this)) {

                    if (Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {

                        dialogue.dismiss();

                        new ApiExecutor<Response>(TourScreenActivity.this, new ResponseListener<Response>() {
                            @Override
                            public void onStart() {

                                // Non-cancelable and without a cancel button, so the spinner stays
                                // until onSuccess or onError changes its type.
                                dialog.setTitleText("Please wait").changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                dialog.setCancelable(false);
                                dialog.showCancelButton(false);
                                dialog.show();
                            }

                            @Override
                            public void onSuccess(Response data) {
                                Log.d("BleSyncOnSucess", data.getCode() + data.getMessage());
                                int code = data.getCode();
                                // Only code 200 turns the progress dialog into a success message;
                                // any other code in a successful response turns it into an error
                                // message.
                                if (code == 200) {
                                    dialog.setTitleText("").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    dialog.setContentText(data.getMessage());
                                    dialog.setConfirmText("OK");
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    });
                                } else {
                                    dialog.setTitleText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    dialog.setContentText(data.getMessage());
                                    dialog.setConfirmText("OK");
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }, new ResponseErrorListener() {
                            @Override
                            public void onError(String data, ErrorType errorType) {

                                dialogue.dismiss();

                                // The error body is shown in one of three ways: a JSON body with
                                // "message" shows that message, JSON without that key shows the
                                // generic retry text, and a non-JSON body such as "timeout" is
                                // shown raw.
                                JSONObject jsonObject = null;
                                try {

                                    jsonObject = new JSONObject(data);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                dialog.setTitleText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                if (jsonObject != null) {

                                    try {
                                        dialog.setContentText(jsonObject.getString("message"));
                                    } catch (JSONException e) {
                                        dialog.setContentText("Something went wrong, Please retry");
                                        Logger.e(TAG, "" + e.toString());
                                    }
                                } else {
                                    dialog.setContentText(data);
                                }

                                dialog.setConfirmText("OK");
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                });
                            }
                        }, Request.Method.POST, "https://api.service.example/v1/resetpassword/mobile/submit?email=" + Uri.encode(email.getText().toString().toLowerCase()), com.seltemex.android.kfit.api.RequestType.JSONREQUEST, "", Response.class).execute();
                    } else {
                        Toast.makeText(TourScreenActivity.this, "" + getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(TourScreenActivity.this, "No Network Connection..", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialogue.show();
    }

    /**
     * Holds the response body read in onSuccess; code and message have setters, while statusText
     * has only a getter.
     */
    class Response {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getStatusText() {
            return statusText;
        }

        private String statusText;
    }

    /**
     * Shows the dialog first and then binds its listeners. Because setOnClickListener replaces any
     * earlier listener, repeated calls do not stack handlers.
     */
    public void loginEvent(View view) {
        loginDialogue.show();

        View loginCancelBtn = loginDialogue.findViewById(R.id.login_cancel_btn);
        loginCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialogue.dismiss();
            }
        });

        // forgot password link
        View forgot_pass_link = loginDialogue.findViewById(R.id.login_forgot_pass_link);

        forgot_pass_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassEvent(v);
            }
        });

        email = (EditText) loginDialogue.findViewById(R.id.loginUser);
        pass = (EditText) loginDialogue.findViewById(R.id.loginPassword);

        loginButton = (Button) loginDialogue.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The submit handler checks connectivity, then the form, then Play Services. A
                // login request is sent only when all three pass.
                Log.d(TAG, "Siging.... email " + " " + email.getText());
                if (Validator.isConnected(getApplicationContext())) {

                    if (isValidForm(email, pass)) {
                        progressDialog.show();
                        try {
                            // When this returns false, checkPlayServices has already shown a
                            // resolution dialog or finished the activity, and no login request is
                            // sent.
                            if (checkPlayServices()) {
                                // Only the email is lower-cased; the password is sent exactly as
                                // typed.
                                action.loginUser(email.getText().toString().toLowerCase(), pass.getText().toString());
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Period is 5*60 = 300 s. flexInSec only feeds the tag text, which becomes "periodic  | :
     * 300s, f:15"; the builder itself is never given a flex value.
     */
    private void schedulePeriodicSync() {

        long periodInSec = 5 * 60;
        long flexInSec = 1 * 15;


        String tag = "periodic " + " | : " + periodInSec + "s" + ", f:" + flexInSec;

        PeriodicTask periodicTask = new PeriodicTask.Builder().
                setService(BackgroundSyncService.class).
                setPeriod(periodInSec).
                setTag(tag).
                setPersisted(true).
                setRequiredNetwork(0).
                setRequiresCharging(false).
                build();

        // setPersisted(true) asks for the task to survive device reboots.
        GcmNetworkManager.getInstance(this).schedule(periodicTask);


    }

    /**
     * Each field is checked without stopping at the first failure, so one call can flag both of
     * them. The email format is tested only when the field passes the required check, and only
     * that format failure sets an error here and moves focus.
     */
    private boolean isValidForm(EditText emailField, EditText passField) {

        boolean isValid = true;

        if (!Validator.isRequired(emailField)) {
            isValid = false;
        } else {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
                emailField.setError(getString(R.string.error_invalid_email));
                emailField.requestFocus();
                isValid = false;
            }
        }
        if (!Validator.isRequired(passField)) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Success path for login. It hides the keyboard, closes both dialogs, runs the same prefetch
     * as the remembered-user branch in onCreate, and then stores the email with
     * remember_user=true. commit() writes synchronously before finish, so the next launch takes
     * the shortcut.
     */
    @Override
    public void onComplete(JSONObject result) {

        Methods.hideSoftKeyboard(getApplicationContext(), pass);

        progressDialog.dismiss();
        loginDialogue.dismiss();
        fetchActivitiesData();

        UpdateCheckService.getNotificationCount(this);

        // notifications
        UpdateCheckService.getNotifications(this, 15, 0);

        fetchBleChartAndActivityData(this);


        //saving user email id in the shared preference
        editor.putString("user_email", "" + email.getText().toString());
        editor.putBoolean("remember_user", true);
        editor.commit();

        //start of the next activity
        finish();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));

    }

    @Override
    public void onCompleteArray(JSONArray result) {
        //No items are intended to access here;

    }

    /**
     * Any exception while reading the network response is caught by the outer try, including a
     * null networkResponse, and that case falls back to showError(0, ""). When the body cannot be
     * decoded, json stays "" and the real status code is still passed on.
     */
    @Override
    public void onError(VolleyError error) {
        if (error != null) {
            try {

                int statusCode = error.networkResponse.statusCode;

                String json = "";
                try {
                    // Decodes the raw body with the charset named in the response headers, using
                    // HttpHeaderParser.
                    json = new String(error.networkResponse.data,
                            HttpHeaderParser.parseCharset(error.networkResponse.headers));

                 /* debug */
                    Log.d("Response", "Response is " + json);

                } catch (UnsupportedEncodingException e) {
                    Logger.e(TAG, "" + e.toString());
                }

                showError(statusCode, json);

            } catch (Exception e) {
                showError(0, "");
            }
        } else {

            showError(0, "");
        }
    }

    //Google analytics tracking screen

    @Override
    protected void onResume() {
        super.onResume();

        // Reports this screen to analytics as "Login" on every resume.
        mTracker.setScreenName("Login");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Register mRegistraionReceiver to receive messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistraionReceiver,
                makeRegistrationIntentFilter());
    }

    @Override
    protected void onPause() {
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistraionReceiver);
        // Paired with the registration in onResume, so registration broadcasts are handled only
        // while this activity is in the foreground.
        super.onPause();
    }

    /**
     * Matches only the two registration actions that mRegistraionReceiver checks.
     */
    private static IntentFilter makeRegistrationIntentFilter() {
        Log.d(TAG, "makeGattUpdateIntentFilter - function begins");
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("registrationComplete");
        intentFilter.addAction("registrationFailed");

        return intentFilter;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-recoverable failure shows the
     * resolution dialog; any other failure finishes the activity. Both failure cases return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * A "registrationComplete" broadcast asks UserActions to fetch user details. A
     * "registrationFailed" broadcast passes its "error" code and "message" body to showError; a
     * missing code reads as 0, which leads to the toast path.
     */
    BroadcastReceiver mRegistraionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("registrationComplete".equals(action)) {
                TourScreenActivity.this.action.fetchUserDetails(context);
            } else if ("registrationFailed".equals(action)) {
                int statusCode = intent.getIntExtra("error", 0);
                String jsonResponse = intent.getStringExtra("message");
                showError(statusCode, jsonResponse);
            }
        }
    };


    /**
     * Returns the "message" value from the JSON body. Any JSONException, including a body that is
     * not JSON or lacks that key, leaves the default "please try again.." in place.
     */
    private String parsejsonError(String jsonResponse) {

        String message = "please try again..";


        JSONObject object = null;
        try {
            object = new JSONObject(jsonResponse);
            if (object != null) {
                message = object.getString("message");
            }
        } catch (JSONException e) {
            Logger.e(TAG, "" + e.toString());
        }

        return message;
    }

    /**
     * 401 and 403 put the parsed message, plus a trailing space, into the dialog's error text; a
     * body {"message":"Wrong password"} shows "Wrong password ". Every other code, and 0, hides
     * the keyboard and toasts the server error. After 700 ms focus returns to the email field and
     * the login button's colour and label are reset.
     */
    private void showError(int statusCode, String jsonResponse) {
        progressDialog.dismiss();
        if (statusCode != 0) {
            TextView errorTxt = (TextView) loginDialogue.findViewById(R.id.error_msg);

            switch (statusCode) {
                case 401:
                    errorTxt.setText(parsejsonError(jsonResponse) + " ");
                    break;
                case 403:
                    errorTxt.setText(parsejsonError(jsonResponse) + " ");
                    break;
                case 500:
                    Methods.hideSoftKeyboard(getApplicationContext(), pass);
                    Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Methods.hideSoftKeyboard(getApplicationContext(), pass);
                    Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        } else {

            Methods.hideSoftKeyboard(getApplicationContext(), pass);
            Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                email.requestFocus();
                loginButton.setBackgroundColor(getResources().getColor(R.color.primary_color));
                loginButton.setText(getText(R.string.login_button));

            }
        }, 700);
    }

    /**
     * Opens the default Realm only to force a schema check. If a migration is needed, the default
     * Realm file is deleted, which drops all local data, and then reopened; the instance is closed
     * at the end either way.
     */
    private void migrateRealm() {
        Realm kfitRealm;
        try {
            kfitRealm = Realm.getInstance(this);
        } catch (RealmMigrationNeededException e) {
            e.printStackTrace();
            Realm.deleteRealm(new RealmConfiguration.Builder(getApplicationContext()).name(Realm.DEFAULT_REALM_NAME).build());
            kfitRealm = Realm.getInstance(this);
        }
        kfitRealm.close();
    }

    private void fetchActivitiesData() {

        Constants.ActivityGroupType[] activityGroupTypes = {
                Constants.ActivityGroupType.ACTIVITY_WATER,
                Constants.ActivityGroupType.ACTIVITY_ADDICTION,
                Constants.ActivityGroupType.ACTIVITY,
                Constants.ActivityGroupType.ACTIVITY_SLEEPING,
                Constants.ActivityGroupType.BOOLEAN_ACTIVITY
        };


        // PrefUtils returns an array of group types that may contain nulls; null entries are
        // skipped, and each non-null entry triggers a config fetch-and-store.
        Constants.ActivityGroupType[] cachedData = PrefUtils.checkIfActivitiesConfigInCache(activityGroupTypes, this);

        for (Constants.ActivityGroupType type : cachedData) {
            if (type != null) {
                Log.d(TAG, type.getValue() + "");
                UpdateCheckService.fetchAndStoreActivitiesConfig(this, type);
            }
        }
    }

    /**
     * Sets today's date at 21:30:00 local time; milliseconds keep their current value. If that
     * time has already passed, AlarmManager fires at once and then repeats every INTERVAL_DAY with
     * RTC_WAKEUP.
     */
    private void setKstepSyncAlarm() {

        int hour, mins, secs;

        hour = 21;
        mins = 30;
        secs = 0;

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, mins);
        cal.set(Calendar.SECOND, secs);

        Intent notificationIntent = new Intent(this, NotificationMessage.class);
        notificationIntent.putExtra("notification_title", "KStep");
        notificationIntent.putExtra("notification_message", "Please sync your kstep data");
        notificationIntent.setAction("com.seltemex.android.kfit.service.action.SYNC_KSTEP");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras, so repeated launches keep a single alarm.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, contentIntent);

    }

    /**
     * Extras do not count when PendingIntents are matched; the action, the target class and
     * request code 0 must equal those used in setKstepSyncAlarm for the cancel to hit.
     */
    private void cancelKstepSyncAlarm(){

        Intent notificationIntent = new Intent(this, NotificationMessage.class);
        notificationIntent.putExtra("notification_title", "KStep");
        notificationIntent.putExtra("notification_message", "Please sync your kstep data");
        notificationIntent.setAction("com.seltemex.android.kfit.service.action.SYNC_KSTEP");

        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(contentIntent);
    }

    /**
     * Schedules a daily 10:50:00 RTC_WAKEUP broadcast to UpdateNeckPostureData. It reuses the
     * KStep action string and request code 0, but its different target class makes its
     * PendingIntent distinct from the KStep one.
     */
    private void setNeckPostureReceiver() {

        int hour, mins, secs;

        hour = 10;
        mins = 50;
        secs = 0;

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, mins);
        cal.set(Calendar.SECOND, secs);

        Intent intent = new Intent(this, UpdateNeckPostureData.class);
        intent.setAction("com.seltemex.android.kfit.service.action.SYNC_KSTEP");
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, contentIntent);


    }
}
