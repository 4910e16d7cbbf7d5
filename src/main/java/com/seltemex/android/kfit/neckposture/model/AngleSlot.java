/*
 * Sorts a neck pitch angle into one of six bucket constants, each holding a numeric id and a name
 * string; getAngleSlot does the sorting with bounds that include the upper edge.
 */
package com.seltemex.android.kfit.neckposture.model;

/*
This enum lists the Angle slot buckets into which the Neck pitch angle is sorted
*/
public enum AngleSlot {
    ANGLE_SLOT_0_15(1, "angle_slot_0_15"),
    ANGLE_SLOT_15_30(2, "angle_slot_15_30"),
    ANGLE_SLOT_30_45(3, "angle_slot_30_45"),
    ANGLE_SLOT_45_60(4, "angle_slot_45_60"),
    ANGLE_SLOT_60_90(5, "angle_slot_60_90"),
    /**
     * This constant carries id 5 just like ANGLE_SLOT_60_90, so an id alone cannot tell the two
     * apart.
     */
    ANGLE_SLOT_90_(5, "angle_slot_90");

    private int id;
    private String name;
    AngleSlot(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Enum constants are process-wide singletons, so this changes the id every caller sees for the
     * constant.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A lower edge is excluded and an upper one included: 15 gives ANGLE_SLOT_0_15, 15.1 gives
     * ANGLE_SLOT_15_30, and 75 gives ANGLE_SLOT_60_90.
     */
    public static AngleSlot getAngleSlot(float pitchRange) {
        if (0f < pitchRange && pitchRange <= 15f) {
            return ANGLE_SLOT_0_15;
        } else if (15f < pitchRange && pitchRange <= 30f) {
            return ANGLE_SLOT_15_30;
        } else if (30f < pitchRange && pitchRange <= 45f) {
            return ANGLE_SLOT_30_45;
        } else if (45f < pitchRange && pitchRange <= 60f) {
            return ANGLE_SLOT_45_60;
        } else if (60f < pitchRange) {
            return ANGLE_SLOT_60_90; //TODO Is this needed really ?
        }
        // Zero, negative angles and NaN fail every test above and land in the first bucket.
        return ANGLE_SLOT_0_15;
    }
}
