/*
 * Groups five meal slots, breakfast, morningsnacks, lunch, eveningsnacks and dinner, each typed as
 * its own subclass of MealTimeType, with plain getters and setters. It holds no logic of its own.
 */
package com.seltemex.android.kfit.bean;

public class FoodTime {

    private BreakFast breakfast;
    private MorningSnacks morningsnacks;
    private Lunch lunch;
    private EveningSnacks eveningsnacks;
    private Dinner dinner;

    public BreakFast getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(BreakFast breakfast) {
        this.breakfast = breakfast;
    }

    public MorningSnacks getMorningsnacks() {
        return morningsnacks;
    }

    public void setMorningsnacks(MorningSnacks morningsnacks) {
        this.morningsnacks = morningsnacks;
    }

    public Lunch getLunch() {
        return lunch;
    }

    public void setLunch(Lunch lunch) {
        this.lunch = lunch;
    }

    public EveningSnacks getEveningsnacks() {
        return eveningsnacks;
    }

    public void setEveningsnacks(EveningSnacks eveningsnacks) {
        this.eveningsnacks = eveningsnacks;
    }

    public Dinner getDinner() {
        return dinner;
    }

    public void setDinner(Dinner dinner) {
        this.dinner = dinner;
    }

    /**
     * These empty subclasses only give each slot a distinct type and add nothing to MealTimeType.
     * Because they are non-static inner classes, each instance needs an enclosing FoodTime to
     * exist.
     */
    public class BreakFast extends MealTimeType {
    }

    public class Dinner extends MealTimeType {
    }

    public class EveningSnacks extends MealTimeType {
    }

    public class Lunch extends MealTimeType {
    }

    public class MorningSnacks extends MealTimeType {
    }


}
