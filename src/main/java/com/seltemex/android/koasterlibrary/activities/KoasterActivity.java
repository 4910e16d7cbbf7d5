/*
 * Shows the water consumption recorded by a paired Koaster device over Bluetooth LE. It stores the
 * device address passed in the launch intent, connects through KoasterBleHelper, and receives
 * results through the BleConnectionListener and BleResponseListener callbacks. A successful
 * connection reads the battery and writes the goal if none is stored. It then syncs day totals by
 * sending one request per day, counting the request number down to 0 from each reply. Shared
 * preferences hold the disconnected flag, the goal, the device name and the saved graph JSON, and
 * the refresh path ends in updateUIFromLocal, which redraws the goal text, today's wave progress
 * and the weekly chart from stored data only. A BroadcastReceiver registered between onResume and
 * onPause marks the device disconnected when the link or the adapter goes down.
 */
package com.seltemex.android.koasterlibrary.activities;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.idevicesinc.sweetblue.BleDeviceState;
import com.seltemex.android.bleutils.KoasterBleHelper;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.bleutils.interfaces.BleConnectionListener;
import com.seltemex.android.bleutils.interfaces.BleResponseListener;
import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.bleutils.model.BleResponse;
import com.seltemex.android.bleutils.model.KoasterResponse;
import com.seltemex.android.bleutils.model.WaterAggregateData;
import com.seltemex.android.bleutils.model.WaterSlotData;
import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.kfit.bean.Chart;
import com.seltemex.android.koasterlibrary.bean.KPeriod;
import com.seltemex.android.koasterlibrary.ui.MyMarkerView;
import com.seltemex.android.koasterlibrary.ui.TooltipWindow;
import com.seltemex.android.koasterlibrary.ui.fitchart.FitChartValue;
import com.seltemex.android.koasterlibrary.ui.waveview.WaveView;
import com.seltemex.android.koasterlibrary.utils.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

