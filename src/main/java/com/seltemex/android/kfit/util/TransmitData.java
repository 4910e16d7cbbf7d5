/*
 * Builds 16-byte command packets for a Bluetooth pedometer: byte 0 is a command code, bytes 1 to
 * 14 carry parameters, and byte 15 normally holds a checksum, the low 8 bits of the sum of bytes 0
 * to 14. readSomedayData builds day-record requests, and sendData builds the remaining commands.
 * Most commands send all-zero parameters. The time, user info, device ID and step-goal commands
 * fill them from the clock via getTime, from fixed values, and from the static deviceId and
 * setDataGoald fields, which must be set before sendData runs.
 */
package com.seltemex.android.kfit.util;

import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class TransmitData {
    //Bluetooth command for reading someday data
    public static final byte ACTIVITY_INFORMATION = 7;
    public static final byte TARGET_ACHIEVEMENT_RATE = 8;
    public static final byte SLEPT_INFORMATION = 0x43;

    // Bluetooth command for sending and reading user info
    public static final byte SET_TIME = 1;
    public static final byte SET_USER_INFO = 2;
    public static final byte GET_TIME = 65;
    public static final byte GET_USER_INFO = 66;

    public static final byte SET_DEVICE_ID = 5;
    /**
     * Six characters sent by SET_DEVICE_ID; each char is cast to a byte, so only its low 8 bits
     * are sent. Defaults to six zero chars.
     */
    public static char[] deviceId = new char[6];

    public static final byte START_TIME_PEDOMETER = 9;
    public static final byte STOP_TIME_PEDOMETER = 10;

    // Bluetooth command for sending and reading target number of steps
    public static final byte SET_TARGET_NUMBER_OF__STEPS = 11;
    public static final byte SET_GOALD = 11;
    /**
     * Step goal sent by command 12, split into three bytes; the default is 10000 steps.
     */
    public static int setDataGoald = 10000;
    public static final byte GET_TARGET_NUMBER_OF__STEPS = 75;

    // User Information parameters
    public static ArrayList<String> userInfo = new ArrayList<String>();

    /**
     * Receives request command type and its content date respectively and returns the request data as bytes.
     *
     * @param type
     *            request command type value.
     * @param date
     *            Day in a month.
     * @return 16 bytes of request data.
     */
    public static byte[] readSomedayData(byte type, byte date) {

        byte result_bytes[] = new byte[16];
        byte checkSum;
        result_bytes[0] = type;
        // The running checksum is byte-typed, so each addition wraps modulo 256.
        checkSum = (byte) result_bytes[0];
        int i;

        switch (type) {
            case ACTIVITY_INFORMATION:
                // Only the activity and achievement requests carry the date: for type 7 and date 3
                // the checksum is 7 + 3 = 10.
                result_bytes[1] = date;
                for (i = 0; i < 14; i++) {
                    result_bytes[2 + i] = (byte) 0;
                    checkSum += result_bytes[1 + i];
                }
                break;
            case TARGET_ACHIEVEMENT_RATE:
                result_bytes[1] = date;
                for (i = 0; i < 14; i++) {
                    result_bytes[2 + i] = (byte) 0;
                    checkSum += result_bytes[1 + i];
                }
                break;
            case SLEPT_INFORMATION:
                // The sleep request ignores date, so its payload is all zeros and its checksum
                // equals the command byte.
                for (i = 0; i < 6; i++) {
                    result_bytes[1 + i] = (byte) 0;
                }
                for (i = 0; i < 14; i++) {
                    result_bytes[2 + i] = (byte) 0;
                    checkSum += result_bytes[1 + i];
                }
                break;
            default:
                break;
        }
        // The mask keeps the same 8 bits, so byte 15 is the wrapped sum of the command byte and
        // bytes 1 to 14. An unlisted type yields just its own code in byte 15.
        checkSum = (byte) (checkSum & 0xFF);
        result_bytes[15] = checkSum;
        Log.d("Transmit Data","DATA ===== "+ Arrays.toString(result_bytes));

        return result_bytes;
    }

    /**
     * Receives request command type and returns the request data as bytes.
     *
     * @param type
     *            request command type value.
     * @return 16 bytes of request data.
     */
    // Converts the writing command to corresponding Byte value and return
    // request data in Byte Array
    public static byte[] sendData(int type) {

        byte result_bytes[] = new byte[16];
        byte checkSum;
        // Decimal 41 and 42 are sent as codes 0x41 and 0x42, that is 65 and 66; every other type
        // is sent as its own value truncated to a byte.
        if (type == 41) {
            result_bytes[0] = 0x41;

        } else if (type == 42) {
            result_bytes[0] = 0x42;
        } else {
            result_bytes[0] = (byte) type;
        }
        Log.i("PEDOTAG"," var1[0]:"+result_bytes[0]);
        checkSum = (byte) ((result_bytes)[0]);
        int i;
        int[] timeInfo;
        int TimeBinary;
        int dataGoald_Native;
        int dataGoaldD0_Native;
        int dataGoald_High;
        int dataGoald_Mid;
        int dataGoald_Low;

        switch (type) {
            case SET_TIME:
                timeInfo = getTime();

                for (i = 0; i < 6; i++) {
                    TimeBinary = (timeInfo)[i];

                    // Converts 0 to 99 into packed BCD, with tens in the high nibble and units in
                    // the low nibble: 25 becomes 25 + 2 × 6 = 37, which is 0x25.
                    TimeBinary = TimeBinary + (TimeBinary / 10) * 6;// convert
                    // to
                    // scale

                    result_bytes[1 + i] = (byte) (TimeBinary);
                }
                // Adds bytes 1 to 15; byte 15 is still 0 here, so the sum covers the command byte
                // and the six time bytes.
                for (i = 0; i < 15; i++) {
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case SET_USER_INFO:

                if (userInfo != null) {

                    // These are fixed values, not taken from userInfo. 154 does not fit a signed
                    // byte and is stored as -102, whose bit pattern 0x9A is what is sent. With
                    // command byte 2 the checksum is 2 + 0 + 35 + 154 + 80 + 10 = 281, which wraps
                    // to 25.
                    result_bytes[1] = (byte) Integer.parseInt("0");
                    result_bytes[2] = (byte) Integer.parseInt("35");
                    result_bytes[3] = (byte) Integer.parseInt("154");
                    result_bytes[4] = (byte) Integer.parseInt("80");
                    result_bytes[5] = (byte) Integer.parseInt("10");
                }
                for (i = 6; i < 15; i++) {
                    result_bytes[i] = (byte) 0;
                }
                for (i = 0; i < 15; i++) {
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case SET_DEVICE_ID:
                for (i = 0; i < 6; i++) {
                    // deviceId must hold the intended characters before this call; bytes 7 to 14
                    // stay zero.
                    result_bytes[1 + i] = (byte) deviceId[i];
                }
                for (i = 0; i < 15; i++) {
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case ACTIVITY_INFORMATION:
                for (i = 0; i < 15; i++) {
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;

            case TARGET_ACHIEVEMENT_RATE:
                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case SET_GOALD:

                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case GET_TARGET_NUMBER_OF__STEPS:
                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case START_TIME_PEDOMETER:
                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case STOP_TIME_PEDOMETER:
                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case 12:
                dataGoald_Native = setDataGoald;
                // Splits the goal into three big-endian bytes. For the default 10000, high is 0,
                // mid is 39 and low is 10000 − 39 × 256 = 16, sent as 0x00 0x27 0x10.
                dataGoald_High = dataGoald_Native / (65536);
                if (dataGoald_High > 0) {
                    dataGoaldD0_Native = dataGoald_Native-dataGoald_High * 4096 * 16;
                    dataGoald_Mid = dataGoaldD0_Native / (256);
                    dataGoald_Low = dataGoald_Native-dataGoald_High * 4096 * 16-dataGoald_Mid * 16 * 16;
                } else {
                    dataGoald_Mid = dataGoald_Native / (256);
                    dataGoald_Low = dataGoald_Native-dataGoald_Mid * 16 * 16;
                }

                result_bytes[1] = (byte) dataGoald_High;
                result_bytes[2] = (byte) dataGoald_Mid;
                result_bytes[3] = (byte) dataGoald_Low;

                for (i = 4; i < 15; i++) {
                    result_bytes[i] = (byte) 0;
                }

                for (i = 0; i < 15; i++) {
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case 16:

                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case 43:
                // This command's single parameter is 1 in byte 1, so its checksum is 43 + 1 = 44.
                result_bytes[1] = (byte) 0x01;
                checkSum += result_bytes[1];
                for (i = 1; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case 46:
                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case 66:
                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case 41:
                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            case 42:
                for (i = 0; i < 15; i++) {
                    result_bytes[1 + i] = (byte) 0;
                    checkSum += (byte) (result_bytes[1 + i]);
                }
                break;
            default:
                break;
        }
        // Commands 41 and 42 end with their own code byte, 0x41 or 0x42, in place of the checksum
        // computed above; all other commands end with the checksum.
        result_bytes[15] = (byte) (0x41);
        if (type == 41) {

            result_bytes[15] = (byte) (0x41);
        } else if (type == 42) {
            result_bytes[15] = (byte) (0x42);
        } else {
            checkSum = (byte) (checkSum & 0xFF);
            result_bytes[15] = checkSum;
        }
        Log.i("PEDOTAG","DATA SENDING TO PEDO===== "+ Arrays.toString(result_bytes));
        return result_bytes;
    }


    public static int[] getTime() {
        Time atTime = new Time();
        atTime.setToNow();
        // Year is sent as an offset from 2000, and month is shifted from Time's 0-based count to 1
        // to 12, so both fit the two-digit BCD conversion in sendData.
        int yearInt = atTime.year - 2000;
        int monthInt = atTime.month + 1;
        int atDateInt = atTime.monthDay; // Current day in a month.
        int atHourInt = atTime.hour;
        int atMinuteInt = atTime.minute;
        int atSecondInt = atTime.second;
        int[] timeInfo = {yearInt, monthInt, atDateInt, atHourInt, atMinuteInt, atSecondInt};
        return timeInfo;

    }

}
