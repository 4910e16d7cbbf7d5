/*
 * Builds command packets for a Koaster device, writes them over BLE through the inherited
 * writeToDevice, and parses the replies that reach resolveData by their first byte. Replies become
 * KoasterResponse objects for the stored listener, or WaterAggregateData and WaterSlotData records
 * saved through a KoasterRealmHelper. One shared instance holds the current listener, device and
 * request number; sendCommand, writeTarget and the sync call replace the listener, so later
 * replies go to whoever sent last. A history sync is a chain: the day-total request is parsed and
 * saved, onRealmResponse then requests that day's detailed slots with the same request number, and
 * once those are reported saved the stored aggregate goes to the listener.
 */
package com.seltemex.android.bleutils;

import android.content.Context;
import android.util.Log;

import com.idevicesinc.sweetblue.BleManager;
import com.seltemex.android.bleutils.helper.CommonUtil;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.bleutils.helper.KoasterRealmHelper;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.bleutils.interfaces.BleDevicesResponse;
import com.seltemex.android.bleutils.interfaces.BleResponseListener;
import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.bleutils.model.BleDeviceType;
import com.seltemex.android.bleutils.model.BleResponse;
import com.seltemex.android.bleutils.model.KoasterResponse;
import com.seltemex.android.bleutils.model.WaterAggregateData;
import com.seltemex.android.bleutils.model.WaterSlotData;

import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;

/**
 * This helper class will be used for all the Koaster
 * devices. We will send commands to Koaster via this helper.
 * Koaster data will be parsed using this helper class and passed to
 * registered listeners with data sent from device. This class has nothing to do with User Interface.
 *
 */

public class KoasterBleHelper extends AbstractBleHelper {
    /**
     * Shared instance, created on the first getInstance call and returned unchanged afterwards.
     */
    private static KoasterBleHelper koasterBleHelper;
    private static final String TAG = KoasterBleHelper.class.getSimpleName();
    /**
     * Number of days back from today for the sync in progress, e.g. 0 for today and 2 for two days
     * ago. It starts at -1 until a sync method sets it. resolveData uses it to date empty records
     * and to tag saved records.
     */
    private int reqNo = -1;

    private KoasterBleHelper(Context context) {
        // The device type is passed to the base class as spelled, KOASTRE.
        super(context, BleDeviceType.KOASTRE);
    }

    /**
     * This method helps to get single instance of Koaster helper class
     * @param context Context of application
     */
    public static KoasterBleHelper getInstance(Context context) {
        // Only the first call's context is used; contexts passed on later calls are ignored.
        if (koasterBleHelper == null) {
            koasterBleHelper = new KoasterBleHelper(context);
        }
        return koasterBleHelper;
    }

