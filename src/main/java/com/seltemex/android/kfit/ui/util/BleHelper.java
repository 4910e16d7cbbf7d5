/*
 * Finds one Bluetooth LE device by MAC address with SweetBlue and either writes a single payload
 * to it (write) or reads from it (fetchKstepData). Both paths share one shape: start a 30-second
 * HandleTimeout, scan, stop the scan on the first event whose MAC matches, connect, and act once
 * the device reaches INITIALIZED. The read path runs bleTransaction, which enables notifications
 * and then has receiveKStepData send a fixed sequence of commands. Progress, data and failures go
 * to the UI as broadcasts built from the action and extra constants. The instance fields
 * isDeviceSuccessfullyFound, availableDevices, eventList and dialog are shared by every scan on
 * one instance, and the timer's onFinish reads them.
 */
package com.seltemex.android.kfit.ui.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.idevicesinc.sweetblue.BleDevice;
import com.idevicesinc.sweetblue.BleDeviceState;
import com.idevicesinc.sweetblue.BleManager;
import com.idevicesinc.sweetblue.BleTransaction;
import com.seltemex.android.kfit.bean.KfitBleDevice;
import com.seltemex.android.kfit.bean.UserActivity;
import com.seltemex.android.kfit.exception.KfitException;
import com.seltemex.android.kfit.neckposture.helper.Logger;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.PrefUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * One helper per Context; each public call starts its own scan and timer but reuses the same
 * instance state.
 */
public class BleHelper {

    private static String TAG = BleHelper.class.getSimpleName();

    /*
     * Bluetooth UUID
     */
    private static final UUID MY_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    /**
     * READ_UUID is the characteristic whose notifications carry the device's replies; every
     * command in this class is written to MY_UUID.
     */
    private static final UUID READ_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    /**
     * ACTION_DATA_AVAILABLE carries raw notification bytes in EXTRA_DATA, ACTION_DEVICE_BLE_STATUS
     * carries a BleStatus in EXTRA_BLE_STATUS, and ACTION_DEVICE_READ_WRITE_STATUS carries
     * SweetBlue's read/write Status in EXTRA_READ_WRITE_STATUS.
     */
    public static final String ACTION_DATA_AVAILABLE = "com.kfit.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DEVICE_BLE_STATUS = "com.kfit.bluetooth.le.ACTION_DEVICE_BLE_STATUS";
    public static final String EXTRA_DATA = "com.kfit.bluetooth.le.EXTRA_DATA";
    public static final String EXTRA_BLE_STATUS = "com.kfit.bluetooth.le.EXTRA_BLE_STATUS";
    public static final String ACTION_DEVICE_READ_WRITE_STATUS = "com.kfit.bluetooth.le.ACTION_DEVICE_READ_WRITE_STATUS";
    public static final String EXTRA_READ_WRITE_STATUS = "com.kfit.bluetooth.le.EXTRA_READ_WRITE_STATUS";


    /**
     * Holds the bytes of the most recent command; receiveKStepData overwrites it before each
     * write.
     */
    private byte[] dataStringByte;
    private String[] dataString;

    private Context mContext;
    /**
     * Only write() with showProgressBar creates it, and it keeps the last dialog between calls; it
     * is dismissed on write success, write failure, connection failure or timeout.
     */
    private ProgressDialog dialog = null;
    private SharedPreferences devicePrefs;
    private BleManager bleManager;
    /**
     * Every connection state event seen by fetchKstepData is appended and nothing removes them, so
     * the list grows across syncs; only the last entry is reported on timeout.
     */
    private ArrayList<String> eventList = new ArrayList<>();
    /**
     * Reset to false when each scan starts and set true on the first MAC match;
     * HandleTimeout.onFinish reports a failure only while it is still false.
     */
    private boolean isDeviceSuccessfullyFound;
    /**
     * Collects every device reported during a scan so a timeout can report what was visible;
     * fetchKstepData clears it, write() does not.
     */
    private HashSet<BleDevice> availableDevices = new HashSet<>();

    public BleHelper(Context mContext) {
        this.mContext = mContext;
        devicePrefs = mContext.getSharedPreferences("default.prefs", Context.MODE_PRIVATE);

        //obtain the BleManager instance for this Context
        bleManager = BleManager.get(mContext);
    }

