/*
 * Read-only review: a title, a description, a float rating, the date added kept as a String, and
 * the reviewing User.
 */
package com.seltemex.android.kfit.bean;

public class Review {

    private String title;
    private String description;
    private float rating;
    /**
     * Stored as text rather than a timestamp, so any date arithmetic needs parsing first.
     */
    private String addDate;
    private User user;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public float getRating() {
        return rating;
    }

    public String getAddDate() {
        return addDate;
    }

    public User getUser() {
        return user;
    }
}