import io.realm.RealmResults;
import io.realm.Sort;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class KoasterActivity extends BaseActivity implements BleConnectionListener, BleResponseListener {
    /**
     * Created at the end of onCreate, registered in onResume and unregistered in onPause; both
     * calls sit behind the same PrefUtils.checkAnyDeviceAvaliable test, so registration only
     * happens when a device is stored.
     */
    public BluetoothReciever bluetoothReciever;
    /**
     * Templates filled with String.format; goalAchievedStr takes the consumed amount first and the
     * goal second, and goalAchieved bolds the text before its slash.
     */
    private String todayGoalString = "%s ml", goalString = "Daily target is %s ml", lastSyncStr = "Last Sync: %s", goalAchievedStr = "%s/%s ml consumed";
    private KoasterBleHelper koasterBleHelper;
    private static String TAG = KoasterActivity.class.getSimpleName();
    /**
     * Address passed to koasterBleHelper.connect and to each day-total request; it is re-read from
     * PrefUtils whenever a device is picked or a new one is configured in settings.
     */
    private String koasterMacAddress;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request codes matched in onActivityResult; the Bluetooth-enable request uses the literal 101
     * instead of a named constant.
     */
    public static int GET_DEVICE_REQ_CODE = 100;
    public static int GET_DEVICE_REQ_CODE_WITH_DELETE_OLDDATA = 110;
    public static int SETTING_CHANGES = 120;
    private WaveView todayProgress;
    /**
     * Loop counter for the wave animation thread in updateProgressOnUI; it is static, so it is
     * shared across instances and reset to 0 on every call.
     */
    private static int waterProgress = 0;
    /**
     * Fallback goal shown by updateTargetWaterVolume and written to the device by setGoal when no
     * goal is stored; it stays 0 unless other code assigns it.
     */
    public static int GOAL = 0;
    private TextView todayBttn;
    private TextView weeklyBttn;
    private TextView monthlyBttn;
    private LineChart dailyActivityLineGraph;
    private TextView deviceName;
    private TextView connectionText;
    private ImageView syncButton;
    private TextView todayStep;
    private TextView afterAchievedGoalSteps;
    private TextView goalStep;
    private TextView syncStatusText;
    private View deviceAvaLayout, syncAndfindKoasterdevice, waterParent,
            userParent, arrow, betteryView, graphLabel;
    /**
     * Battery tooltip, toggled open and closed by taps on the battery icon.
     */
    private TooltipWindow tipWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any preference read so that a MAC address or device name supplied in the
        // launch intent is stored first and then picked up by PrefUtils.getMacAddress below.
        configureKoasterDevice();
        setContentView(R.layout.human_animate_activity_koaster);
        koasterBleHelper = KoasterBleHelper.getInstance(KoasterActivity.this);
        tipWindow = new TooltipWindow(this);
        // Needs the content view set above; it binds every view that the later UI methods touch.
        setlayoutRef();
        if (PrefUtils.checkAnyDeviceAvaliable(this)) {
            koasterMacAddress = PrefUtils.getMacAddress(this);
            Logger.d("is device disconnected ?", PrefUtils.isDeviceDisconnected(this) + "");
            // Connection results arrive asynchronously in onConnectionMessage, so nothing after
            // this line waits for the link.
            connectToDevice();
        } else {
            CommonUtil.KstepToast(this, getString(R.string.Please_configure_your) + " " + getString(R.string.device_categ) + " " + getString(R.string.device));
        }
        bluetoothReciever = new BluetoothReciever();
        // Draws the weekly tab by default; it queries local records through koasterBleHelper, so
        // it must come after the helper is obtained.
        weeklyButtonClicked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PrefUtils.checkAnyDeviceAvaliable(KoasterActivity.this)) {
            // Listens for link connect and disconnect and for adapter state changes;
            // BluetoothReciever only acts on ACL disconnect and on adapter state changes.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");

            filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");

            registerReceiver(bluetoothReciever, filter);

            // Only when the stored flag says the link is up does it resume syncing from the last
            // request number. The auto-connect preference is passed as syncStart's isConnected, so
            // a false preference just refreshes the screen without sending anything.
            if (!PrefUtils.isDeviceDisconnected(KoasterActivity.this)) {
                syncStart(getKoasterLastSyncRequestNumber(), PrefUtils.getKstepAutoConnectStatus(this));
            }
        }
        updateDeviceAvaliability();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PrefUtils.checkAnyDeviceAvaliable(this)) {
            // The flag is stored before disconnecting, so a later onResume skips the sync until
            // onConnectionMessage reports a live connection again.
            PrefUtils.setDeviceDisconnected(KoasterActivity.this, true);
            koasterBleHelper.disconnect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PrefUtils.checkAnyDeviceAvaliable(this)) {
            // Mirrors the guarded registration in onResume so the receiver is only unregistered
            // when it was registered.
            unregisterReceiver(bluetoothReciever);
        }
    }

    private void setlayoutRef() {
        waterParent = findViewById(R.id.waterWaveProgress_parent);
        userParent = findViewById(R.id.user_koaster_parent);
        arrow = findViewById(R.id.todaySteps_arrow);
        dailyActivityLineGraph = (LineChart) findViewById(R.id.daily_activity_line);

        dailyActivityLineGraph.setVerticalScrollBarEnabled(true);
        // Takes focus on touch; returning false leaves the event to the chart's own drag and zoom
        // handling.
        dailyActivityLineGraph.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dailyActivityLineGraph.requestFocus();
                return false;
            }
        });

        weeklyBttn = (TextView) findViewById(R.id.weekly_bttn);
        monthlyBttn = (TextView) findViewById(R.id.monthly_bttn);
        todayBttn = (TextView) findViewById(R.id.today_bttn);
        deviceName = (TextView) findViewById(R.id.koaster_title);
        connectionText = (TextView) findViewById(R.id.connection_text);
        todayStep = (TextView) findViewById(R.id.todaySteps);
        // The layout is not measured yet this early, so getY is read once the view is laid out.
        // This value is the base from which changeProgress offsets the label.
        todayStep.post(new Runnable() {
            @Override
            public void run() {
                yCoordinate = todayStep.getY();
            }
        });
        goalStep = (TextView) findViewById(R.id.goalSteps);
        syncStatusText = (TextView) findViewById(R.id.sync_status_text);
        todayProgress = (WaveView) findViewById(R.id.waterWaveProgress);
        deviceAvaLayout = (View) findViewById(R.id.device_ava_layout);
        syncAndfindKoasterdevice = (View) findViewById(R.id.sync_find_koaster);
        // Shown only when no device is stored (see updateDeviceAvaliability); opens the device
        // picker, whose result comes back as GET_DEVICE_REQ_CODE.
        syncAndfindKoasterdevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(KoasterActivity.this, DeviceListActivity.class), GET_DEVICE_REQ_CODE);
            }
        });
        syncButton = (ImageView) findViewById(R.id.sync_koaster);
        // Goes through initializeBluetooth so that the adapter is checked, and enabled if needed,
        // before syncButtonClicked runs.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeBluetooth();
            }
        });

        findViewById(R.id.weeklyGraphBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weeklyButtonClicked();
            }
        });

        findViewById(R.id.monthlyGraphBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyButtonClicked();
            }
        });

        findViewById(R.id.todaysGraphBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayButtonClicked();
            }
        });

        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingButtonClicked();
            }
        });

        betteryView = findViewById(R.id.bettery_status);
        betteryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tipWindow.isTooltipShown()) {
                    tipWindow.showToolTip(betteryView);
                } else {
                    tipWindow.dismissTooltip();
                }
            }
        });

        afterAchievedGoalSteps = (TextView) findViewById(R.id.after_achieved_goalSteps);
        graphLabel = findViewById(R.id.graph_label);
        // These three calls read only preferences and views, so they can run before any device
        // data exists.
        updateDeviceAvaliability();
        updateTargetWaterVolume();
        visibiltyConfigure();
    }

    private void settingButtonClicked() {
        // Settings open only with a stored device; their outcome returns as SETTING_CHANGES and
        // can trigger a UI reset and reconnect.
        if (PrefUtils.checkAnyDeviceAvaliable(this)) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivityForResult(intent, SETTING_CHANGES);
        } else {
            CommonUtil.KstepToast(this, getString(R.string.Please_configure_your) + " " + getString(R.string.device_categ) + " " + getString(R.string.device));
        }
    }

    /**
     * Picks the sync action. It reconnects when the stored flag says disconnected, otherwise it
     * resumes the day-by-day sync from the last request number, and with no stored device it opens
     * the device picker.
     */
    private void syncButtonClicked() {
        if (PrefUtils.checkAnyDeviceAvaliable(KoasterActivity.this)) {
            if (PrefUtils.isDeviceDisconnected(KoasterActivity.this)) {
                connectToDevice();
            } else {
                syncStart(getKoasterLastSyncRequestNumber(), true);
            }
        } else {
            startActivityForResult(new Intent(KoasterActivity.this, DeviceListActivity.class), GET_DEVICE_REQ_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the Bluetooth-enable request from initializeBluetooth; a refusal leaves the
        // screen as it is, and an acceptance continues with syncButtonClicked.
        if (requestCode == 101 && resultCode == RESULT_CANCELED) {
            // Bluetooth was not enabled; nothing to do
        } else if (requestCode == 101 && resultCode ==
                RESULT_OK) {
            syncButtonClicked();
        } else if (requestCode == GET_DEVICE_REQ_CODE) {
            // Only a RESULT_OK pick reconnects; the MAC address is re-read because the picker may
            // have stored a different device.
            if (resultCode == RESULT_OK) {
                if (PrefUtils.checkAnyDeviceAvaliable(this)) {
                    koasterMacAddress = PrefUtils.getMacAddress(this);
                    connectToDevice();
                } else {
                    CommonUtil.KstepToast(this, getString(R.string.Please_configure_your) + " " + getString(R.string.device_categ) + " " + getString(R.string.device));
                }
            }
        } else if (requestCode == SETTING_CHANGES) {
            if (resultCode == RESULT_OK) {
                // Settings report two flags: whether the device was reconfigured and whether it is
                // a different device. Both paths wipe the UI and reconnect, but only a new device
                // reloads the MAC address first.
                boolean isDeviceReconfigured = data.getBooleanExtra(SettingActivity.DEVICE_RECONFIGURED, false);
                if (isDeviceReconfigured) {
                    boolean isNewDeviceReconfigured = data.getBooleanExtra(SettingActivity.NEW_DEVICE_RECONFIGURED, false);
                    if (isNewDeviceReconfigured) {
                        resetAllUI();
                        if (PrefUtils.checkAnyDeviceAvaliable(this)) {
                            koasterMacAddress = PrefUtils.getMacAddress(this);
                            connectToDevice();
                        } else {
                            CommonUtil.KstepToast(this, getString(R.string.Please_configure_your) + " " + getString(R.string.device_categ) + " " + getString(R.string.device));
                        }
                    } else {
                        resetAllUI();
                        if (PrefUtils.checkAnyDeviceAvaliable(this)) {
                            connectToDevice();
                        }
                    }
                }
            }
        }
    }

    /**
     * Disables the sync button and sets it spinning until a connection message or a response
     * re-enables it; koasterMacAddress must be set before this call.
     */
    private void connectToDevice() {
        setSyncButtonEnable(false);
        koasterBleHelper.connect(koasterMacAddress, this);
    }

    /**
     * Writes the static GOAL to the device; the reply arrives in onResponse as
     * SET_WATER_CONSUMPTION_RATE_GOAL, which saves the device's goal and then starts the sync.
     */
    private void setGoal() {
        koasterBleHelper.writeTarget(KoasterActivity.GOAL, KoasterActivity.this);
    }

    private void setTime() {
        koasterBleHelper.sendCommand(BleCommands.SET_TIME, KoasterActivity.this);
    }

    @Override
    public void onConnectionMessage(String message, BleDeviceState bleDeviceState) {
        // The PERFORMING_OTA branch clears the disconnected flag and reads the battery. It then
        // either syncs at once or, when no goal is configured, writes the goal first so the sync
        // starts from that reply instead.
        if (bleDeviceState.equals(BleDeviceState.PERFORMING_OTA)) {
            // Connected Successfully
            PrefUtils.setDeviceDisconnected(KoasterActivity.this, false);
            connectionText.setText("" + message);
            deviceName.setText("" + PrefUtils.getDeviceName(this));
            readBetteryLevel();
            if (PrefUtils.isGoalConfigured(KoasterActivity.this)) {
                updateTargetWaterVolume();
                syncStart(getKoasterLastSyncRequestNumber(), PrefUtils.getKstepAutoConnectStatus(KoasterActivity.this));
            } else {
                setGoal();
            }
        } else if (bleDeviceState.equals(BleDeviceState.INITIALIZING)) {
            // Intermediate state: the message is shown with trailing dots and the stored name is
            // filled in, but the disconnected flag is left as it is.
            connectionText.setText("" + message + "..");
            deviceName.setText("" + PrefUtils.getDeviceName(this));
        } else if (bleDeviceState.equals(BleDeviceState.DISCONNECTED)) {
            PrefUtils.setDeviceDisconnected(KoasterActivity.this, true);
            notConnectedUpdateUI(getString(R.string.disconnected));
        }
    }

    private void readBetteryLevel() {
        // The reply comes back in onResponse as READ_BETTERY_STATUS and toggles the battery
        // warning icon.
        koasterBleHelper.sendCommand(BleCommands.READ_BETTERY_STATUS, KoasterActivity.this);
    }

    @Override
    public void onResponse(BleResponse bleResponse, BleCommands bleCommand) {
        // Dispatches replies by the command that produced them. Replies that are null or not a
        // KoasterResponse are skipped, except that a goal reply of any kind still re-enables the
        // button and starts the sync.
        switch (bleCommand) {
            case SET_WATER_CONSUMPTION_RATE_GOAL:
                if (bleResponse != null && bleResponse instanceof KoasterResponse) {
                    KoasterResponse response = (KoasterResponse) bleResponse;
                    PrefUtils.saveDeviceGoal(KoasterActivity.this, response.getGoal());
                    updateUIFromLocal();
                    Logger.i("Goal saved successfully", response.getGoal() + "");
                }
                setSyncButtonEnable(true);
                syncStart(getKoasterLastSyncRequestNumber(), PrefUtils.getKstepAutoConnectStatus(this));
                break;

            case KSTEP_SOMDAYS_TOTAL_ACTIVITY:
                if (bleResponse != null && bleResponse instanceof KoasterResponse) {
                    KoasterResponse koasterResponse = ((KoasterResponse) bleResponse);
                    DateUtil.DateToString(((KoasterResponse) bleResponse).getAddedDate(), "dd-MM-yyyy");
                    // Each day-total reply carries its request number, and each reply triggers the
                    // request one lower. For example, starting at 3 sends requests 3, 2, 1 and 0,
                    // and only the reply to 0 finishes the sync.
                    if (koasterResponse.getRequestNo() > 0) {
                        syncStart((koasterResponse.getRequestNo() - 1), true);
                    } else {
                        syncStatusText.setText("" + getString(R.string.sync_completed));
                        readBetteryLevel();
                        // After the last day the battery status and the device clock are
                        // refreshed, and then the screen is redrawn from the newly stored data.
                        setTime();
                        setSyncButtonEnable(true);
                        updateUIFromLocal();
                    }
                }
                break;

            case READ_BETTERY_STATUS:
                if (bleResponse != null && bleResponse instanceof KoasterResponse) {
                    // A successful battery reply hides the warning icon; an unsuccessful one shows
                    // it.
                    if (((KoasterResponse) bleResponse).isSuccess()) {
                        betteryView.setVisibility(View.INVISIBLE);
                    } else {
                        betteryView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case SET_TIME:
                if (bleResponse != null && bleResponse instanceof KoasterResponse) {
                    KoasterResponse response = (KoasterResponse) bleResponse;
                    Logger.i(TAG + " successfully update time", "" + response.isSuccess());
                }
                break;
        }
    }

    @Override
    public void writeRequestFailed(String reason) {
        PrefUtils.setDeviceDisconnected(this, true);
        notConnectedUpdateUI(reason);
    }

    /**
     * Redraws from stored data only (preferences and koasterBleHelper queries), with no Bluetooth
     * traffic, and always switches the chart back to the weekly tab.
     */
    private void updateUIFromLocal() {
        deviceName.setText("" + PrefUtils.getDeviceName(this));
        updateTargetWaterVolume();
        updateTodaysGoal(koasterBleHelper.fetchTodaysData());
        weeklyButtonClicked();
    }

    public void resetAllUI() {
        // The empty status string blanks the connection text; notConnectedUpdateUI also redraws
        // from local data before the graph is cleared.
        notConnectedUpdateUI("");
        clearGraph();
    }

    public void clearGraph() {
        // Also hides the axis label below, so an empty chart shows no caption.
        dailyActivityLineGraph.setDescription("");
        dailyActivityLineGraph.clear();
        dailyActivityLineGraph.invalidate();
        graphLabel.setVisibility(View.GONE);
    }

    private void updateTargetWaterVolume() {
        // A stored goal of 0 is read as no goal saved, so the static GOAL is shown instead.
        if (PrefUtils.getDeviceGoal(KoasterActivity.this) == 0) {
            this.goalStep.setText(String.format(goalString, GOAL));
        } else {
            this.goalStep.setText(String.format(goalString, PrefUtils.getDeviceGoal(this)));
        }
    }

    private void updateTodaysGoal(WaterAggregateData data) {
        if (data != null) {
            this.todayStep.setText(String.format(todayGoalString, String.valueOf(data.getTotal_consumed())));
            int goal = PrefUtils.getDeviceGoal(KoasterActivity.this);
            // With no stored goal no percentage can be computed, so only the consumed amount set
            // above is shown.
            if (goal != 0) {
                int consumed = data.getTotal_consumed();
                if (consumed != 0) {
                    // For example, 1500 ml consumed against a 2000 ml goal gives 0.75 and then 75,
                    // which sets the wave to 75 and picks goalNotAchieved; 2100 ml gives 105 and
                    // picks goalAchieved.
                    double progress = (float) consumed / goal;
                    progress = progress * 100;
                    Logger.d(TAG, "today progress:" + progress);

                    Resources res = getResources();
                    List<FitChartValue> chartValues = new ArrayList<>();
                    FitChartValue chartValue = new FitChartValue((int) progress, res.getColor(android.R.color.white));
                    chartValues.add(chartValue);
                    updateProgressOnUI((int) progress);

                    if (progress >= 100) {
                        goalAchieved();
                    } else {
                        goalNotAchieved();
                    }
                } else {
                    // Zero consumption skips the wave and goal panels, leaving them as they were.
                    todayStep.setText(String.format(todayGoalString, "0"));
                }
            }
        } else {
            todayStep.setText(String.format(todayGoalString, "0"));
        }
    }

    /**
     * Shows how long ago the last sync was, as an abbreviated span relative to now, or blanks the
     * status when no sync time exists. It then re-enables the sync button and redraws from local
     * data.
     */
    private void notConnectedUpdateUI(String connecionStatusText) {
        if (koasterBleHelper.lastSynDateWithTime() != null) {
            String timeDiff = DateUtils.getRelativeTimeSpanString(koasterBleHelper.lastSynDateWithTime().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();
            String relTime = String.format(lastSyncStr, timeDiff);
            syncStatusText.setText("" + relTime);
        } else {
            syncStatusText.setText("");
        }
        connectionText.setText(connecionStatusText);
        setSyncButtonEnable(true);
        updateUIFromLocal();
    }

    /**
     * Spin state and enabled state change together: a disabled button spins to show work in
     * progress, and an enabled one stops.
     */
    private void setSyncButtonEnable(boolean enable) {
        if (enable) {
            CommonUtil.rotateSyncButton(false, syncButton);
            syncButton.setEnabled(true);
        } else {
            syncButton.setEnabled(false);
            CommonUtil.rotateSyncButton(true, syncButton);
        }
    }

    /**
     * Sends one day-total request for syncRequestNumber and labels the status with the date
     * DateUtil.calculateDate returns for it, or with the today text when the number is 0. When
     * isConnected is false nothing is sent and only the screen is refreshed.
     */
    private void syncStart(int syncRequestNumber, boolean isConnected) {
        if (isConnected) {
            setSyncButtonEnable(false);
            String str = DateUtil.DateToString(DateUtil.calculateDate(syncRequestNumber), "dd-MM-yyyy");
            if (syncRequestNumber == 0) {
                syncStatusText.setText(R.string.todays_syncing);
            } else {
                syncStatusText.setText("" + getString(R.string.syncing) + str);
            }
            // The reply is handled in onResponse under KSTEP_SOMDAYS_TOTAL_ACTIVITY, which chains
            // the next lower request number.
            koasterBleHelper.sentCommandForSomedayTotalActivity(syncRequestNumber, this, koasterMacAddress);
        } else {
            notConnectedUpdateUI(getString(R.string.connected));
        }
    }

    /**
     * Each tab method highlights its own label and divider, greys the other two, and then rebuilds
     * the chart for its period.
     */
    private void weeklyButtonClicked() {
        weeklyBttn.setTextColor(getResources().getColor(R.color.blue_color));
        monthlyBttn.setTextColor(getResources().getColor(android.R.color.darker_gray));
        todayBttn.setTextColor(getResources().getColor(android.R.color.darker_gray));
        findViewById(R.id.monthly_devider).setVisibility(View.GONE);
        findViewById(R.id.today_devider).setVisibility(View.GONE);
        findViewById(R.id.weekly_devider).setVisibility(View.VISIBLE);
        populateDataOnGraph(KPeriod.WEEKLY);
    }

    private void todayButtonClicked() {
        todayBttn.setTextColor(getResources().getColor(R.color.blue_color));
        monthlyBttn.setTextColor(getResources().getColor(android.R.color.darker_gray));
        weeklyBttn.setTextColor(getResources().getColor(android.R.color.darker_gray));
        findViewById(R.id.monthly_devider).setVisibility(View.GONE);
        findViewById(R.id.today_devider).setVisibility(View.VISIBLE);
        findViewById(R.id.weekly_devider).setVisibility(View.GONE);
        populateDataOnGraph(KPeriod.DAILY);
    }

    private void monthlyButtonClicked() {
        weeklyBttn.setTextColor(getResources().getColor(android.R.color.darker_gray));
        monthlyBttn.setTextColor(getResources().getColor(R.color.blue_color));
        todayBttn.setTextColor(getResources().getColor(android.R.color.darker_gray));
        findViewById(R.id.monthly_devider).setVisibility(View.VISIBLE);
        findViewById(R.id.weekly_devider).setVisibility(View.GONE);
        findViewById(R.id.today_devider).setVisibility(View.GONE);
        populateDataOnGraph(KPeriod.MONTHLY);
    }

    /**
     * Today uses the 15-minute slot chart and the other periods use the day-total chart; a chart
     * without categories clears the graph instead of drawing an empty line.
     */
    private void populateDataOnGraph(KPeriod period) {
        Chart chart = null;
        if (period == KPeriod.DAILY) {
            chart = setTodaysDataOnChart();
        } else {
            chart = getFinalChart(period);
        }
        if (chart != null && chart.getCategories() != null && chart.getCategories().size() > 0) {
            setGraphData(chart, period);
        } else {
            clearGraph();
        }
    }

    public void updateDeviceAvaliability() {
        // Only one of the two layouts is visible at a time: the device panel when a device is
        // stored, or the find-device prompt when none is stored.
        if (PrefUtils.checkAnyDeviceAvaliable(this)) {
            deviceAvaLayout.setVisibility(View.VISIBLE);
            syncAndfindKoasterdevice.setVisibility(View.GONE);
        } else {
            deviceAvaLayout.setVisibility(View.GONE);
            syncAndfindKoasterdevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the wave and figure panels with the achieved panel and shows consumed and goal
     * amounts with locale number grouping; nothing changes when the helper is null.
     */
    private void goalAchieved() {
        if (koasterBleHelper != null) {
            WaterAggregateData waterAggregateData = koasterBleHelper.fetchTodaysData();
            if (waterAggregateData != null) {
                String formattedAchivedNumber = NumberFormat.getInstance().format(waterAggregateData.getTotal_consumed());
                String deviceGoal = NumberFormat.getInstance().format(PrefUtils.getDeviceGoal(this));
                String formattedString = String.format(goalAchievedStr, formattedAchivedNumber, deviceGoal);
                if (formattedString != null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formattedString);
                    // Bolds from the start up to just before the slash; for example, in
                    // 2,100/2,000 ml consumed only 2,100 is bold.
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, formattedString.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    afterAchievedGoalSteps.setText(spannableStringBuilder);
                }
            }
            findViewById(R.id.target_achieved).setVisibility(View.VISIBLE);
            waterParent.setVisibility(View.GONE);
            userParent.setVisibility(View.GONE);
            findViewById(R.id.target_not_achieved).setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of goalAchieved: it restores the wave and figure panels and hides the achieved
     * panel.
     */
    private void goalNotAchieved() {
        findViewById(R.id.target_achieved).setVisibility(View.GONE);
        findViewById(R.id.target_not_achieved).setVisibility(View.VISIBLE);
        waterParent.setVisibility(View.VISIBLE);
        userParent.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is read only on API 18 and up; below that mBluetoothAdapter keeps its earlier
     * value, and while it is null the not-supported toast is shown.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initializeBluetooth() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (mBluetoothAdapter == null) {
            CommonUtil.KstepToast(KoasterActivity.this, getResources().getString(R.string
                    .error_bluetooth_not_supported));
        } else if (!mBluetoothAdapter.isEnabled()) {
            // Asks the user to turn Bluetooth on; the answer returns to onActivityResult with
            // request code 101.
            Intent enableBtIntent = new Intent(BluetoothAdapter
                    .ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 101);
        } else {
            syncButtonClicked();
        }
    }

    /**
     * Copies the macaddress and device_name extras into preferences when present; absent extras
     * keep whatever was stored before.
     */
    public void configureKoasterDevice() {
        String mac_add = getIntent().getStringExtra("macaddress");
        if (mac_add != null) {
            PrefUtils.storeMacAddress(this, mac_add);
        }

        String device_name = getIntent().getStringExtra("device_name");
        if (device_name != null) {
            PrefUtils.storeDeviceName(this, device_name);
        }
    }

    /**
     * Takes the last_sync_date extra capped at koasterBleHelper.lastSynRequest(), or that helper
     * value alone when the extra is absent (-1). For example, an extra of 5 with a helper value of
     * 3 gives 3, and an extra of 2 gives 2.
     */
    private int getKoasterLastSyncRequestNumber() {
        int requestNo = getIntent().getIntExtra("last_sync_date", -1);
        if (requestNo != -1) {
            if (requestNo > koasterBleHelper.lastSynRequest()) {
                requestNo = koasterBleHelper.lastSynRequest();
            }
        } else {
            requestNo = koasterBleHelper.lastSynRequest();
        }
        return requestNo;
    }

    /**
     * Builds the weekly or monthly chart from stored day totals, merging them into the chart saved
     * in preferences when one decodes.
     */
    private Chart getFinalChart(KPeriod kPeriod) {
        Chart chart = new Chart();
        RealmResults<WaterAggregateData> waterAggregateDatas = getKoasterDataFromRealm(kPeriod);
        ArrayList<String> categories = new ArrayList<String>();
        ArrayList<Chart.DataList> seriesDataList = new ArrayList<Chart.DataList>();
        List<Integer> list = new ArrayList<Integer>();
        String graphData = PrefUtils.getKoasterGraphData(this, kPeriod);
        Chart fetchedChartFromLocal = new Gson().fromJson(graphData, Chart.class);

        // YEARLY returns the saved chart, or the new empty Chart when nothing decodes, without
        // using the fetched records.
        if (kPeriod == KPeriod.YEARLY) {
            if (fetchedChartFromLocal != null) {
                return fetchedChartFromLocal;
            }
            return chart;
        }
        if (waterAggregateDatas != null && !waterAggregateDatas.isEmpty()) {
            dailyActivityLineGraph.setVisibility(View.VISIBLE);

            // Merge path: start from the saved values, then, for each saved category date parsed
            // with dd MMM,yyyy, replace the value at that position with the total of the record
            // whose added_date has exactly the same millisecond time. Categories with no matching
            // record keep their saved value.
            if (fetchedChartFromLocal != null && fetchedChartFromLocal.getSeriesDataList() != null && fetchedChartFromLocal.getSeriesDataList().get(0).getData() != null) {
                for (Integer i : Arrays.asList(fetchedChartFromLocal.getSeriesDataList().get(0).getData())) {
                    list.add(i);
                }
                ArrayList<String> arrayData = fetchedChartFromLocal.getCategories();
                Chart.DataList dataList = chart.new DataList();
                int index = 0;
                for (String localDate : arrayData) {
                    Date date = DateUtil.stringToDate(localDate, "dd MMM,yyyy");
                    for (WaterAggregateData data : waterAggregateDatas) {
                        if (data.getAdded_date().getTime() == date.getTime()) {
                            // index follows the category position, so this relies on the saved
                            // data holding one value per category.
                            list.set(index, data.getTotal_consumed());
                            break;
                        }
                    }
                    index++;
                }
                Integer[] values = new Integer[list.size()];
                list.toArray(values);
                dataList.setData(values);
                seriesDataList.add(dataList);
                chart.setCategories(arrayData);
                chart.setSeriesDataList(seriesDataList);
                return chart;
            } else {
                // Without a usable saved chart, the chart gets one point per record in query
                // order, each labelled with its date as dd-MM-yyyy.
                Chart.DataList dataList = chart.new DataList();
                for (WaterAggregateData data : waterAggregateDatas) {
                    categories.add(DateUtil.DateToString(data.getAdded_date(), "dd-MM-yyyy"));
                    list.add(data.getTotal_consumed());
                }
                Integer[] values = new Integer[list.size()];
                list.toArray(values);
                dataList.setData(values);
                seriesDataList.add(dataList);
                chart.setCategories(categories);
                chart.setSeriesDataList(seriesDataList);
                return chart;
            }
        } else {
            // With no local records, it falls back to the saved chart when one decodes, and
            // otherwise to the empty chart.
            if (fetchedChartFromLocal != null) {
                return fetchedChartFromLocal;
            }
        }
        return chart;
    }

    /**
     * Same merge-or-build scheme as getFinalChart, but over today's 15-minute slot records from
     * fetchTodaysWater96SlotsData, comparing each slot's added_date with each saved category date.
     */
    private Chart setTodaysDataOnChart() {
        Chart chart = new Chart();
        DateTimeFormatter hhmm = DateTimeFormat.forPattern("HH:mm");
        RealmResults<WaterSlotData> todaysSlots = koasterBleHelper.fetchTodaysWater96SlotsData();
        ArrayList<String> categories = new ArrayList<String>();
        ArrayList<Chart.DataList> seriesDataList = new ArrayList<Chart.DataList>();
        List<Integer> list = new ArrayList<Integer>();
        String graphData = PrefUtils.getKoasterGraphData(this, KPeriod.DAILY);
        Chart fetchedChartFromLocal = new Gson().fromJson(graphData, Chart.class);

        if (todaysSlots != null && !todaysSlots.isEmpty()) {
            dailyActivityLineGraph.setVisibility(View.VISIBLE);
            if (fetchedChartFromLocal != null) {
                for (Integer i : Arrays.asList(fetchedChartFromLocal.getSeriesDataList().get(0).getData())) {
                    list.add(i);
                }
                ArrayList<String> arrayData = fetchedChartFromLocal.getCategories();
                Chart.DataList dataList = chart.new DataList();
                int index = 0;
                for (String localDate : arrayData) {
                    Date date = DateUtil.stringToDate(localDate, "dd MMM,yyyy");
                    for (WaterSlotData data : todaysSlots) {
                        if (data.getAdded_date().getTime() == date.getTime()) {
                            list.set(index, data.getTotal_consumed());
                            break;
                        }
                    }
                    index++;
                }
                Integer[] values = new Integer[list.size()];
                list.toArray(values);
                dataList.setData(values);
                seriesDataList.add(dataList);
                chart.setCategories(arrayData);
                chart.setSeriesDataList(seriesDataList);
                return chart;
            } else {
                Chart.DataList dataList = chart.new DataList();
                for (WaterSlotData data : todaysSlots) {
                    // each slot covers 15 minutes of the day
                    LocalTime startTime = hhmm.parseLocalTime("00:00").plusMinutes((data.getTime_slot() * 15));
                    // For example, slot 0 is labelled 00:00, slot 5 is labelled 01:15 and slot 95
                    // is labelled 23:45.
                    categories.add("" + hhmm.print(startTime));
                    list.add(data.getTotal_consumed());
                }
                Integer[] values = new Integer[list.size()];
                list.toArray(values);
                dataList.setData(values);
                seriesDataList.add(dataList);
                chart.setCategories(categories);
                chart.setSeriesDataList(seriesDataList);
                return chart;
            }
        } else {
            if (fetchedChartFromLocal != null) {
                return fetchedChartFromLocal;
            }
        }
        return chart;
    }

    /**
     * Converts a Chart into MPAndroidChart LineData: one LineDataSet per series, x positions from
     * each value's index and labels from the categories, with axes styled before setData.
     */
    private void setGraphData(Chart activityChart, KPeriod kPeriod) {
        graphLabel.setVisibility(View.VISIBLE);
        dailyActivityLineGraph.setDescription("");
        dailyActivityLineGraph.setNoDataTextDescription("");
        dailyActivityLineGraph.setDescriptionColor(R.color.blue_color);

        MyMarkerView markerView = new MyMarkerView(this, R.layout.kcustom_marker_view);
        dailyActivityLineGraph.setMarkerView(markerView);

        dailyActivityLineGraph.setTouchEnabled(true);
        dailyActivityLineGraph.setDragEnabled(true);
        dailyActivityLineGraph.setScaleEnabled(true);
        dailyActivityLineGraph.setPinchZoom(true);
        ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>();

        dailyActivityLineGraph.getXAxis().setDrawGridLines(true);
        dailyActivityLineGraph.getAxisLeft().setDrawGridLines(true);
        ArrayList<String> labels = new ArrayList<String>();

        ArrayList<String> arrayData = new ArrayList<String>();
        if (activityChart.getCategories() != null) {
            arrayData.addAll(activityChart.getCategories());
        }
        // One extra empty label follows the categories, so the x axis has one more label than
        // there are points; for example, 7 weekly values get 8 labels.
        arrayData.add("");

        ArrayList<Chart.DataList> seriesDataList = new ArrayList<>();
        if (activityChart.getSeriesDataList() != null) {
            seriesDataList.addAll(activityChart.getSeriesDataList());
        }

        final int[] COLORFUL_COLORS = com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS;

        final int[] LIBERTY_COLORS = com.github.mikephil.charting.utils.ColorTemplate.LIBERTY_COLORS;

        final int[] PASTEL_COLORS = com.github.mikephil.charting.utils.ColorTemplate.PASTEL_COLORS;

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int color : COLORFUL_COLORS) {
            colors.add(color);
        }

        for (int color : LIBERTY_COLORS) {
            colors.add(color);
        }

        for (int color : PASTEL_COLORS) {
            colors.add(color);
        }

        for (String localDate : arrayData) {
            labels.add(localDate);
        }

        for (int i = 0; i < seriesDataList.size(); i++) {
            Chart.DataList activityDataList = seriesDataList.get(i);
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            int count = 0;
            // Entry takes the value and its x index; count restarts at 0 for each series, so every
            // series lines up with the same labels.
            for (int value : activityDataList.getData()) {
                yVals.add(new Entry(value, count));
                count++;
            }

            LineDataSet dataSet = new LineDataSet(yVals, activityDataList.getName());
            dataSet.setColor(getResources().getColor(R.color.blue_color));
            dataSet.setCircleColor(getResources().getColor(R.color.blue_color));
            dataSet.setLineWidth(3f);
            // Daily charts draw no point circles; weekly and monthly charts show circles of size 5
            // at each point.
            if (kPeriod == KPeriod.DAILY) {
                dataSet.setCircleSize(0f);
            } else {
                dataSet.setCircleSize(5f);
            }
            dataSet.setDrawCircleHole(false);
            dataSet.setValueTextSize(9f);
            dataSet.setFillAlpha(65);
            dataSet.setDrawFilled(false);
            dataSet.setDrawValues(false);
            dataSets.add(dataSet);

            // Animation, legend form and background are set inside the series loop, so they are
            // applied once per series, and not at all when there is no series.
            dailyActivityLineGraph.animateX(1000);
            Legend legend = dailyActivityLineGraph.getLegend();
            legend.setForm(Legend.LegendForm.LINE);
            dailyActivityLineGraph.invalidate();
            dailyActivityLineGraph.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            dailyActivityLineGraph.setDrawGridBackground(false);
        }
        LineData lineData = new LineData(labels, dataSets);
        XAxis xAxis = dailyActivityLineGraph.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = dailyActivityLineGraph.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // The left axis starts at 0 and the right axis is hidden, so the scale only rises from
        // zero consumption.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setStartAtZero(true);
        dailyActivityLineGraph.getAxisRight().setEnabled(false);

        // Data is attached last, after the axes are configured.
        dailyActivityLineGraph.setData(lineData);
    }

    public RealmResults<WaterAggregateData> getKoasterDataFromRealm(KPeriod kPeriod) {
        if (kPeriod == KPeriod.MONTHLY) {
            // Formatting today as dd-MM-yyyy and parsing it back drops the time of day, giving
            // midnight as the reference date for the query.
            RealmResults<WaterAggregateData> monthlyData = koasterBleHelper.fetchMonthyData(DateUtil.stringToDate(DateUtil.DateToString(new Date(), "dd-MM-yyyy"), "dd-MM-yyyy"));

            monthlyData.sort("added_date", Sort.ASCENDING);
            return monthlyData;
        } else {
            RealmResults<WaterAggregateData> realmResults = koasterBleHelper.fetchWeeklyData(DateUtil.stringToDate(DateUtil.DateToString(new Date(), "dd-MM-yyyy"), "dd-MM-yyyy"));
            realmResults.sort("added_date", Sort.ASCENDING);
            return realmResults;
        }
    }

    private void visibiltyConfigure() {
        // The back button is hidden only when no requesting package name is stored; any stored
        // name, matching or not, wires the button to onBackPressed, and the two cases differ only
        // in the error log.
        if (PrefUtils.getReqPkgName(this) != null) {
            if (PrefUtils.getReqPkgName(this).toLowerCase().contains("com.seltemex.android.kfit.ui.HomeActivity")) {
                backButtonEnable();
            } else {
                backButtonEnable();
                Logger.e(TAG, "invalid pkg name");
            }
        } else {
            disableBackButton();
            Logger.e(TAG, "app is B2C ");
        }
    }

    private void backButtonEnable() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void disableBackButton() {
        findViewById(R.id.back).setVisibility(View.GONE);
    }

    /**
     * Turns adapter and link events into the same disconnected handling that onConnectionMessage
     * uses: set the flag, then refresh the screen from local data.
     */
    public class BluetoothReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String broadcastAction;
            switch (action) {
                // Link-up is ignored here; a connection is only confirmed through
                // onConnectionMessage.
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    PrefUtils.setDeviceDisconnected(KoasterActivity.this, true);
                    notConnectedUpdateUI(getString(R.string.disconnected));
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (state == BluetoothAdapter.STATE_OFF) {
                        broadcastAction = "Bluetooth is off";
                        Logger.d("BroadcastActions", broadcastAction);
                        PrefUtils.setDeviceDisconnected(KoasterActivity.this, true);
                        notConnectedUpdateUI(getString(R.string.disconnected));
                    } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                        broadcastAction = "Bluetooth is turning off";
                        CommonUtil.KstepToast(context, broadcastAction);
                        Logger.d("BroadcastActions", broadcastAction);
                        PrefUtils.setDeviceDisconnected(KoasterActivity.this, true);
                        notConnectedUpdateUI(getString(R.string.disconnected));
                    } else if (state == BluetoothAdapter.STATE_ON) {
                        broadcastAction = "Bluetooth is on";
                        Logger.d("BroadcastActions", broadcastAction);
                    }
                    break;
            }
        }
    }

    /**
     * Starts a background thread that posts to a Handler created on the calling thread, then moves
     * the label at once through changeProgress without waiting for that thread.
     */
    public void updateProgressOnUI(final int progress) {
        final Handler myHandler = new Handler();
        waterProgress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop runs progress+1 times, 25 ms apart, and each pass posts the same
                    // capped value. For example, progress 40 posts setProgress(40) 41 times over
                    // about one second, and progress 120 posts 85 a total of 121 times.
                    while (waterProgress <= progress) {
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The wave is capped at 85, the same cap changeProgress applies to
                                // the label offset.
                                if (progress > 85) {
                                    todayProgress.setProgress(85);
                                } else {
                                    todayProgress.setProgress(progress);
                                }
                            }
                        });
                        waterProgress++;
                        Thread.sleep(25);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        changeProgress(progress);
    }

    /**
     * The label's resting y position, captured after the first layout; changeProgress always
     * offsets from this value, not from the current position, so repeated calls do not add up.
     */
    private float yCoordinate;

    private void changeProgress(final int progress) {
        int progressFinal = progress;
        if (progress > 85) {
            progressFinal = 85;
        }

        // Computed in integers before the float conversion: a 60 px label at 50% rises 3000/100 =
        // 30 px, and any progress above 85 rises the 85% amount, 51 px.
        float yoffset = (todayStep.getHeight() * progressFinal) / 100;
        float xOffset = 0;
        // xOffset is 0, so the label and the arrow keep their horizontal positions.
        todayStep.setX(todayStep.getX() + xOffset);
        todayStep.setY(yCoordinate - yoffset);

        arrow.setX(arrow.getX() + xOffset);
        // The arrow takes the same y as the label, so the two move together.
        arrow.setY(yCoordinate - yoffset);
        blinkArrow();
    }

    private void blinkArrow() {
        // Fades the arrow in from fully transparent and back again without end; each call starts a
        // new animation on the arrow view.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        arrow.startAnimation(anim);
    }
}
