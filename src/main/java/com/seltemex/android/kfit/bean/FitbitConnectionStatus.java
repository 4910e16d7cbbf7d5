/*
 * Holds three int connection status fields, fitbit, googlefit and healthapp, with getters and
 * setters only.
 */
package com.seltemex.android.kfit.bean;

public class FitbitConnectionStatus {

    private int fitbit;
    /**
     * Two fields share one declaration; each defaults to 0 until set.
     */
    private int googlefit,healthapp;

    public int getHealthapp() {
        return healthapp;
    }

    public void setHealthapp(int healthapp) {
        this.healthapp = healthapp;
    }

    public int getFitbit() {
        return fitbit;
    }

    public void setFitbit(int fitbit) {
        this.fitbit = fitbit;
    }

    public int getGooglefit() {
        return googlefit;
    }

    public void setGooglefit(int googlefit) {
        this.googlefit = googlefit;
    }
}
