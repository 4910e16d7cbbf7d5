/*
 * Holds one sleep reading: a time label as text, plus a time slot and a quality score as floats.
 * Values are stored as set, with no checks.
 */
package com.seltemex.android.kfit.bean;

public class SleepQuality {
    private String time;
    private float timeSlot;
    private float sleepQuality;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(float timeSlot) {
        this.timeSlot = timeSlot;
    }

    public float getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(float sleepQuality) {
        this.sleepQuality = sleepQuality;
    }
}
