/*
 * Read-only badge with a name and an image string.
 */
package com.seltemex.android.kfit.bean;

public class Badge {

    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
