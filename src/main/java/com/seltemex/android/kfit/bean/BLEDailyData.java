/*
 * Parcelable daily summary holding an id, added and synced date strings, steps, distance,
 * calories, total activity time, and water consumed and added. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them (a long, two strings, then six ints), and CREATOR
 * lets Android rebuild an instance from that stream.
 */
package com.seltemex.android.kfit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BLEDailyData  implements Parcelable {

	private long id;
	private String addedDate;
    private String syncedDate;
    private int  steps;
    private int distance;
    private int calories;
    private int totalActivityTime;
    private int waterConsumed;
    private int waterAdded;

    public int getWaterConsumed() {
        return waterConsumed;
    }

    public void setWaterConsumed(int waterConsumed) {
        this.waterConsumed = waterConsumed;
    }

    public int getWaterAdded() {
        return waterAdded;
    }

    public void setWaterAdded(int waterAdded) {
        this.waterAdded = waterAdded;
    }

    public BLEDailyData(){

    }
    /**
     * Reads must mirror writeToParcel field for field. Adding a field means inserting a read and a
     * write at the same position, or every later value shifts into the wrong field.
     */
    public BLEDailyData(Parcel in){
        id = in.readLong();
        addedDate = in.readString();
        syncedDate = in.readString();
        steps = in.readInt();
        distance = in.readInt();
        calories = in.readInt();
        totalActivityTime = in.readInt();
        waterConsumed = in.readInt();
        waterAdded = in.readInt();
    }

    public String getSyncedDate() {
        return syncedDate;
    }

    public void setSyncedDate(String syncedDate) {
        this.syncedDate = syncedDate;
    }

    /**
     * The accessors for the added date are named getAdded_date and setAdded_date rather than after
     * the field.
     */
    public String getAdded_date() {
		return addedDate;
	}
	
	public void setAdded_date(String addedDate) {
		this.addedDate = addedDate;
	}

	public int getCalories() {
		return calories;
	}

	public int getDistance() {
		return distance;
	}

	public long getId() {
		return id;
	}


	public int getSteps() {
		return steps;
	}


    public int getTotalActivityTime() {
        return totalActivityTime;
    }

    public void setId(long id) {
		this.id = id;
	}
	

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}


    public void setTotalActivityTime(int totalActivityTime) {
        this.totalActivityTime = totalActivityTime;
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(addedDate);
        dest.writeString(syncedDate);
        dest.writeInt(steps);
        dest.writeInt(distance);
        dest.writeInt(calories);
        dest.writeInt(totalActivityTime);
        dest.writeInt(waterConsumed);
        dest.writeInt(waterAdded);
    }
    /**
     * Android looks up this public static CREATOR to unparcel instances, and newArray supplies
     * typed arrays for parceled lists.
     */
    public static final Creator<BLEDailyData> CREATOR = new Parcelable.Creator<BLEDailyData>() {
        public BLEDailyData createFromParcel(Parcel in) {
            return new BLEDailyData(in);
        }

        public BLEDailyData[] newArray(int size) {
            return new BLEDailyData[size];
        }
    };

}
