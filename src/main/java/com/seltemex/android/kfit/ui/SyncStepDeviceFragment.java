/*
 * A support Fragment that shows today's step count, a progress ring against the step goal and a
 * line graph of step history, and lets the user start a sync with whichever activity source is
 * selected. The selected source is kept as an int ordinal through PrefUtils.
 * fitbitConnectionStatus refreshes it from a server call, and configuredSelectedDevice,
 * syncButtonClicked, setSyncButtonEnable and the receivers read it back to pick layout and
 * behaviour. For the KSTEP choice, the sync button connects through KstepBleHelper, and EventBus
 * handlers chain pingKstep calls that count down from the days since the last sync to today, then
 * redraw the weekly graph. For the FITBIT and GOOGLEFIT choices, the sync button calls a server
 * endpoint, and a local broadcast on GRAPH_DATA_SYN reports completion. getFinalChart merges chart
 * JSON stored in preferences with Realm UserActivity rows, and setGraphData renders the result in
 * an MPAndroidChart LineChart.
 */
package com.seltemex.android.kfit.ui;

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
import android.provider.Settings;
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
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.idevicesinc.sweetblue.BleDeviceState;
import com.seltemex.android.bleutils.KstepBleHelper;
import com.seltemex.android.bleutils.interfaces.BleConnectionListener;
import com.seltemex.android.bleutils.interfaces.BleResponseListener;
import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.bleutils.model.BleResponse;
import com.seltemex.android.bleutils.model.KstepResponse;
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
import com.seltemex.android.koasterlibrary.ui.MyMarkerView;
import com.seltemex.android.kfit.custom.widgets.fitchart.FitChart;
import com.seltemex.android.kfit.custom.widgets.fitchart.FitChartValue;
import com.seltemex.android.kfit.event.KstepConnectionMessageEvent;
import com.seltemex.android.kfit.event.KstepDailyActivityDetailEvent;
import com.seltemex.android.kfit.event.KstepDailyUserActivityEvent;
import com.seltemex.android.kfit.event.KstepInstantActivityEvent;
import com.seltemex.android.kfit.event.KstepTargetStepsMessage;
import com.seltemex.android.kfit.event.KstepTimeoutEvent;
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
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmMigrationNeededException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both BLE listener interfaces because connectToKstep and onConnectionMessage pass this
 * fragment to KstepBleHelper, which then calls back onConnectionMessage, onResponse and
 * writeRequestFailed.
 */
public class SyncStepDeviceFragment extends Fragment implements BleConnectionListener, BleResponseListener  {
    private final static String TAG = KstepFragment.class.getSimpleName();
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Host Activity captured in onCreate; every preference lookup, receiver registration, Realm
     * call and dialog in this class goes through it, so none of them may run before onCreate.
     */
    private Activity mContext;
    private View today_activity_container;
    private static final int RESYNC = 101;
    /**
     * Text views bound in initViews; connectionText doubles as the connection-state line and the
     * "Last Sync" line, so whichever of updateScreen, the event handlers or
     * configuredSelectedDevice writes last wins.
     */
    private TextView goalStep,syncStatusText,todayStep,connectionText,caloriesText,distanceText,activeTime,kstepTitle
            ;
    LineChart dailyActivityLineGraph;
    private ImageView settingBtn,syncButton,stepIcon;
    private NestedScrollView scrollView;

    private FitChart todayProgress;
    /**
     * kstepGoal is the goal parsed from preferences in onCreate and is the divisor in setProgress;
     * kstepGoalInDevice is the goal PrefUtils holds for the device and is compared with kstepGoal
     * to choose between reading and writing the target; diffInLastSync is the number of days back
     * where a KSTEP fetch starts, kept in 0..29 by getDifferenceBetweenLastSyncAndCurrentDayKstep
     * or set to 15 on resync.
     */
    private int kstepGoal,kstepGoalInDevice,diffInLastSync;

    private String autoSyncFrequency;
    private boolean autoConnectFlag;
    private String mParam1;
    private String mParam2;


    /**
     * Format templates filled by String.format; for example todayStepString with "No" gives "No
     * steps for today", and goalString with "8000" gives "Your goal is 8000".
     */
    private String lastSyncStr = "Last Sync:%s";
    private String syncText = "%s (Days remaining:%s)";
    private String syncStatusString = "Days remaining:%s";
    private String todayStepString = "%s steps for today";
    private String goalString = "Your goal is %s";

    /**
     * Calories are shown after integer division by 100 in updateScreen, so a stored value of 2345
     * is shown as "23 cal".
     */
    private String calorieString = "%s cal";
    private String distanceString = "%s m";

    private String activeTimeString = "%s (in minute)";
    /**
     * Stays null when its constructor throws in onCreate; syncButtonClicked and the connection
     * event handler test for null before using it.
     */
    private KstepBleHelper kstepBleHelper;