    /**
     * This method helps to send communicate with Koaster
     * @param bleCommand BleCommands enum
     * @param bleResponseListener BleResponseListener interface
     */
    @Override
    public void sendCommand(BleCommands bleCommand, BleResponseListener bleResponseListener) {
        // Storing the listener here lets resolveData report the device's reply, which arrives
        // later and separately, to this caller.
        this.bleResponseListener = bleResponseListener;
        switch (bleCommand) {
            case GET_TARGET_STEPS:

                // Slot 0 of the array is overwritten with the command's name, so the packet's
                // first field is that name rather than a numeric code.
                String[] TARGET_STEPS = CommonUtil.createDataStringArray(0);
                TARGET_STEPS[0] = bleCommand.getName();
                byte[] data = CommonUtil.createDataByteArray(TARGET_STEPS);
                writeToDevice(bleDevice, data, bleResponseListener);
                break;

            case KSTEP_DETAILED_CURRENT_DATE_ACTIVITY:

                // As the sync methods show, the second argument is the request number; 0 asks for
                // today's detailed data.
                byte[] data4 = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(43, 0));
                writeToDevice(bleDevice, data4, bleResponseListener);
                break;

            case SET_KSTEP_PERSONAL_INFORMATION:
                // Slots 1 to 5 are filled with fixed values, not user data: gender "0", then hex
                // text for age 24 ("18"), height 150 ("96"), weight 60 ("3c") and stride 167
                // ("a7").
                String[] SET_KSTEP_PERSONAL_INFORMATION = CommonUtil.createDataStringArray(2);
                SET_KSTEP_PERSONAL_INFORMATION[1] = 0 + "";//gender
                SET_KSTEP_PERSONAL_INFORMATION[2] = Integer.toHexString(24);//age
                SET_KSTEP_PERSONAL_INFORMATION[3] = Integer.toHexString(150);//height
                SET_KSTEP_PERSONAL_INFORMATION[4] = Integer.toHexString(60);//weight
                SET_KSTEP_PERSONAL_INFORMATION[5] = Integer.toHexString(167);//stride
                byte[] datac = CommonUtil.createDataByteArray(SET_KSTEP_PERSONAL_INFORMATION);
                writeToDevice(bleDevice, datac, bleResponseListener);
                break;

            case GET_KSTEP_PERSONAL_INFORMATION:

                // Requests the stored personal values; resolveData case 66 parses the reply but
                // only logs it.
                byte[] dataf = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(42, 0));
                writeToDevice(bleDevice, dataf, bleResponseListener);
                break;

