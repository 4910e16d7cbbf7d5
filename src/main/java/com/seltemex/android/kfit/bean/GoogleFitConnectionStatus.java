/*
 * Holds a single int googlefit status, default 0, with a getter and setter.
 */
package com.seltemex.android.kfit.bean;

public class GoogleFitConnectionStatus {


    private int googlefit;

    public int getGooglefit() {
        return googlefit;
    }

    public void setGooglefit(int googlefit) {
        this.googlefit = googlefit;
    }
}
