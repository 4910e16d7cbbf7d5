/*
 * Read-only holder of a float value and a list of slots. Each slot carries a boxed sleep time that
 * may be null.
 */
package com.seltemex.android.kfit.bean;

import java.util.List;

public class KstepSlotData {

    private float value;
    private List<Slot> slots;

    public float getValue() {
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
