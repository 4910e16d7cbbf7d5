/*
 * Serializable day entry with a label and a selected flag. Both have setters, so a caller can
 * change the label or toggle the selection in place.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class Day implements Serializable {

    private String label;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