            case KSTEP_REALTIME_METER:
                // Resolver case 9 reads a reply of this shape, three-byte counters, but only logs
                // the values.
                byte[] dataa = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(9, 0));
                writeToDevice(bleDevice, dataa, bleResponseListener);
                break;

            case SET_TIME:
                // The time fields are written as decimal text, unlike the hex strings used for
                // personal information.
                String[] SET_KSTEP_TIME = CommonUtil.createDataStringArray(1);
                Calendar c = Calendar.getInstance();

                // Keeps the last two digits of the four-digit year.
                SET_KSTEP_TIME[1] = (c.get(Calendar.YEAR) + "").substring(2, 4);
                // Calendar.MONTH counts from 0, so 1 is added to send months 1 to 12.
                SET_KSTEP_TIME[2] = (c.get(Calendar.MONTH) + 1) + "";
                SET_KSTEP_TIME[3] = c.get(Calendar.DATE) + "";
                SET_KSTEP_TIME[4] = c.get(Calendar.HOUR_OF_DAY) + "";
                SET_KSTEP_TIME[5] = c.get(Calendar.MINUTE) + "";
                SET_KSTEP_TIME[6] = c.get(Calendar.SECOND) + "";
                byte[] dataSetTime = CommonUtil.createDataByteArray(SET_KSTEP_TIME);
                writeToDevice(bleDevice, dataSetTime, bleResponseListener);
                break;

            case GET_BUZZER:
                // Resolver case 36 answers this request with the buzzer state in byte 1.
                byte[] dataBuzzer = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(24, 0));
                writeToDevice(bleDevice, dataBuzzer, bleResponseListener);
                break;

            case CALIBERATE_EMPTY_CUP_WEIGHT:
                // Resolver case 97 reports success for this command whatever status byte comes
                // back.
                byte[] dataCalibrateWeight = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(61, 0));
                writeToDevice(bleDevice, dataCalibrateWeight, bleResponseListener);
                break;

            case FACTORY_RESET:
                // Resolver case 12 reports FACTORY_RESET as successful, and case 92 reports it as
                // failed.
                byte[] dataFactoryReset = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(12, 0));
                writeToDevice(bleDevice, dataFactoryReset, bleResponseListener);
                break;

            case READ_BETTERY_STATUS:
                // Resolver case 19 turns the level in byte 1 into a success flag.
                byte[] dataGetBattery = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(13, 0));
                writeToDevice(bleDevice, dataGetBattery, bleResponseListener);
                break;
        }
    }

    @Override
    public void scanDevices(BleDevicesResponse devicesResponse) {
        // Scanning keeps running until stopScanning is called.
        bleManager.startScan(new BleManager.DiscoveryListener() {
            @Override
            public void onEvent(DiscoveryEvent event) {
                // Matching ignores case. Every discovery event for a matching name is forwarded
                // without looking at the event type, so one device can be reported more than once.
                if (event.device().getName_native().toLowerCase().contains("koaster")) {
                    devicesResponse.device(event.device());
                }
            }
        });
    }

    @Override
    public void stopScanning() {
        // Stops the scan started by scanDevices; devicesResponse gets no further devices.
        bleManager.stopScan();
    }

    public void setBuzzerOn(BleResponseListener bleResponseListener, boolean isOn) {
        // Byte 1 is "1" to turn the buzzer on and "0" to turn it off.
        String[] SET_TIME_BUZZER = CommonUtil.createDataStringArray(23);
        SET_TIME_BUZZER[1] = isOn ? "1" : "0";
        byte[] dataSetBuzzer = CommonUtil.createDataByteArray(SET_TIME_BUZZER);
        // The stored listener is not replaced here, so resolveData reports the reply (code 35, as
        // SET_BUZZER) to whichever listener was stored last.
        writeToDevice(bleDevice, dataSetBuzzer, bleResponseListener);
    }

    public void setChangeTimeFormat(BleResponseListener bleResponseListener, boolean isOn) {
        // Same on/off layout as setBuzzerOn, under command code 37. The stored listener is
        // likewise left unchanged.
        String[] SET_KSEP_TIME_BUZZER_12_24 = CommonUtil.createDataStringArray(37);
        SET_KSEP_TIME_BUZZER_12_24[1] = isOn ? "1" : "0";
        byte[] dataSetStatus = CommonUtil.createDataByteArray(SET_KSEP_TIME_BUZZER_12_24);
        writeToDevice(bleDevice, dataSetStatus, bleResponseListener);
    }

    @Override
    public void writeTarget(Integer steps, BleResponseListener bleResponseListener) {
        this.bleResponseListener = bleResponseListener;
        String[] TARGET_STEPS = CommonUtil.createDataStringArray(0);
        // A null target sends nothing, but the listener has already been replaced above.
        if (steps != null) {
            TARGET_STEPS[0] = "0B";
            // The high byte comes from integer division, e.g. 2000 / 256 = 7.
            TARGET_STEPS[1] = Integer.toHexString(steps / 256);
            TARGET_STEPS[2] = Integer.toHexString(steps);
            byte[] data = CommonUtil.createDataByteArray(TARGET_STEPS);
            writeToDevice(bleDevice, data, bleResponseListener);
            // A second packet starting "4B" is written right after the target. Resolver case 75
            // parses a two-byte goal and reports it as SET_WATER_CONSUMPTION_RATE_GOAL.
            String[] TARGET_STEPS1 = CommonUtil.createDataStringArray(0);
            TARGET_STEPS1[0] = "4B";
            byte[] data1 = CommonUtil.createDataByteArray(TARGET_STEPS1);
            writeToDevice(bleDevice, data1, bleResponseListener);
        }
    }

    /**
     * Method to execute rest fetch of data from Ble device
     *
     * @param reqNo               Int req No base on the number request server for data for this reqNo
     * @param bleResponseListener ble bleResponseListener to interact with Ui components
     */
    public void sentCommandForSomedayTotalActivity(int reqNo, BleResponseListener bleResponseListener, String deviceAddress) {
        this.bleResponseListener = bleResponseListener;
        // Replaces the shared device with one for this address. The detailed follow-up request in
        // sentCommandForDetailedActivity is written to this same device.
        bleDevice = bleManager.newDevice(deviceAddress);
        // Saved before writing so resolveData can tag and date the reply of code 7 with this
        // request number.
        this.reqNo = reqNo;
        byte[] data1 = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(7, reqNo)); // requestNo is here
        writeToDevice(bleDevice, data1, bleResponseListener);
    }

    /**
     * Method to execute second part of fetch of data from Ble device
     *
     * @param reqNo Int req No base on the number request server for data for this reqNo
     */
    private void sentCommandForDetailedActivity(int reqNo) {
        // Called from onRealmResponse with the request number carried back by the realm helper, so
        // the slot records match the day total just saved.
        this.reqNo = reqNo;
        byte[] data2 = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(43, reqNo)); // requestNo is here
        writeToDevice(bleDevice, data2, bleResponseListener);
    }

    /**
     * This method helps to parse data from Koaster device
     * @param data byte[] array
     */
    @Override
    public void resolveData(byte[] data) {
        /*Koaster device sending data here*/
        byte dataResponseTypeId = data[0];
        // These are only assigned and logged in case 66.
        int personalGender, personalHeight, personalWeight, personalAge, personalStride;

        Logger.d(TAG, "resolve data dataResponseTypeId " + dataResponseTypeId);
        // Only the listed first-byte values are handled; any other packet is ignored without
        // notice.
        switch (dataResponseTypeId) {
            case (byte) 1:// set time response
                KoasterResponse koasterSetTimeResponse = new KoasterResponse();
                koasterSetTimeResponse.setIsSuccess(true);
                bleResponseListener.onResponse(koasterSetTimeResponse, BleCommands.SET_TIME);
                break;

            case (byte) 7: {//get total activity of Koaster device
                // Bytes 2 to 4 hold year, month and day. Each is printed as two hex digits and
                // then read as a decimal date, e.g. a day byte 0x15 becomes "15".
                byte Year = data[2];
                byte Month = data[3];
                byte Day = data[4];

                String YearHexValue = String.format("%02X", Year);
                String monthHexValue = String.format("%02X", Month);
                String dateHexValue = String.format("%02X", Day);

                // A year of "00" means the device has no record for that day; the else branch
                // stores a zero record instead.
                if (!"00".equals(YearHexValue)) {
                    // The year text goes through DateUtil.returnYearString before the whole string
                    // is parsed as dd-MM-yyyy.
                    String dateString = dateHexValue + "-" + monthHexValue + "-" + DateUtil.returnYearString(String.valueOf(YearHexValue));
                    Date date = DateUtil.stringToDate(dateString, "dd-MM-yyyy");
                    // Aggregate volume and calories are big-endian, high byte first. For example
                    // data[5]=0x01 and data[6]=0x2C give 256 + 44 = 300.
                    int consumeVolume = data[6] & 0xFF;
                    consumeVolume += 256 * (data[5] & 0xFF);
                    int cal = data[8] & 0xFF;
                    cal += 256 * (data[7] & 0xFF);
                    Logger.d(TAG, dateString);
                    WaterAggregateData waterAggregate = new WaterAggregateData();
                    waterAggregate.setTotal_consumed(consumeVolume);
                    // Integer division drops the fraction, e.g. 250 becomes 2.
                    waterAggregate.setCalories(cal / 100);
                    waterAggregate.setAdded_date(date);
                    // Saving through the realm helper continues the sync chain that
                    // onRealmResponse picks up.
                    saveUserActivity(reqNo, waterAggregate, date);
                    Logger.i("Data avaliable for aggregated data req number is ", reqNo + " total consumed volume is " + consumeVolume + "device date is " + date.toString());
                } else {
                    // The empty-day record still gets saved, so the sync chain goes on for days
                    // without data.
                    WaterAggregateData waterAggregate = new WaterAggregateData();
                    waterAggregate.setTotal_consumed(0);
                    waterAggregate.setTotal_fill(0);
                    waterAggregate.setCalories(0);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    // Goes back reqNo days from now. If no sync has set reqNo, it is still -1, and
                    // this gives tomorrow.
                    calendar.add(Calendar.DAY_OF_MONTH, -reqNo);
                    // Formatting to dd-MM-yyyy and parsing back keeps only day, month and year, so
                    // the time of day is dropped.
                    String datestring = DateUtil.DateToString(calendar.getTime(), "dd-MM-yyyy");
                    Date datedd = DateUtil.stringToDate(datestring, "dd-MM-yyyy");
                    waterAggregate.setAdded_date(datedd);
                    saveUserActivity(reqNo, waterAggregate, datedd);
                    Logger.i("Data not avaliable for aggregated data req number is ", reqNo + " total consumed volume is " + 0 + "device date is " + datedd.toString());
                }
                break;
            }

            case (byte) 9://Koaster instant steps data
                // Steps take three bytes, high byte first, e.g. 0x00 0x01 0x02 gives 256 + 2 =
                // 258.
                int instantSteps = data[3] & 0xFF;
                instantSteps += (data[2] & 0xFF) * 256;
                instantSteps += (data[1] & 0xFF) * 65536;

                // Calories and distance use the same three-byte, high-first layout in bytes 7 to 9
                // and 10 to 12.
                int instantCalorie = data[9] & 0xFF;
                instantCalorie += (data[8] & 0xFF) * 256;
                instantCalorie += (data[7] & 0xFF) * 65536;

                int instantDistance = data[12] & 0xFF;
                instantDistance += (data[11] & 0xFF) * 256;
                instantDistance += (data[10] & 0xFF) * 65536;

                // Activity time takes two bytes, 13 and 14, high byte first. These values are only
                // logged and never passed to a listener.
                int instantActivityTime = data[14] & 0xFF;
                instantActivityTime += (data[13] & 0xFF) * 256;

                Logger.d(TAG, "instantSteps:" + instantSteps);
                Logger.d(TAG, "instantCalorie:" + instantCalorie);
                Logger.d(TAG, "instantDistance:" + instantDistance);
                Logger.d(TAG, "instantActivityTime:" + instantActivityTime);
                break;

            case (byte) 12:
                KoasterResponse koasterResponse1 = new KoasterResponse();
                koasterResponse1.setIsSuccess(true);
                bleResponseListener.onResponse(koasterResponse1, BleCommands.FACTORY_RESET);
                break;

            case (byte) 19:
                // Byte 1 is read as an unsigned level from 0 to 255.
                int betteryLevel = data[1] & 0xFF;
                KoasterResponse betteryResponse = new KoasterResponse();
                // Levels 1 to 3 are reported as isSuccess false; 0 and anything above 3 are
                // reported as true.
                if (betteryLevel >= 1 && betteryLevel <= 3) {
                    betteryResponse.setIsSuccess(false);
                } else {
                    betteryResponse.setIsSuccess(true);
                }

                bleResponseListener.onResponse(betteryResponse, BleCommands.READ_BETTERY_STATUS);
                Logger.i("betteryLevel", betteryLevel + "");
                break;

            case (byte) 93:
                // No listener call is made here, so a caller waiting for READ_BETTERY_STATUS gets
                // no response for this code.
                Logger.i("betteryLevel status", "failed to get status of bettery");
                break;

            case (byte) 35:

                KoasterResponse koasterResponse = new KoasterResponse();
                koasterResponse.setIsSuccess(true);
                // Reports SET_BUZZER, the reply that setBuzzerOn leads to.
                bleResponseListener.onResponse(koasterResponse, BleCommands.SET_BUZZER);
                break;

            case (byte) 36:
                // The raw byte is passed on as it is; no mapping to on or off happens here.
                int buzzerStatus = data[1] & 0xFF;
                Logger.i("Buzzer Status", buzzerStatus + "");
                KoasterResponse koasterResponse2 = new KoasterResponse();
                koasterResponse2.setIsBuzzerOn(buzzerStatus);
                bleResponseListener.onResponse(koasterResponse2, BleCommands.GET_BUZZER);
                break;

            case (byte) 67: {
                // The null check here comes too late to help, because data[0] has already been
                // read above.
                if (data != null && data.length > 0) {
                    // Logs the packet as spaced hex, e.g. bytes 0x43 0x0A give "43 0A ".
                    StringBuilder sb = new StringBuilder(data.length);
                    for (byte byteChar : data)
                        sb.append(String.format("%02X ", byteChar));
                    Log.i("Resolve data", "Data from device: " + sb.toString());
                }
                // defaults are kept when the packet is too short to parse
                int consume = 0;
                int totalFill = 0;
                int timeSlot = 0;
                int slotIndex = 0;
                String YearHexValue = "";
                String monthHexValue = "";
                String dateHexValue = "";
                // Any index past the packet's end stops the parsing, and the remaining fields keep
                // their defaults. If the packet ends before byte 4, YearHexValue stays empty,
                // which is not "00", so the dated branch below runs with an incomplete date
                // string.
                try {
                    // Slot volumes are stored low byte first, unlike the aggregate in case 7, e.g.
                    // data[6]=0x2C and data[7]=0x01 give 44 + 256 = 300.
                    consume = data[6] & 0xFF;
                    consume += 256 * (data[7] & 0xFF);
                    totalFill = data[8] & 0xFF;
                    totalFill += 256 * (data[9] & 0xFF);
                    // Byte 1 decides whether the slot values are stored; byte 5 holds the slot
                    // index.
                    timeSlot = data[1] & 0xFF;
                    slotIndex = data[5] & 0xFF;
                    Log.i("Time slot", slotIndex + " time slot ");
                    byte Year = data[2];
                    byte Month = data[3];
                    byte Day = data[4];

                    YearHexValue = String.format("%02X", Year);
                    monthHexValue = String.format("%02X", Month);
                    dateHexValue = String.format("%02X", Day);
                } catch (Exception e) {
                    Log.e("Error in reading data", "" + e + e.getMessage());
                }
                if (!"00".equals(YearHexValue)) {
                    String YearString = DateUtil.returnYearString(String.valueOf(YearHexValue));
                    String dateString = dateHexValue + "-" + monthHexValue + "-" + YearString;
                    Date date = DateUtil.stringToDate(dateString, "dd-MM-yyyy");
                    // Only a byte-1 value of 240 stores the parsed volumes. Any other value stores
                    // an empty record under slot 95 for that date.
                    if (timeSlot == 240) {
                        WaterSlotData waterSlotData = new WaterSlotData();
                        // Calories are derived from consumed volume by integer division, e.g. 300
                        // gives 3.
                        waterSlotData.setCalories(consume / 100);
                        waterSlotData.setTotal_consumed(consume);
                        waterSlotData.setTotal_fill(totalFill);
                        waterSlotData.setTime_slot(slotIndex);
                        waterSlotData.setAdded_date(DateUtil.stringToDate(dateString, "dd-MM-yyyy"));
                        saveActivityDetails(waterSlotData, date, reqNo);
                        Log.d("slot number ", slotIndex + " ,consumed " + consume);
                    } else {
                        WaterSlotData waterSlotData = new WaterSlotData();
                        waterSlotData.setAdded_date(DateUtil.stringToDate(dateString, "dd-MM-yyyy"));
                        waterSlotData.setCalories(0);
                        waterSlotData.setTotal_consumed(0);
                        waterSlotData.setTotal_fill(0);
                        // Empty records always use slot 95, not the slotIndex from the packet.
                        waterSlotData.setTime_slot(95);
                        waterSlotData.setTotal_fill(0);
                        saveActivityDetails(waterSlotData, date, reqNo);
                    }
                } else {
                    // With no date in the packet, the record is dated reqNo days back, as in case
                    // 7.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.DAY_OF_MONTH, -reqNo);
                    String datestring = DateUtil.DateToString(calendar.getTime(), "dd-MM-yyyy");
                    Date datedd = DateUtil.stringToDate(datestring, "dd-MM-yyyy");
                    WaterSlotData waterSlotData = new WaterSlotData();
                    waterSlotData.setAdded_date(datedd);
                    waterSlotData.setCalories(0);
                    waterSlotData.setTotal_consumed(0);
                    waterSlotData.setTotal_fill(0);
                    waterSlotData.setTime_slot(95);
                    waterSlotData.setTotal_fill(0);
                    saveActivityDetails(waterSlotData, datedd, reqNo);
                }

                break;
            }

            case (byte) 66:// for future uses , responce for person info request

                // Bytes 1 to 5 mirror the order written by SET_KSTEP_PERSONAL_INFORMATION: gender,
                // age, height, weight, stride.
                personalGender = data[1] & 0xFF;// gender
                personalAge = data[2] & 0xFF;// age
                personalHeight = data[3] & 0xFF;
                personalWeight = data[4] & 0xFF;
                personalStride = data[5] & 0xFF;
                Logger.d(TAG, " gender " + personalGender + " height " + personalHeight + " weight " + personalWeight + " age " + personalAge + " mStride " + personalStride);
                break;

            case (byte) 97:

                // Byte 1 is logged only; success is reported whatever its value.
                Logger.i("CaliberateCupWeight Status", (data[1] & 0xFF) + "");
                KoasterResponse koasterResponse3 = new KoasterResponse();
                koasterResponse3.setIsSuccess(true);
                bleResponseListener.onResponse(koasterResponse3, BleCommands.CALIBERATE_EMPTY_CUP_WEIGHT);
                break;

            case (byte) 75:
                // The goal takes two bytes, high byte first, e.g. data[1]=0x07 and data[2]=0xD0
                // give 1792 + 208 = 2000.
                int goalDt = data[2] & 0xFF;
                goalDt += 256 * (data[1] & 0xFF);
                Logger.d(TAG, goalDt + "");
                KoasterResponse koasterWaterResponse = new KoasterResponse();
                koasterWaterResponse.setGoal(goalDt);
                bleResponseListener.onResponse(koasterWaterResponse, BleCommands.SET_WATER_CONSUMPTION_RATE_GOAL);
                break;

            case (byte) 92:
                KoasterResponse koasterFactoryReset = new KoasterResponse();
                // Counterpart of case 12: the same command is reported with isSuccess false.
                koasterFactoryReset.setIsSuccess(false);
                bleResponseListener.onResponse(koasterFactoryReset, BleCommands.FACTORY_RESET);
                break;
        }
    }

    /**
     * Method to save aggregated data to db
     *
     * @param requestNo       Int req number at whch data is fetched
     * @param userActivity    WaterAggregateData instance with fetched data
     * @param date            Date at which data need to be stored
     */
    private void saveUserActivity(int requestNo, WaterAggregateData userActivity, Date date) {
        // With any other kind of realm helper the record is not saved, and the realm callback that
        // continues the sync does not come from here.
        if(baseRealmHelper instanceof KoasterRealmHelper)
            ((KoasterRealmHelper) baseRealmHelper).saveUserActivity(userActivity, date, requestNo);
    }

    /**
     * Method to db instance to save bottle records after completing bleResponseListener with some reqNo
     *
     * @param waterSlotData WaterSlotData instance
     * @param date          After completing operation for a req number date need to change
     * @param requestNo     Req no at which data fetch has started
     */
    private void saveActivityDetails(WaterSlotData waterSlotData, Date date, int requestNo) {
        // Same guard as saveUserActivity: without a KoasterRealmHelper the slot record is dropped.
        if(baseRealmHelper instanceof KoasterRealmHelper)
        ((KoasterRealmHelper) baseRealmHelper).handleActionSaveActivityDetails(waterSlotData, date, requestNo);
    }

    /**
     * called when realm database finished saving data
     *
     * @param bleResponse BleResponse instance
     * @param bleCommands BleCommands enum
     */
    @Override
    public void onRealmResponse(BleResponse bleResponse, BleCommands bleCommands) {
        // The realm helper calls back here after saving. A saved day total leads to the
        // detailed-slot request for the same request number.
        if (bleCommands == BleCommands.KSTEP_SOMDAYS_TOTAL_ACTIVITY) {
            sentCommandForDetailedActivity(bleResponse.getRequestNo());
        }else if(bleCommands == BleCommands.KSTEP_DETAILED_CURRENT_DATE_ACTIVITY){
            Date date = ((KoasterResponse) bleResponse).getAddedDate();
            WaterAggregateData data = ((KoasterRealmHelper) baseRealmHelper).getUserActivity(date);
            ((KoasterResponse) bleResponse).setWaterAggregateData(data);
            bleResponseListener.onResponse(bleResponse, BleCommands.KSTEP_SOMDAYS_TOTAL_ACTIVITY);
        }
    }

    /**
     * method to fetch realmm user activity list of data
     *
     * @return {@link RealmResults<WaterAggregateData>}
     */
    public RealmResults<WaterAggregateData> fetchWeeklyData(Date lastDayOfWeek) {
        // Every read and maintenance method below delegates to KoasterRealmHelper. The readers
        // return null (or 0 for lastSynRequest) when the helper is of another kind.
        return (baseRealmHelper instanceof KoasterRealmHelper) ? ((KoasterRealmHelper) baseRealmHelper).fetchUserActivityWeeklyListFromDB(lastDayOfWeek) : null;
    }

    public RealmResults<WaterAggregateData> fetchMonthyData(Date date) {
        return (baseRealmHelper instanceof KoasterRealmHelper) ? ((KoasterRealmHelper) baseRealmHelper).fetchUserActivityListFromDBmonthly(date) : null;
    }

    public WaterAggregateData fetchTodaysData() {
        return (baseRealmHelper instanceof KoasterRealmHelper) ? ((KoasterRealmHelper) baseRealmHelper).fetchUserActivityListFromDBToday() : null;
    }

    public RealmResults<WaterSlotData> fetchTodaysWater96SlotsData() {
        return (baseRealmHelper instanceof KoasterRealmHelper) ? ((KoasterRealmHelper) baseRealmHelper).fetchWaterSlotDataListFromDB() : null;
    }

    public int lastSynRequest(){
        // The result is a count of days between the last sync and today, so it can serve as the
        // reqNo for the next sentCommandForSomedayTotalActivity.
        return (baseRealmHelper instanceof KoasterRealmHelper) ? ((KoasterRealmHelper) baseRealmHelper).getDifferenceBetweenLastSyncAndCurrentDay() : 0;
    }


    public Date lastSynDate(){
        // Turns that day count into a date through DateUtil.calculateDate.
        return (baseRealmHelper instanceof KoasterRealmHelper) ? DateUtil.calculateDate(lastSynRequest()) : null;
    }

    public Date lastSynDateWithTime(){
        // Unlike lastSynDate, the time of day comes from the realm helper rather than a day count.
        return (baseRealmHelper instanceof KoasterRealmHelper) ? ((KoasterRealmHelper) baseRealmHelper).getLastSynDateWithTime() : null;
    }


    public void deleteKoasterData(){
     // Does nothing when the helper is not a KoasterRealmHelper.
     if(baseRealmHelper instanceof KoasterRealmHelper) ((KoasterRealmHelper) baseRealmHelper).removeOldData();
    }

    public void restoreBackup(WaterAggregateData data,Date d){
        // Writes an aggregate record for the given date directly, without any device traffic.
        if(baseRealmHelper instanceof KoasterRealmHelper) ((KoasterRealmHelper) baseRealmHelper).restoreUserActivity(data,d);
    }


    public RealmResults<WaterAggregateData> fetchAllAggregateData(){
        // Returns every stored aggregate record, not limited to a week or month.
        return (baseRealmHelper instanceof KoasterRealmHelper) ? ((KoasterRealmHelper) baseRealmHelper).fetchUserActivityAllDeviceData() : null;
    }
}
