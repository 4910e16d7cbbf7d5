/*
 * Full detail of one game, with a long description, type, level, category list, points, badge,
 * popularity score and float rating alongside the Challenge-like fields. It does not extend
 * Challenge and has no id field or setters, so a like count changed on a Challenge object does not
 * show up here.
 */
package com.seltemex.android.kfit.bean;

import java.util.List;

public class ChallengeDetail {

    private String name;
    private String shortDescription;
    private String longDescription;
    private String appImageUrl;
    private IdName type;
    private IdName level;
    /**
     * Each category is an IdName, whose selected flag can be toggled even though this list has no
     * setter.
     */
    private List<IdName> categories;
    private Points points;
    private Badge badge;
    private int popularityScore;
    private float rating;
    private int viewCount;
    private int likeCount;
    private int reviewCount;
    private int userLike;

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public IdName getType() {
        return type;
    }

    public IdName getLevel() {
        return level;
    }

    public List<IdName> getCategories() {
        return categories;
    }

    public Points getPoints() {
        return points;
    }

    public Badge getBadge() {
        return badge;
    }

    public int getPopularityScore() {
        return popularityScore;
    }

    public float getRating() {
        return rating;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getUserLike() {
        return userLike;
    }
}
