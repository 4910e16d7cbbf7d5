/*
 * Serializable pairing of a User and a Team with a request code. The code is the only field that
 * can be set here.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class TrekkerOfTheDay implements Serializable {

    private User user;
    private Team team;
    private int trekkerRequestCode;

    public User getUser() {
        return user;
    }

    public Team getTeam() {
        return team;
    }

    public int getTrekkerRequestCode() {
        return trekkerRequestCode;
    }

    public void setTrekkerRequestCode(int trekkerRequestCode) {
        this.trekkerRequestCode = trekkerRequestCode;
    }
}
