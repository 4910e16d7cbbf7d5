/*
 * Maps chart unit kinds to integer codes, returned by getValue.
 */
package com.seltemex.android.kfit.bean;

public enum ChartUnitType {

    CHART_UNIT_TYPE_STEPS(1),
    CHART_UNIT_TYPE_CALORIES(2),
    CHART_UNIT_TYPE_DISTANCE(3),
    CHART_UNIT_TYPE_ACTIVE_MIN(4),
    /**
     * Shares code 1 with CHART_UNIT_TYPE_STEPS, so getValue alone cannot tell these two apart.
     */
    CHART_UNIT_TYPE_KOASTER(1);

    private int value;

    ChartUnitType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
