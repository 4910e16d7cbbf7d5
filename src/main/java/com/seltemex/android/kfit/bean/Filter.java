/*
 * Carries filter criteria: lists of category and level id/name pairs, plus MinMax ranges for
 * points and popularity. Each range sits in a plain field and in a matching persistInLocal field,
 * and nothing here copies one into the other.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Filter implements Serializable {

    /**
     * Declared as ArrayList, not List, so setters need that concrete type; Java serialization also
     * needs IdName and MinMax to be Serializable.
     */
    private ArrayList<IdName> category;
    private ArrayList<IdName> level;
    private MinMax points;
    /**
     * Pairs with popularity, as persistInLocalpoints pairs with points; the class never reads or
     * syncs either pair itself.
     */
    private MinMax persistInLocalpopularity;
    private MinMax popularity;
    private MinMax persistInLocalpoints;

    public MinMax getPersistInLocalpoints() {
        return persistInLocalpoints;
    }

    public void setPersistInLocalpoints(MinMax persistInLocalpoints) {
        this.persistInLocalpoints = persistInLocalpoints;
    }

    public MinMax getPersistInLocalpopularity() {
        return persistInLocalpopularity;
    }

    public void setPersistInLocalpopularity(MinMax persistInLocalpopularity) {
        this.persistInLocalpopularity = persistInLocalpopularity;
    }

    public ArrayList<IdName> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<IdName> category) {
        this.category = category;
    }

    public ArrayList<IdName> getLevel() {
        return level;
    }

    public void setLevel(ArrayList<IdName> level) {
        this.level = level;
    }

    public MinMax getPoints() {
        return points;
    }

    public void setPoints(MinMax points) {
        this.points = points;
    }

    public MinMax getPopularity() {
        return popularity;
    }

    public void setPopularity(MinMax popularity) {
        this.popularity = popularity;
    }
}
