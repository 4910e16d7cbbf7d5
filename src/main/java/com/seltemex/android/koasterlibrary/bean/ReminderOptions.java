/*
 * Pairs five reminder labels with five minute values by index; for example, index 3 is "Every 30
 * min" and 30. The getters return the internal arrays rather than copies, and only the labels have
 * a setter.
 */
package com.seltemex.android.koasterlibrary.bean;

public class ReminderOptions {

    private String[] reminderOptionsLabel = {"Every 5 min", "Every 10 min", "Every 15 min", "Every 30 min", "Every 1 hour"};
    private int[] reminderOptions = {5, 10, 15, 30, 60};
    private boolean isSelected;

    public String[] getReminderOptionsLabel() {
        return reminderOptionsLabel;
    }

    public void setReminderOptionsLabel(String[] reminderOptionsLabel) {
        this.reminderOptionsLabel = reminderOptionsLabel;
    }

    public int[] getReminderOptions() {
        return reminderOptions;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
