/*
 * Mutable second-level navigation entry, listed in NavigationItem's child list. It pairs a title
 * and an icon Drawable with the Fragment it stands for.
 */
package com.seltemex.android.kfit.bean;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public class NavigationChildItem {

    private String title;
    private Drawable drawable;
    /**
     * Held by reference, so getFragment hands back this same instance rather than a new one.
     */
    private Fragment fragment;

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
}
