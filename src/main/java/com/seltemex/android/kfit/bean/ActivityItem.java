/*
 * Describes one selectable activity entry: id, name, image url, description, a met value, a base
 * measure unit given as both id and name, an activity group type, an optional
 * gamificationActivityId and an isSelected flag.
 */
package com.seltemex.android.kfit.bean;

public class ActivityItem {
    private int id;
    private String name;
    /**
     * Boxed Integer, so it can be null when an item has none, unlike the int ids, which default to
     * 0.
     */
    private Integer gamificationActivityId;
    private String imageUrl;
    /**
     * Changed through setIsSelected, and it is false for a new item.
     */
    private boolean isSelected;
    /**
     * The only floating-point field. It is 0.0 when never set.
     */
    private double met;
    /**
     * The unit is kept as both an id and a name, and nothing here ties the two together, so both
     * must be set.
     */
    private int baseMeasureUnitId;
    private String baseMeasureUnitName;
    private String description;
    private int activityGroupType;

    public double getMet() {
        return met;
    }

    public void setMet(double met) {
        this.met = met;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getGamificationActivityId() {
        return gamificationActivityId;
    }

    public void setGamificationActivityId(Integer gamificationActivityId) {
        this.gamificationActivityId = gamificationActivityId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getBaseMeasureUnitId() {
        return baseMeasureUnitId;
    }

    public void setBaseMeasureUnitId(int baseMeasureUnitId) {
        this.baseMeasureUnitId = baseMeasureUnitId;
    }

    public String getBaseMeasureUnitName() {
        return baseMeasureUnitName;
    }

    public void setBaseMeasureUnitName(String baseMeasureUnitName) {
        this.baseMeasureUnitName = baseMeasureUnitName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getActivityGroupType() {
        return activityGroupType;
    }

    public void setActivityGroupType(int activityGroupType) {
        this.activityGroupType = activityGroupType;
    }
}
