/*
 * Serializable feed entry: id, texts, thumbnail, start time, the from, to and other FeedUser
 * parties, like and comment counts, and the loaded comments. Like count, user like, comment count
 * and comments have setters, so an entry can be updated in place.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;
import java.util.List;

public class Feed implements Serializable {

    /**
     * Boxed Long, so the id may be null, and unboxing it without a check throws.
     */
    private Long feedId;
    private String title;
    private String description;
    private String headerText;
    private String thumbImgUrl;
    private long startDate;
    private FeedUser from;
    private FeedUser to;
    private FeedUser other;
    private int likeCount;
    /**
     * Stored as a long, while Challenge keeps its userLike as an int.
     */
    private long userLike;
    /**
     * Boxed Integer that may be null, unlike the int likeCount.
     */
    private Integer commentCount;
    private List<Comment> comments;
    /**
     * Has a setter but no getter in this class.
     */
    private String comment;

    public Long getFeedId() {
        return feedId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    public long getStartDate() {
        return startDate;
    }

    public FeedUser getFrom() {
        return from;
    }

    public FeedUser getTo() {
        return to;
    }

    public FeedUser getOther() {
        return other;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public long getUserLike() {
        return userLike;
    }

    public void setUserLike(long userLike) {
        this.userLike = userLike;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
