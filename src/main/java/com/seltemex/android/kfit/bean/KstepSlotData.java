package com.seltemex.android.kfit.bean;

import java.util.List;

public class KstepSlotData {

    private int value;
    private List<Slot> slots;

    public int getValue() {
        return value;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public static class Slot {

        private Integer sleepTime;

        public Integer getSleepTime() {
            return sleepTime;
        }
    }
}
