/*
 * Realm-stored record of one consumption entry: an id, a time slot, an amount and added and synced
 * timestamps, each with a plain getter and setter.
 */
package com.seltemex.android.kfit.realm.model;

import io.realm.RealmObject;

public class ConsumptionDetail extends RealmObject {
	
	private long id;
	
	private int time_slot;
	
	private long amount;
	
	/**
	 * Both timestamps are stored as text; their format is left to whoever sets them.
	 */
	private String added_date;
	
	private String synced_date;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTime_slot() {
		return time_slot;
	}

	public void setTime_slot(int time_slot) {
		this.time_slot = time_slot;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getAdded_date() {
		return added_date;
	}

	public void setAdded_date(String added_date) {
		this.added_date = added_date;
	}

	public String getSynced_date() {
		return synced_date;
	}

	public void setSynced_date(String synced_date) {
		this.synced_date = synced_date;
	}

}
