/*
 * Holds a time of day as hour and minute, a status code and a list of Day entries, and is
 * Serializable. setDayList fills the list with seven weekday labels, Sunday first.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectedDays implements  Serializable{
    private int hour;
    private int min;
    private int status;
    /**
     * Starts as an empty list, so getSelectedday returns null only after setSelectedday(null).
     */
    ArrayList<Day> selectedday = new ArrayList<>();

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public ArrayList<Day> getSelectedday() {
        return selectedday;
    }

    public void setSelectedday(ArrayList<Day> selectedday) {
        this.selectedday = selectedday;
    }

    /**
     * Appends without clearing, so each call adds seven more entries. After two calls the list
     * holds 14, with "Sun" at index 0 and index 7.
     */
    public void setDayList()
    {
        Day day=new Day();
        day.setLabel("Sun");
        Day day1=new Day();
        day1.setLabel("Mon");
        Day day2=new Day();
        day2.setLabel("Tue");
        Day day3=new Day();
        day3.setLabel("Wed");
        Day day4=new Day();
        day4.setLabel("Thu");
        Day day5=new Day();
        day5.setLabel("Fri");
        Day day6=new Day();
        day6.setLabel("Sat");
        selectedday.add(day);
        selectedday.add(day1);
        selectedday.add(day2);
        selectedday.add(day3);
        selectedday.add(day4);
        selectedday.add(day5);
        selectedday.add(day6);
    }

}
