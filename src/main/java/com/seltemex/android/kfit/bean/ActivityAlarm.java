/*
 * Holds one repeating alarm's settings: start and end times as separate hour and minute ints, a
 * time interval, a list of Day entries and a selected flag. The day list starts empty. setDayList
 * fills it with the seven weekdays, while setSelectedday swaps in another list reference.
 */
package com.seltemex.android.kfit.bean;

import java.util.ArrayList;

public class ActivityAlarm {

   private int starthour;
    private int startMin;
    private int endhour;
    private int endMin;
    private int timeIterval;
    /**
     * Package-private and created empty, so it stays non-null unless setSelectedday is given null.
     */
    ArrayList<Day> selectedday = new ArrayList<>();
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArrayList<Day> getSelectedday() {
        return selectedday;
    }

    public void setSelectedday(ArrayList<Day> selectedday) {
        this.selectedday = selectedday;
    }

    public int getStarthour() {
        return starthour;
    }

    public void setStarthour(int starthour) {
        this.starthour = starthour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndhour() {
        return endhour;
    }

    public void setEndhour(int endhour) {
        this.endhour = endhour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getTimeIterval() {
        return timeIterval;
    }

    public void setTimeIterval(int timeIterval) {
        this.timeIterval = timeIterval;
    }

    /**
     * Appends seven Day objects labelled Sun through Sat, so index 0 is Sunday and index 6 is
     * Saturday. It does not clear the list first, so a second call leaves fourteen entries.
     */
    public void setDayList() {
        Day day = new Day();
        day.setLabel("Sun");
        Day day2 = new Day();
        day2.setLabel("Mon");
        Day day3 = new Day();
        day3.setLabel("Tue");
        Day day4 = new Day();
        day4.setLabel("Wed");
        Day day5 = new Day();
        day5.setLabel("Thu");
        Day day6 = new Day();
        day6.setLabel("Fri");
        Day day7 = new Day();
        day7.setLabel("Sat");
        selectedday.add(day);
        selectedday.add(day2);
        selectedday.add(day3);
        selectedday.add(day4);
        selectedday.add(day5);
        selectedday.add(day6);
        selectedday.add(day7);

    }
}
