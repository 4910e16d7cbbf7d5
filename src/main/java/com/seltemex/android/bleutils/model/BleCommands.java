/*
 * Enumerates device commands, each pairing a numeric id with a short opcode string, and maps ids
 * back to constants. Neither value is unique: GET_KSTEP_PERSONAL_INFORMATION and
 * GET_KOASTER_PERSONAL_INFORMATION both use id 20, SET_BUZZER shares id 2 with
 * CURRENT_DAY_DETAILED_WATER_VOLUME, and strings such as "4B" and "43" appear on more than one
 * constant, so neither the id nor the string alone identifies a command.
 */
package com.seltemex.android.bleutils.model;

public enum BleCommands {
    SET_TIME(0, "01"), GET_TIME(1, "41"), CURRENT_DAY_DETAILED_WATER_VOLUME(2, "43"), CHECK_DATA_STORAGE_DISTRIBUTION(3, "46"), READ_WATER_CONSUMPTION_RATE_GOAL(5, "4B"),
    SET_BUZZER_ON_OFF(6, "23"), READ_BUZZER(7, "24"), SET_TIME_FORMAT(8, "37"), READ_TIME_FORMAT(9, "38"), SET_DRINK_WATER_REMINDER_PERIOD(10, "57"),
    READ_DRINK_WATER_PERIOD(11, "58"), SET_DEVICE_NAME(12, "3D"), CHANGE_DRINK_WATER_GOAL_INTERVAL(13, "5A"), READ_DRINK_WATER_TARGET_INTERVAL(14, "5B"), READ_TOTAL_WATER_VOLUME_FOR_EXACT_DAY(15, "07"),
    GET_WATER_VOLUME_INT_THE_CUP(16, "63"), GET_TARGET_STEPS(17, "4B"), KSTEP_DETAILED_CURRENT_DATE_ACTIVITY(18, "43"), SET_KSTEP_PERSONAL_INFORMATION(19, "2"), GET_KSTEP_PERSONAL_INFORMATION(20, "42"), KSTEP_SOMDAYS_TOTAL_ACTIVITY(21, "7"), KSTEP_REALTIME_METER(22, "9"), SET_TARGET_STEP(23, "0B"), FETCH_KSTEP_USER_ACTIVITY(24, ""), GET_KOASTER_PERSONAL_INFORMATION(20, "42"), SET_WATER_CONSUMPTION_RATE_GOAL(26, "0B"), SET_BUZZER(2, "23"), GET_BUZZER(4, "24"),CALIBERATE_EMPTY_CUP_WEIGHT(27,"61"),FACTORY_RESET(28,"12"),READ_BETTERY_STATUS(29,"13");


    private Integer id;
    private String name;

    BleCommands(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Enum constants are shared singletons, so this changes the id for every user of the constant,
     * getBleCommand included.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Like setId, the change applies everywhere the constant is used.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Walks a fixed chain of equals checks and returns the first constant whose id matches; only
     * ids 0–3, 5–17 and 26 are tested. Anything else, null included, falls back to
     * CURRENT_DAY_DETAILED_WATER_VOLUME, so getBleCommand(4) does not return GET_BUZZER,
     * getBleCommand(2) never yields SET_BUZZER, and getBleCommand(24) does not return
     * FETCH_KSTEP_USER_ACTIVITY.
     */
    public static BleCommands getBleCommand(Integer value) {
        if (SET_TIME.getId().equals(value)) {
            return SET_TIME;
        } else if (GET_TIME.getId().equals(value)) {
            return GET_TIME;
        } else if (CURRENT_DAY_DETAILED_WATER_VOLUME.getId().equals(value)) {
            return CURRENT_DAY_DETAILED_WATER_VOLUME;
        } else if (CHECK_DATA_STORAGE_DISTRIBUTION.getId().equals(value)) {
            return CHECK_DATA_STORAGE_DISTRIBUTION;
        } else if (SET_WATER_CONSUMPTION_RATE_GOAL.getId().equals(value)) {
            return SET_WATER_CONSUMPTION_RATE_GOAL;
        } else if (READ_WATER_CONSUMPTION_RATE_GOAL.getId().equals(value)) {
            return READ_WATER_CONSUMPTION_RATE_GOAL;
        } else if (SET_BUZZER_ON_OFF.getId().equals(value)) {
            return SET_BUZZER_ON_OFF;
        } else if (READ_BUZZER.getId().equals(value)) {
            return READ_BUZZER;
        } else if (SET_TIME_FORMAT.getId().equals(value)) {
            return SET_TIME_FORMAT;
        } else if (READ_TIME_FORMAT.getId().equals(value)) {
            return READ_TIME_FORMAT;
        } else if (SET_DRINK_WATER_REMINDER_PERIOD.getId().equals(value)) {
            return SET_DRINK_WATER_REMINDER_PERIOD;
        } else if (READ_DRINK_WATER_PERIOD.getId().equals(value)) {
            return READ_DRINK_WATER_PERIOD;
        } else if (SET_DEVICE_NAME.getId().equals(value)) {
            return SET_DEVICE_NAME;
        } else if (CHANGE_DRINK_WATER_GOAL_INTERVAL.getId().equals(value)) {
            return CHANGE_DRINK_WATER_GOAL_INTERVAL;
        } else if (READ_DRINK_WATER_TARGET_INTERVAL.getId().equals(value)) {
            return READ_DRINK_WATER_TARGET_INTERVAL;
        } else if (READ_TOTAL_WATER_VOLUME_FOR_EXACT_DAY.getId().equals(value)) {
            return READ_TOTAL_WATER_VOLUME_FOR_EXACT_DAY;
        } else if (GET_WATER_VOLUME_INT_THE_CUP.getId().equals(value)) {
            return GET_WATER_VOLUME_INT_THE_CUP;
        } else if (GET_TARGET_STEPS.getId().equals(value)) {
            return GET_TARGET_STEPS;
        } else
            return CURRENT_DAY_DETAILED_WATER_VOLUME;
    }

}
