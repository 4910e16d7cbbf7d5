/*
 * Shows today's step count, goal progress ring and a weekly, monthly or yearly step line chart for
 * whichever activity source is stored as a Device ordinal through PrefUtils. onCreateView asks the
 * server which account is linked, stores the matching Device, and configuredSelectedDevice then
 * lays out the header for that source. For KSTEP the sync button connects over Bluetooth through
 * KstepBleHelper, and EventBus events then drive a chain that requests one day's summary and
 * detail at a time, stepping from diffInLastSync days back toward today. For FITBIT and GOOGLEFIT
 * the sync button calls a server sync endpoint, and a GRAPH_DATA_SYN local broadcast reports
 * completion. Charts merge stored server chart JSON with Realm UserActivity rows, while
 * diffInLastSync, kstepGoal and the static isResync flag carry state between the handlers.
 */
package com.seltemex.android.kfit.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ActivitySyncDetails;
import com.seltemex.android.kfit.bean.Chart;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.FitbitConnectionStatus;
import com.seltemex.android.kfit.bean.FitbitSyncStatus;
import com.seltemex.android.kfit.bean.KstepCommandType;
import com.seltemex.android.kfit.bean.KstepInstantActivity;
import com.seltemex.android.kfit.bean.Period;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.bean.UserActivity;
import com.seltemex.android.kfit.ui.util.BleHelper.BleStatus;
import com.seltemex.android.kfit.ble.KstepBleHelper;
import com.seltemex.android.koasterlibrary.ui.MyMarkerView;
import com.seltemex.android.kfit.custom.widgets.fitchart.FitChart;
import com.seltemex.android.kfit.custom.widgets.fitchart.FitChartValue;
import com.seltemex.android.kfit.event.KstepConnectionMessageEvent;
import com.seltemex.android.kfit.event.KstepDailyActivityDetailEvent;
import com.seltemex.android.kfit.event.KstepDailyUserActivityEvent;
import com.seltemex.android.kfit.event.KstepInstantActivityEvent;
import com.seltemex.android.kfit.event.KstepTargetStepsMessage;
import com.seltemex.android.kfit.event.KstepTimeoutEvent;
import com.seltemex.android.kfit.exception.KstepNotSupport;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.VolleyAppController;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.ThreadMode;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmMigrationNeededException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * View references are looked up once in initViews and then shared by the click listeners, the
 * EventBus handlers, the Bluetooth receiver and the network callbacks. Only some helpers check
 * isAdded() before touching them.
 */
