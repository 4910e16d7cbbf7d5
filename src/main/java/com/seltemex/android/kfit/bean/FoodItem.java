/*
 * Serializable, read-only food entry: id, name, image URL, int calories, and an int quantity with
 * its unit as text.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class FoodItem implements Serializable {

    private int id;
    private String name;
    private String imageUrl;
    /**
     * A whole number, so it cannot hold a fraction of a calorie, unlike the float in
     * FoodConsumption.
     */
    private int calories;
    private int quantity;
    private String quantityUnit;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCalories() {
        return calories;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }
}
