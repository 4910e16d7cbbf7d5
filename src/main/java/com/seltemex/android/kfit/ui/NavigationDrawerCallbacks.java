package com.seltemex.android.kfit.ui;

import com.seltemex.android.kfit.bean.NavigationChildItem;
import com.seltemex.android.kfit.bean.NavigationItem;

/**
 * Implemented by the host so it can react to selections in the navigation drawer, both top-level
 * items and their children.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(NavigationItem navigationItem);

    /**
     * Called when a child item in the navigation drawer is selected.
     */
    void onNavigationDrawerChildItemSelected(NavigationChildItem child);
}
