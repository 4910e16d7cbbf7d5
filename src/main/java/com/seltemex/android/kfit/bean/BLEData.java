/*
 * Parcelable record of one reading: distance and calories as Double, steps as Long, a timeSlot,
 * eight sleepQuality values and an added date string. Every number is boxed, so an instance from
 * the no-argument constructor starts with all fields null, while one rebuilt from a Parcel has
 * every number set. writeToParcel and the Parcel constructor use the same order, with the date
 * string last.
 */
package com.seltemex.android.kfit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BLEData implements Parcelable{
	
	private String addedDateStr;
	private Double distance;
	private Double calories;
	private Long steps;
	private Integer timeSlot;
	
	private Integer sleepQuality1;
	private Integer sleepQuality2;
	private Integer sleepQuality3;
	private Integer sleepQuality4;
	private Integer sleepQuality5;
	private Integer sleepQuality6;
	private Integer sleepQuality7;
	private Integer sleepQuality8;
	
	public BLEData() {
	}

	/**
	 * The order is distance, calories, steps, timeSlot, sleepQuality1 to sleepQuality8, then
	 * addedDateStr, and it must match writeToParcel exactly. readDouble, readLong and readInt
	 * return primitives that autobox here, so none of these numbers comes back null.
	 */
	public BLEData(Parcel source) {
		distance = source.readDouble();
		calories = source.readDouble();
		steps = source.readLong();
		timeSlot = source.readInt();
		sleepQuality1 = source.readInt();
		sleepQuality2 = source.readInt();
		sleepQuality3 = source.readInt();
		sleepQuality4 = source.readInt();
		sleepQuality5 = source.readInt();
		sleepQuality6 = source.readInt();
		sleepQuality7 = source.readInt();
		sleepQuality8 = source.readInt();
		addedDateStr = source.readString();
	}
	
	public String getAddedDateStr() {
		return addedDateStr;
	}

	public void setAddedDateStr(String addedDateStr) {
		this.addedDateStr = addedDateStr;
	}
	
	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Double getCalories() {
		return calories;
	}

	public void setCalories(Double calories) {
		this.calories = calories;
	}

	public Long getSteps() {
		return steps;
	}

	public void setSteps(Long steps) {
		this.steps = steps;
	}

	public Integer getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(Integer timeSlot) {
		this.timeSlot = timeSlot;
	}


	public Integer getSleepQuality8() {
		return sleepQuality8;
	}


	public void setSleepQuality8(Integer sleepQuality8) {
		this.sleepQuality8 = sleepQuality8;
	}


	public Integer getSleepQuality1() {
		return sleepQuality1;
	}



	public void setSleepQuality1(Integer sleepQuality1) {
		this.sleepQuality1 = sleepQuality1;
	}



	public Integer getSleepQuality2() {
		return sleepQuality2;
	}



	public void setSleepQuality2(Integer sleepQuality2) {
		this.sleepQuality2 = sleepQuality2;
	}



	public Integer getSleepQuality3() {
		return sleepQuality3;
	}



	public void setSleepQuality3(Integer sleepQuality3) {
		this.sleepQuality3 = sleepQuality3;
	}



	public Integer getSleepQuality4() {
		return sleepQuality4;
	}



	public void setSleepQuality4(Integer sleepQuality4) {
		this.sleepQuality4 = sleepQuality4;
	}



	public Integer getSleepQuality5() {
		return sleepQuality5;
	}



	public void setSleepQuality5(Integer sleepQuality5) {
		this.sleepQuality5 = sleepQuality5;
	}



	public Integer getSleepQuality6() {
		return sleepQuality6;
	}



	public void setSleepQuality6(Integer sleepQuality6) {
		this.sleepQuality6 = sleepQuality6;
	}



	public Integer getSleepQuality7() {
		return sleepQuality7;
	}



	public void setSleepQuality7(Integer sleepQuality7) {
		this.sleepQuality7 = sleepQuality7;
	}



	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * writeDouble, writeLong and writeInt unbox each field, so every numeric field must be set
	 * before parceling, and a null one throws NullPointerException. addedDateStr may be null,
	 * since writeString accepts null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(distance);
		dest.writeDouble(calories);
		dest.writeLong(steps);
		dest.writeInt(timeSlot);
		dest.writeInt(sleepQuality1);
		dest.writeInt(sleepQuality2);
		dest.writeInt(sleepQuality3);
		dest.writeInt(sleepQuality4);
		dest.writeInt(sleepQuality5);
		dest.writeInt(sleepQuality6);
		dest.writeInt(sleepQuality7);
		dest.writeInt(sleepQuality8);
		dest.writeString(addedDateStr);
	}

	/**
	 * Required public static field through which Android rebuilds BLEData from a Parcel, and
	 * newArray gives typed arrays for lists.
	 */
	public static final Parcelable.Creator<BLEData> CREATOR = new Parcelable.Creator<BLEData>() {
        public BLEData createFromParcel(Parcel source) {
            return new BLEData(source);
        }
        public BLEData[] newArray(int size) {
            return new BLEData[size];
        }
    };

}
