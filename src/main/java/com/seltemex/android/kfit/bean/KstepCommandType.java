/*
 * Pairs each device command with an integer id and a short code string, and resolves an id back to
 * its command.
 */
package com.seltemex.android.kfit.bean;

/**
 * Each command pairs an id with a hex-like code string.
 */
public enum KstepCommandType {

    /**
     * Ids run from 22 to 27 in declaration order; for example getKstepCommandType(24) returns
     * GET_SOMEDAY_ACTIVITY, and 99 returns GET_REAL_TIME_DATA.
     */
    GET_TARGET_STEP(22, "4B"),
    GET_REAL_TIME_DATA(23, "9"),
    GET_SOMEDAY_ACTIVITY(24, "07"),
    GET_DETAIL_ACTIVITY(25, "43"),
    WRITE_TARGET_STEP(26, "0B"),
    WRITE_DEVICE_TIME(27, "01");

    private Integer id;
    private String name;

    KstepCommandType(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    /**
     * The enum constants are shared, so setId or setName changes them for every caller and alters
     * what getKstepCommandType matches.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Looks up by id in declaration order; any unknown or null id falls back to GET_REAL_TIME_DATA.
     */
    public static KstepCommandType getKstepCommandType(Integer id) {
        KstepCommandType kstepCommandType = null;

        // The constant's id is on the left of equals, so a null argument matches nothing instead
        // of throwing.
        if (GET_TARGET_STEP.id.equals(id)) {
            kstepCommandType = GET_TARGET_STEP;
        } else if (GET_REAL_TIME_DATA.id.equals(id)) {
            kstepCommandType = GET_REAL_TIME_DATA;
        } else if (GET_SOMEDAY_ACTIVITY.id.equals(id)) {
            kstepCommandType = GET_SOMEDAY_ACTIVITY;
        } else if (GET_DETAIL_ACTIVITY.id.equals(id)) {
            kstepCommandType = GET_DETAIL_ACTIVITY;
        } else if (WRITE_TARGET_STEP.id.equals(id)) {
            kstepCommandType = WRITE_TARGET_STEP;
        } else if (WRITE_DEVICE_TIME.id.equals(id)) {
            kstepCommandType = WRITE_DEVICE_TIME;
        } else {
            kstepCommandType = GET_REAL_TIME_DATA;
        }


        return kstepCommandType;
    }
}
