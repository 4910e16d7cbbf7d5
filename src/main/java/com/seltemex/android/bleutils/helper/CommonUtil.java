/*
 * Builds 16-entry device payloads: numbers become strings, and strings become bytes ending in a
 * checksum byte.
 */
package com.seltemex.android.bleutils.helper;

import com.seltemex.android.kfit.util.Logger;

public class CommonUtil {
    private static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * Entry 0 is written in decimal and the others in hex; positions with no argument throw inside
     * the try and become "0", so createDataStringArray(5, 255) gives "5", "ff" and then zeros.
     */
    public static String[] createDataStringArray(Integer ... intArray){
        String str[] =new String[16];
        for(int i=0; i<=15; i++){
            try {
                int intData = intArray[i];
                if (i == 0)
                    str[i] = "" + intData;
                else
                    str[i] = Integer.toHexString(intData);
            }catch (Exception e){
                str[i] = "0";
            }
            str[15] += str[i];
        }
        Logger.d(TAG,"Final data string  - "+str);
        return str;
    }

    public static String returnYearString(String year){
        return "20"+year;
    }

    public static byte[] createDataByteArray(String[] str) {
        byte[] dataBytes = new byte[16];
        dataBytes[15] = 0;
        for (int j = 0; j < 15; j++) {
            dataBytes[j] = (byte) (Integer.parseInt(str[j], 16) & 0xFF);
            // Byte 15 is the sum of bytes 0 to 14 kept to eight bits by the byte narrowing, so
            // 0x10 plus 0xF5 leaves 0x05.
            dataBytes[15] += dataBytes[j];
        }
        StringBuilder sb = new StringBuilder(dataBytes.length);
        for (byte b : dataBytes)
            sb.append(String.format("%02X ", b));

        Logger.d(TAG, "Final data string  - " + sb.toString());
        return dataBytes;
    }
}
