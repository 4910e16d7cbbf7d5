/*
 * Holds one intensity option with a met value and a selection flag. Only the flag can change here,
 * through setIsSelected, while the other fields are read-only.
 */
package com.seltemex.android.kfit.bean;

public class IntensityScales {

    private Integer id;
    private String name;
    private String imageUrl;
    private double met;
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getMet() {
        return met;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
