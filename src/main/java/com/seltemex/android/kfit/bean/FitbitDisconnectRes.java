/*
 * Read-only result of a Fitbit disconnect: an int code and a message.
 */
package com.seltemex.android.kfit.bean;

public class FitbitDisconnectRes {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
