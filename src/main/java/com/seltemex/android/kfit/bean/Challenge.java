/*
 * Serializable summary of one game: id, name, short description, three image URLs, view, like and
 * review counters, and the user's like value. Every field is read only except likeCount and
 * userLike, which have setters so they can be updated in place on an existing instance.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class Challenge implements Serializable {

    private int id;
    private String name;
    private String shortDescription;
    private String appImageUrl;
    private String mainImageUrl;
    private String bannerImageUrl;
    private int viewCount;
    private int likeCount;
    private int reviewCount;
    /**
     * Held as an int, not a boolean, and the class puts no limit on its values.
     */
    private int userLike;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getUserLike() {
        return userLike;
    }

    public void setUserLike(int userLike) {
        this.userLike = userLike;
    }
}
