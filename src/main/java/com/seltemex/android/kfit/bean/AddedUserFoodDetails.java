/*
 * Pairs the list of added user food items with the resulting food consumption, exposed only
 * through getters.
 */
package com.seltemex.android.kfit.bean;

import java.util.List;

public class AddedUserFoodDetails {

    private List<UserFoodItem> items;
    private FoodConsumption result;

    public List<UserFoodItem> getItems() {
        return items;
    }

    public FoodConsumption getResult() {
        return result;
    }
}
