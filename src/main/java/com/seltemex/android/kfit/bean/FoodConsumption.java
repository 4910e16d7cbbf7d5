/*
 * Read-only total of consumed calories as a float.
 */
package com.seltemex.android.kfit.bean;

public class FoodConsumption {

    private float calories;

    public float getCalories() {
        return calories;
    }
}
