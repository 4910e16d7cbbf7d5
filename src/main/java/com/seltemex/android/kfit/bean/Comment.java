/*
 * Holds one comment with its author as a FeedUser, a like value and two long timestamps, as a
 * Serializable bean that Gson fills; there are only getters and setters, with no logic.
 */
package com.seltemex.android.kfit.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {
    /**
     * Gson fills this from the JSON key "id" rather than from the field name.
     */
    @SerializedName(value = "id")
    private long commentId;
    private FeedUser from;
    /**
     * A plain long, stored as given; nothing here checks or limits its value.
     */
    private long userLike;
    /**
     * Filled from the JSON key "description"; the other fields map by their own names.
     */
    @SerializedName(value = "description")
    private String commentText;
    private long startDate;
    private long updateDate;


    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public FeedUser getFrom() {
        return from;
    }

    public void setFrom(FeedUser from) {
        this.from = from;
    }

    public long getUserLike() {
        return userLike;
    }

    public void setUserLike(long userLike) {
        this.userLike = userLike;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
}