    /**
     * Used to write data to device
     */
    public void write(final byte[] data, final String macAddress, boolean showProgressBar) {
        // The dialog is assigned before the scan starts, so every callback below can dismiss the
        // same instance.
        if (showProgressBar) {
            dialog = CommonUtil.createProgressDailogue(mContext, "Writing Data");
            dialog.show();
        }

        // If the target is already known and some device is in DISCOVERED state, undiscovering the
        // target lets the new scan report it again as DISCOVERED and reach the connect branch. The
        // second check matches any discovered device, not this one specifically.
        if ((bleManager.hasDevice(macAddress)) && (bleManager.hasDevice(BleDeviceState.DISCOVERED))) {
            final BleDevice remoteDevice = bleManager.getDevice(macAddress);
            this.bleManager.undiscover(remoteDevice);
        }

        // The flag must be cleared before the timer starts; otherwise a stale true from an earlier
        // scan would suppress this scan's timeout report.
        isDeviceSuccessfullyFound = false;
        // A 30,000 ms countdown with 1,000 ms ticks; only onFinish does work.
        final HandleTimeout handleTimeout = new HandleTimeout(30000, 1000);
        handleTimeout.start();

        //Start scanning for devices
        this.bleManager.startScan(new BleManager.DiscoveryListener() {
            @Override
            public void onEvent(DiscoveryEvent discoveryEvent) {
                Log.d("Mac Add", discoveryEvent.device().getMacAddress());
                // Each reported device is recorded before the MAC check, so the timeout report
                // lists non-matching devices too.
                availableDevices.add(discoveryEvent.device());
                // Exact, case-sensitive string comparison against the caller's MAC address.
                if (discoveryEvent.device().getMacAddress().equals(macAddress)) {
                    bleManager.stopScan();
                    isDeviceSuccessfullyFound = true;
                    // The timer is cancelled on any matching event, before the lifecycle check, so
                    // a matching event that does not connect also prevents the TIME_OUT report.
                    handleTimeout.cancel();
                    // Connects on a DISCOVERED or REDISCOVERED event; an UNDISCOVERED event for
                    // the matching device stops the scan without connecting.
                    if (discoveryEvent.was(BleManager.DiscoveryListener.LifeCycle.DISCOVERED) || discoveryEvent.was(BleManager.DiscoveryListener.LifeCycle.REDISCOVERED)) {
                        final BleDevice device = discoveryEvent.device();
                        device.connect(new BleDevice.StateListener() {
                            @Override
                            public void onEvent(BleDevice.StateListener.StateEvent stateEvent) {
                                Log.e(TAG, "StateEvent:" + stateEvent.toString());
                                // Writing before INITIALIZED would hit a device whose services are
                                // not ready, so the payload waits for this state.
                                if (stateEvent.didEnter(BleDeviceState.INITIALIZED)) {
                                    // A single write with no retry; the listener turns its outcome
                                    // into either dismissing the dialog or showing a failure
                                    // toast.
                                    stateEvent.device().write(MY_UUID, data, new BleDevice.ReadWriteListener() {
                                        @Override
                                        public void onEvent(ReadWriteEvent event) {
                                            if (event.wasSuccess()) {
                                                Log.i("", "Write successful");
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            } else {
                                                if (dialog != null && dialog.isShowing())
                                                    dialog.dismiss();
                                                // Failures are only shown to the user here; write()
                                                // sends no broadcast for them.
                                                Toast.makeText(mContext, "Write failed, please try again", Toast.LENGTH_LONG).show();
                                                Log.e(TAG, "ReadWriteEvent:" + event.status().toString());
                                            }
                                        }
                                    });
                                }
                            }
                        }, new BleDevice.ConnectionFailListener() {
                            @Override
                            public Please onEvent(ConnectionFailEvent connectionFailEvent) {
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                                // A connection failure gets the same toast as a write failure, so
                                // the user cannot tell them apart.
                                Toast.makeText(mContext, "Write failed, please try again", Toast.LENGTH_LONG).show();
                                return null;
                            }
                        });
                    }
                }
            }
        });


    }

