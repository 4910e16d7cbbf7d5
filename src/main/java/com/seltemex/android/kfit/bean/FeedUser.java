/*
 * Serializable party of a feed entry: user id, int user type, display name and image URL, all read
 * only.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class FeedUser implements Serializable {

    private int userId;
    private int userType;
    private String name;
    private String imageUrl;

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
