/*
 * Mutable top-level navigation entry: a title, an icon, a Fragment, a selection flag and an
 * optional list of NavigationChildItem entries.
 */
package com.seltemex.android.kfit.bean;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import java.util.List;

public class NavigationItem {

    private String title;
    private Drawable drawable;
    private Fragment fragment;
    /**
     * Kept apart from childList and nothing here ties the two together. Setting a child list does
     * not set this flag, so callers must keep them consistent.
     */
    private boolean childAvailable;
    /**
     * Null until set. The list is stored by reference, so later changes a caller makes to it show
     * through getChildList.
     */
    private List<NavigationChildItem> childList;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isChildAvailable() {
        return childAvailable;
    }

    public void setChildAvailable(boolean childAvailable) {
        this.childAvailable = childAvailable;
    }

    public List<NavigationChildItem> getChildList() {
        return childList;
    }

    public void setChildList(List<NavigationChildItem> childList) {
        this.childList = childList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
