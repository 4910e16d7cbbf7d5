/*
 * Describes one selectable activity with its id, name, description, image URL, measure unit and
 * value. Only the selected flag can be changed after construction, through setIsSelected.
 */
package com.seltemex.android.kfit.bean;

public class ActivityOption {

    private int activityId;
    private String name;
    private String description;
    private String imageUrl;
    /**
     * Boxed, so it can be null, and unboxing it without a check throws.
     */
    private Integer measureUnitId;
    private int value;
    private boolean selected;

    public int getActivityId() {
        return activityId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getMeasureUnitId() {
        return measureUnitId;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
