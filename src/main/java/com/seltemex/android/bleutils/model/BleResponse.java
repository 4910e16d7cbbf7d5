package com.seltemex.android.bleutils.model;

/**
 * Base of the device responses: the outcome, the request number it belongs to and, for replies
 * that carry a single value, that value as text.
 */
public class BleResponse {
    /**
     * Defaults to false, so a response counts as failed until setIsSuccess(true).
     */
    private boolean isSuccess;
    /**
     * Stays 0 unless a caller sets it.
     */
    private int requestNo;
    private String data;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(int requestNo) {
        this.requestNo = requestNo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
