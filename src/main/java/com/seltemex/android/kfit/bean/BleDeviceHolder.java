/*
 * Groups three TextView references for rssi, address and name, so one object can carry all the
 * labels of a single device row. It only stores them and returns them.
 */
package com.seltemex.android.kfit.bean;

import android.widget.TextView;

public class BleDeviceHolder {

	private TextView rssi;
	private TextView address;
	private TextView name;
	
	public TextView getRssi() {
		return rssi;
	}
	public void setRssi(TextView rssi) {
		this.rssi = rssi;
	}
	public TextView getAddress() {
		return address;
	}
	public void setAddress(TextView address) {
		this.address = address;
	}
	public TextView getName() {
		return name;
	}
	public void setName(TextView name) {
		this.name = name;
	}
}
