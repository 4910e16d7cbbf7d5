package com.seltemex.android.kfit.util;

import java.text.SimpleDateFormat;

/**
 * App-wide constants: date formats, chart colours and the server ids of activity groups, activity
 * types and game tracking types.
 */
public class Constants {

    public static final Integer DATA_TYPE_STEPS = 1;

    public static final int TEAM_CREATION_TYPE_ID_INVITATION = 2;

    /**
     * Shown dates, e.g. "05 Mar 2017"; also parsed back from the date labels.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

    /**
     * Dates sent to the server, e.g. the date of birth.
     */
    public static final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Game start and end times as the server sends them.
     */
    public static final SimpleDateFormat GAME_INVITATION_START_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    /**
     * One colour per neck angle slot, from 0-15 degrees (green) to 60-90 degrees (red).
     */
    public static final int[] NECKPOSTURE_COLORS = {
            0xFF4CAF50, 0xFF8BC34A, 0xFFFFC107, 0xFFFF9800, 0xFFF44336
    };

    /**
     * Activity groups; the value is the group id in "/activities/{id}".
     */
    public enum ActivityGroupType {
        /**
         * The numbers are the server's group ids. Requests depend on the values, not on the
         * declaration order.
         */
        ACTIVITY(1), ACTIVITY_WATER(2), ACTIVITY_ADDICTION(3), ACTIVITY_SLEEPING(4), BOOLEAN_ACTIVITY(5);

        private int value;

        ActivityGroupType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Activities with charts of their own; the value is the activityId.
     */
    public enum ActivityType {
        /**
         * This is an activityId, separate from ActivityGroupType even though both use 4.
         */
        SLEEPING(4);

        private int value;

        ActivityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * How a game is tracked; the value is compared with the game's trackingType id.
     */
    public enum TrackingType {
        /**
         * There is no tracking type 4. Matching is by value, so the numbers must stay as they are.
         */
        PHYSICAL_ACTIVITY_TRACKING(1), WATER_ACTIVITY_TRACKING(2), ADDICTION_TRACKING(3), BOOLEAN_ACTIVITY_TRACKING(5);

        private int value;

        TrackingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
