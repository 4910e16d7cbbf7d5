/*
 * Drives a Bluetooth LE fitness band through the SweetBlue library. It finds the band by scanning
 * or by a stored MAC address, connects, enables notifications, writes command packets and decodes
 * the packets the band sends back. connectKstep either starts a 20-second scan timer, whose
 * discovery listener stores the matching band's address and connects again, or connects straight
 * away. Once the device reaches INITIALIZED, the state listener runs a transaction that enables
 * notifications on READ_UUID. Commands go out through writeToKstep on MY_UUID, and each successful
 * notification goes to resolveData, which switches on its first byte, stores results through
 * PrefUtils or BLESyncService and posts events on the default EventBus.
 */
package com.seltemex.android.kfit.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.idevicesinc.sweetblue.BleDevice;
import com.idevicesinc.sweetblue.BleDeviceState;
import com.idevicesinc.sweetblue.BleManager;
import com.idevicesinc.sweetblue.BleTransaction;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ActivityAlarm;
import com.seltemex.android.kfit.bean.AlarmSlots;
import com.seltemex.android.kfit.bean.KstepCommandType;
import com.seltemex.android.kfit.bean.KstepInstantActivity;
import com.seltemex.android.kfit.bean.SelectedDays;
import com.seltemex.android.kfit.event.KstepConnectionMessageEvent;
import com.seltemex.android.kfit.event.KstepDailyActivityDetailEvent;
import com.seltemex.android.kfit.event.KstepDailyUserActivityEvent;
import com.seltemex.android.kfit.event.KstepInstantActivityEvent;
import com.seltemex.android.kfit.event.KstepTargetStepsMessage;
import com.seltemex.android.kfit.exception.KstepNotSupport;
import com.seltemex.android.kfit.service.BLESyncService;
import com.seltemex.android.kfit.ui.util.BleHelper.BleStatus;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class KstepBleHelper {


    public static final String TAG = KstepBleHelper.class.getName();
    /**
     * writeToKstep writes every outgoing command to this characteristic, while READ_UUID below is
     * the one the transaction enables notifications on, so replies arrive there and not as write
     * results.
     */
    private static final UUID MY_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    private static final UUID READ_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    private Context mContext;
    private SharedPreferences devicePrefs;
    private BleManager bleManager;
    /**
     * Cached band address, set in the constructor and refreshed by connectKstep. A null or empty
     * value puts connectKstep into scan mode and makes each timer tick scan again; pingKstep
     * refuses to send anything while it is empty.
     */
    private String macAddress;
    private boolean isDeviceSuccessfullyFound;
    /**
     * Last command handed to pingKstep; it picks which writeDataToKstep overload runs.
     */
    private KstepCommandType kstepCommandType;
    /**
     * Static, so every instance shares it. It holds the last day offset passed to pingKstep other
     * than -1, and resolveData tags each saved history record and each no-data event with it,
     * because replies arrive later without saying which request they answer.
     */
    private static int diff;
    private HashSet<BleDevice> availableDevices = new HashSet<>();

    /**
     * Public so callers can read why a history request ended. writeDataToKstep resets it to
     * TIME_OUT before each GET_SOMEDAY_ACTIVITY request, and a type-7 reply with year byte 00 sets
     * it to DATA_NOT_AVALIABLE. A caller that still sees TIME_OUT therefore got no empty-day
     * answer.
     */
    public BleStatus timeOutReason = BleStatus.TIME_OUT;

    /**
     * Throws KstepNotSupport before any field is set when CommonUtil.checkJellybeanVersion returns
     * false, so no half-built helper exists on unsupported systems. The saved address is read once
     * here; most later methods read it again from PrefUtils.
     */
    public KstepBleHelper(Context context) throws KstepNotSupport {
        if (!CommonUtil.checkJellybeanVersion()) {
            throw new KstepNotSupport();
        }
        this.mContext = context;
        // Mode 0 is Context.MODE_PRIVATE.
        this.devicePrefs = mContext.getSharedPreferences("default.prefs", 0);
        bleManager = BleManager.get(mContext);
        macAddress = PrefUtils.getDeviceMacAddressAfterScan(mContext);
    }

    /**
     * Passed to connect by connectKstep. Every state change is logged, but only entering
     * INITIALIZED acts: it posts CONNECTING and then starts bleTransaction on that device so
     * notifications get enabled before any command reply can be received.
     */
    private BleDevice.StateListener stateListener = new BleDevice.StateListener() {

        @Override
        public void onEvent(StateEvent StateEvent) {
            android.util.Log.e(TAG, "StateEvent:" + StateEvent.toString());
            if (StateEvent.didEnter(BleDeviceState.INITIALIZED)) {
                KstepConnectionMessageEvent kstepConnectionMessageEvent = new KstepConnectionMessageEvent(BleStatus.CONNECTING);
                EventBus.getDefault().post(kstepConnectionMessageEvent);


                StateEvent.device().performTransaction(bleTransaction);

            }
        }
    };

    /**
     * Sends one command to the band at the cached address; with no address it logs and returns
     * without writing. A diffInDays of -1 keeps the previous offset. For example,
     * pingKstep(GET_SOMEDAY_ACTIVITY, 3) sets diff to 3, and a following
     * pingKstep(GET_DETAIL_ACTIVITY, -1) asks for offset 3 again. Only the two history commands
     * send the offset; every other type goes to the two-argument overload.
     */
    public void pingKstep(KstepCommandType kstepCommandType1, int diffInDays) {
        if (macAddress == null || macAddress.equals("")) {

            Logger.e(TAG, "mac address is null ");
            return;
        }

        kstepCommandType = kstepCommandType1;
        if (diffInDays != -1)
            diff = diffInDays;
        Logger.d(TAG, "Difference:" + diff);

        // No connection is made here; if the device is not connected, writeToKstep sees
        // NOT_CONNECTED in the write result and posts it.
        final BleDevice device = bleManager.getDevice(macAddress);
        if (kstepCommandType == KstepCommandType.GET_DETAIL_ACTIVITY || kstepCommandType == KstepCommandType.GET_SOMEDAY_ACTIVITY)
            writeDataToKstep(kstepCommandType, device, diff);
        else
            writeDataToKstep(kstepCommandType, device);
    }

    /**
     * Returns seven flags, not a string: bit i of n goes into arr[i], and only bits 0 to 6 are
     * read, so higher bits are ignored. Example: n = 5 (binary 101) gives arr[0] = true, arr[1] =
     * false, arr[2] = true and the rest false. A negative byte value widened to int keeps its low
     * seven bits, so it decodes the same way.
     */
    public boolean[] convertBinaryToString(int n) {
        boolean[] arr = new boolean[7];

        int index = 6;

        while (index >= 0) {
            if (((1 << index) & n) != 0) {
                arr[index] = true;
            } else
                arr[index] = false;

            index--;
        }

        return arr;

    }

    /**
     * Started from stateListener once the device is INITIALIZED. The notify listener stays
     * registered for the connection, so it handles the one-time ENABLING_NOTIFICATION success and
     * also every later notification. Failed events are ignored.
     */
    BleTransaction bleTransaction = new BleTransaction() {
        @Override
        protected void start(BleDevice device) {

            device.enableNotify(READ_UUID, new BleDevice.ReadWriteListener() {
                @Override
                public void onEvent(ReadWriteEvent readWriteEvent) {

                    if (readWriteEvent.wasSuccess()) {
                        if (readWriteEvent.type() == Type.ENABLING_NOTIFICATION) {
                            Logger.d(TAG, "ENABLING_NOTIFICATION");
                            // ALREADY_CONNECTING_OR_CONNECTED is posted only after notifications
                            // are on, so subscribers learn the link is ready to send commands and
                            // receive their replies.
                            KstepConnectionMessageEvent kstepConnectionMessageEvent = new KstepConnectionMessageEvent(BleStatus.ALREADY_CONNECTING_OR_CONNECTED);
                            EventBus.getDefault().post(kstepConnectionMessageEvent);

                        } else if (readWriteEvent.isNotification()) {
                            Logger.i("", "STatus " + readWriteEvent.status().toString());
                            // Decoding happens before the hex dump, and the dump below logs the
                            // same packet bytes in two-digit upper-case hex separated by spaces.
                            resolveData(readWriteEvent.data());

                            final byte[] bytes = readWriteEvent.data();
                            StringBuilder sb = new StringBuilder(bytes.length);
                            for (byte b : bytes)
                                sb.append(String.format("%02X ", b));
                            Logger.i("", "DATA Recieved:  HEX: " + sb.toString());
                        }
                    }
                }
            });
        }

    };
    /**
     * Turns SweetBlue's failure status into the app's BleStatus through getStatus and posts it, so
     * subscribers see connection failures in the same event type as progress updates.
     */
    private BleDevice.ConnectionFailListener connectionFailListener = new BleDevice.ConnectionFailListener() {
        @Override
        public Please onEvent(ConnectionFailEvent connectionFailEvent) {
            KstepConnectionMessageEvent kstepConnectionMessageEvent = new KstepConnectionMessageEvent(getStatus(connectionFailEvent.status()));
            EventBus.getDefault().post(kstepConnectionMessageEvent);
            return null;
        }
    };

    /**
     * Turns pairs of hex digits into bytes, with the result half the string's length. Example:
     * "0B4A" gives {0x0B, 0x4A}. The cast wraps values above 7F, so "FF" becomes -1. Characters
     * that are not hex make Integer.parseInt throw NumberFormatException.
     */
    public static byte[] hexToBin(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int endPosition;
            if (i + 2 > len)
                endPosition = len - 1;
            else
                endPosition = i + 2;
            data[i / 2] = (byte) Integer.parseInt(s.substring(i, endPosition), 16);
        }
        return data;
    }

    /**
     * Guard used before fixed offsets are read. A packet shorter than required is logged and
     * reported as false so the caller can drop it; for example, a 10-byte type-9 packet fails
     * hasLength(data, 15) and nothing is decoded.
     */
    private static boolean hasLength(byte[] data, int length) {
        if (data.length < length) {
            Log.e(TAG, "Packet too short: " + data.length + " bytes, expected " + length);
            return false;
        }
        return true;
    }

    /**
     * Dispatches a notification on its first byte. Most multi-byte fields are big-endian, and each
     * byte is masked with 0xFF so values of 0x80 and above count as unsigned. The type-67 slot
     * values are the exception and are read low byte first. Null or empty packets are logged and
     * dropped.
     */
    private void resolveData(byte[] dataFromKstep) {
        if (dataFromKstep == null || dataFromKstep.length == 0) {
            Log.e(TAG, "Empty packet received");
            return;
        }
        // Read as a signed byte, so a type byte of 0x80 or more becomes negative, matches no case
        // and falls to default.
        int dataResponseTypeId = dataFromKstep[0];
        Log.d(TAG, "resolve data dataResponseTypeId " + dataResponseTypeId);
        switch (dataResponseTypeId) {
            case 0x09:
                if (!hasLength(dataFromKstep, 15)) {
                    break;
                }

                // Three-byte big-endian values. Example: bytes 1 to 3 = 00 12 34 give 0x1234 =
                // 4660 steps. Activity time uses only two bytes, 13 and 14.
                int instantSteps = 256 * 256 * (dataFromKstep[1] & 0xFF) + 256 * (dataFromKstep[2] & 0xFF) + (dataFromKstep[3] & 0xFF);
                int instantCalorie = 256 * 256 * (dataFromKstep[7] & 0xFF) + 256 * (dataFromKstep[8] & 0xFF) + (dataFromKstep[9] & 0xFF);
                int instantDistance = 256 * 256 * (dataFromKstep[10] & 0xFF) + 256 * (dataFromKstep[11] & 0xFF) + (dataFromKstep[12] & 0xFF);
                int instantActivityTime = 256 * (dataFromKstep[13] & 0xFF) + (dataFromKstep[14] & 0xFF);
                Logger.d(TAG, "instantSteps:" + instantSteps);
                Logger.d(TAG, "instantCalorie:" + instantCalorie);
                Logger.d(TAG, "instantDistance:" + instantDistance);
                Logger.d(TAG, "instantActivityTime:" + instantActivityTime);
                // When no snapshot is stored yet, the packet is decoded and logged but nothing is
                // saved or posted.
                KstepInstantActivity kstepInstantActivity = PrefUtils.fetchInstantActivityFromPref(mContext);
                if (kstepInstantActivity == null) {
                    // do nothing
                } else {
                    // For a snapshot from today, the new reading replaces it only if the step
                    // count did not drop; a lower count reposts the stored snapshot instead, so
                    // the shown value never goes down within a day. A snapshot from an earlier day
                    // is always replaced. Both saves store distance multiplied by 10.
                    if (DateUtils.isToday(kstepInstantActivity.getAddedTime())) {
                        if (instantSteps >= kstepInstantActivity.getSteps()) {
                            KstepInstantActivity savedInstantActivity = saveInstantActivity(instantCalorie, instantSteps, instantDistance * 10, instantActivityTime);
                            KstepInstantActivityEvent kstepInstantActivityEvent = new KstepInstantActivityEvent(savedInstantActivity);
                            EventBus.getDefault().post(kstepInstantActivityEvent);
                        } else {
                            KstepInstantActivityEvent kstepInstantActivityEvent = new KstepInstantActivityEvent(kstepInstantActivity);
                            EventBus.getDefault().post(kstepInstantActivityEvent);
                        }
                    } else {
                        KstepInstantActivity savedInstantActivity = saveInstantActivity(instantCalorie, instantSteps, instantDistance * 10, instantActivityTime);
                        KstepInstantActivityEvent kstepInstantActivityEvent = new KstepInstantActivityEvent(savedInstantActivity);
                        EventBus.getDefault().post(kstepInstantActivityEvent);
                    }
                }

                break;


            // Reply carrying the step goal: a three-byte big-endian count that is saved as the
            // goal and posted as a decimal string. The WRITE_TARGET_STEP and GET_TARGET_STEP
            // commands both send a packet starting 4B, which is 75.
            case 75:// List Data  reading target steps
                if (!hasLength(dataFromKstep, 4)) {
                    break;
                }
                int readTargetStep = 256 * 256 * (dataFromKstep[1] & 0xFF) + 256 * (dataFromKstep[2] & 0xFF) + (dataFromKstep[3] & 0xFF);
                PrefUtils.saveKstepGoal(mContext, readTargetStep);
                Logger.d(TAG, "Reading target steps " + readTargetStep);
                KstepTargetStepsMessage kstepTargetStepsMessage = new KstepTargetStepsMessage(String.valueOf(readTargetStep));
                EventBus.getDefault().post(kstepTargetStepsMessage);
                break;

            // Aggregated totals for one day. Bytes 3 to 5 are year, month and day, each printed as
            // two hex digits, so a byte 0x15 becomes "15". A year of "00" means the band has no
            // data for that day: timeOutReason records it and an event carrying diff is posted,
            // and nothing is saved.
            case 7:
                if (!hasLength(dataFromKstep, 6)) {
                    break;
                }
                String year = String.format("%02X", dataFromKstep[3]);  // Hex value
                String month = String.format("%02X", dataFromKstep[4]);  // Hex value
                String date = String.format("%02X", dataFromKstep[5]);  // Hex value

                if ("00".equals(year)) {
                    Logger.d(TAG, "No Aggregated Data Available for Date:" + DateUtil.getPreviousDate(new Date(), diff));

                    timeOutReason = BleStatus.DATA_NOT_AVALIABLE;
                    EventBus.getDefault().post(new KstepDailyUserActivityEvent(timeOutReason, diff));

                    break;
                }

                // The date is built day first, then month, then the year string returned by
                // DateUtil.returnYearString.
                String a_date = date + "-" + month + "-" + DateUtil.returnYearString(year);

                // Byte 1 chooses the half of the totals. Subtype 0 carries steps (bytes 6 to 8)
                // and calories (12 to 14) and needs 15 bytes; subtype 1 carries distance (6 to 8)
                // and active time (9 and 10) and needs 11. Example: subtype 1 with bytes 6 to 10 =
                // 00 03 E8 00 3C saves distance 1000 and active time 60. Any other subtype saves
                // nothing.
                if ((dataFromKstep[1] & 0xFF) == 0x00 && hasLength(dataFromKstep, 15)) { // 0-Get Step Count and Calorie Burnt for Aggregated Data
                    int noOfSteps = 256 * 256 * (dataFromKstep[6] & 0xFF) + 256 * (dataFromKstep[7] & 0xFF) + (dataFromKstep[8] & 0xFF);
                    int totalCalorie = 256 * 256 * (dataFromKstep[12] & 0xFF) + 256 * (dataFromKstep[13] & 0xFF) + (dataFromKstep[14] & 0xFF);
                    Logger.d(TAG, " Aggregated Steps Calorie for date  " + a_date + ":Steps:" + noOfSteps + " Total Calorie: " + totalCalorie);

                    BLESyncService.saveUserActivity(mContext, 0x00, noOfSteps, totalCalorie, 0x00, 0x00, a_date, diff);
                }
                if ((dataFromKstep[1] & 0xFF) == 0x01 && hasLength(dataFromKstep, 11)) {// 1-Get Distance AND ACTIVE TIME for Aggregated  Data
                    int noOfDistance = 256 * 256 * (dataFromKstep[6] & 0xFF) + 256 * (dataFromKstep[7] & 0xFF) + (dataFromKstep[8] & 0xFF);
                    int totalActiveTime = 256 * (dataFromKstep[9] & 0xFF) + (dataFromKstep[10] & 0xFF);
                    Logger.d(TAG, " Aggregated Distance Active Time for date  " + a_date + ":Distance:" + noOfDistance + " Active Time: " + totalActiveTime);
                    BLESyncService.saveUserActivity(mContext, 0x01, 0, 0, noOfDistance, totalActiveTime, a_date, diff);
                }

                break;
            // Detail record for one 15-minute slot. The whole packet is logged in hex before the
            // length check, so short packets still show up in the log.
            case 67:
                // 0 - Pedometer Data. Daily Details data
                // 1 - Sleep Quality Data

                if (dataFromKstep != null && dataFromKstep.length > 0) {
                    final StringBuilder stringBuilder = new StringBuilder(dataFromKstep.length);
                    for (final byte byteChar : dataFromKstep)
                        stringBuilder.append(String.format("%02X ", byteChar));

                    Log.i("Resolve data", "Data from device: " + stringBuilder.toString());
                }

                if (!hasLength(dataFromKstep, 15)) {
                    break;
                }


                String a_year = "";
                String a_month = "";
                String a_date1 = "";
                int timeSlot = 0x00;
                int dataType = 0x00;
                int calorie1 = 0x00;
                int calorie2 = 0x00;
                int step1 = 0x00;
                int step2 = 0x00;
                int distance1 = 0x00;
                int distance2 = 0x00;
                int activeRunning1 = 0x00;
                int activeRunning2 = 0x00;

                try {
                    // Date bytes sit at 2 to 4 here, one place earlier than in type 7, because
                    // byte 5 holds the slot and byte 6 holds the data type.
                    a_year = String.format("%02X", dataFromKstep[2]);  // Hex value
                    a_month = String.format("%02X", dataFromKstep[3]);  // Hex value
                    a_date1 = String.format("%02X", dataFromKstep[4]);  // Hex value
                    //data[5] = 15 min interval slot
                    timeSlot = dataFromKstep[5] & 0xFF;
                    dataType = dataFromKstep[6] & 0xFF;  //00 - pedometer data ,  01- sleep data
                    calorie1 = dataFromKstep[7] & 0xFF;
                    calorie2 = dataFromKstep[8] & 0xFF;
                    step1 = dataFromKstep[9] & 0xFF;
                    step2 = dataFromKstep[10] & 0xFF;
                    distance1 = dataFromKstep[11] & 0xFF;
                    distance2 = dataFromKstep[12] & 0xFF;
                    activeRunning1 = dataFromKstep[13] & 0xFF;
                    activeRunning2 = dataFromKstep[14] & 0xFF;

                } catch (Exception ex) {
                    Log.e("Error in reading data", ex + ex.getMessage());
                }

                // A year of "00" posts a no-data detail event with diff. Unlike type 7,
                // timeOutReason is left unchanged.
                if ("00".equals(a_year)) {
                    Logger.d(TAG, "No Slot Data Available for Date:" + DateUtil.getPreviousDate(new Date(), diff));
                    EventBus.getDefault().post(new KstepDailyActivityDetailEvent(BleStatus.DATA_NOT_AVALIABLE, diff));
                    break;
                }

                String a_date_dddd = a_date1 + "-" + a_month + "-" + DateUtil.returnYearString(a_year);
                // Pedometer slot. Each pair is read low byte first, unlike the other packets:
                // bytes 9 and 10 = 2C 01 give 0x2C + 256 * 1 = 300 steps. Sleep-specific storage
                // is passed as null.
                if (dataType == 0x00) {
                    Log.d(TAG, "Daily data 1111 Details data for day " + " timeSlot: " + timeSlot + " for date " + a_date_dddd + " --  year: " + a_year + " month: " + a_month + " date: " + a_date1 + " activityType: " + dataType + " calorie1: " + calorie1 + " calorie2 : " + calorie2 + " steps1: " + step1 + " steps2: " + step2 + " distance1: " + distance1 + " distance2: " + distance2 + " runningStep1: " + activeRunning1 + " runningStep2: " + activeRunning2);
                    int totalSteps = (dataFromKstep[9] & 0xFF) + 256 * (dataFromKstep[10] & 0xFF);
                    int totalDistance = 256 * (dataFromKstep[12] & 0xFF) + (dataFromKstep[11] & 0xFF);
                    int totalCalorie = (dataFromKstep[7] & 0xFF) + 256 * (dataFromKstep[8] & 0xFF);
                    Log.d(TAG, "Final values for each 15 min data totalSteps " + totalSteps + " totalDistance " + totalDistance + " totalCalorie " + totalCalorie);
                    BLESyncService.saveActivityDetails(mContext, totalSteps, totalCalorie, totalDistance, 0x00, timeSlot, a_date_dddd, dataType, null, diff);

                } else {
                    // Sleep quality: eight values for the slot
                    Log.d("Daily data 1234 ", " --  year: " + a_year + " month: " + a_month + " date: " + a_date1 + " timeSlot: " + timeSlot + " activityType: " + dataType + " Sleep Quality 1: " + calorie1 + " Sleep Quality 2: : " + calorie2 + " Sleep Quality 3: " + step1 + " Sleep Quality 4: " + step2 + " Sleep Quality 5: " + distance1 + " Sleep Quality 6: " + distance2 + " Sleep Quality 7: " + activeRunning1 + " Sleep Quality 8: " + activeRunning2);
                    // Any data type other than 0 is stored as sleep: the eight raw bytes 7 to 14,
                    // in order, with steps, calories and distance set to zero.
                    int[] sleepDetails = {calorie1, calorie2, step1, step2, distance1, distance2, activeRunning1, activeRunning2};
                    BLESyncService.saveActivityDetails(mContext, 0, 0, 0, 0x00, timeSlot, a_date_dddd, dataType, sleepDetails, diff);


                }

                break;
            case 70: // List Data  current distance
                if (!hasLength(dataFromKstep, 5)) {
                    break;
                }
                // Two-byte big-endian value from bytes 3 and 4. It is only logged, not stored or
                // posted.
                int d = 256 * (dataFromKstep[3] & 0xFF) + (dataFromKstep[4] & 0xFF);
                Log.d("dis", "" + d);
                break;
            // Unknown types are dropped. Java matches case labels wherever they sit, so the cases
            // placed after default still run.
            default:
                break;

            // Types 37 and 35 are only acknowledgements and show a short toast; no data is read
            // from them.
            case 37:
                Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                break;


            case 35: // List Data  Save AlarmDays CONFIGURATION

                Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                break;
            // No length check here; an index past the end of a short packet throws and is caught
            // below, so nothing after that point runs. Hour and minute are read by printing the
            // byte in hex and parsing that as decimal, so a byte 0x23 becomes 23.
            case 36: // GET AlarmDays CONFIGURATION
                try {
                    int slotNumber = dataFromKstep[1];
                    int status = dataFromKstep[2];
                    int hour = Integer.parseInt(Integer.toHexString(dataFromKstep[3]));
                    int min = Integer.parseInt(Integer.toHexString(dataFromKstep[4]));
                    int sunday = dataFromKstep[5];
                    int monday = dataFromKstep[6];
                    int tuesday = dataFromKstep[7];
                    int wednesday = dataFromKstep[8];
                    int thursday = dataFromKstep[9];
                    int friday = dataFromKstep[10];
                    int saturday = dataFromKstep[11];

                    Logger.i(TAG, "Alarm slot" + slotNumber
                            + "\nalarm enable status" + status
                            + "\n hour" + hour
                            + "min " + min
                            + "\nsunday alarm status " + sunday
                            + "\nmonday alarm status " + monday
                            + "\ntuesday alarm status " + tuesday
                            + "\nwednesday alarm status " + wednesday
                            + "\nthursday alarm status " + thursday
                            + "\nfriday alarm status " + friday
                            + "\nsaturday alarm status " + saturday
                    );
                    List<SelectedDays> list = PrefUtils.getAlarmSelectedday(mContext);
                    // The stored list must hold exactly five slots, and byte 1 indexes it. Day
                    // flags start at byte 5, one per entry in the slot's day list: a byte of 1
                    // selects the day and any other value clears it. The updated slot is written
                    // back with the new time and status.
                    if (list != null && list.size() == 5) {
                        SelectedDays selectedDays = list.get(slotNumber);

                        // day flags start at byte 5
                        for (int i = 5; i < selectedDays.getSelectedday().size() + 5; i++) {
                            if (dataFromKstep[i] == 1) {
                                selectedDays.getSelectedday().get(i - 5).setSelected(true);


                            } else {
                                selectedDays.getSelectedday().get(i - 5).setSelected(false);

                            }
                        }
                        selectedDays.setHour(hour);
                        selectedDays.setMin(min);
                        selectedDays.setStatus(status);
                        list.set(slotNumber, selectedDays);

                        PrefUtils.setAlarmSelectedday(mContext, list);
                    } else {
                        Logger.e(TAG, "alarm list size is " + list.size());
                    }


                    // Posts Boolean true and then the slot number as AlarmSlots, so subscribers
                    // for either type can refresh. Both are sent whether or not the stored list
                    // was updated, as long as nothing threw.
                    EventBus.getDefault().post(true);
                    AlarmSlots alarmSlots = new AlarmSlots();
                    alarmSlots.setSlotNumber(slotNumber);
                    EventBus.getDefault().post(alarmSlots);

                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                }

                break;
            // Activity alarm settings. Start and end times use the same hex-printed-as-decimal
            // reading as type 36. Byte 5 is a day bitmask split by convertBinaryToString, and byte
            // 6 is the interval, read unsigned.
            case 38://Get ActivityAlarm CONFIGURATION
                if (!hasLength(dataFromKstep, 7)) {
                    break;
                }

                int startHour = Integer.parseInt(Integer.toHexString(dataFromKstep[1]));
                int startMin = Integer.parseInt(Integer.toHexString(dataFromKstep[2]));
                int endHour = Integer.parseInt(Integer.toHexString(dataFromKstep[3]));
                int endMin = Integer.parseInt(Integer.toHexString(dataFromKstep[4]));
                int selectedDays1 = dataFromKstep[5];
                boolean daysInBinary[] = convertBinaryToString(selectedDays1);
                int timeInterval = dataFromKstep[6] & 0xff;
                Logger.i(TAG, "startHour " + startHour
                        + "\nstartMin " + startMin
                        + "\nendHour " + endHour
                        + "\nendMin " + endMin
                        + "\ndaysInBinary " + daysInBinary
                        + "\ndays " + selectedDays1
                        + "\n");
                ActivityAlarm activityAlarm = PrefUtils.getActivityAlarm(mContext);
                if (activityAlarm == null) {
                    // When no alarm is stored, a fresh one gets its day list from setDayList so
                    // the loop below has entries to set.
                    activityAlarm = new ActivityAlarm();
                    activityAlarm.setDayList();
                }
                activityAlarm.setStarthour(startHour);
                activityAlarm.setStartMin(startMin);
                activityAlarm.setEndhour(endHour);
                activityAlarm.setEndMin(endMin);
                activityAlarm.setTimeIterval(timeInterval);

                activityAlarm.setEndhour(endHour);
                // Sets each of the seven day entries from bit i of the mask; the loop direction
                // does not change the result. The stored day list needs at least seven entries.
                for (int i = daysInBinary.length - 1; i >= 0; i--) {
                    activityAlarm.getSelectedday().get(i).setSelected(daysInBinary[i]);
                }


                PrefUtils.setActivityAlarm(mContext, activityAlarm);

                EventBus.getDefault().post(true);
                break;
            // Settings packet with gender at byte 1, age at 2, height at 3, weight at 4 and stride
            // at 5, all unsigned. The values are only logged.
            case 66://Get System Settings
                if (!hasLength(dataFromKstep, 6)) {
                    break;
                }
                int gender = dataFromKstep[1] & 0xFF;
                int height = dataFromKstep[3] & 0xFF;
                int weight = dataFromKstep[4] & 0xFF;
                int age = dataFromKstep[2] & 0xFF;
                int mStride = dataFromKstep[5] & 0xFF;
                Log.d(TAG, " gender " + gender + " height " + height + " weight " + weight + " age " + age + " mStride " + mStride);
                break;
        }
    }

    /**
     * Stamps the snapshot with the current time, which DateUtils.isToday checks when the next
     * type-9 packet arrives, then stores it and returns the same object for posting.
     */
    private KstepInstantActivity saveInstantActivity(int kstepCalorie, int kstepSteps, int kstepDistance, int kstepActivityTime) {
        KstepInstantActivity kstepInstantActivity = new KstepInstantActivity();
        kstepInstantActivity.setActivityTime(kstepActivityTime);
        kstepInstantActivity.setAddedTime(System.currentTimeMillis());
        kstepInstantActivity.setCalorie(kstepCalorie);
        kstepInstantActivity.setDistance(kstepDistance);
        kstepInstantActivity.setSteps(kstepSteps);
        PrefUtils.saveInstantActivity(mContext, kstepInstantActivity);

        return kstepInstantActivity;

    }

    /**
     * Reads the stored address on each call and does nothing when it is empty, then disconnects
     * the device SweetBlue returns for that address.
     */
    public void disconnectKstep() {
        if (PrefUtils.getDeviceMacAddressAfterScan(mContext).equals("")) {
            return;
        }

        BleDevice device = bleManager.newDevice(PrefUtils.getDeviceMacAddressAfterScan(mContext));
        device.disconnect();

    }


    /**
     * Writes a packet built by the caller without changes. With no stored address it shows "Device
     * not found". An exception during the write is logged and shown as a connection problem
     * instead of reaching the caller.
     */
    public void setAlarm(byte[] commandToset) {

        String macAddress = PrefUtils.getDeviceMacAddressAfterScan(mContext);

        if (macAddress == null || macAddress.equals("")) {

            Toast.makeText(mContext, "Device not found", Toast.LENGTH_SHORT).show();
            return;
        }

        if (bleManager != null) {
            BleDevice device = bleManager.getDevice(macAddress);
            try {
                writeToKstep(device, commandToset);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                Toast.makeText(mContext, R.string.connection_problem, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Same flow as setAlarm for a read request built by the caller; the reply comes back through
     * the notification listener, not from this call.
     */
    public void readActivityAlarm(byte[] readAlarm) {
        String macAddress = PrefUtils.getDeviceMacAddressAfterScan(mContext);

        if (macAddress == null || macAddress.equals("")) {

            Toast.makeText(mContext, "Device not found", Toast.LENGTH_SHORT).show();
            return;
        }

        if (bleManager != null) {
            BleDevice device = bleManager.getDevice(macAddress);
            try {
                writeToKstep(device, readAlarm);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                Toast.makeText(mContext, R.string.connection_problem, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Builds the request with CommonUtil, putting the slot number as a decimal string in position
     * 1, then sends it the same way as setAlarm. The packet is built before the address check, so
     * it is discarded when no band is stored.
     */
    public void getAlarm(int slotNumber) {
        String[] datas = CommonUtil.createDataStringArray(24);
        datas[1] = "" + slotNumber;
        byte[] readAlarm = CommonUtil.createDataByteArray(datas);

        String macAddress = PrefUtils.getDeviceMacAddressAfterScan(mContext);

        if (macAddress == null || macAddress.equals("")) {

            Toast.makeText(mContext, "Device not found", Toast.LENGTH_SHORT).show();
            return;
        }

        if (bleManager != null) {
            BleDevice device = bleManager.getDevice(macAddress);
            try {
                writeToKstep(device, readAlarm);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                Toast.makeText(mContext, R.string.connection_problem, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Reads the stored address again, then takes one of three paths. With no address it starts the
     * scan timer. It only reports already connected if this address is known to the manager and
     * the manager has any discovered device and any connected one. In all other cases it connects
     * with the state and failure listeners above.
     */
    public void connectKstep() {

        macAddress = PrefUtils.getDeviceMacAddressAfterScan(mContext);

        if (bleManager != null) {
            if (macAddress == null || macAddress.equals("")) {
                startScanTimer();
            } else if (bleManager.hasDevice(macAddress) && bleManager.hasDevice(BleDeviceState.DISCOVERED) && bleManager.hasDevice(BleDeviceState.CONNECTED)) {
                KstepConnectionMessageEvent kstepConnectionMessageEvent = new KstepConnectionMessageEvent(BleStatus.ALREADY_CONNECTING_OR_CONNECTED);
                EventBus.getDefault().post(kstepConnectionMessageEvent);

            } else {
                BleDevice device = bleManager.newDevice(macAddress);
                device.connect(stateListener, connectionFailListener);

            }
        }
    }

    /**
     * Runs for 20 seconds and ticks every second. Each tick while no address is known starts a
     * scan again and posts SEARCHING; once scanninStart stores an address, the remaining ticks do
     * nothing. When the time runs out it calls stopScanTimer.
     */
    private CountDownTimer connectionTimeoutHandler = new CountDownTimer(20000, 1000) {
        public void onTick(long millisUntilFinished) {

            if (macAddress == null || macAddress.equals("")) {
                scanninStart();
                KstepConnectionMessageEvent kstepConnectionMessageEvent = new KstepConnectionMessageEvent(BleStatus.SEARCHING);
                EventBus.getDefault().post(kstepConnectionMessageEvent);
                Logger.d(TAG, "seconds remaining: " + millisUntilFinished / 1000);
            }
        }

        public void onFinish() {
            stopScanTimer();
        }
    };


    /**
     * Stops scanning and the timer. The failure event is posted only when no address was stored,
     * so a timeout without a match reports DISCOVERING_SERVICES_FAILED, while a successful match
     * in scanninStart, which stores the address first, does not.
     */
    public void stopScanTimer() {
        bleManager.stopScan();

        connectionTimeoutHandler.cancel();

        String macAddress = PrefUtils.getDeviceMacAddressAfterScan(mContext);

        if (macAddress == null || macAddress.equals("")) {
            KstepConnectionMessageEvent kstepConnectionMessageEvent = new KstepConnectionMessageEvent(BleStatus.DISCOVERING_SERVICES_FAILED);
            EventBus.getDefault().post(kstepConnectionMessageEvent);
        }


    }

    public void startScanTimer() {
        connectionTimeoutHandler.start();
    }

    /**
     * A discovered device counts only if its name contains "kstep" in any case and also equals the
     * user's saved device name, ignoring case. On a match the address is stored before
     * stopScanTimer runs, so no failure is posted, and connectKstep then reads that address and
     * connects.
     */
    private void scanninStart() {
        bleManager.startScan(new BleManager.DiscoveryListener() {
            @Override
            public void onEvent(DiscoveryEvent discoveryEvent) {

                Logger.e("New Kstep device", discoveryEvent.device().getName_native() + "");


                if (discoveryEvent.device().getName_native().toLowerCase().contains("kstep")) {

                    if (discoveryEvent.device().getName_native().equalsIgnoreCase(PrefUtils.getUserKstepDeviceName(mContext))) {

                        PrefUtils.storeDeviceMacAddressAfterScan(mContext, discoveryEvent.device().getMacAddress());
                        stopScanTimer();
                        connectKstep();
                    } else {
                        Logger.e(TAG, "Device not found");
                    }
                }

            }
        });
    }


    /**
     * The command name is parsed as an int; if it is not numeric the error is logged and code
     * stays 0. Only GET_REAL_TIME_DATA uses that code. Command types without a case here send
     * nothing.
     */
    private void writeDataToKstep(KstepCommandType kstepCommandType, BleDevice device) {
        int code = 0;
        try {
            code = Integer.parseInt(kstepCommandType.getName());
        } catch (Exception e) {
            Logger.e(TAG, "" + e.toString());
        }
        switch (kstepCommandType) {
            case GET_REAL_TIME_DATA:
                writeToKstep(device, CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(code)));
                break;
            case WRITE_TARGET_STEP:
                String[] datas = CommonUtil.createDataStringArray(0);
                // The goal comes from default shared preferences, with a fallback from a string
                // resource. Example: target 10000 gives "0", "27" (10000 / 256 = 39) and "10"
                // (10000 % 256 = 16) as hex strings after the 0B type.
                Integer target = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                        "key_kstep_goal",
                        mContext.getString(R.string.pref_default_kstep_goal)));
                if (target != null) {
                    datas[0] = "0B";
                    datas[1] = Integer.toHexString(target / 256 / 256);
                    datas[2] = Integer.toHexString(target / 256);
                    datas[3] = Integer.toHexString(target % 256);
                    writeToKstep(device, CommonUtil.createDataByteArray(datas));
                    // Right after the write, a 4B request asks the band for its goal; the type-75
                    // reply then stores what the band actually holds.
                    datas = CommonUtil.createDataStringArray(0);
                    datas[0] = "4B";
                    writeToKstep(device, CommonUtil.createDataByteArray(datas));
                }
                break;
            case GET_TARGET_STEP:
                datas = CommonUtil.createDataStringArray(0);
                datas[0] = "4B";
                writeToKstep(device, CommonUtil.createDataByteArray(datas));
                break;
            case WRITE_DEVICE_TIME:

                Calendar c = Calendar.getInstance();
                // Calendar months start at 0, hence the +1. The year is sent as an offset from
                // 2000. Each value goes into the packet as a decimal string.
                Integer year = c.get(Calendar.YEAR) - 2000;
                Integer month = c.get(Calendar.MONTH) + 1;
                Integer date = c.get(Calendar.DATE);
                Integer hour = c.get(Calendar.HOUR_OF_DAY);
                Integer minute = c.get(Calendar.MINUTE);
                Integer second = c.get(Calendar.SECOND);
                datas = CommonUtil.createDataStringArray(0);
                datas[0] = "01";
                datas[1] = year + "";
                datas[2] = month + "";
                datas[3] = date + "";
                datas[4] = hour + "";
                datas[5] = minute + "";
                datas[6] = second + "";
                writeToKstep(device, CommonUtil.createDataByteArray(datas));
                break;
        }

    }

    /**
     * The parse result is thrown away, so a non-numeric name is only logged. The request type and
     * day offset both go into the packet built by CommonUtil.
     */
    private void writeDataToKstep(KstepCommandType kstepCommandType, BleDevice device, int diff) {
        try {
            Integer.parseInt(kstepCommandType.getName());
        } catch (Exception e) {
            Logger.e(TAG, "" + e.toString());
        }
        switch (kstepCommandType) {

            case GET_DETAIL_ACTIVITY:

                String[] datas = CommonUtil.createDataStringArray(0x2B, diff);
                writeToKstep(device, CommonUtil.createDataByteArray(datas));
                break;
            case GET_SOMEDAY_ACTIVITY:
                // Resetting the reason first keeps a DATA_NOT_AVALIABLE from an earlier day from
                // being reported for this request.
                timeOutReason = BleStatus.TIME_OUT;
                String[] datas1 = CommonUtil.createDataStringArray(0x07, diff);


                writeToKstep(device, CommonUtil.createDataByteArray(datas1));

                break;
        }

    }

    /**
     * Uses the result SweetBlue returns right away from write, not the device's later reply. Only
     * a status named NOT_CONNECTED produces an event; any other status is only logged.
     */
    private void writeToKstep(BleDevice device, byte[] datas) {
        final BleDevice.ReadWriteListener.ReadWriteEvent result = device.write(MY_UUID, datas);

        Logger.d(TAG, "Write Status:" + result.status().name());

        if (result.status().name().equals("NOT_CONNECTED")) {
            KstepConnectionMessageEvent kstepConnectionMessageEvent = new KstepConnectionMessageEvent(BleStatus.NOT_CONNECTED);
            EventBus.getDefault().post(kstepConnectionMessageEvent);
        }
    }


    /**
     * Maps each listed SweetBlue failure status to the BleStatus of the same name. Any status not
     * listed falls back to NULL_DEVICE.
     */
    private BleStatus getStatus(BleDevice.ConnectionFailListener.Status status) {
        BleStatus bleStatus;
        switch (status) {

            case ALREADY_CONNECTING_OR_CONNECTED:
                bleStatus = BleStatus.ALREADY_CONNECTING_OR_CONNECTED;
                break;
            case NULL_DEVICE:
                bleStatus = BleStatus.NULL_DEVICE;
                break;
            case NATIVE_CONNECTION_FAILED:
                bleStatus = BleStatus.NATIVE_CONNECTION_FAILED;
                break;
            case DISCOVERING_SERVICES_FAILED:
                bleStatus = BleStatus.DISCOVERING_SERVICES_FAILED;
                break;
            case BONDING_FAILED:
                bleStatus = BleStatus.BONDING_FAILED;
                break;
            case AUTHENTICATION_FAILED:
                bleStatus = BleStatus.AUTHENTICATION_FAILED;
                break;
            case INITIALIZATION_FAILED:
                bleStatus = BleStatus.INITIALIZATION_FAILED;
                break;
            case ROGUE_DISCONNECT:
                bleStatus = BleStatus.ROGUE_DISCONNECT;
                break;
            case EXPLICIT_DISCONNECT:
                bleStatus = BleStatus.EXPLICIT_DISCONNECT;
                break;
            case BLE_TURNING_OFF:
                bleStatus = BleStatus.BLE_TURNING_OFF;
                break;
            default:
                bleStatus = BleStatus.NULL_DEVICE;
                break;
        }
        return bleStatus;
    }
}
