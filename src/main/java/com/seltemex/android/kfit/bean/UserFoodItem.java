/*
 * Serializable, read-only entry pairing a FoodItem with an int quantity under its own id.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class UserFoodItem implements Serializable {

    private int id;
    private FoodItem food;
    private int quantity;

    public int getId() {
        return id;
    }

    public FoodItem getFood() {
        return food;
    }

    public int getQuantity() {
        return quantity;
    }
}
