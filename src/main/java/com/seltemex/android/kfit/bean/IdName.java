/*
 * Serializable id and name pair with a selected flag. Only the flag can be changed, through
 * setIsSelected, so a list of entries can mark choices in place.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class IdName implements Serializable {

    private int id;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
