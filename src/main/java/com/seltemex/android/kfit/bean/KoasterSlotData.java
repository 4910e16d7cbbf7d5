/*
 * Carries one slot record: an id, an added-date string, a time slot and two water amounts. It
 * implements Parcelable so Android can pass it in a Parcel: writeToParcel writes a long, a string
 * and three ints, the Parcel constructor reads them back in the same order, and CREATOR hands each
 * parcel to that constructor.
 */
package com.seltemex.android.kfit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KoasterSlotData implements Parcelable {

    private long id;
    private String addedDate;
    private int timeSlot;
    private int waterConsumed;
    private int waterAdded;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public int getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(int timeSlot) {
        this.timeSlot = timeSlot;
    }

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

    /**
     * Leaves every field at its default, 0 or null.
     */
    public KoasterSlotData() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must go in the same position
     * in both places, or every later value shifts.
     */
    public KoasterSlotData(Parcel parcel) {
        id = parcel.readLong();
        addedDate = parcel.readString();
        timeSlot = parcel.readInt();
        waterConsumed = parcel.readInt();
        waterAdded = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(addedDate);
        dest.writeInt(timeSlot);
        dest.writeInt(waterConsumed);
        dest.writeInt(waterAdded);

    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances, and newArray
     * supports typed arrays.
     */
    public static final Creator<KoasterSlotData> CREATOR = new Creator<KoasterSlotData>() {
        @Override
        public KoasterSlotData createFromParcel(Parcel source) {
            return new KoasterSlotData(source);
        }

        @Override
        public KoasterSlotData[] newArray(int size) {
            return new KoasterSlotData[size];
        }
    };
}
