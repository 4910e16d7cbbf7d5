/*
 * Serializable, mutable pair of int bounds, min and max, each set on its own with no check between
 * them.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class MinMax implements Serializable {

    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
