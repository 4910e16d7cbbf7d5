/*
 * Serializable, read-only trek milestone: a name, a path step string and a step distance. Trek
 * holds an ordered list of these.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class MileStone implements Serializable {

    private String name;
    private String pathStep;
    private double stepDistance;

    public String getName() {
        return name;
    }

    public String getPathStep() {
        return pathStep;
    }

    public double getStepDistance() {
        return stepDistance;
    }
}