    /**
     * Entry point to fetch data from KStep Device
     *
     * @param macAddress
     */
    public void fetchKstepData(String macAddress) {
        // Clears the devices from any previous scan so a timeout report lists only this scan's
        // results.
        availableDevices.clear();
        isDeviceSuccessfullyFound = false;
        final HandleTimeout handleTimeout = new HandleTimeout(30000, 1000);
        handleTimeout.start();

        // The listener is built before the undiscover step and the scan start below, so it is
        // ready to handle the first event.
        final BleManager.DiscoveryListener discoveryListener = new BleManager.DiscoveryListener() {
            @Override
            public void onEvent(DiscoveryEvent discoveryEvent) {
                Log.e(TAG, "DiscoveryEvent:" + discoveryEvent.lifeCycle());

                Log.d("Mac Add", discoveryEvent.device().getMacAddress());

                availableDevices.add(discoveryEvent.device());

                // Sent for every discovery event, including events for other devices, so the UI
                // may receive SEARCHING many times.
                sendBleBroadcast(ACTION_DEVICE_BLE_STATUS, null, BleStatus.SEARCHING);
                if (discoveryEvent.device().getMacAddress().equals(macAddress)) {
                    bleManager.stopScan();

                    isDeviceSuccessfullyFound = true;

                    // Sent on any matching event, even a lifecycle that does not lead to a
                    // connect.
                    sendBleBroadcast(ACTION_DEVICE_BLE_STATUS, null, BleStatus.CONNECTING);

                    handleTimeout.cancel();

                    if (discoveryEvent.was(BleManager.DiscoveryListener.LifeCycle.DISCOVERED) || discoveryEvent.was(BleManager.DiscoveryListener.LifeCycle.REDISCOVERED)) {
                        final BleDevice device = discoveryEvent.device();
                        device.connect(new BleDevice.StateListener() {
                            @Override
                            public void onEvent(BleDevice.StateListener.StateEvent stateEvent) {
                                Log.e(TAG, "StateEvent:" + stateEvent.toString());
                                // Records the state history so HandleTimeout can report the latest
                                // event to Crashlytics.
                                eventList.add(stateEvent.toString());
                                if (stateEvent.didEnter(BleDeviceState.INITIALIZED)) {
                                    sendBleBroadcast(ACTION_DEVICE_BLE_STATUS, null, BleStatus.INITIALIZING);
                                    // Runs the shared bleTransaction, which enables notifications
                                    // and then triggers the command sequence.
                                    stateEvent.device().performTransaction(bleTransaction);
                                }
                            }
                        }, new BleDevice.ConnectionFailListener() {
                            @Override
                            public Please onEvent(ConnectionFailEvent connectionFailEvent) {
                                // Converts SweetBlue's failure status to the app's BleStatus so
                                // receivers only need to handle one enum.
                                sendBleBroadcast(ACTION_DEVICE_BLE_STATUS, null, getStatus(connectionFailEvent.status()));
                                return null;
                            }
                        });
                    }
                }
            }
        };

        // Same re-discovery step as in write(): undiscover the target so the scan raises a fresh
        // DISCOVERED event for it.
        if ((bleManager.hasDevice(macAddress)) && (bleManager.hasDevice(BleDeviceState.DISCOVERED))) {
            final BleDevice remoteDevice = bleManager.getDevice(macAddress);
            this.bleManager.undiscover(remoteDevice);
        }
        //Start scanning for devices
        this.bleManager.startScan(discoveryListener);

    }


    /**
     * is used to read data from the device
     */
    BleTransaction bleTransaction = new BleTransaction() {
        @Override
        protected void start(final BleDevice device) {
            // A single listener handles both the confirmation that notifications are enabled and
            // every notification that follows.
            device.enableNotify(READ_UUID, new BleDevice.ReadWriteListener() {
                @Override
                public void onEvent(ReadWriteEvent event) {
                    if (event.wasSuccess()) {
                        // Commands are sent only after notifications are on, so replies to them
                        // are not lost.
                        if (event.type() == BleDevice.ReadWriteListener.Type.ENABLING_NOTIFICATION) {
                            receiveKStepData(device);
                        } else if (event.isNotification()) {
                            Log.i("", "STatus " + event.status().toString());
                            // Raw reply bytes go to the UI unparsed; receivers decode them.
                            sendBleBroadcast(ACTION_DATA_AVAILABLE, event.data(), null);
                            // Hex dump for the log only; for example, bytes 0x01 and 0xAF become
                            // "01 AF ".
                            final StringBuilder stringBuilder = new StringBuilder(event.data().length);
                            for (byte byteChar : event.data())
                                stringBuilder.append(String.format("%02X ", byteChar));
                            Log.i("", "DATA Recieved:  HEX: " + stringBuilder.toString());
                        }
                    } else {
                        try {
                            // Receivers get the failure status first; the exception is thrown and
                            // caught at once only to log a message.
                            sendReadWriteBroadcast(ACTION_DEVICE_READ_WRITE_STATUS, event.status());
                            throw new KfitException("Failed to read Data: " + event.status().toString());
                        } catch (KfitException e) {
                            Logger.e(TAG, "" + e.toString());
                        }
                    }
                }
            });
        }
    };

