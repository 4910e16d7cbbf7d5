/*
 * Serializable holder for an id, points for success, points for failure and a redemption flag. All
 * are primitives that read 0 or false until set.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class Points implements Serializable {
    private int id;
    private int successPoints;
    private int failurePoints;
    /**
     * Only stored here; nothing in this class reads it or changes the point values because of it.
     */
    private boolean redemptionInd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSuccessPoints() {
        return successPoints;
    }

    public void setSuccessPoints(int successPoints) {
        this.successPoints = successPoints;
    }

    public int getFailurePoints() {
        return failurePoints;
    }

    public void setFailurePoints(int failurePoints) {
        this.failurePoints = failurePoints;
    }

    public boolean isRedemptionInd() {
        return redemptionInd;
    }

    public void setRedemptionInd(boolean redemptionInd) {
        this.redemptionInd = redemptionInd;
    }
}
