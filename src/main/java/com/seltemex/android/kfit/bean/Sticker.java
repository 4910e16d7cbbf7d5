/*
 * Read-only holder of a single image URL string.
 */
package com.seltemex.android.kfit.bean;

public class Sticker {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
