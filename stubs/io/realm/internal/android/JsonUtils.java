// Stand-in for realm-java 0.87 io.realm.internal.android.JsonUtils: reads a date given as milliseconds or as an ISO-8601 date-time.
package io.realm.internal.android;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;

public class JsonUtils {

    public static Date stringToDate(String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        if (date.matches("-?\\d+")) {
            return new Date(Long.parseLong(date));
        }
        try {
            return new Date(OffsetDateTime.parse(date).toInstant().toEpochMilli());
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
