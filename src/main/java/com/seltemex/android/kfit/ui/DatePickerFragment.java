/*
 * Shows a date picker dialog that defaults to tomorrow and is bounded by tomorrow. By default only
 * tomorrow onward can be picked; with the flag set, tomorrow becomes the latest date instead. The
 * listener comes from an activity that implements it, or from setCalback.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    private static final String CAN_SELECT_PREVIOUS_DATE = "param1";

    /**
     * The constructor sets this to false, and onCreateDialog overwrites it from the arguments when
     * any are present.
     */
    private boolean canSelectPreviousDate;

    private DatePickerDialog.OnDateSetListener onDateSetListener;

    public static DatePickerFragment newInstance(boolean canSelectPreviousDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(CAN_SELECT_PREVIOUS_DATE, canSelectPreviousDate);
        fragment.setArguments(args);
        return fragment;
    }

    public DatePickerFragment() {
        this.canSelectPreviousDate = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.canSelectPreviousDate = getArguments().getBoolean(CAN_SELECT_PREVIOUS_DATE, false);
        }

        // Use tomorrow's date as the default date in the picker

        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);

        int month = c.get(Calendar.MONTH);

        // On the 14th the default is the 15th. In the limit code, Calendar is lenient by default,
        // so on 31 January day 32 rolls over to 1 February.
        int day = c.get(Calendar.DAY_OF_MONTH) + 1;

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), onDateSetListener, year, month, day);

        // The bound keeps the current time of day, because the calendar is only changed in its
        // year, month and day.
        if (!canSelectPreviousDate) {
            // set date limit as tomorrow so that the dates that can be selected will only
            // be from tomorrow onwards.
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        } else {
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        }

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An attached activity that implements the listener is used automatically; a later
        // setCalback call replaces it.
        if (activity instanceof DatePickerDialog.OnDateSetListener) {
            this.onDateSetListener = (DatePickerDialog.OnDateSetListener) activity;
        }
    }

    public void setCalback(DatePickerDialog.OnDateSetListener listener) {
        this.onDateSetListener = listener;
    }

}
