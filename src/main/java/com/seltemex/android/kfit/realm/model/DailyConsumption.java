/*
 * Realm-stored record of an amount for a day. The date it was added and the date it was synced are
 * kept as strings, and the id and synced date are write-only here.
 */
package com.seltemex.android.kfit.realm.model;

import io.realm.RealmObject;

public class DailyConsumption extends RealmObject {

    private int id;

    private String added_date;

    private float amount;

    private String synced_date;

    public void setId(int id) {
        this.id = id;
    }

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setSynced_date(String synced_date) {
        this.synced_date = synced_date;
    }
}
