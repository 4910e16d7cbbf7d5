/*
 * Pairs a Badge with an int count, both read only.
 */
package com.seltemex.android.kfit.bean;

public class BadgesInfo {

    private Badge badge;
    private int count;

    public Badge getBadge() {
        return badge;
    }

    public int getCount() {
        return count;
    }
}
