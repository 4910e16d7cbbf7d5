/*
 * Serializable, read-only record of a title, a description and an image URL, all strings with no
 * setters.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class Cause implements Serializable {

    private String title;
    private String description;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