    private Button weeklyGraphBtn,monthlyGraphBtn,yearlyGraphBtn;
    /**
     * Last instant-activity snapshot loaded from preferences in onCreate; initViews shows it right
     * away so the screen has figures before any sync.
     */
    KstepInstantActivity kstepInstantActivity;
    /**
     * Action name of the local broadcast that mGraphSyncCompleted handles; the receiver is
     * registered in onCreate and removed in onDestroy, so it also hears broadcasts while the
     * fragment is stopped.
     */
    public static String GRAPH_DATA_SYN="graph_data_sync";
    /**
     * Assigned only in initializeBluetooth, so it is null until the first sync attempt; in that
     * state syncButtonClicked calls initializeBluetooth instead of connecting, and a second tap is
     * needed to start the connection.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code sent with the location settings screen opened from syncButtonClicked when there
     * is no stored device MAC and location is off.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 102;

    /**
     * Request codes for the enable-Bluetooth intent and the coarse-location permission request;
     * onActivityResult only forwards to super, so the results are not handled in this class.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_BLUETOOTH_PERMISSION = 0;






    /**
     * Packs the two strings into an arguments Bundle under ARG_PARAM1 and ARG_PARAM2 and returns a
     * KstepFragment carrying them.
     */
    public static KstepFragment newInstance(String param1, String param2) {
        KstepFragment fragment = new KstepFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment after a
     * configuration change or process restart.
     */
    public SyncStepDeviceFragment() {
    }

    /**
     * Reads preferences and creates the BLE helper before any view exists, because initViews and
     * onCreateView depend on kstepGoal, kstepGoalStr and kstepInstantActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        // Registered once per fragment instance, matching the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mGraphSyncCompleted, new IntentFilter(GRAPH_DATA_SYN));

        // Any exception from the helper's constructor is only logged, leaving kstepBleHelper null
        // for the rest of the fragment's life.
        try {
            kstepBleHelper = new KstepBleHelper(mContext);
        }catch(Exception e){

            Logger.e(TAG+" Lower api device,it does't support Kstep",""+e.toString());

        }
        kstepGoalInDevice = PrefUtils.getKstepGoalFromPref(mContext);
        kstepGoalStr = PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_kstep_goal", getString(R.string.pref_default_kstep_goal));
        autoConnectFlag = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("key_auto_connect", true);

        // parseInt throws NumberFormatException if the stored goal preference is not a plain
        // integer; "10000" becomes 10000.
        kstepGoal = Integer.parseInt(kstepGoalStr);

        kstepStrideLength = PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_stride_length", getString(R.string.pref_default_stride_length));
        kstepInstantActivity = PrefUtils.fetchInstantActivityFromPref(mContext);

        // Arguments exist only when the fragment was built with a Bundle, as newInstance does;
        // otherwise both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }




    }


    /**
     * GOAL is the target written to the device in onConnectionMessage while PrefUtils reports no
     * configured goal. isResync is static, so its value is shared by every instance of this class;
     * while it is true, configuredSelectedDevice calls resync and the connection handler starts 15
     * days back instead of at the computed gap, and the final detail event with diff 0 clears it.
     */
    public static int GOAL=5000;
    public static boolean isResync=false;
    /**
     * Builds the view, then starts the server check for a linked account, whose callbacks call
     * configuredSelectedDevice to finish setting up the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view=inflater.inflate(R.layout.fragment_sync_step_device, container, false);
        initViews(view);

        // Asynchronous; until the response arrives, the checks below use the device choice already
        // stored from an earlier run.
        fitbitConnectionStatus();

        // The user record fetch and the Bluetooth receiver apply only to the KSTEP choice as it is
        // stored at this moment.
        if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.KSTEP.ordinal()) {
            fetchUserDetails(mContext);
            // A fresh receiver is created with each view; onResume registers this same field again
            // and onPause unregisters it, both under the same KSTEP test.
            bluetoothReciever = new BluetoothReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Adapter connection-state action given as a literal string; BluetoothReciever's
            // switch has no case for it, so it ends in the default branch.
            filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
            mContext.registerReceiver(bluetoothReciever, filter);
        }


        return view;
    }


    /**
     * Binds every view, applies the starting texts and ring range, attaches all click handlers,
     * and ends by drawing the weekly graph, so the weekly tab is the one shown selected after
     * creation.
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
        today_activity_container = (View) view.findViewById(R.id.today_activity_container);
        // Uses the raw preference string; the text is replaced when a KstepTargetStepsMessage
        // arrives from the device.
        goalStep.setText(String.format(goalString, kstepGoalStr));
        // Ring range 0 to 100 matches setProgress, which passes a percentage of the goal rather
        // than a step count.
        todayProgress.setMaxValue(100);

        todayProgress.setMinValue(0);
        // Computed before any sync so the first KSTEP sync starts from the right day;
        // fetchUserDetails recomputes it once a fresh user record is stored.
        diffInLastSync = getDifferenceBetweenLastSyncAndCurrentDayKstep();
        Logger.d(TAG,"Total Days to Sync:"+diffInLastSync);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncButtonClicked();
            }
        });

        // With no stored snapshot the count reads "No steps for today"; otherwise updateScreen
        // decides whether the snapshot is from today.
        if (kstepInstantActivity!=null)
            updateScreen(kstepInstantActivity);
        else
            todayStep.setText(String.format(todayStepString, "No"));

        weeklyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weeklyGraphButtonClicked();
            }
        });
        // Each tab handler styles its own button green and the other two bordered, then draws a
        // window ending now: 30 days for monthly here and 90 for yearly below, against 7 for
        // weekly.
        monthlyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.green_bg));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));
                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
                Date startDate = DateUtil.getPreviousDate(new Date(), 30);
                Date endDate = new Date();
                createActivityLineGraph(Constants.DATA_TYPE_STEPS, startDate, endDate, Period.MONTHLY);
            }
        });

        // For Period.YEARLY, getFinalChart uses only the chart JSON stored for that period, so the
        // 90-day dates passed here do not filter what is drawn.
        yearlyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.green_bg));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));
                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));


                Date startDate = DateUtil.getPreviousDate(new Date(), 90);
                Date endDate = new Date();
                createActivityLineGraph(Constants.DATA_TYPE_STEPS, startDate, endDate, Period.YEARLY);
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen opens only when CommonUtil.checkJellybeanVersion passes;
                // otherwise the same error dialog as an unsupported sync is shown.
                if(CommonUtil.checkJellybeanVersion()){
                    Intent kstepPreviewIntent = new Intent(mContext, KstepPreferenceActivity.class);
                    startActivity(kstepPreviewIntent);
                }else{
                    kstepNotSupportDialog(mContext);
                }

            }
        });

        stepIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step icon always opens KstepAndFitbitActivity, whatever source is selected.
                Intent kstepPreviewIntent = new Intent(mContext, KstepAndFitbitActivity.class);
                startActivity(kstepPreviewIntent);
            }
        });
        weeklyGraphButtonClicked();
    }

    /**
     * Branches on the stored device choice: KSTEP goes through version, adapter and helper checks
     * before connecting; FITBIT and GOOGLEFIT start a server sync; any other choice makes a tap do
     * nothing.
     */
    private void syncButtonClicked() {

        if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.KSTEP.ordinal()) {

            if (CommonUtil.checkJellybeanVersion()) {


                // A null adapter here usually means initializeBluetooth has not run yet, not that
                // the hardware is missing; initializeBluetooth finds out which.
                if (mBluetoothAdapter != null) {
                    if (mBluetoothAdapter.isEnabled()) {

                        // The button is disabled and spinning from here on; it is re-enabled by
                        // the connection event handler, the end of the day-by-day chain, or
                        // kstepDisconnect.
                        setSyncButtonEnable(false);
                        if (kstepBleHelper != null) {
                            // Connects straight away with a stored MAC from an earlier scan;
                            // without one, the connect is attempted only while location services
                            // are on, and otherwise the location settings screen opens for the
                            // user to turn them on.
                            String mKstdeviceMac = PrefUtils.getDeviceMacAddressAfterScan(mContext);

                            if (mKstdeviceMac != null && !mKstdeviceMac.equals("")) {
                                connectToKstep(mKstdeviceMac);
                            } else {
                                if (CommonUtil.isLocationEnabled(mContext)) {
                                    connectToKstep(mKstdeviceMac);
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, REQUEST_LOCATION_PERMISSION);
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
        }else if(PrefUtils.getAvaliableDevice(mContext)==Device.FITBIT.ordinal()){

            fitbitSyncStatus();

        }else if(PrefUtils.getAvaliableDevice(mContext)==Device.GOOGLEFIT.ordinal()){


            googleFitSyncStatus();

        }

    }
    /**
     * Passes this fragment as the connection listener, so progress from the helper arrives in
     * onConnectionMessage.
     */
    public void connectToKstep(String kstepMac) {

        kstepBleHelper.connect(kstepMac, this);
    }
          /**
           * PERFORMING_OTA shows the helper's message and writes GOAL to the device when no goal
           * is configured yet; INITIALIZING shows the message with ".." added; other states,
           * DISCONNECTED among them, leave the view unchanged here, since disconnects reach
           * kstepDisconnect through BluetoothReciever.
           */
          @Override
            public void onConnectionMessage(String connectionMessage,BleDeviceState state) {
                if(state.equals(BleDeviceState.PERFORMING_OTA)) {
                    connectionText.setText("" + connectionMessage);
                    if (!PrefUtils.isKstepGoalConfigured(mContext)) {
                        // Passes this fragment as the response listener, so the write result comes
                        // back through onResponse with SET_TARGET_STEP.
                        kstepBleHelper.writeTarget(GOAL, this);
                    }

                }else if(state.equals(BleDeviceState.INITIALIZING)){
                     connectionText.setText(connectionMessage+"..");

                    }else if(state.equals(BleDeviceState.DISCONNECTED)){



                }

            }

    /**
     * Only SET_TARGET_STEP is matched; responses for every other command are ignored.
     */
    @Override
    public void onResponse(BleResponse bleResponse, BleCommands command) {


              switch (command) {

                case SET_TARGET_STEP:
                    if (bleResponse != null && bleResponse instanceof KstepResponse) {

                    }
                    break;

            }

    }

    /**
     * Called by the helper when a write cannot be sent; it only logs and does not re-enable the
     * sync button.
     */
    @Override
    public void writeRequestFailed(String msg) {
        Logger.e(TAG,"kstep device is disconnected");

        }


    /**
     * Restyles the three tabs with weekly selected and redraws a window from seven days ago up to
     * now; initViews, the local sync broadcast and the click handler all use it.
     */
    private void weeklyGraphButtonClicked() {
           weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.green_bg));
            weeklyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));
            monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
            monthlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
            yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
            yearlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));

