package kstep.android.seltemex.com.weekview.listeners;

import org.joda.time.DateTime;

/**
 * Told which day was tapped in a WeekView, at the start of that day.
 */
public interface OnDateClickListener {

    /**
     * Called after the tapped day is selected, so the view already marks it.
     */
    void onDateClick(DateTime dateTime);
}
