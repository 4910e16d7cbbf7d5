/*
 * Static date helpers: pattern parsing and formatting, calendar arithmetic relative to now, day
 * counts and day lists between two dates.
 */
package com.seltemex.android.bleutils.helper;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
    private static final String TAG = DateUtil.class.getSimpleName();

    /**
     * Returns null when aDate is null or does not match aFormat; the parse error is only logged.
     */
    public static Date stringToDate(String aDate, String aFormat) {
        Date date = null;
        if (aDate != null) {
            try {
                SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
                date = simpledateformat.parse(aDate);
            } catch (ParseException pe) {
                Log.e(TAG, " Error in parsing date " + aDate + " to format " + aFormat + " " + pe + " " + pe.getMessage());
            }
        }
        return date;
    }

    /**
     * Any exception, such as an invalid pattern, is logged and gives a null result.
     */
    public static String DateToString(Date date, String format) {
        String dateStr = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            dateStr = sdf.format(date);
        } catch (Exception pe) {
            Log.e(TAG, "Error in converting date to string");
        }
        return dateStr;
    }

    public static void main(String args[]) {
        DateUtil.stringToDate("2014-11-07 16:07:00", "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        DateUtil.DateToString(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Moves back monthsBefore months from now and sets the day to 1, keeping the current time of
     * day; 0 gives this month.
     */
    public static Date getFirstDayOfTheMonth(int monthsBefore) {

        Calendar aCalendar = Calendar.getInstance();
        aCalendar.add(Calendar.MONTH, -monthsBefore);
        aCalendar.set(Calendar.DAY_OF_MONTH, 1);

        Date firstDayOfThePreviousMonth = aCalendar.getTime();

        return firstDayOfThePreviousMonth;
    }


    /**
     * After the same month shift the day is set to that month's real length, so monthsBefore 1 in
     * March yields February 28 or 29 at the current clock time.
     */
    public static Date getLastDayOfTheMonth(int monthsBefore) {

        Calendar aCalendar = Calendar.getInstance();
        aCalendar.add(Calendar.MONTH, -monthsBefore);
        aCalendar.set(Calendar.DAY_OF_MONTH, 1);
        aCalendar.set(Calendar.DAY_OF_MONTH, aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date lastDateOfPreviousMonth = aCalendar.getTime();
        return lastDateOfPreviousMonth;
    }

    public static Date getPreviousDate(Date givenDate, Integer noOfDays) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -(noOfDays));
        return calendar.getTime();
    }

    public static Date getNextDate(Date givenDate, Integer noOfDays) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, noOfDays);
        return calendar.getTime();
    }

    /**
     * Counts whole 24-hour periods, truncating before taking the absolute value, so argument order
     * does not matter and dates 36 hours apart give 1.
     */
    public static long daysBetween(Date startDate, Date endDate) {
        long daysbetween = ((startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24));
        daysbetween = Math.abs(daysbetween);
        return daysbetween;
    }


    /**
     * Adds FromDate and each following day at the same clock time while it is before TODate, then
     * appends TODate itself: Jan 1 12:00 to Jan 3 00:00 gives Jan 1 12:00, Jan 2 12:00, Jan 3
     * 00:00. If FromDate is not before TODate, the list holds only TODate.
     */
    public static List<Date> getDaysBetweenDates(Date FromDate, Date TODate) {

        List<Date> dates = new ArrayList<Date>();
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(FromDate);

        while (cal1.getTime().before(TODate)) {
            Date result = cal1.getTime();
            dates.add(result);
            cal1.add(Calendar.DATE, 1);
        }
        dates.add(TODate);
        return dates;
    }

    public static String returnYearString(String year) {
        return "20" + year;
    }

    /**
     * Parses strictly with chartRequestFormat and reformats with outputFormat, so "07-11-2014"
     * read as "dd-MM-yyyy" and written as "yyyy-MM-dd" gives "2014-11-07"; on a parse failure the
     * empty string is returned.
     */
    public static String convertDateFormat(String inputDate, String outputFormat, String chartRequestFormat) {
        String expectedDateString = "";
        Date inputDateAsDate;
        DateFormat inputDateFormat = new SimpleDateFormat(chartRequestFormat);
        inputDateFormat.setLenient(false);
        DateFormat outputDateFormat = new SimpleDateFormat(outputFormat);
        outputDateFormat.setLenient(false);
        try {
            inputDateAsDate = inputDateFormat.parse(inputDate);
            expectedDateString = outputDateFormat.format(inputDateAsDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expectedDateString;
    }

    /**
     * Gives now minus the given number of days with the time of day kept; the Koaster helper uses
     * it to turn a request number into a date.
     */
    public static Date calculateDate(int noOfDaysLastSyncStartDate) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -noOfDaysLastSyncStartDate);
        return cal.getTime();
    }
}