public class KstepFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments; onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private FitChart todayProgress;
    private TextView goalStep;
    private TextView todayStep;
    private ImageView settingBtn;
    /**
     * Step goal used as the divisor in setProgress. It is parsed from the key_kstep_goal
     * preference in onCreate and replaced whenever a KstepTargetStepsMessage carries a numeric
     * value.
     */
    private int kstepGoal;
    /**
     * Last instant reading loaded from preferences in onCreate. It may be null, and initViews
     * shows "No steps" in that case.
     */
    KstepInstantActivity kstepInstantActivity;
    private TextView connectionText;
    /**
     * Host activity captured in onCreate. Preferences, receivers, Realm and network calls all use
     * it, including callbacks that arrive later.
     */
    private Activity mContext;
    /**
     * Stays null when the KstepBleHelper constructor throws KstepNotSupport, so the sync path and
     * the connection handler check it before use.
     */
    private KstepBleHelper kstepBleHelper;
    private static final String TAG = KstepFragment.class.getSimpleName();
    private ImageView syncButton;
    /**
     * Request code for the system prompt that enables Bluetooth, started from initializeBluetooth.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code for the runtime coarse-location permission asked for in mayRequestBluetooth on
     * API 23 and above.
     */
    private static final int REQUEST_BLUETOOTH_PERMISSION = 0;
    /**
     * Request code for the location settings screen opened when no device address is saved and
     * location is off.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 102;
    private String kstepGoalStr;
    /**
     * Goal recorded as stored on the device. The connection handler compares it with kstepGoal:
     * equal values read the target from the device, and different values write the new target.
     */
    private int kstepGoalInDevice;
    /**
     * Stride length read as a string from key_stride_length, falling back to the resource default.
     */
    private String kstepStrideLength;
    private boolean autoConnectFlag;

    /**
     * Format templates, each filled with String.format. For example, todayStepString with "4200"
     * gives "4200 steps for today", and goalString with "10000" gives "Your goal is 10000".
     */
    private String lastSyncStr = "Last Sync:%s";
    private String syncText = "%s (Days remaining:%s)";
    private String syncStatusString = "Days remaining:%s";
    private String todayStepString = "%s steps for today";
    private String goalString = "Your goal is %s";

    /**
     * Number of days back from today at which a device sync starts. It comes from
     * getDifferenceBetweenLastSyncAndCurrentDayKstep, so it lies between 0 and 29 unless the date
     * helper yields less, and it is forced to 15 during a resync.
     */
    private int diffInLastSync;
    LineChart dailyActivityLineGraph;
    private TextView caloriesText;
    private TextView distanceText;
    private TextView activeTime;
    /**
     * Templates for the today panel filled in updateScreen. For example, 350 in distanceString
     * gives "350 m".
     */
    private String calorieString="%s cal";
    private String distanceString="%s m";
    private String activeTimeString="%s (in minute)";
    private NestedScrollView scrollView;

    /**
     * Panel with calories, distance and active time. It is made visible only for KSTEP on a
     * supported API level; every other layout hides it with GONE.
     */
    private View today_activity_container;

    //Google Fit
    public static String GRAPH_DATA_SYN="graph_data_sync";

    /**
     * Static flag shared by every instance of this fragment. While it is true,
     * configuredSelectedDevice starts resync() and the connection handler syncs a fixed 15 days
     * back. The end of the day chain sets it back to false.
     */
    public static boolean isResync = false;

    /**
     * Period tabs. Each click highlights its own button with the green background and resets the
     * other two to the bordered style before redrawing.
     */
    private Button weeklyGraphBtn;
    private Button monthlyGraphBtn;
    private Button yearlyGraphBtn;

    private TextView kstepTitle;

    private TextView syncStatusText;

    private String autoSyncFrequency;
    private ImageView stepIcon;


    /**
     * Created in onCreateView only when the stored device is KSTEP. It is registered there and in
     * onResume, and unregistered in onPause.
     */
    public BluetoothReciever bluetoothReciever;

    private static final int RESYNC=101;

    /**
     * Reacts only while the stored device is FITBIT or GOOGLEFIT, and does nothing for other
     * sources. A true status shows a toast, stops the spinner, redraws the weekly chart and lays
     * the header out again. A false status keeps the sync button disabled and spinning.
     */
    private BroadcastReceiver mGraphSyncCompleted = new BroadcastReceiver() {
        // Define the callback for what to do
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without the extra counts as success, because the default is true.
            boolean status=intent.getBooleanExtra("status",true);
            if ((PrefUtils.getAvaliableDevice(mContext) == Device.FITBIT.ordinal()) || (PrefUtils.getAvaliableDevice(mContext) == Device.GOOGLEFIT.ordinal())) {
                if(status) {
                    CommonUtil.toast(mContext, "Sync completed");
                    setSyncButtonEnable(true);
                    weeklyGraphButtonClicked();
                    configuredSelectedDevice();
                }else{
                    setSyncButtonEnable(false);
                }
            }

        }
    };


    public KstepFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment KstepFragment.
     */
    public static KstepFragment newInstance(String param1, String param2) {
        KstepFragment fragment = new KstepFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments placed in the bundle are kept by the framework when it recreates the fragment,
        // and onCreate reads them back.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before anything else, because every later step here uses it as the Context.
        mContext = getActivity();

        // Registered in onCreate and unregistered in onDestroy, so it keeps receiving while the
        // fragment is stopped, not only while it is visible.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mGraphSyncCompleted,
                new IntentFilter(GRAPH_DATA_SYN));

        // The helper throws KstepNotSupport on API levels it cannot serve. The exception is only
        // logged, so the rest of the fragment works with a null helper.
        try {
            kstepBleHelper = new KstepBleHelper(mContext);
        } catch (KstepNotSupport e) {
            Logger.e(TAG + " Lower api device,it does't support Kstep", e.toString() + "");
        }
        kstepGoalInDevice = PrefUtils.getKstepGoalFromPref(mContext);
        // The same preference key supplies both the goal text shown in initViews and the integer
        // parsed below.
        kstepGoalStr = PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_kstep_goal", getString(R.string.pref_default_kstep_goal));
        autoConnectFlag = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("key_auto_connect", true);
        // parseInt needs the stored goal to be a plain decimal string; for example, "10000" gives
        // 10000.
        kstepGoal = Integer.parseInt(kstepGoalStr);
        kstepStrideLength = PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_stride_length", getString(R.string.pref_default_stride_length));
        // May be null before the first sync; initViews and updateScreen both handle null.
        kstepInstantActivity = PrefUtils.fetchInstantActivityFromPref(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kstep, container, false);
        // Views must be bound before fitbitConnectionStatus, because its callback calls
        // configuredSelectedDevice, which writes to them.
        initViews(view);
        // The status request is asynchronous, so the KSTEP check just below reads the device
        // stored before its response arrives.
        fitbitConnectionStatus();
        // Only the KSTEP source loads user details here and listens for Bluetooth changes; the
        // other sources skip both.
        if (PrefUtils.getAvaliableDevice(mContext) == Device.KSTEP.ordinal()) {
            fetchUserDetails(mContext);

            bluetoothReciever=new BluetoothReciever();

            // Four actions are subscribed, but BluetoothReciever acts only on adapter state
            // changes and ACL disconnects; the other two reach its switch and match no case.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            mContext.registerReceiver(bluetoothReciever, intentFilter);
        }
        return view;
    }

    /**
     * Binds every view, fills the goal and today texts, wires all click listeners, and finally
     * draws the weekly chart. It also computes the starting sync gap once.
     */
    private void initViews(View view) {
        todayStep = (TextView) view.findViewById(R.id.todaySteps);
        goalStep = (TextView) view.findViewById(R.id.goalSteps);
        syncStatusText = (TextView) view.findViewById(R.id.sync_status_text);
        settingBtn = (ImageView) view.findViewById(R.id.setting_btn);
        todayProgress = (FitChart) view.findViewById(R.id.todayProgress);
        connectionText = (TextView) view.findViewById(R.id.connection_text);
        syncButton = (ImageView) view.findViewById(R.id.sync_kstep);
        caloriesText = (TextView) view.findViewById(R.id.caloriesText);
        distanceText = (TextView) view.findViewById(R.id.distanceText);
        activeTime = (TextView) view.findViewById(R.id.active_time);
        kstepTitle = (TextView) view.findViewById(R.id.kstep_title);
        stepIcon = (ImageView) view.findViewById(R.id.stepIcon);


        weeklyGraphBtn = (Button) view.findViewById(R.id.graph_tab_weekly);
        monthlyGraphBtn = (Button) view.findViewById(R.id.graph_tab_monthly);
        yearlyGraphBtn = (Button) view.findViewById(R.id.graph_tab_annually);

        dailyActivityLineGraph = (LineChart) view.findViewById(R.id.daily_activity_line);

        scrollView = (NestedScrollView) view.findViewById(R.id.scroll);
        today_activity_container = view
                .findViewById(R.id.today_activity_container);

        // Uses the raw preference string, so the text matches what the user typed even before any
        // device reports its own target.
        goalStep.setText(String.format(goalString, kstepGoalStr));
        // The ring runs from 0 to 100 because setProgress passes a percentage, not a step count.
        todayProgress.setMaxValue(100);
        todayProgress.setMinValue(0);
        // Computed here so a sync started right away has a gap. The connection handler computes it
        // again before syncing.
        diffInLastSync = getDifferenceBetweenLastSyncAndCurrentDayKstep();
        Logger.d(TAG, "Total Days to Sync:" + diffInLastSync);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncButtonClicked();
            }
        });

        // A saved reading fills the panel through updateScreen; without one only the "No steps for
        // today" text is set.
        if (kstepInstantActivity != null) {
            updateScreen(kstepInstantActivity);
        } else {
            todayStep.setText(String.format(todayStepString, "No"));
        }
        weeklyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weeklyGraphButtonClicked();
            }
        });
        // The monthly tab starts the chart 30 days back. getFinalChart merges the stored MONTHLY
        // chart with Realm rows from that range.
        monthlyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.green_bg));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));

                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));

                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));

                createActivityLineGraph(Constants.DATA_TYPE_STEPS, DateUtil.getPreviousDate(new Date(), 30), new Date(), Period.MONTHLY);

            }
        });
        // For Period.YEARLY on KSTEP, getFinalChart returns the stored yearly chart alone, so the
        // 90-day start only bounds a Realm query whose rows go unused.
        yearlyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.green_bg));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));

                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));

                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));

                createActivityLineGraph(Constants.DATA_TYPE_STEPS, DateUtil.getPreviousDate(new Date(), 90), new Date(), Period.YEARLY);

            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings open only on API levels the device code supports; older versions get
                // the not-supported dialog instead.
                if (CommonUtil.checkJellybeanVersion()) {
                    Intent preferenceIntent = new Intent(mContext, KstepPreferenceActivity.class);
                    startActivity(preferenceIntent);
                } else {
                    kstepNotSupportDialog(mContext);
                }
            }
        });
        stepIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step icon opens the source selection screen whatever source is active.
                Intent stepIntent = new Intent(mContext, KstepAndFitbitActivity.class);
                startActivity(stepIntent);
            }
        });
        // Draws the default weekly view as soon as the layout is bound.
        weeklyGraphButtonClicked();
    }

    /**
     * Chooses the sync route by the stored source. KSTEP goes through Bluetooth checks and a
     * device connect, FITBIT and GOOGLEFIT each call their server sync, and HEALTHKIT and
     * NO_DEVICE do nothing. mBluetoothAdapter is set only by initializeBluetooth, so the first
     * KSTEP tap always lands there, and a connection starts on a later tap.
     */
    private void syncButtonClicked() {
        if (PrefUtils.getAvaliableDevice(mContext) == Device.KSTEP.ordinal()) {
            if (CommonUtil.checkJellybeanVersion()) {
                if (mBluetoothAdapter != null) {
                    if (mBluetoothAdapter.isEnabled()) {
                        // The spinner starts before connecting and is stopped by connection events
                        // whose status is not searching, connecting, initializing or already
                        // connected.
                        setSyncButtonEnable(false);
                        if (kstepBleHelper != null) {

                            // With an address saved from an earlier scan, connectKstep runs at
                            // once. Without one, it runs only when location is enabled; otherwise
                            // the system location settings screen opens under
                            // REQUEST_LOCATION_PERMISSION.
                            String mac=PrefUtils.getDeviceMacAddressAfterScan(mContext);

                            if (mac != null && !mac.equals("")) {
                                kstepBleHelper.connectKstep();
                            } else {
                                if (CommonUtil.isLocationEnabled(mContext)) {
                                    kstepBleHelper.connectKstep();
                                }else{
                                    Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(i,REQUEST_LOCATION_PERMISSION);
                                }
                            }
                        }
                    } else {
                        initializeBluetooth();
                    }
                } else {
                    initializeBluetooth();
                }
            } else {
                kstepNotSupportDialog(mContext);
            }
        } else if (PrefUtils.getAvaliableDevice(mContext) == Device.FITBIT.ordinal()) {
            // FITBIT sync goes through the server, not Bluetooth.
            fitbitSyncStatus();
        }else if (PrefUtils.getAvaliableDevice(mContext) == Device.GOOGLEFIT.ordinal()) {
            googleFitSyncStatus();
        }
    }

    /**
     * Shared by the weekly tab, initViews and the sync broadcast. It highlights the weekly tab and
     * plots the last seven days.
     */
    private void weeklyGraphButtonClicked() {
        weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.green_bg));
        weeklyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));

        monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
        monthlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));

        yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
        yearlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));

        createActivityLineGraph(Constants.DATA_TYPE_STEPS, DateUtil.getPreviousDate(new Date(), 7), new Date(), Period.WEEKLY);

    }


    /**
     * Only delegates to the superclass. The Bluetooth enable and location settings results start
     * nothing here, so the user taps sync again afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Obtains the adapter through BluetoothManager when the API check passes. If Bluetooth is off
     * and permission is available, it asks the system to enable it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initializeBluetooth() {
        if (CommonUtil.checkJellybeanVersion()) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        // A null adapter is only logged, so the next sync tap comes back here.
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            Logger.i(TAG + " bluetooth not supported", "bluetooth adapter is null");
        } else {
            // If Bluetooth is not on, request that it be enabled.
            if (mayRequestBluetooth()) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }

            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so device events reach this fragment
        // only while it is started.
        EventBus.getDefault().register(this);
    }


    /**
     * Lays the header out for the stored source: KSTEP on supported and unsupported API levels,
     * FITBIT or GOOGLEFIT, HEALTHKIT, and the no-source case. The isAdded and context guard lets
     * it be called safely from network callbacks that arrive after detach.
     */
    private void configuredSelectedDevice() {

        if (isAdded() && mContext != null) {
            if (PrefUtils.getAvaliableDevice(mContext) == Device.KSTEP.ordinal()) {
                if (CommonUtil.checkJellybeanVersion()) {
                    settingBtn.setVisibility(View.VISIBLE);
                    setSyncButtonEnable(true);

                    today_activity_container.setVisibility(View.VISIBLE);
                    connectionText.setVisibility(View.VISIBLE);
                    connectionText.setText("");
                    connectionText.setTextColor(mContext.getResources().getColor(R.color.white_text));

                    syncStatusText.setVisibility(View.VISIBLE);

                    kstepTitle.setVisibility(View.VISIBLE);


                    // getKstepDetails may fail or return null; any exception leaves an empty
                    // title, and a name on the stored user then replaces it.
                    try {
                        kstepTitle.setText(PrefUtils.getKstepDetails(mContext).getName());
                    } catch (Exception e) {
                        kstepTitle.setText("");
                    }

                    User user = PrefUtils.getUser(mContext);
                    if (user != null) {
                        if (user.getKstep() != null) {
                            if (user.getKstep().getName() != null) {
                                kstepTitle.setText(user.getKstep().getName());
                            }
                        }
                    }

                    // A pending resync starts here, so it runs on the next resume or server status
                    // response after isResync is set.
                    if(isResync) {
                        resync();
                    }
                } else {

                    // On API levels the device code cannot serve, the header shows a red "Not
                    // Supported", the today panel is hidden, and only locally known steps are
                    // shown.
                    settingBtn.setVisibility(View.VISIBLE);
                    setSyncButtonEnable(true);
                    kstepTitle.setVisibility(View.VISIBLE);
                    try {
                        kstepTitle.setText(PrefUtils.getKstepDetails(mContext).getName());
                    } catch (Exception e) {
                        kstepTitle.setText("");
                    }

                    syncStatusText.setVisibility(View.INVISIBLE);

                    connectionText.setVisibility(View.VISIBLE);
                    connectionText.setText("Not Supported");
                    connectionText.setTextColor(mContext.getResources().getColor(R.color.red_btn_bg_color));

                    today_activity_container.setVisibility(View.GONE);
                    // fetchTodaysStep returns -1 when neither the stored weekly chart nor Realm
                    // has a value for today. It is called again for the text and for the progress,
                    // and each call repeats the parsing and the query.
                    if (fetchTodaysStep() == -1) {
                        todayStep.setText(String.format(todayStepString, "No"));
                    } else {
                        todayStep.setText(String.format(todayStepString, fetchTodaysStep() + ""));

                        setProgress(fetchTodaysStep());
                    }

                }
                stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_wrist_band));
            } else if ((PrefUtils.getAvaliableDevice(mContext) == Device.FITBIT.ordinal()) || (PrefUtils.getAvaliableDevice(mContext) == Device.GOOGLEFIT.ordinal())) {
                settingBtn.setVisibility(View.INVISIBLE);
                setSyncButtonEnable(true);

                kstepTitle.setVisibility(View.INVISIBLE);
                syncStatusText.setVisibility(View.INVISIBLE);
                if(PrefUtils.getAvaliableDevice(mContext) == Device.FITBIT.ordinal()) {
                    connectionText.setText("Fitbit");
                    stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitbit));
                }else{
                    connectionText.setText("Google Fit");
                    stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.google_fit_logo));
                }
                connectionText.setVisibility(View.VISIBLE);
                connectionText.setTextColor(mContext.getResources().getColor(R.color.white_text));

                today_activity_container.setVisibility(View.GONE);
                if (fetchTodaysStep() == -1) {
                    todayStep.setText(String.format(todayStepString, "No"));
                } else {
                    todayStep.setText(String.format(todayStepString, fetchTodaysStep() + ""));
                    setProgress(fetchTodaysStep());
                }
            }else if ((PrefUtils.getAvaliableDevice(mContext) == Device.HEALTHKIT.ordinal())) {
                settingBtn.setVisibility(View.INVISIBLE);
                // setSyncButtonEnable hides the button for HEALTHKIT, because only KSTEP, FITBIT
                // and GOOGLEFIT keep it visible.
                setSyncButtonEnable(true);

                kstepTitle.setVisibility(View.INVISIBLE);
                syncStatusText.setVisibility(View.INVISIBLE);
                connectionText.setText(mContext.getString(R.string.health_app));

                connectionText.setVisibility(View.VISIBLE);
                connectionText.setTextColor(mContext.getResources().getColor(R.color.white_text));

                today_activity_container.setVisibility(View.GONE);
                if (fetchTodaysStep() == -1) {
                    todayStep.setText(String.format(todayStepString, "No"));
                } else {
                    todayStep.setText(String.format(todayStepString, fetchTodaysStep() + ""));
                    setProgress(fetchTodaysStep());
                }
                stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.health_app_icon));
            } else {
                // Reached for NO_DEVICE and any stored ordinal that matches no known source.
                settingBtn.setVisibility(View.INVISIBLE);
                setSyncButtonEnable(true);
                kstepTitle.setVisibility(View.INVISIBLE);
                syncStatusText.setVisibility(View.INVISIBLE);
                connectionText.setText(getString(R.string.No_Activity_Tracker_Chosen));
                connectionText.setVisibility(View.VISIBLE);
                connectionText.setTextColor(mContext.getResources().getColor(R.color.white_text));

                today_activity_container.setVisibility(View.GONE);
                if (fetchTodaysStep() == -1) {
                    todayStep.setText(String.format(todayStepString, "No"));
                } else {
                    todayStep.setText(String.format(todayStepString, fetchTodaysStep() + ""));
                    setProgress(fetchTodaysStep());
                }
                stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_wrist_band));

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a source changed on another screen is reflected when the user
        // returns.
        configuredSelectedDevice();
        // Registers again on each resume to pair with the unregister in onPause.
        if (PrefUtils.getAvaliableDevice(mContext) == Device.KSTEP.ordinal()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            mContext.registerReceiver(bluetoothReciever, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is unregistered only while the stored source is still KSTEP.
        if (PrefUtils.getAvaliableDevice(mContext) == Device.KSTEP.ordinal()) {
            if(bluetoothReciever!=null) {
                mContext.unregisterReceiver(bluetoothReciever);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in onCreate, so the local receiver lives exactly as long as
        // the fragment.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGraphSyncCompleted);
    }

    /**
     * Converts a step count to a whole percentage of kstepGoal for the ring. For example, 7500
     * steps against 10000 gives 75, and 12000 gives 120, which is above the ring maximum of 100.
     */
    private void setProgress(int currentValue) {
        if (isAdded() && mContext != null) {
            // The float cast prevents integer division: 7500 / 10000 in int arithmetic would give
            // 0 before the multiplication.
            int percent = (int) (((float) currentValue / kstepGoal) * 100);
            Resources res = getResources();
            Collection<FitChartValue> values = new ArrayList<>();
            values.add(new FitChartValue(percent, res.getColor(R.color.primary_color)));
            todayProgress.setValues(values);
        }
    }

    /**
     * Below API 23, runtime permission does not apply, so it returns true. From 23 it returns true
     * when coarse location is already granted; otherwise it requests the permission and returns
     * false.
     */
    private boolean mayRequestBluetooth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Logger.d("PERMISSION_GRANTED", "PERMISSION_GRANTED");
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_BLUETOOTH_PERMISSION);
                return false;
            }
        }
        return true;
    }

    /**
     * Posted with each real-time reading. It stops the step icon animation and refreshes the
     * panel; without a threadMode, greenrobot EventBus calls it on the posting thread.
     */
    @de.greenrobot.event.Subscribe
    public void onEvent(KstepInstantActivityEvent event) {
        stepIcon.setAnimation(null);
        updateScreen(event.instantActivity);
    }

    /**
     * Searching, connecting and initializing only update the label. Already connecting or
     * connected starts the command sequence. Any other status shows its name, stops the icon
     * animation and re-enables sync.
     */
    @de.greenrobot.event.Subscribe
    public void onEvent(KstepConnectionMessageEvent connectionMessageEvent) {
        BleStatus status = connectionMessageEvent.bleStatus;
        if (status != null) {
            if (status == BleStatus.SEARCHING || status == BleStatus.CONNECTING || status == BleStatus.INITIALIZING) {
                connectionText.setText(status.getName());
            } else if (status == BleStatus.ALREADY_CONNECTING_OR_CONNECTED) {
                setSyncButtonEnable(false);
                if (kstepBleHelper != null) {
                    // A resync always covers 15 days back. A normal sync recomputes the gap, so
                    // data written since the layout was built is taken into account.
                    if(isResync){
                        diffInLastSync=15;
                    }else{
                        diffInLastSync = getDifferenceBetweenLastSyncAndCurrentDayKstep();
                    }

                    // The commands are sent in this order: set device time, read live data, then
                    // request the day summary diffInLastSync days back, which starts the day
                    // chain. A -1 marks a command that is not tied to a day.
                    pingKstep(KstepCommandType.WRITE_DEVICE_TIME,-1);
                    pingKstep(KstepCommandType.GET_REAL_TIME_DATA,-1);
                    pingKstep(KstepCommandType.GET_SOMEDAY_ACTIVITY,diffInLastSync);

                    // Matching goals read the device's target; a changed goal writes the new one.
                    if (kstepGoalInDevice == kstepGoal) {
                        pingKstep(KstepCommandType.GET_TARGET_STEP,-1);
                    } else {
                        pingKstep(KstepCommandType.WRITE_TARGET_STEP,-1);
                    }
                }
            } else {
                connectionText.setText(status.getName());
                stepIcon.setAnimation(null);
                setSyncButtonEnable(true);
            }
        }
    }


    /**
     * A timeout only resets the label; it does not re-enable the sync button.
     */
    @de.greenrobot.event.Subscribe
    public void onEvent(KstepTimeoutEvent kstepTimeoutEvent) {
        connectionText.setText("Connecting...");
    }

    /**
     * Drives the day chain. Success requests the detail for the same day, a timeout asks for that
     * day's summary again, and missing data moves one day closer to today. For example, with diff
     * 3 and no data for day 3, day 2 is requested next.
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(final KstepDailyUserActivityEvent event) {

        if (event.bleStatus == BleStatus.SUCCESS) {

            pingKstep(KstepCommandType.GET_DETAIL_ACTIVITY,event.diff);

        } else if (event.bleStatus == BleStatus.TIME_OUT) {
            Logger.d(TAG, DateUtil.getPreviousDate(new Date(), event.diff) + ":Timed Out" + " for user activity");

            // The retry uses the same diff, so the chain stays on that day until another status
            // arrives.
            pingKstep(KstepCommandType.GET_SOMEDAY_ACTIVITY,event.diff);

        } else if (event.bleStatus == BleStatus.DATA_NOT_AVALIABLE) {
            Logger.d(TAG, DateUtil.getPreviousDate(new Date(), event.diff) + ":DATA_NOT_AVALIABLE" + " for user activity");

            if (event.diff > 0) {
                pingKstep(KstepCommandType.GET_SOMEDAY_ACTIVITY,event.diff - 1);

            } else {
                // Missing data on day 0 ends the sync: the spinner stops, the weekly chart and
                // panel are refreshed, and the resync flag is cleared.
                setSyncButtonEnable(true);
                createActivityLineGraph(Constants.DATA_TYPE_STEPS, DateUtil.getPreviousDate(new Date(), 7), new Date(), Period.WEEKLY);
                updateScreen(PrefUtils.fetchInstantActivityFromPref(mContext));
                isResync=false;
            }
        }
    }

    /**
     * Receives the detail result for day diff. Each accepted status either finishes at day 0 or
     * continues with the summary for the next day closer to today. A full chain from diff 2 runs
     * summary 2, detail 2, summary 1, detail 1, summary 0, detail 0.
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(final KstepDailyActivityDetailEvent event) {
        int dayDiff = event.diff;

        if (event.bleStatus == BleStatus.SUCCESS || event.bleStatus == BleStatus.TIME_OUT
                || event.bleStatus == BleStatus.DATA_NOT_AVALIABLE) {
            // Reaching day 0 with a detail read that succeeded, timed out or had no data finishes
            // the sync. It redraws the weekly graph, refreshes today's figures and clears
            // isResync, so a later connect uses the computed gap again.
            if (dayDiff == 0) {
                setSyncButtonEnable(true);

                createActivityLineGraph(Constants.DATA_TYPE_STEPS, DateUtil.getPreviousDate(new Date(), 7), new Date(), Period.WEEKLY);

                updateScreen(PrefUtils.fetchInstantActivityFromPref(mContext));

                isResync=false;
            } else {
                // Moving from detail day n to summary day n-1 is what walks the chain forward, one
                // day per detail result.
                Logger.d(TAG, "Pinging device for user activity for the date:" + (dayDiff - 1));

                pingKstep(KstepCommandType.GET_SOMEDAY_ACTIVITY,dayDiff - 1);

            }
        }
    }


    /**
     * Shows whatever text the device reported. kstepGoal changes only when the text parses as an
     * integer; otherwise the previous goal stays in use for progress.
     */
    @de.greenrobot.event.Subscribe
    public void onEvent(KstepTargetStepsMessage event) {
        goalStep.setText(String.format(goalString, event.message));
        try {
            kstepGoal = Integer.parseInt(event.message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Fetch User Details
    public void fetchUserDetails(final Context context) {

        if (CommonUtil.isConnected(mContext)) {
            VolleyAppController.getInstance(context).getRequestQueue().add(
                    new JsonObjectRequest
                            (Request.Method.GET,
                                    "https://api.stepapp.example/v1/user", new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {

                                    if (jsonObject != null) {
                                        String userJson = jsonObject.toString();
                                        // The user is read back from preferences after storing, so
                                        // parsing goes through the same PrefUtils path as every
                                        // other reader.
                                        PrefUtils.storeUser(context, userJson);

                                        User user = PrefUtils.getUser(context);
                                        if (user != null) {
                                            if (user.getKstep() != null) {
                                                if (user.getKstep().getName() != null) {
                                                    kstepTitle.setText(user.getKstep().getName());
                                                }
                                            }
                                        }
                                        // Recomputed because the gap depends on the sync details
                                        // inside the user record that was just stored.
                                        diffInLastSync = getDifferenceBetweenLastSyncAndCurrentDayKstep();
                                    }
                                    // Drawn even when the response body is null.
                                    createActivityLineGraph(Constants.DATA_TYPE_STEPS, DateUtil.getPreviousDate(new Date(), 6), new Date(), Period.WEEKLY);

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Errors are only logged, and no chart is drawn on this path.
                                    Log.e(TAG, volleyError.toString());
                                }
                            }) {
                        // Passing some request headers
                        @Override
                        public Map<String, String> getHeaders() {
                            // Headers come from CommonUtil, with JSON as the content type.
                            Map<String, String> headers = CommonUtil.getAuthParams(context, "application/json");
                            return headers;
                        }
                    });
        } else {
            createActivityLineGraph(Constants.DATA_TYPE_STEPS, DateUtil.getPreviousDate(new Date(), 6), new Date(), Period.WEEKLY);
        }

    }

    /**
     * Fills the today panel only when the reading was added today. A reading from an earlier day
     * leaves the old figures and shows "No steps for today", and a null reading also sets the
     * last-sync text to "just now". The sync status line is always hidden.
     */
    private void updateScreen(KstepInstantActivity kstepInstantActivity) {
        syncStatusText.setVisibility(View.GONE);
        if (kstepInstantActivity != null) {
            if (DateUtils.isToday(kstepInstantActivity.getAddedTime())) {
                // The stored calorie value is divided by 100 before formatting.
                caloriesText.setText(String.format(calorieString, kstepInstantActivity.getCalorie() / 100));
                distanceText.setText(String.format(distanceString, kstepInstantActivity.getDistance()));
                activeTime.setText(String.format(activeTimeString, kstepInstantActivity.getActivityTime()));
                todayStep.setText(String.format(todayStepString, String.valueOf(kstepInstantActivity.getSteps())));

                // A zero goal skips setProgress, which would otherwise divide by zero; in that
                // case the null-steps branch is not reached either.
                if (kstepGoal != 0) {
                    Integer stepFromLocalDb = kstepInstantActivity.getSteps();
                    if (stepFromLocalDb != null) {
                        setProgress(stepFromLocalDb);
                    } else {
                        todayStep.setText(String.format(todayStepString, "No"));
                    }
                }

                // Shows the time since the reading was added as an abbreviated relative span
                // measured from now, with seconds as the smallest unit.
                connectionText.setText(String.format(lastSyncStr, DateUtils.getRelativeTimeSpanString(kstepInstantActivity.getAddedTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)));
            } else {
                todayStep.setText(String.format(todayStepString, "No"));
            }
        } else {
            todayStep.setText(String.format(todayStepString, "No"));
            connectionText.setText(String.format(lastSyncStr, "just now"));
        }

    }

    /**
     * True spins the sync icon once per second around its centre with no end; false detaches the
     * animation. Only setSyncButtonEnable calls this.
     */
    private void rotateSyncButton(boolean rotate) {
        if (rotate) {

            // Pivot values of 0.5 relative to the view put the rotation centre in the middle of
            // the icon.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            syncButton.startAnimation(rotateAnimation);
        } else {
            syncButton.setAnimation(null);
        }
    }

    /**
     * Takes the latest of up to three last-sync times and returns the whole days between now and
     * that time, at most 29. The three times are the finish time of the activity-2 sync detail on
     * the stored user, the device's last sync date, and the synced_date of the first Realm
     * UserActivity. If none exist, it returns 29. For example, with times 3, 5 and 1 days ago, the
     * Realm time wins and the result is 1.
     */
    private int getDifferenceBetweenLastSyncAndCurrentDayKstep() {
        int diffInDays = 1;
        long time = 0;
        long activityDetailsLastSyncDate = 0;
        long lastSyncedDateFromDb = 0;
        Date activityDetailsLastSyncDateTime = null;
        Date kstepLastSyncDate = null;
        Date realmLastDataAddedDate = null;


        Realm realm1 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        User user = PrefUtils.getUser(mContext);
        if (user != null) {
            //**************Code to get last Sync details saved in Activity details table****************
            List<ActivitySyncDetails> activityDetailsList = user.getActivitySyncDetails();
            if (activityDetailsList != null && activityDetailsList.size() > 0) {
                // Every entry is scanned, so a later entry with activity id 2 overrides an earlier
                // one. A zero finish time leaves the date from a previous match in place.
                for (int i = 0; i < activityDetailsList.size(); i++) {
                    ActivitySyncDetails activitySyncDetails = activityDetailsList.get(i);

                    if (activitySyncDetails != null) {
                        int activityId = activitySyncDetails.getActivityId();

                        if (activityId == 2) {//activity ID 2 for that of kstep
                            activityDetailsLastSyncDate = activitySyncDetails.getActivityFinishTime();
                            if (activityDetailsLastSyncDate != 0) {
                                activityDetailsLastSyncDateTime = new Date(activityDetailsLastSyncDate);
                            }
                        }

                    }

                }
            }
            //**************End of above Code to get last Sync details saved in Activity details table****************

            if (user.getKstep() != null) {

                // Zero means the device has never synced, so that candidate stays null.
                time = user.getKstep().getLastSyncDate();
                if (time != 0) {
                    kstepLastSyncDate = new Date(time);

                }
            }
            // A migration error deletes the whole default.realm file and reopens it, which
            // discards every locally stored UserActivity row.
            try {
                realm1 = Realm.getInstance(mContext);
            } catch (RealmMigrationNeededException e) {
                e.printStackTrace();
                Realm.deleteRealm(new RealmConfiguration.Builder(mContext)
                        .name("default.realm")
                        .build());
                realm1 = Realm.getInstance(mContext);
            }

            RealmQuery<UserActivity> query = realm1.where(UserActivity.class);
            RealmResults<UserActivity> results = query.findAll();
            results.sort("added_date", Sort.DESCENDING);

            if (results != null && !results.isEmpty()) {

                // Only the first row's synced_date is used; a row without one leaves the Realm
                // candidate null.
                UserActivity ua = results.first();
                if (ua != null) {
                    if (ua.getSynced_date() != null) {
                        lastSyncedDateFromDb = ua.getSynced_date().getTime();
                        realmLastDataAddedDate = new Date(lastSyncedDateFromDb);
                    }

                }

            }
        }
        Long daysDiff = 0L;
        // Each branch picks the latest non-null candidate. On equal times the activity-details
        // time is preferred over the device time, and the device time over the Realm time. For
        // example, details and device both 2 days ago with Realm 4 days ago gives the details time
        // and 2.
        if (activityDetailsLastSyncDateTime != null && kstepLastSyncDate != null && realmLastDataAddedDate != null) {
            if ((activityDetailsLastSyncDateTime.after(kstepLastSyncDate) || activityDetailsLastSyncDateTime.equals(kstepLastSyncDate)) && (activityDetailsLastSyncDateTime.after(realmLastDataAddedDate) || activityDetailsLastSyncDateTime.equals(realmLastDataAddedDate))) {
                daysDiff = DateUtil.daysBetween(new Date(), activityDetailsLastSyncDateTime);
                Logger.d(TAG + "activityDetailsLastSyncDate", activityDetailsLastSyncDateTime.after(realmLastDataAddedDate) + "");

            } else if ((kstepLastSyncDate.after(activityDetailsLastSyncDateTime) || kstepLastSyncDate.equals(activityDetailsLastSyncDateTime)) && (kstepLastSyncDate.after(realmLastDataAddedDate) || kstepLastSyncDate.equals(realmLastDataAddedDate))) {
                daysDiff = DateUtil.daysBetween(new Date(), kstepLastSyncDate);
                Logger.d(TAG + "kstepLastSynDate", "true");
            } else {
                daysDiff = DateUtil.daysBetween(new Date(), realmLastDataAddedDate);
                Logger.d(TAG + "realmKsteplastSyncDate", "true");
            }
        } else if (activityDetailsLastSyncDateTime == null && kstepLastSyncDate != null && realmLastDataAddedDate != null) {
            if ((kstepLastSyncDate.after(realmLastDataAddedDate) || kstepLastSyncDate.equals(realmLastDataAddedDate))) {
                daysDiff = DateUtil.daysBetween(new Date(), kstepLastSyncDate);

            } else {
                daysDiff = DateUtil.daysBetween(new Date(), realmLastDataAddedDate);
            }
        } else if (activityDetailsLastSyncDateTime != null && kstepLastSyncDate == null && realmLastDataAddedDate != null) {
            if ((activityDetailsLastSyncDateTime.after(realmLastDataAddedDate) || activityDetailsLastSyncDateTime.equals(realmLastDataAddedDate))) {
                daysDiff = DateUtil.daysBetween(new Date(), activityDetailsLastSyncDateTime);

            } else {
                daysDiff = DateUtil.daysBetween(new Date(), realmLastDataAddedDate);
            }
        } else if (activityDetailsLastSyncDateTime != null && kstepLastSyncDate != null && realmLastDataAddedDate == null) {
            if ((activityDetailsLastSyncDateTime.after(kstepLastSyncDate) || activityDetailsLastSyncDateTime.equals(kstepLastSyncDate))) {
                daysDiff = DateUtil.daysBetween(new Date(), activityDetailsLastSyncDateTime);

            } else {
                daysDiff = DateUtil.daysBetween(new Date(), kstepLastSyncDate);
            }
        } else if (activityDetailsLastSyncDateTime != null && kstepLastSyncDate == null && realmLastDataAddedDate == null) {

            daysDiff = DateUtil.daysBetween(new Date(), activityDetailsLastSyncDateTime);
        } else if (activityDetailsLastSyncDateTime == null && kstepLastSyncDate != null && realmLastDataAddedDate == null) {
            daysDiff = DateUtil.daysBetween(new Date(), kstepLastSyncDate);
        } else if (activityDetailsLastSyncDateTime == null && kstepLastSyncDate == null && realmLastDataAddedDate != null) {
            daysDiff = DateUtil.daysBetween(new Date(), realmLastDataAddedDate);
        } else {
            // With no candidate at all, including when there is no stored user, the default is the
            // full 29-day window.
            daysDiff = 29L;
        }


        // realm1 stays null when there is no stored user, so it is closed only when it was opened.
        if (realm1 != null) {
            realm1.close();
        }
        // Clamps long gaps to the 29-day window; for example, 45 becomes 29.
        if (daysDiff > 29) {
            daysDiff = 29L;
        }
        Logger.d(TAG + "DAY DIFF ", daysDiff + "");
        return daysDiff.intValue();
    }


    /**
     * Builds the label shown while one day syncs, with that day formatted as a two-digit day and a
     * short month. dayDiff 0 gives today's date.
     */
    private String getSyncMessage(int dayDiff) {
        String dateString = "Syncing for date " + DateUtil.DateToString(DateUtil.getPreviousDate(new Date(), dayDiff), "dd MMM");
        return dateString;
    }

    /**
     * The type argument is accepted but unused. getFinalChart builds the chart data for the period
     * and range, and setGraphData draws it.
     */
    private void createActivityLineGraph(Integer type, Date startDate, Date endDate, Period period) {
        Chart chart = getFinalChart(period, startDate, endDate);
        setGraphData(chart, dailyActivityLineGraph);

    }

    /**
     * Reads a value from the stored weekly chart when any of its categories equals today's date.
     * It then checks the Realm row whose added_date is exactly today's midnight, and returns the
     * larger of the two, or -1 when neither exists.
     */
    public int fetchTodaysStep() {
        int step = -1;
        try {
            String graphJson = PrefUtils.getKstepGraphData(mContext, Period.WEEKLY);
            Gson gson = new Gson();
            Chart chart = gson.fromJson(graphJson, Chart.class);
            ArrayList<String> categoryList = chart.getCategories();

            if (categoryList != null && categoryList.size() > 0) {
                for (int i = 0; i < categoryList.size(); i++) {
                    String storedFDate = DateUtil.DateToString(DateUtil.stringToDate(categoryList.get(i), "dd MMM,yyyy"), "dd MMM,yyyy");
                    String currentDate = DateUtil.DateToString(new Date(), "dd MMM,yyyy");
                    Logger.d("storedFDate", storedFDate + "");
                    Logger.d("currentDate", currentDate + "");
                    if (storedFDate.equals(currentDate)) {

                        // Takes the seventh value, index 6, of the first series, whichever
                        // category matched.
                        step = chart.getSeriesDataList().get(0).getData()[6];
                        Logger.e("Today's local steps", "" + step);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Kstep Fragment goal fetching problem", e.toString());
        }


        // Formatting and re-parsing as dd-MM-yyyy drops the time of day, so equalTo matches only
        // an added_date stored at that exact midnight.
        Date startDate = DateUtil.stringToDate(DateUtil.DateToString(new Date(), "dd-MM-yyyy"), "dd-MM-yyyy");
        Realm realm = Realm.getInstance(mContext);
        RealmResults<UserActivity> userActivityRealmResults = realm.where(UserActivity.class)
                .equalTo("added_date", startDate)
                .findAll();
        userActivityRealmResults.sort("added_date", Sort.ASCENDING);
        if (userActivityRealmResults != null && userActivityRealmResults.size() > 0) {
            int currentStepFromLocalDb = userActivityRealmResults.get(0).getSteps();

            // The larger value wins, so a higher local count replaces a stale server value.
            if(currentStepFromLocalDb>step){
                step=currentStepFromLocalDb;
            }

        }

        return step;
    }

        /**
         * For KSTEP, it merges the stored server chart for the period with local Realm rows,
         * except YEARLY, which uses the stored chart alone. Other sources use only the stored
         * chart. A missing chart becomes an empty Chart, which setGraphData handles through its
         * null checks.
         */
        private Chart getFinalChart (Period period, Date startDate, Date endDate){

            Chart chart = new Chart();
            Chart chartFromStringJson = null;
            if (PrefUtils.getAvaliableDevice(mContext) == Device.KSTEP.ordinal()) {
                // Both bounds are cut to their calendar day by formatting and parsing; if parsing
                // fails they stay null.
                Date fromDate = null;
                Date toDate = null;
                try {
                    fromDate = new SimpleDateFormat("dd-MM-yyyyy").parse(DateUtil.DateToString(startDate, "dd-MM-yyyy"));
                    toDate = new SimpleDateFormat("dd-MM-yyyyy").parse(DateUtil.DateToString(endDate, "dd-MM-yyyy"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Realm realm = Realm.getInstance(mContext);
                RealmResults<UserActivity> userActivityRealmResults = realm.where(UserActivity.class)
                        .between("added_date", fromDate, toDate)
                        .findAll();
                userActivityRealmResults.sort("added_date", Sort.ASCENDING);

                ArrayList<String> categotyList = new ArrayList<>();

                ArrayList<Chart.DataList> seriesDataList = new ArrayList<>();
                List<Integer> seriesDataFromDb = new ArrayList<Integer>();

                // Server chart data for this period, saved as JSON in preferences and parsed with
                // Gson.
                String graphJson = PrefUtils.getKstepGraphData(mContext, period);
                Log.d("graphJson:", graphJson);
                Gson gson = new Gson();
                chartFromStringJson = gson.fromJson(graphJson, Chart.class);
                if (period == Period.YEARLY) {
                    chart = (chartFromStringJson != null) ? chartFromStringJson : chart;
                } else {


                    if (userActivityRealmResults != null) {

                        if (!userActivityRealmResults.isEmpty()) {
                            dailyActivityLineGraph.setVisibility(View.VISIBLE);

                            // The first stored series is copied, then each stored category date is
                            // compared with every local row. A row with the exact same time
                            // replaces the value at that index. For example, a local 4200 for the
                            // sixth category replaces index 5.
                            if (chartFromStringJson != null) {// Appserver data, overwritten by local data for matching dates
                                Logger.d(TAG, "chartFromApi is not null");

                                for (Integer value : Arrays.asList(chartFromStringJson.getSeriesDataList().get(0).getData())) {
                                    seriesDataFromDb.add(value);
                                }

                                ArrayList<String> categoryListApi = chartFromStringJson.getCategories();
                                Chart.DataList dataList = chart.new DataList();
                                int counter = 0;
                                for (String categDate : categoryListApi) {

                                    Date categoryDate = DateUtil.stringToDate(categDate, "dd MMM,yyyy");
                                    for (UserActivity ua : userActivityRealmResults) {
                                        // Equality is exact to the millisecond between the parsed
                                        // "dd MMM,yyyy" midnight and the stored added_date.
                                        if (ua.getAdded_date().getTime() == categoryDate.getTime()) {
                                            seriesDataFromDb.set(counter, ua.getSteps());
                                            break;
                                        }


                                    }
                                    counter++;
                                }
                                Integer[] seriesArray = new Integer[seriesDataFromDb.size()];
                                seriesDataFromDb.toArray(seriesArray);
                                dataList.setData(seriesArray);
                                seriesDataList.add(dataList);
                                // The stored "dd MMM,yyyy" labels are kept, so merged charts show
                                // the same labels as server-only charts.
                                chart.setCategories(categoryListApi);
                                chart.setSeriesDataList(seriesDataList);


                            } else {//Chart contains only local data
                                // With no stored chart, each Realm row adds one "dd-MM-yyyy" label
                                // and one value, in query order.
                                Chart.DataList dataList = chart.new DataList();
                                for (UserActivity userActivity : userActivityRealmResults) {
                                    categotyList.add(DateUtil.DateToString(userActivity.getAdded_date(), "dd-MM-yyyy"));
                                    seriesDataFromDb.add(userActivity.getSteps());
                                }

                                Integer[] seriesArray = new Integer[seriesDataFromDb.size()];
                                seriesDataFromDb.toArray(seriesArray);
                                dataList.setData(seriesArray);
                                seriesDataList.add(dataList);
                                chart.setCategories(categotyList);
                                chart.setSeriesDataList(seriesDataList);
                            }
                        } else {//No local db data
                            // Without local rows the stored chart is used unchanged, or an empty
                            // Chart if none is stored.
                            chart = (chartFromStringJson != null) ? chartFromStringJson : chart;
                        }

                    } else {

                        chart = (chartFromStringJson != null) ? chartFromStringJson : chart;
                    }
                }
                // All values are copied into plain lists and arrays before closing, so the
                // returned chart does not depend on the Realm instance.
                realm.close();
            } else {
                // Every source except KSTEP relies entirely on the server chart stored for the
                // period.
                String graphJson = PrefUtils.getKstepGraphData(mContext, period);
                Log.d("graphJson:", graphJson);
                Gson gson = new Gson();
                chartFromStringJson = gson.fromJson(graphJson, Chart.class);

                chart = (chartFromStringJson != null) ? chartFromStringJson : chart;
            }
            return chart;
        }


        /**
         * Draws each series as one line, with points placed by position 0, 1, 2 and so on against
         * the category labels. The y axis starts at 0 and the right axis is off. Does nothing once
         * the fragment is detached.
         */
        private void setGraphData (Chart chart,LineChart lineChart){
            if (isAdded() && mContext != null) {


                lineChart.setDescription("");
                lineChart.setNoDataTextDescription("No data present.");
                lineChart.setMarkerView(new MyMarkerView(mContext, R.layout.custom_marker_view));

                // enable touch gestures
                lineChart.setTouchEnabled(true);

                // enable scaling and dragging
                lineChart.setDragEnabled(true);
                lineChart.setScaleEnabled(true);
                lineChart.setPinchZoom(true);

                ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();

                lineChart.getXAxis().setDrawGridLines(true);
                lineChart.getAxisLeft().setDrawGridLines(true);

                ArrayList<String> xValuesFinalList = new ArrayList<String>();

                ArrayList<String> xValues = new ArrayList<String>();
                if (chart.getCategories() != null) {
                    xValues.addAll(chart.getCategories());
                }
                // The extra empty label adds one blank slot after the last point; seven categories
                // give eight labels with points at 0 to 6.
                xValues.add("");

                ArrayList<Chart.DataList> seriesDataList = new ArrayList<>();


                if (chart.getSeriesDataList() != null) {
                    seriesDataList.addAll(chart.getSeriesDataList());
                }

                ArrayList<Integer> colorList = new ArrayList<>();
                for (int c : com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS)
                    colorList.add(c);
                for (int c : com.github.mikephil.charting.utils.ColorTemplate.LIBERTY_COLORS)
                    colorList.add(c);
                for (int c : com.github.mikephil.charting.utils.ColorTemplate.PASTEL_COLORS)
                    colorList.add(c);


                for (String xAxisVal : xValues) {
                    xValuesFinalList.add(xAxisVal);
                }
                for (int i = 0; i < seriesDataList.size(); i++) {

                    Chart.DataList seriesObject = seriesDataList.get(i);


                    ArrayList<Entry> yValsSeries = new ArrayList<>();
                    int xIndex = 0;
                    // The library takes the value and the x index, so points follow array order,
                    // not dates.
                    for (int seriesVal : seriesObject.getData()) {

                        yValsSeries.add(new Entry(seriesVal, xIndex));
                        xIndex++;

                    }

                    LineDataSet set1 = new LineDataSet(yValsSeries, seriesObject.getName());
                    set1.setColor(getResources().getColor(R.color.primary_color));
                    set1.setCircleColor(getResources().getColor(R.color.primary_color));
                    set1.setLineWidth(3f);
                    set1.setCircleSize(5f);
                    set1.setDrawCircleHole(false);
                    set1.setValueTextSize(9f);
                    set1.setFillAlpha(65);
                    set1.setDrawFilled(false);
                    set1.setDrawValues(false);

                    dataSets.add(set1);
                    // These chart settings are applied once per series; with no series they do not
                    // run.
                    lineChart.animateX(1000);


                    lineChart.getLegend().setForm(com.github.mikephil.charting.components.Legend.LegendForm.LINE);

                    lineChart.invalidate();
                    lineChart.setBackgroundColor(getResources().getColor(R.color.transparent));
                    lineChart.setDrawGridBackground(false); // to remove grid under graph

                }


                // Built from the final labels and all datasets. The axes are configured before
                // setData hands the data to the chart.
                LineData data = new LineData(xValuesFinalList, dataSets);
                lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                YAxis yleftAxis = lineChart.getAxisLeft();
                yleftAxis.removeAllLimitLines();
                // Fixes the bottom of the left axis at zero, so low counts are not exaggerated by
                // auto-scaling.
                yleftAxis.setAxisMinValue(0f);
                yleftAxis.setStartAtZero(true);

                // disable the right yaxis drawing
                lineChart.getAxisRight().setEnabled(false);
                lineChart.setData(data);
            }

        }

        /**
         * Any diff other than -1 names a day: it shows the syncing label and the days-remaining
         * line, for example "Days remaining:3". The command always goes to kstepBleHelper, which
         * must be non-null; the day chain starts only from the connection handler, which checks
         * it.
         */
        private void pingKstep(KstepCommandType type,int diffDate){
            if (diffDate != -1) {
                String message = getSyncMessage(diffDate);
                connectionText.setText(message);
                syncStatusText.setVisibility(View.VISIBLE);
                syncStatusText.setText(String.format(syncStatusString, diffDate));
            }
            kstepBleHelper.pingKstep(type,diffDate);
        }

        /**
         * For KSTEP, FITBIT and GOOGLEFIT, the button stays visible: disabled means it spins and
         * ignores taps, enabled means it stops spinning. For every other source it is hidden,
         * enabled and still.
         */
        private void setSyncButtonEnable (boolean syncButtonEnable){
            if ((PrefUtils.getAvaliableDevice(mContext) == KstepFragment.Device.KSTEP.ordinal()) || (PrefUtils.getAvaliableDevice(mContext) == KstepFragment.Device.FITBIT.ordinal())
                    || (PrefUtils.getAvaliableDevice(mContext) == KstepFragment.Device.GOOGLEFIT.ordinal())) {
                syncButton.setVisibility(View.VISIBLE);
                if (syncButtonEnable) {
                    rotateSyncButton(false);
                    syncButton.setEnabled(true);
                } else {
                    syncButton.setEnabled(false);
                    rotateSyncButton(true);
                }
            } else {
                rotateSyncButton(false);
                syncButton.setEnabled(true);
                syncButton.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Asks the server which accounts are linked and stores the source in this order: FITBIT if
         * its flag is nonzero, then GOOGLEFIT, then HEALTHKIT. Otherwise KSTEP when one is
         * available, else NO_DEVICE. With both FITBIT and GOOGLEFIT set, FITBIT is chosen. Success
         * and error both lay the header out again.
         */
        private void fitbitConnectionStatus () {

            new ApiExecutor<FitbitConnectionStatus>(mContext, new ResponseListener<FitbitConnectionStatus>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(FitbitConnectionStatus result) {
                    if (result != null && result.getFitbit() != 0) {
                        PrefUtils.setAvaliableDevice(mContext, Device.FITBIT.ordinal());
                    } else if (result != null && result.getGooglefit() != 0) {
                        PrefUtils.setAvaliableDevice(mContext, Device.GOOGLEFIT.ordinal());
                    } else if (result != null && result.getHealthapp() != 0) {
                        PrefUtils.setAvaliableDevice(mContext, Device.HEALTHKIT.ordinal());
                    } else {
                        if (KstepAndFitbitActivity.checkKstepAvaliable(mContext)) {
                            PrefUtils.setAvaliableDevice(mContext, Device.KSTEP.ordinal());
                            // Loads the user record so the title and the sync gap reflect the
                            // device.
                            fetchUserDetails(mContext);
                        } else {
                            PrefUtils.setAvaliableDevice(mContext, Device.NO_DEVICE.ordinal());
                        }
                    }
                    configuredSelectedDevice();
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType type) {
                    // On error the previously stored source is kept and only the layout is
                    // refreshed.
                    configuredSelectedDevice();
                }
            }, Request.Method.GET, "https://api.stepapp.example/v1/user/socialAccounts", RequestType.JSONREQUEST, FitbitConnectionStatus.class).execute();
        }

        /**
         * Starts a server sync for FITBIT. The button spins from onStart until an error re-enables
         * it or the GRAPH_DATA_SYN broadcast arrives. A code of 200 triggers
         * fetchBleChartAndActivityData; any other code does nothing further here.
         */
        private void fitbitSyncStatus () {
            new ApiExecutor<FitbitSyncStatus>(mContext, new ResponseListener<FitbitSyncStatus>() {
                @Override
                public void onStart() {
                    setSyncButtonEnable(false);
                }

                @Override
                public void onSuccess(FitbitSyncStatus result) {
                    if (result != null && result.getCode() == 200) {
                        TourScreenActivity.fetchBleChartAndActivityData(mContext);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType type) {
                    setSyncButtonEnable(true);
                }
            }, Request.Method.GET, "https://api.stepapp.example/v1/fitbit/sync", RequestType.JSONREQUEST, FitbitSyncStatus.class).execute();

        }

    /**
     * Same flow as fitbitSyncStatus but with the GOOGLEFIT sync endpoint; it reuses the
     * FitbitSyncStatus response type.
     */
    private void googleFitSyncStatus () {
        new ApiExecutor<FitbitSyncStatus>(mContext, new ResponseListener<FitbitSyncStatus>() {
            @Override
            public void onStart() {
                setSyncButtonEnable(false);
            }

            @Override
            public void onSuccess(FitbitSyncStatus result) {
                if (result != null && result.getCode() == 200) {
                    TourScreenActivity.fetchBleChartAndActivityData(mContext);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType type) {
                setSyncButtonEnable(true);
            }
        }, Request.Method.GET, "https://api.stepapp.example/v1/googlefit/sync", RequestType.JSONREQUEST, FitbitSyncStatus.class).execute();

    }

        /**
         * Static so any screen can show it with its own Context. It is built as a progress dialog
         * and switched to the error type before showing the resource message with an OK button.
         */
        public static void kstepNotSupportDialog (Context mContext){
            SweetAlertDialog sweetAlert = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlert.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlert.setTitleText("");
            sweetAlert.setContentText(mContext.getString(R.string.kstepNotSupportMessage));
            sweetAlert.setConfirmText("OK");
            sweetAlert.show();
        }


        /**
         * Ordinals are what PrefUtils stores, so the order of these constants fixes the meaning of
         * every stored value; for example, FITBIT is 2.
         */
        public enum Device {
            NO_DEVICE, KSTEP, FITBIT,GOOGLEFIT,HEALTHKIT
        }

        /**
         * Spins the button and connects. The connection handler then syncs 15 days back while
         * isResync is true. Needs kstepBleHelper to be non-null.
         */
        public void resync () {
            setSyncButtonEnable(false);
            kstepBleHelper.connectKstep();
        }

        /**
         * Inner class, so it can call kstepDisconnect on this fragment. Bluetooth turning off,
         * being off, or an ACL disconnect all lead to kstepDisconnect.
         */
        public class BluetoothReciever extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        // Turning off and off are separate broadcasts, so kstepDisconnect can run
                        // twice for one shutdown.
                        if (state == BluetoothAdapter.STATE_OFF) {
                            kstepDisconnect();

                        } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                            kstepDisconnect();
                        } else if (state == BluetoothAdapter.STATE_ON) {
                            com.seltemex.android.kfit.util.Logger.d("BroadcastActions", "Bluetooth is on");
                        }
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                        kstepDisconnect();
                    }
                    break;
                }
            }
        }

        /**
         * Acts only while the stored source is KSTEP. It stops the spinner, shows "Disconnected"
         * and redraws the weekly chart from what has been stored so far.
         */
        public void kstepDisconnect () {
            if (PrefUtils.getAvaliableDevice(mContext) == Device.KSTEP.ordinal()) {
                setSyncButtonEnable(true);
                connectionText.setText("Disconnected");
                createActivityLineGraph(Constants.DATA_TYPE_STEPS, DateUtil.getPreviousDate(new Date(), 7), new Date(), Period.WEEKLY);
            }
        }


    }