    /**
     * is used to write particular instructions to KStep
     */
    private void receiveKStepData(BleDevice device) {

        // Number of past days to request; it is set from the newest stored activity, from the
        // stored device's sync date, or to 29.
        Long daysDifference = 0L;
        Realm realm = Realm.getInstance(mContext);
        RealmResults<UserActivity> realmActivities = realm.where(UserActivity.class).findAll();
        // Sorts newest first so first() is the latest stored activity.
        realmActivities.sort("added_date", Sort.DESCENDING);
        if (realmActivities != null && !realmActivities.isEmpty()) {
            UserActivity userActivity = realmActivities.first();
            Date lastSyncedDate;
            if (userActivity != null) {
                lastSyncedDate = userActivity.getAdded_date();
                Date currentDate = new Date();
                // DateUtil.daysBetween compares now with the last stored activity date; its sign
                // and rounding decide how many days the loop below requests.
                daysDifference = DateUtil.daysBetween(currentDate, lastSyncedDate);
                Log.d("BLE HELPER", "last sync date:" + lastSyncedDate);
            } else {
                // With no usable activity, the date from the stored device details is used
                // instead; 0 means none is available.
                long kstepAddedDate = getKstepAddedDate();
                if (kstepAddedDate != 0) {
                    Date kstepAddedDateCalendar = new Date(kstepAddedDate);
                    Date currentDate = new Date();
                    daysDifference = DateUtil.daysBetween(currentDate, kstepAddedDateCalendar);
                    Log.d("KSTEP ADDED DATE ", kstepAddedDateCalendar.toString() + " difference " + daysDifference);
                } else {
                    // With no date at all, the widest window of 29 days is requested.
                    daysDifference = 29L;
                }
            }
        } else {
            long kstepAddedDate = getKstepAddedDate();
            if (kstepAddedDate != 0) {
                Date kstepAddedDateCalendar = new Date(kstepAddedDate);
                Date currentDate = new Date();
                daysDifference = DateUtil.daysBetween(currentDate, kstepAddedDateCalendar);
                Log.d("KSTEP ADDED DATE ", kstepAddedDateCalendar.toString() + " difference " + daysDifference);
            } else {
                daysDifference = 29L;
            }
        }

        // Caps the window so the loop sends at most 30 day requests (days 29 down to 0).
        if (daysDifference > 29) {
            daysDifference = 29L;
        }

        Calendar calendar = Calendar.getInstance();
        // The year is sent as an offset from 2000, giving two digits for years 2000 to 2099.
        Integer year = calendar.get(Calendar.YEAR) - 2000;
        // Calendar.MONTH is zero-based, so 1 is added to get months 1 to 12.
        Integer month = calendar.get(Calendar.MONTH) + 1;
        Integer date = calendar.get(Calendar.DATE);
        // HOUR_OF_DAY gives 0 to 23, so the device receives 24-hour time.
        Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
        Integer min = calendar.get(Calendar.MINUTE);
        Integer sec = calendar.get(Calendar.SECOND);

        Log.i("SweetBlueExample", device.getName_debug() + " just initialized!");

        /**
         * Setting Current Date and Time in KSTEP
         */
        String[] dataString = CommonUtil.createDataStringArray(0);
        // Starts from the blank command-0 template and fills slot 0 with command "01" and slots 1
        // to 6 with the date and time as decimal strings; createDataByteArray turns them into
        // bytes.
        dataString[0] = "01";
        dataString[1] = "" + year;
        dataString[2] = "" + month;
        dataString[3] = "" + date;
        dataString[4] = "" + hour;
        dataString[5] = "" + min;
        dataString[6] = "" + sec;
        dataStringByte = CommonUtil.createDataByteArray(dataString);
        // These writes are sent one after another without waiting for a result; replies arrive
        // later as notifications handled in bleTransaction. The order sets the device clock first,
        // then asks for the instant, per-day, profile and target data.
        device.write(MY_UUID, dataStringByte);

        Log.d("BLE HELPER", "Trying to read instant activity details");
        /**
         * Trying to Read Instant Details
         */
        dataString = CommonUtil.createDataStringArray(9);
        dataStringByte = CommonUtil.createDataByteArray(dataString);
        device.write(MY_UUID, dataStringByte);

        // Counts down from the oldest day to 0, sending commands 7 and 43 for each day. For
        // example, with daysDifference 3 this sends four pairs for days 3, 2, 1 and 0. A negative
        // difference sends none.
        for (long day = daysDifference; day >= 0; day--) {

            dataString = CommonUtil.createDataStringArray(7, (int) day);
            dataStringByte = CommonUtil.createDataByteArray(dataString);
            device.write(MY_UUID, dataStringByte);

            dataString = CommonUtil.createDataStringArray(43, (int) day);
            dataStringByte = CommonUtil.createDataByteArray(dataString);
            device.write(MY_UUID, dataStringByte);
        }
        Log.d(TAG, "Trying to read user profile data in device");
        // Command 42, which per the log message reads the user profile stored on the device.
        dataString = CommonUtil.createDataStringArray(42);
        dataStringByte = CommonUtil.createDataByteArray(dataString);
        device.write(MY_UUID, dataStringByte);

        Log.d(TAG, "Trying to read target steps");
        dataString = CommonUtil.createDataStringArray(0);
        // Overwrites slot 0 of a blank template with "4B", which per the log message reads the
        // target steps.
        dataString[0] = "4B";
        dataStringByte = CommonUtil.createDataByteArray(dataString);
        device.write(MY_UUID, dataStringByte);

        // The Realm is closed only after all commands are issued; nothing here reads the results
        // afterwards.
        realm.close();
    }