        Date startDate =DateUtil.getPreviousDate(new Date(),7);
        Date endDate =new Date();

        createActivityLineGraph(Constants.DATA_TYPE_STEPS,startDate,endDate, Period.WEEKLY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gets the adapter through BluetoothManager, which needs API 18, matching the TargetApi
     * annotation and the version check; returns early when the device has no adapter. The enable
     * prompt appears only when mayRequestBluetooth reports the permission already granted;
     * otherwise the permission dialog is shown and enabling waits for a later tap.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initializeBluetooth() {

        if(CommonUtil.checkJellybeanVersion()) {
            final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Logger.i(TAG+" bluetooth not supported", "bluetooth adapter is null");
            return;
        } else {
            // If BT is not on, request that it be enabled.
            if (mayRequestBluetooth()) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }
    }

    /**
     * EventBus registration is tied to onStart and onStop, so none of the onEvent handlers run
     * while the fragment is stopped, and events posted then are not replayed.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Lays out the screen for the stored device choice in four branches: KSTEP, FITBIT or
     * GOOGLEFIT, HEALTHKIT, and any other value including NO_DEVICE. The isAdded guard is needed
     * because network callbacks and the local broadcast can call this after the fragment has left
     * its Activity.
     */
    private void configuredSelectedDevice() {

        if (isAdded() && mContext != null) {
            if (PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.KSTEP.ordinal()) {

                if(CommonUtil.checkJellybeanVersion()){

                    settingBtn.setVisibility(View.VISIBLE);

                    setSyncButtonEnable(true);

                    today_activity_container.setVisibility(View.VISIBLE);
                    connectionText.setVisibility(View.VISIBLE);

                    connectionText.setText("");
                    connectionText.setTextColor(mContext.getResources().getColor(R.color.white_text));

                    syncStatusText.setVisibility(View.VISIBLE);
                    kstepTitle.setVisibility(View.VISIBLE);

                    // A failing lookup of the stored device details only blanks the title; the
                    // user record checked below overrides it whenever that record holds a device
                    // name.
                    try {

                        kstepTitle.setText(PrefUtils.getKstepDetails(mContext).getName());

                    } catch (Exception e) {

                        kstepTitle.setText("");
                    }

                    User user = PrefUtils.getUser(mContext);
                    if (user != null && user.getKstep() != null) {

                        if (user.getKstep().getName() != null) {
                            kstepTitle.setText(user.getKstep().getName());
                        }
                    }


                    // Runs resync only on the supported-version path, after the title and
                    // visibility are set.
                    if (isResync) {

                        resync();
                    }
                }else{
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

                    // fetchTodaysStep returns -1 when no source has a value for today; it is
                    // called up to three times here, each time re-reading preferences and Realm.
                    if( fetchTodaysStep()== -1){

                        todayStep.setText(String.format(todayStepString, "No"));
                    }else{
                        todayStep.setText(String.format(todayStepString, ""+fetchTodaysStep()));
                        setProgress(fetchTodaysStep());
                    }


                }

                stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_wrist_band));

            } else if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.FITBIT.ordinal() || PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.GOOGLEFIT.ordinal()){

                settingBtn.setVisibility(View.INVISIBLE);

                setSyncButtonEnable(true);
                kstepTitle.setVisibility(View.INVISIBLE);
                syncStatusText.setVisibility(View.INVISIBLE);
                if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.FITBIT.ordinal()){
                    connectionText.setText("Fitbit");
                    stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitbit));

                }else {

                    connectionText.setText("Google Fit");
                    stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.google_fit_logo));
                }
                connectionText.setVisibility(View.VISIBLE);
                connectionText.setTextColor(mContext.getResources().getColor(R.color.white_text));
                today_activity_container.setVisibility(View.GONE);

                if( fetchTodaysStep()== -1){

                    todayStep.setText(String.format(todayStepString, "No"));
                }else{
                    todayStep.setText(String.format(todayStepString, ""+fetchTodaysStep()));
                    setProgress(fetchTodaysStep());
                }


            }else if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.HEALTHKIT.ordinal()){

                settingBtn.setVisibility(View.INVISIBLE);

                setSyncButtonEnable(true);
                kstepTitle.setVisibility(View.INVISIBLE);
                syncStatusText.setVisibility(View.INVISIBLE);

                connectionText.setText(mContext.getString(R.string.health_app));

                connectionText.setVisibility(View.VISIBLE);
                connectionText.setTextColor(mContext.getResources().getColor(R.color.white_text));
                today_activity_container.setVisibility(View.GONE);

                if( fetchTodaysStep()== -1){

                    todayStep.setText(String.format(todayStepString, "No"));
                }else{
                    todayStep.setText(String.format(todayStepString, ""+fetchTodaysStep()));
                    setProgress(fetchTodaysStep());
                }
                stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.health_app_icon));


            }else{

                settingBtn.setVisibility(View.INVISIBLE);

                setSyncButtonEnable(true);
                kstepTitle.setVisibility(View.INVISIBLE);
                syncStatusText.setVisibility(View.INVISIBLE);

                connectionText.setText(getString(R.string.No_Activity_Tracker_Chosen));

                connectionText.setVisibility(View.VISIBLE);
                connectionText.setTextColor(mContext.getResources().getColor(R.color.white_text));
                today_activity_container.setVisibility(View.GONE);

                if( fetchTodaysStep()== -1){

                    todayStep.setText(String.format(todayStepString, "No"));
                }else{
                    todayStep.setText(String.format(todayStepString, ""+fetchTodaysStep()));
                    setProgress(fetchTodaysStep());
                }
                stepIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_wrist_band));


            }
        }
    }


    /**
     * Reconfigures on every resume so a source changed in another screen shows up here; for KSTEP
     * it also registers bluetoothReciever, which onPause unregisters under the same test.
     */
    @Override
    public void onResume() {
        super.onResume();

        configuredSelectedDevice();

        if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.KSTEP.ordinal()){

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
            mContext.registerReceiver(bluetoothReciever,filter);

        }


    }


    /**
     * The unregister depends on the device choice at pause time; the null check covers a KSTEP
     * choice stored after onCreateView ran, when no receiver was created.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.KSTEP.ordinal()){
            if(bluetoothReciever!=null)
            mContext.unregisterReceiver(bluetoothReciever);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Pairs with the registration in onCreate; the receiver stays active through pause and stop
     * until the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGraphSyncCompleted);
    }

    /**
     * Turns steps into a whole percentage of kstepGoal; the float cast avoids integer division, so
     * 2500 steps against 5000 gives 50 and 7500 gives 150, which is above the ring's maximum of
     * 100. updateScreen skips this call when kstepGoal is 0.
     */
    private void setProgress(int steps) {
        if ( isAdded() && mContext != null) {
            int value = (int) (steps / (float) kstepGoal * 100.0);
            Resources res = getResources();
            Collection<FitChartValue> values = new ArrayList<>();
            values.add(new FitChartValue(value, res.getColor(R.color.primary_color)));
            todayProgress.setValues(values);
        }

    }


    /**
     * On API 23 and above, returns true only when coarse location is already granted; otherwise it
     * shows the runtime permission request and returns false. Below API 23 it always returns true.
     */
    private boolean mayRequestBluetooth() {
        // Location permission is requested at runtime on Android 6.0 and later.
        boolean isPermitted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Logger.d("PERMISSION_GRANTED","PERMISSION_GRANTED");
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_BLUETOOTH_PERMISSION);
                isPermitted = false;
            }
        }

        return isPermitted;
    }

    /**
     * Stops any icon animation and refreshes the figures from the snapshot carried by the event.
     */
    @de.greenrobot.event.Subscribe
    public void onEvent(KstepInstantActivityEvent kstepInstantActivityEvent) {
        stepIcon.setAnimation(null);
        KstepInstantActivity instantActivity = kstepInstantActivityEvent.instantActivity;
        updateScreen(instantActivity);

    }

    /**
     * SEARCHING, CONNECTING and INITIALIZING only update the status text.
     * ALREADY_CONNECTING_OR_CONNECTED locks the sync button and sends, in order: device time,
     * real-time data, the day's activity for the starting offset, then a read or a write of the
     * target step. Any other status shows its name, stops the icon animation and re-enables the
     * button.
     */
    @de.greenrobot.event.Subscribe
    public void onEvent(KstepConnectionMessageEvent kstepConnectionMessageEvent) {
                BleStatus bleStatus=kstepConnectionMessageEvent.bleStatus;
        if(bleStatus!=null) {

            if (bleStatus != BleStatus.SEARCHING && bleStatus != BleStatus.CONNECTING && bleStatus != BleStatus.INITIALIZING) {


                if (bleStatus == BleStatus.ALREADY_CONNECTING_OR_CONNECTED) {

                    setSyncButtonEnable(false);

                    if (kstepBleHelper != null) {


                        if (isResync) {

                            // A resync always starts 15 days back; otherwise the gap is recomputed
                            // so a record updated since initViews is taken into account.
                            diffInLastSync = 15;

                        } else {

                            diffInLastSync = getDifferenceBetweenLastSyncAndCurrentDayKstep();

                        }


                        pingKstep(KstepCommandType.WRITE_DEVICE_TIME, -1);
                        pingKstep(KstepCommandType.GET_REAL_TIME_DATA, -1);

                        // Starts the day-by-day chain; the daily-activity and detail handlers
                        // below take it from this offset down to 0.
                        pingKstep(KstepCommandType.GET_SOMEDAY_ACTIVITY, diffInLastSync);

                        // Matching goals mean the device already holds the goal, so it is only
                        // read; otherwise the preference goal is written to the device.
                        if (kstepGoalInDevice == kstepGoal) {

                            pingKstep(KstepCommandType.GET_TARGET_STEP, -1);

                        } else {

                            pingKstep(KstepCommandType.WRITE_TARGET_STEP, -1);
                        }
                    }


                } else {

                    connectionText.setText(bleStatus.getName());
                    stepIcon.setAnimation(null);
                    setSyncButtonEnable(true);

                }
            }else{

                connectionText.setText(bleStatus.getName());
            }
        }
    }

    /**
     * A timeout event only shows "Connecting..." and leaves the sync button as it was.
     */
    @de.greenrobot.event.Subscribe
    public void onEvent(KstepTimeoutEvent kstepTimeoutEvent) {

        connectionText.setText("Connecting...");

    }

    /**
     * Delivered on the main thread, so it can touch views. SUCCESS asks for the detail activity of
     * the same day; TIME_OUT repeats the request for the same day; DATA_NOT_AVALIABLE moves one
     * day closer to today. At diff 0 with no data it ends the sync: re-enables the button, redraws
     * the weekly graph and refreshes the screen from the stored snapshot. For example, no data at
     * diff 3 leads to a request for diff 2.
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(KstepDailyUserActivityEvent kstepDailyUserActivityEvent) {


        int diff = kstepDailyUserActivityEvent.diff;
        if (kstepDailyUserActivityEvent.bleStatus == BleStatus.SUCCESS) {

            pingKstep(KstepCommandType.GET_DETAIL_ACTIVITY, diff);


        } else if (kstepDailyUserActivityEvent.bleStatus == BleStatus.TIME_OUT) {
            Logger.d(TAG, DateUtil.getPreviousDate(new Date(), diff) + ":Timed Out for user activity");
            pingKstep(KstepCommandType.GET_SOMEDAY_ACTIVITY, diff);


        } else if (kstepDailyUserActivityEvent.bleStatus == BleStatus.DATA_NOT_AVALIABLE) {

            Logger.d(TAG, DateUtil.getPreviousDate(new Date(), diff) + ":DATA_NOT_AVALIABLE for user activity");

            if (diff > 0)
                pingKstep(KstepCommandType.GET_SOMEDAY_ACTIVITY, diff - 1);
            else {
                setSyncButtonEnable(true);
                Date startDate = DateUtil.getPreviousDate(new Date(), 7);
                Date endDate = new Date();
                createActivityLineGraph(Constants.DATA_TYPE_STEPS, startDate, endDate, Period.WEEKLY);
                updateScreen(PrefUtils.fetchInstantActivityFromPref(mContext));
            }

        }


    }

    /**
     * Second half of each day's step: after a SUCCESS for day diff, it asks for day diff-1, or
     * ends the sync at diff 0. Starting at 2, the chain is activity 2, detail 2, activity 1,
     * detail 1, activity 0, detail 0, then done. Statuses other than SUCCESS do nothing here.
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(KstepDailyActivityDetailEvent kstepDailyActivityDetailEvent) {

        int diff = kstepDailyActivityDetailEvent.diff;

        if (kstepDailyActivityDetailEvent.bleStatus == BleStatus.SUCCESS) {


            if (diff == 0) {
                setSyncButtonEnable(true);
                Date startDate = DateUtil.getPreviousDate(new Date(), 7);
                Date endDate = new Date();

                createActivityLineGraph(Constants.DATA_TYPE_STEPS, startDate, endDate, Period.WEEKLY);
                updateScreen(PrefUtils.fetchInstantActivityFromPref(mContext));

                // Cleared only on this successful finish, so an interrupted resync still starts 15
                // days back on the next connection.
                isResync = false;
            } else {
                Logger.d(TAG, "Pinging device for user activity for the date:" + (diff - 1));
                pingKstep(KstepCommandType.GET_SOMEDAY_ACTIVITY, diff - 1);
            }


        }

    }


    /**
     * The goal text is updated even when the message is not a number; kstepGoal changes only when
     * parseInt succeeds, so the ring percentage keeps the old divisor otherwise.
     */
    @de.greenrobot.event.Subscribe
    public void onEvent(KstepTargetStepsMessage kstepTargetSteps) {
        goalStep.setText(String.format(goalString, kstepTargetSteps.message));
        try {
            kstepGoal = Integer.parseInt(kstepTargetSteps.message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When online, sends an authenticated GET for the user record with headers from
     * CommonUtil.getAuthParams. On success it stores the record, updates the title, recomputes
     * diffInLastSync and draws the weekly graph; on error it only logs. When offline it draws the
     * graph at once from local data. Volley delivers both callbacks on the main thread.
     */
    public void fetchUserDetails(final Context context) {

        if (CommonUtil.isConnected(mContext)) {
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, "https://api.stepsync.example/v1/user",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // the response is already constructed as a JSONObject!

                            if (response != null) {
                                String userStr = response.toString();
                                // Stored before getUser is called, so the title and the sync gap
                                // below are read from the fresh record.
                                PrefUtils.storeUser(context, userStr);

                                User user = PrefUtils.getUser(context);
                                if (user != null && user.getKstep() != null) {

                                    if (user.getKstep().getName() != null) {
                                        kstepTitle.setText(user.getKstep().getName());
                                    }
                                }
                                diffInLastSync = getDifferenceBetweenLastSyncAndCurrentDayKstep();

                            }
                            // This window starts six days back, while the other weekly redraws in
                            // this class use seven.
                            Date startDate = DateUtil.getPreviousDate(new Date(), 6);
                            Date endDate = new Date();

                            createActivityLineGraph(Constants.DATA_TYPE_STEPS, startDate, endDate, Period.WEEKLY);
                        }
                    }, new Response.ErrorListener() {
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
            VolleyAppController.getInstance(context).getRequestQueue().add(getRequest);

        } else {
            Date startDate = DateUtil.getPreviousDate(new Date(), 6);
            Date endDate = new Date();

            createActivityLineGraph(Constants.DATA_TYPE_STEPS, startDate, endDate, Period.WEEKLY);

        }
    }

    /**
     * Shows calories, distance, active time, step count, ring and relative last-sync time only
     * when the snapshot's added time falls on today; an older snapshot just shows "No steps for
     * today". A null snapshot shows "No" and "Last Sync:just now".
     */
    private void updateScreen(KstepInstantActivity kstepInstantActivity) {

        syncStatusText.setVisibility(View.GONE);

        if (kstepInstantActivity != null) {

            // DateUtils.isToday compares against the device's current calendar day, so a snapshot
            // taken before midnight stops counting after midnight until a new one arrives.
            if (DateUtils.isToday(kstepInstantActivity.getAddedTime())) {
                int calories = kstepInstantActivity.getCalorie();
                int calInKcal = calories / 100;
                caloriesText.setText(String.format(calorieString, calInKcal));
                distanceText.setText(String.format(distanceString, kstepInstantActivity.getDistance()));

                activeTime.setText(String.format(activeTimeString, kstepInstantActivity.getActivityTime()));
                todayStep.setText(String.format(todayStepString, String.valueOf(kstepInstantActivity.getSteps())));

                if (kstepGoal != 0) {

                    Integer steps = kstepInstantActivity.getSteps();

                    // Steps may be null even when the snapshot exists; the count then reads "No"
                    // instead of a number.
                    if (steps != null) {

                        setProgress(steps);
                    } else {

                        todayStep.setText(String.format(todayStepString, "No"));
                    }
                }

                // getRelativeTimeSpanString with second resolution and abbreviated style gives a
                // span such as a few minutes ago, relative to the current clock.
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
     * Spins the sync icon a full turn each second about its centre and repeats until called with
     * false, which clears the animation.
     */
    private void rotateSyncButton(boolean isRotate) {
        if (isRotate) {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            syncButton.startAnimation(rotate);


        } else {

            syncButton.setAnimation(null);

        }

    }


    /**
     * Finds the newest of three last-sync dates: the finish time of the activity-sync entry with
     * id 2 in the stored user, the last-sync millis of the user's device record, and synced_date
     * of the first Realm UserActivity after a descending sort by added_date. It returns the days
     * from that date to now as computed by DateUtil.daysBetween, or 29 when none is known, capped
     * at 29. A zero millis value counts as unknown. With no stored user, all three stay null and
     * the result is 29.
     */
    private int getDifferenceBetweenLastSyncAndCurrentDayKstep() {

        Long days = 1L;
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        Date kstepLastSyncDate = null;
        Date activityDetailsLastSyncDate = null;
        Date realmKsteplastSyncDate = null;

        Realm realm=null;

        User user = PrefUtils.getUser(mContext);
        if (user != null) {
            List<ActivitySyncDetails> activitySyncDetails = user.getActivitySyncDetails();
            if (activitySyncDetails != null && activitySyncDetails.size() > 0) {
                // Later matching entries overwrite earlier ones, so the last entry with id 2 and a
                // nonzero finish time in list order is used.
                for (int i = 0; i < activitySyncDetails.size(); i++) {
                    ActivitySyncDetails details = activitySyncDetails.get(i);
                    if (details != null) {
                        if (details.getActivityId() == 2) {
                            long millis = details.getActivityFinishTime();
                            if (millis != 0) {
                                activityDetailsLastSyncDate = new Date(millis);
                            }

                        }
                    }

                }
            }

            if (user.getKstep() != null) {

                long millis = user.getKstep().getLastSyncDate();
                if (millis != 0) {
                    kstepLastSyncDate = new Date(millis);
                }

            }

            // Realm is opened only when a user exists, and closed at the end of the method.
            try {
                realm = Realm.getInstance(mContext);
            } catch (RealmMigrationNeededException e) {
                e.printStackTrace();

                // Reset the database when a migration is needed
                RealmConfiguration config = new RealmConfiguration.Builder(mContext).name(Realm.DEFAULT_REALM_NAME).build();
                // Deleting the default Realm file removes every locally stored UserActivity row,
                // so later gaps and graphs fall back to server and preference data.
                Realm.deleteRealm(config);
                realm = Realm.getInstance(mContext);

            }

            // findAll returns all stored rows; after the descending sort the first row supplies
            // the Realm candidate date.
            RealmResults<UserActivity> userActivities = realm.where(UserActivity.class).findAll();
            userActivities.sort("added_date", Sort.DESCENDING);

            if (userActivities != null && !userActivities.isEmpty()) {

                UserActivity latestActivity = userActivities.first();
                if (latestActivity != null) {
                    if (latestActivity.getSynced_date() != null) {

                        realmKsteplastSyncDate = new Date(latestActivity.getSynced_date().getTime());
                    }
                }
            }

        }


        // When two dates are equal, the earlier branch wins: the activity-details date is
        // preferred to the device record's date, and both to the Realm date. For example, with
        // dates 5, 3 and 10 days ago, the device record's date is the newest, so the gap is 3.
        if (activityDetailsLastSyncDate != null && kstepLastSyncDate != null && realmKsteplastSyncDate != null) {

            if (((activityDetailsLastSyncDate.after(kstepLastSyncDate)) || activityDetailsLastSyncDate.equals(kstepLastSyncDate)) && ((activityDetailsLastSyncDate.after(realmKsteplastSyncDate)) || activityDetailsLastSyncDate.equals(realmKsteplastSyncDate))) {

                days = DateUtil.daysBetween(new Date(), activityDetailsLastSyncDate);

                Logger.d(TAG + "activityDetailsLastSyncDate", "" + activityDetailsLastSyncDate.after(realmKsteplastSyncDate));

            } else if (((kstepLastSyncDate.after(activityDetailsLastSyncDate)) || kstepLastSyncDate.equals(activityDetailsLastSyncDate)) && (kstepLastSyncDate.after(realmKsteplastSyncDate) || kstepLastSyncDate.equals(realmKsteplastSyncDate))) {

                days = DateUtil.daysBetween(new Date(), kstepLastSyncDate);
                Logger.d(TAG + "kstepLastSynDate", "true");

            } else {

                days = DateUtil.daysBetween(new Date(), realmKsteplastSyncDate);

                Logger.d(TAG + "realmKsteplastSyncDate", "true");

            }

        } else if (activityDetailsLastSyncDate == null && kstepLastSyncDate != null && realmKsteplastSyncDate != null) {

            if ((kstepLastSyncDate.after(realmKsteplastSyncDate)) || kstepLastSyncDate.equals(realmKsteplastSyncDate)) {

                days = DateUtil.daysBetween(new Date(), kstepLastSyncDate);
            } else {

                days = DateUtil.daysBetween(new Date(), realmKsteplastSyncDate);

            }

        } else if (activityDetailsLastSyncDate != null && kstepLastSyncDate == null && realmKsteplastSyncDate != null) {

            if ((activityDetailsLastSyncDate.after(realmKsteplastSyncDate)) || activityDetailsLastSyncDate.equals(realmKsteplastSyncDate)) {

                days = DateUtil.daysBetween(new Date(), activityDetailsLastSyncDate);
            } else {

                days = DateUtil.daysBetween(new Date(), realmKsteplastSyncDate);

            }

        } else if (activityDetailsLastSyncDate != null && kstepLastSyncDate != null && realmKsteplastSyncDate == null) {

            if ((activityDetailsLastSyncDate.after(kstepLastSyncDate)) || activityDetailsLastSyncDate.equals(kstepLastSyncDate)) {

                days = DateUtil.daysBetween(new Date(), activityDetailsLastSyncDate);
            } else {

                days = DateUtil.daysBetween(new Date(), kstepLastSyncDate);

            }

        } else if (activityDetailsLastSyncDate != null && kstepLastSyncDate == null && realmKsteplastSyncDate == null) {

            days = DateUtil.daysBetween(new Date(), activityDetailsLastSyncDate);

        } else if (activityDetailsLastSyncDate == null && kstepLastSyncDate != null && realmKsteplastSyncDate == null) {

            days = DateUtil.daysBetween(new Date(), kstepLastSyncDate);

        } else if (activityDetailsLastSyncDate == null && kstepLastSyncDate == null && realmKsteplastSyncDate != null) {

            days = DateUtil.daysBetween(new Date(), realmKsteplastSyncDate);

        } else {

            days = 29L;//Default

        }

        if(realm!=null)
            realm.close();


        if (days > 29L)
            days = 29L; //At most 30 days of history are fetched.

        Logger.d(TAG + "DAY DIFF ", "" + days);

        // Safe to narrow because the value is at most 29 after the cap above.
        return days.intValue();
    }

    /**
     * Gives "Syncing for date " followed by the date diff days before today in "dd MMM" form; diff
     * 0 gives today's date.
     */
    private String getSyncMessage(int diff) {
        return "Syncing for date " + DateUtil.DateToString(DateUtil.getPreviousDate(new Date(), diff), "dd MMM");
    }


    /**
     * Builds the merged chart for the window and renders it; the type argument does not affect the
     * result.
     */
    private void createActivityLineGraph(Integer type, Date startDate, Date endDate, Period period) {

        Chart chart = getFinalChart(period, startDate, endDate);

        setGraphData(chart, dailyActivityLineGraph);


    }

    /*
     * Today's steps: the larger of the stored weekly graph value and the local database value.
     */
    public int fetchTodaysStep() {

        // Starts at -1, which callers read as no data. The first source is the stored weekly
        // chart: when any category, reformatted as "dd MMM,yyyy", equals today, the point at index
        // 6, the seventh point, is taken. Any exception there, such as missing JSON or fewer than
        // seven points, is logged and leaves -1. The Realm row dated today then replaces the value
        // if it holds more steps.
        int today_steps=-1;
        Chart chartFromApi = null;

        try {
            String graphJson = PrefUtils.getKstepGraphData(mContext,Period.WEEKLY);
            chartFromApi = new Gson().fromJson(graphJson, Chart.class);
            ArrayList<String> categoryList = chartFromApi.getCategories();

            if (categoryList != null && categoryList.size() > 0) {

                for (int i = 0; i < categoryList.size(); i++){

                    String storedFDate = DateUtil.DateToString(DateUtil.stringToDate(categoryList.get(i),"dd MMM,yyyy"), "dd MMM,yyyy");
                    String currentDate = DateUtil.DateToString(new Date(), "dd MMM,yyyy");
                    Logger.d("storedFDate",""+storedFDate);
                    Logger.d("currentDate",""+currentDate);

                    if (storedFDate.equals(currentDate)) {

                       today_steps = (chartFromApi.getSeriesDataList().get(0)).getData()[6];
                       Logger.e("Today's local steps",""+today_steps);
                    }
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
            Logger.e("Kstep Fragment goal fetching problem",e.toString());
        }

        // Formatting and re-parsing with a date-only pattern drops the time of day, giving today's
        // midnight, so the equalTo query matches only rows whose added_date is exactly midnight
        // today.
        Date serverDate = DateUtil.stringToDate(DateUtil.DateToString(new Date(), "dd-MM-yyyy"),"dd-MM-yyyy");
        Realm realm=Realm.getInstance(mContext);
        RealmResults<UserActivity> userActivityLists = realm.where(UserActivity.class)
                            .equalTo("added_date", serverDate).findAll();
        userActivityLists.sort("added_date", Sort.ASCENDING);
        if(userActivityLists!=null && userActivityLists.size()>0){

            // A Realm value replaces the chart value only if it is strictly larger, so with 4200
            // in the chart and 3900 in Realm the result is 4200.
            if(today_steps<userActivityLists.get(0).getSteps()){
                today_steps=userActivityLists.get(0).getSteps();
            }
        }return today_steps;
    }



    /**
     * For the KSTEP choice, YEARLY always uses the chart stored for that period. WEEKLY and
     * MONTHLY use the stored chart when Realm has no rows in the window; otherwise local step
     * counts replace stored points on matching dates, or, with no stored chart, the local rows
     * alone build the series. For any other choice the stored chart is used as it is. With nothing
     * stored, an empty Chart is returned.
     */
    private Chart getFinalChart(Period period, Date startDate, Date endDate) {

        Chart chartFromApi = null;
        Chart chart = new Chart();

        if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.KSTEP.ordinal()) {

            Realm realm=null;
            Date realmStartDate = null;
            Date realmEndDate = null;

            // Both ends are turned into date-only values so the Realm range compares whole days;
            // if parsing throws, the exception is printed and the dates stay null.
            SimpleDateFormat toDF = new SimpleDateFormat("dd-MM-yyyyy");
            try {
                realmStartDate = toDF.parse(DateUtil.DateToString(startDate, "dd-MM-yyyy"));
                realmEndDate = toDF.parse(DateUtil.DateToString(endDate, "dd-MM-yyyy"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            realm = Realm.getInstance(mContext);
            RealmResults<UserActivity> userActivityLists = realm.where(UserActivity.class)
                    .between("added_date", realmStartDate, realmEndDate).findAll();
            userActivityLists.sort("added_date", Sort.ASCENDING);

            ArrayList<String> categories = new ArrayList<>();
            ArrayList<Chart.DataList> seriesDataList = new ArrayList<>();

            List<Integer> seriesData = new ArrayList<>();
            String graphJson = PrefUtils.getKstepGraphData(mContext, period);
            Log.d("graphJson:", graphJson);
            chartFromApi = new Gson().fromJson(graphJson, Chart.class);

            if (period == Period.YEARLY) {
                if (chartFromApi != null) {
                    chart = chartFromApi;
                }

            } else {

                if (userActivityLists == null || userActivityLists.isEmpty()) {

                    if (chartFromApi != null) {

                        chart = chartFromApi;
                    }
                } else {

                    // The graph is made visible only on the path where local rows exist; the other
                    // paths leave its visibility as it was.
                    dailyActivityLineGraph.setVisibility(View.VISIBLE);
                    if (chartFromApi != null) {

                        Logger.d(TAG,"chartFromApi is not null");

                        // Copies the stored series into a list so points can be replaced by
                        // position in the loop below.
                        for (Iterator iterator = Arrays.asList(((chartFromApi.getSeriesDataList()).get(0)).getData()).iterator(); iterator.hasNext(); ) {
                            Integer point = (Integer) iterator.next();
                            seriesData.add(point);
                        }

                        categories = chartFromApi.getCategories();

                        Chart.DataList dataList = chart.new DataList();
                        int index = 0;
                        // index keeps each category paired with the point at the same position; a
                        // local row whose added_date equals the parsed category date to the
                        // millisecond replaces that point. If category 4 matches a row with 6100
                        // steps, point 4 becomes 6100.
                        for (String category : categories) {

                            Date catDate = DateUtil.stringToDate(category, "dd MMM,yyyy");

                            for (UserActivity userActivity : userActivityLists) {
                                if (userActivity.getAdded_date().getTime() == catDate.getTime()) {
                                    seriesData.set(index, userActivity.getSteps());
                                    break;
                                }
                            }
                            index++;
                        }

                        Integer[] d = new Integer[seriesData.size()];
                        seriesData.toArray(d);
                        dataList.setData(d);

                        seriesDataList.add(dataList);
                        chart.setCategories(categories);
                        chart.setSeriesDataList(seriesDataList);

                    } else {

                        // Without a stored chart, categories are the local rows' dates in
                        // "dd-MM-yyyy" form, one per row in ascending date order.
                        Chart.DataList dataList = chart.new DataList();

                        for (UserActivity userActivity : userActivityLists) {
                            String addDate = DateUtil.DateToString(userActivity.getAdded_date(), "dd-MM-yyyy");
                            categories.add(addDate);
                            seriesData.add(userActivity.getSteps());
                        }

                        Integer[] d = new Integer[seriesData.size()];
                        seriesData.toArray(d);
                        dataList.setData(d);
                        seriesDataList.add(dataList);
                        chart.setCategories(categories);
                        chart.setSeriesDataList(seriesDataList);


                    }

                }
            }
            // The Realm instance opened in this branch is closed before the chart is returned; the
            // other branch never opens one.
            realm.close();
        }else{ String graphJson = PrefUtils.getKstepGraphData(mContext, period);
            Log.d("graphJson:", graphJson);
            chartFromApi = new Gson().fromJson(graphJson, Chart.class);
            if (chartFromApi != null) {
                chart = chartFromApi;
            }

        }
        return chart;
    }

    /**
     * Rebuilds the chart only while the fragment is attached, since resources are read from it.
     * Each series becomes a LineDataSet whose x index is the point's position, and the category
     * list supplies the x labels.
     */
    private void setGraphData(Chart chart, LineChart lineChart) {

        if(isAdded() && mContext!=null) {



            lineChart.setDescription("");
            lineChart.setNoDataTextDescription("No data present.");
            lineChart.setMarkerView(new MyMarkerView(mContext, R.layout.custom_marker_view));
            lineChart.setTouchEnabled(true);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);
            // if disabled, scaling can be done on x- and y-axis separately
            lineChart.setPinchZoom(true);

            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            lineChart.getXAxis().setDrawGridLines(true);
            lineChart.getAxisLeft().setDrawGridLines(true);


            ArrayList<String> labels = new ArrayList<String>();

            ArrayList<String> categoryList = new ArrayList<String>();

            if (chart.getCategories() != null) {

                categoryList.addAll(chart.getCategories());
            }

            // One blank label is added after the categories, so the x axis has one more label than
            // there are points.
            categoryList.add("");


            ArrayList<Chart.DataList> seriesList = new ArrayList<Chart.DataList>();

            if (chart.getSeriesDataList() != null) {

                seriesList.addAll(chart.getSeriesDataList());

            }

            ArrayList<Integer> colorCodeList = new ArrayList<>();

            for (int i : com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS)
                colorCodeList.add(i);

            for (int i : com.github.mikephil.charting.utils.ColorTemplate.LIBERTY_COLORS)
                colorCodeList.add(i);

            for (int i : com.github.mikephil.charting.utils.ColorTemplate.PASTEL_COLORS)
                colorCodeList.add(i);


            for (String category : categoryList) {
                labels.add(category);
            }


            for (int h = 0; h < seriesList.size(); h++) {
                Chart.DataList dataList = seriesList.get(h);
                ArrayList<Entry> entries = new ArrayList<Entry>();

                int x = 0;


                // In this chart API the Entry constructor takes the value first and the x index
                // second, so the points fall at positions 0, 1, 2 and so on, in order.
                for (Integer i : dataList.getData()) {
                    entries.add(new Entry(i, x));
                    x++;
                }

                LineDataSet lineDataSet = new LineDataSet(entries, dataList.getName());
                lineDataSet.setColor(getResources().getColor(R.color.primary_color));
                lineDataSet.setCircleColor(getResources().getColor(R.color.primary_color));
                lineDataSet.setLineWidth(3f);
                lineDataSet.setCircleSize(5f);

                lineDataSet.setDrawCircleHole(false);
                lineDataSet.setValueTextSize(9f);

                lineDataSet.setFillAlpha(65);
                lineDataSet.setDrawFilled(false);
                lineDataSet.setDrawValues(false);
                dataSets.add(lineDataSet);
                lineChart.animateX(1000);
                lineChart.getLegend().setForm(com.github.mikephil.charting.components.Legend.LegendForm.LINE);
                lineChart.invalidate();
                lineChart.setBackgroundColor(getResources().getColor(R.color.transparent));
                lineChart.setDrawGridBackground(false);

            }
            // Labels and data sets are joined here; the chart is given the data only after the
            // axis settings below are applied.
            LineData data = new LineData(labels, dataSets);
            lineChart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);

            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            // The left axis is pinned to start at zero and the right axis is hidden, so a small
            // range of step counts is not stretched to fill the height.
            leftAxis.setAxisMinValue(0f);
            leftAxis.setStartAtZero(true);

            lineChart.getAxisRight().setEnabled(false);

            lineChart.setData(data);


        }
    }


    /**
     * ACL disconnect, adapter off and adapter turning off all call kstepDisconnect; adapter on is
     * only logged, and every other action registered for, including ACL connected, falls to
     * default.
     */
    public class BluetoothReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Getting the action from which it got triggered
            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    kstepDisconnect();
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int extra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                    // An adapter that is off or turning off counts as a disconnect
                    if (extra == BluetoothAdapter.STATE_OFF) {
                        // Off and turning off are handled the same, so the screen resets as soon
                        // as shutdown begins rather than waiting for the final state.
                        kstepDisconnect();
                    } else if (extra == BluetoothAdapter.STATE_TURNING_OFF) {
                        kstepDisconnect();
                    } else if (extra == BluetoothAdapter.STATE_ON) {
                        com.seltemex.android.kfit.util.Logger.d("BroadcastActions", "Bluetooth is on");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void resync() {
    }


    /**
     * Acts only for the KSTEP choice: re-enables the sync button, shows "Disconnected" and redraws
     * the weekly graph from local data; any day-by-day chain in progress gets no further events
     * from this path.
     */
    public void kstepDisconnect() {

        if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.KSTEP.ordinal()) {

            setSyncButtonEnable(true);
            connectionText.setText("Disconnected");
            Date startDate = DateUtil.getPreviousDate(new Date(), 7);
            Date endDate = new Date();
            createActivityLineGraph(Constants.DATA_TYPE_STEPS, startDate, endDate, Period.WEEKLY);
        }

    }

    private void pingKstep(KstepCommandType kstepCommandType,int days) {
    }

    /**
     * Several checks compare the stored int with these ordinals, so reordering the constants
     * changes which choice a stored value selects.
     */
    public enum Device {
        NO_DEVICE,KSTEP,FITBIT,GOOGLEFIT,HEALTHKIT
    }

    /**
     * Only KSTEP, FITBIT and GOOGLEFIT show the button; for them, false disables it and starts the
     * spin, and true stops the spin and enables it. For any other choice it is stopped, enabled
     * and made invisible, whatever the argument.
     */
    private void setSyncButtonEnable(boolean enable){

        if(PrefUtils.getAvaliableDevice(mContext)==KstepFragment.Device.KSTEP.ordinal() || PrefUtils.getAvaliableDevice(mContext)==Device.FITBIT.ordinal() || PrefUtils.getAvaliableDevice(mContext)==Device.GOOGLEFIT.ordinal()){

            syncButton.setVisibility(View.VISIBLE);
            if(enable){

                rotateSyncButton(false);
                syncButton.setEnabled(true);

            }else{
                syncButton.setEnabled(false);

                rotateSyncButton(true);
            }
        }else{
            rotateSyncButton(false);
            syncButton.setEnabled(true);
            syncButton.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Acts only for FITBIT and GOOGLEFIT. A missing "status" extra counts as true, which shows a
     * toast, re-enables the button, redraws the weekly graph and reapplies the layout; false
     * leaves the button disabled and spinning.
     */
    private BroadcastReceiver mGraphSyncCompleted=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean status = intent.getBooleanExtra("status", true);
            if (PrefUtils.getAvaliableDevice(mContext) == Device.FITBIT.ordinal() || PrefUtils.getAvaliableDevice(mContext) == Device.GOOGLEFIT.ordinal()) {

                if (status) {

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



    /**
     * Created in onCreateView only for the KSTEP choice, so it can be null, which onPause checks
     * for.
     */
    public BluetoothReciever bluetoothReciever;

    /**
     * kstepGoalStr is the raw goal string from preferences, shown by initViews and parsed into
     * kstepGoal in onCreate.
     */
    private String kstepGoalStr, kstepStrideLength;
    /**
     * Fetches linked accounts and stores the first nonzero match in this order: FITBIT, GOOGLEFIT,
     * HEALTHKIT, then KSTEP when KstepAndFitbitActivity.checkKstepAvaliable passes, else
     * NO_DEVICE. For example, a response with both fitbit and googlefit nonzero selects FITBIT.
     * Success and error both end in configuredSelectedDevice; on error the stored choice is left
     * unchanged.
     */
    private void fitbitConnectionStatus() {

        new ApiExecutor<FitbitConnectionStatus>(mContext, new ResponseListener<FitbitConnectionStatus>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FitbitConnectionStatus response) {

                if(response!=null && response.getFitbit()!=0){

                    PrefUtils.setAvaliableDevice(mContext,KstepFragment.Device.FITBIT.ordinal());


                }else if(response!=null && response.getGooglefit()!=0){

                    PrefUtils.setAvaliableDevice(mContext,KstepFragment.Device.GOOGLEFIT.ordinal());

                }else if(response!=null && response.getHealthapp()!=0) {

                    PrefUtils.setAvaliableDevice(mContext, Device.HEALTHKIT.ordinal());

                }else if(KstepAndFitbitActivity.checkKstepAvaliable(mContext)){

                    PrefUtils.setAvaliableDevice(mContext,KstepFragment.Device.KSTEP.ordinal());

                    // Choosing KSTEP here also fetches the user record, so the title and sync gap
                    // are current even when onCreateView saw a different stored choice.
                    fetchUserDetails(mContext);

                }else{
                    PrefUtils.setAvaliableDevice(mContext,KstepFragment.Device.NO_DEVICE.ordinal());

                }

                configuredSelectedDevice();

            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {

                configuredSelectedDevice();

            }
        }, Request.Method.GET, "https://api.stepsync.example/v1/user/socialAccounts", RequestType.JSONREQUEST, FitbitConnectionStatus.class).execute();



    }


    /**
     * onStart disables and spins the button. On a response code of 200 it calls
     * TourScreenActivity.fetchBleChartAndActivityData and leaves the button disabled; the error
     * callback re-enables it at once, and mGraphSyncCompleted re-enables it when a true status
     * arrives.
     */
    private void fitbitSyncStatus() {

        new ApiExecutor<FitbitSyncStatus>(mContext, new ResponseListener<FitbitSyncStatus>() {
            @Override
            public void onStart() {
               setSyncButtonEnable(false);
            }

            @Override
            public void onSuccess(FitbitSyncStatus response) {

                if (response != null) {

                    if(response.getCode()==200){


                        TourScreenActivity.fetchBleChartAndActivityData(mContext);


                    }

                }

            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {

                      setSyncButtonEnable(true);

            }
        }, Request.Method.GET, "https://api.stepsync.example/v1/fitbit/sync", RequestType.JSONREQUEST, FitbitSyncStatus.class).execute();

    }

    /**
     * Follows the same steps as fitbitSyncStatus, with the same response type, against the
     * GOOGLEFIT sync endpoint.
     */
    private void googleFitSyncStatus() {

        new ApiExecutor<FitbitSyncStatus>(mContext, new ResponseListener<FitbitSyncStatus>() {
            @Override
            public void onStart() {
                setSyncButtonEnable(false);
            }

            @Override
            public void onSuccess(FitbitSyncStatus response) {

                if (response != null) {

                    if(response.getCode()==200){

                        TourScreenActivity.fetchBleChartAndActivityData(mContext);


                    }



                }

            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {

                setSyncButtonEnable(true);

            }
        }, Request.Method.GET, "https://api.stepsync.example/v1/googlefit/sync", RequestType.JSONREQUEST, FitbitSyncStatus.class).execute();

    }

    /**
     * Static so it can be called with any Context; the dialog is created as a progress type and
     * switched to the error type before showing the unsupported message with a single OK button.
     */
    public static void kstepNotSupportDialog(Context context) {


       final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("");
        sweetAlertDialog.setContentText(context.getString(R.string.kstepNotSupportMessage));
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.show();

    }





}