    /**
     * Returns getLastSyncDate() of the stored KfitBleDevice in milliseconds, or 0 when there is no
     * stored device or reading it throws; callers treat 0 as having no date.
     */
    private long getKstepAddedDate() {
        long kstepAddedDate = 0;
        try {
            KfitBleDevice kStepDevice = PrefUtils.getKstepDetails(mContext);
            if (kStepDevice != null) {
                kstepAddedDate = kStepDevice.getLastSyncDate();
                Log.d("getKstepAddedDate", kstepAddedDate + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kstepAddedDate;
    }

    /**
     * sends a broadcast to update the UI
     *
     * @param action Action to be sent
     * @param data   the data response
     */
    private void sendBleBroadcast(final String action,
                                  final byte[] data,
                                  BleStatus status) {
        // The intent has no component or package set, so it is sent as an implicit broadcast.
        final Intent intent = new Intent();
        intent.setAction(action);

        // Only the extra that matches the action is attached; any other action is sent without
        // extras.
        if (action.equals(ACTION_DATA_AVAILABLE)) {
            intent.putExtra(EXTRA_DATA, data);
        } else if (action.equals(ACTION_DEVICE_BLE_STATUS)) {
            intent.putExtra(EXTRA_BLE_STATUS, status);
        }
        mContext.sendBroadcast(intent);
    }

    private void sendReadWriteBroadcast(final String action,
                                        BleDevice.ReadWriteListener.Status readWriteStatus) {
        final Intent intent = new Intent();
        intent.setAction(action);

        // Attaches the status only for the read/write action; any other action is sent bare.
        if (action.equals(ACTION_DEVICE_READ_WRITE_STATUS)) {
            intent.putExtra(EXTRA_READ_WRITE_STATUS, readWriteStatus);
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * Brings three groups into one type that broadcast receivers read: the ten connection failure
     * states mapped by getStatus, the discovery lifecycle names, and this class's own progress and
     * outcome states.
     */
    public enum BleStatus {
        ALREADY_CONNECTING_OR_CONNECTED,
        NULL_DEVICE,
        NATIVE_CONNECTION_FAILED,
        DISCOVERING_SERVICES_FAILED,
        BONDING_FAILED,
        AUTHENTICATION_FAILED,
        INITIALIZATION_FAILED,
        ROGUE_DISCONNECT,
        EXPLICIT_DISCONNECT,
        BLE_TURNING_OFF,
        DISCOVERED,
        REDISCOVERED,
        UNDISCOVERED,
        INITIALIZING,
        CONNECTING,
        TIME_OUT, SEARCHING,
        SUCCESS, DATA_NOT_AVALIABLE, NOT_CONNECTED;

        /**
         * Text shown for the status, e.g. "Searching", "Time out".
         */
        public String getName() {
            // Keeps the first letter, lowercases the rest and turns underscores into spaces; for
            // example, NULL_DEVICE becomes "Null device".
            return name().charAt(0) + name().substring(1).toLowerCase().replace('_', ' ');
        }
    }

    /**
     * Maps each SweetBlue failure to the BleStatus of the same name; a null status throws
     * NullPointerException from the switch.
     */
    private BleStatus getStatus(BleDevice.ConnectionFailListener.Status status) {
        switch (status) {
            case ALREADY_CONNECTING_OR_CONNECTED:
                return BleStatus.ALREADY_CONNECTING_OR_CONNECTED;
            case NULL_DEVICE:
                return BleStatus.NULL_DEVICE;

            case NATIVE_CONNECTION_FAILED:
                return BleStatus.NATIVE_CONNECTION_FAILED;
            case DISCOVERING_SERVICES_FAILED:
                return BleStatus.DISCOVERING_SERVICES_FAILED;
            case BONDING_FAILED:
                return BleStatus.BONDING_FAILED;

            case AUTHENTICATION_FAILED:
                return BleStatus.AUTHENTICATION_FAILED;
            case INITIALIZATION_FAILED:
                return BleStatus.INITIALIZATION_FAILED;
            case ROGUE_DISCONNECT:
                return BleStatus.ROGUE_DISCONNECT;

            case EXPLICIT_DISCONNECT:
                return BleStatus.EXPLICIT_DISCONNECT;
            case BLE_TURNING_OFF:
                return BleStatus.BLE_TURNING_OFF;
            // Any status not listed here is reported as NULL_DEVICE.
            default:
                return BleStatus.NULL_DEVICE;
        }
    }

    /**
     * Name and MAC pair used only to serialize the seen devices into JSON for the timeout report.
     */
    private class Kstep {
        private String name;
        private String macAdd;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMacAdd() {
            return macAdd;
        }

        public void setMacAdd(String macAdd) {
            this.macAdd = macAdd;
        }
    }

    /**
     * Inner class, so it reads and changes the helper's flag, scan, dialog and lists; its
     * callbacks run on the thread that owns the Looper it was created on.
     */
    public class HandleTimeout extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public HandleTimeout(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // If a matching device was seen, cancel() has normally already stopped the timer; this
            // check also covers a match that arrives just before the timer finishes.
            if (!isDeviceSuccessfullyFound) {
                // Stops the scan that never found the target so it does not keep running after the
                // TIME_OUT report.
                bleManager.stopScan();
                Log.d("onFinish", "device not found sending report");
                sendBleBroadcast(ACTION_DEVICE_BLE_STATUS, null, BleStatus.TIME_OUT);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // Copies each seen device's name and MAC address into a Kstep for serialization.
                ArrayList<Kstep> kstepArrayList = new ArrayList<>();
                for (BleDevice bleDevice : availableDevices) {
                    Kstep kstep = new Kstep();
                    kstep.setName(bleDevice.getName_debug());
                    kstep.setMacAdd(bleDevice.getMacAddress());
                    kstepArrayList.add(kstep);
                }
                try {
                    // Reports the last recorded connection state, if any, as a non-fatal
                    // Crashlytics exception.
                    if (!eventList.isEmpty()) {
                        // Throwing and catching here only wraps the last connection state event in
                        // an exception so Crashlytics can send it.
                        throw new KfitException(eventList.get(eventList.size() - 1).toString());
                    }
                } catch (KfitException e) {
                    Crashlytics.logException(e);
                }
                try {
                    Gson gsonBuilder = new Gson();
                    // Gson serializes each Kstep's name and macAdd fields into a JSON array, such
                    // as [{"name":"…","macAdd":"…"}].
                    JsonArray jsonSyncbody = gsonBuilder.toJsonTree(kstepArrayList, new TypeToken<List<Kstep>>() {
                    }.getType()).getAsJsonArray();
                    Log.d("SyncBleRequestBody", jsonSyncbody.toString());

                    // The JSON is thrown and caught only so it can reach Crashlytics as a
                    // non-fatal exception message.
                    throw new KfitException(jsonSyncbody.toString());
                } catch (KfitException e) {
                    Crashlytics.logException(e);
                    // Resets the flag so the next scan starts from false.
                    isDeviceSuccessfullyFound = false;
                }

            }

        }
    }
}
