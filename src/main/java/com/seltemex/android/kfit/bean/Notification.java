/*
 * Carries one notification: two header texts, an image link, a numeric type, a related feed id and
 * post link, add and viewed times as Long values, viewed and visited flags, and the sending User.
 * It has only fields with getters and setters and does no checks, so every value is exactly what
 * the caller set.
 */
package com.seltemex.android.kfit.bean;

public class Notification {
    /**
     * These are object wrappers, not primitives, so id, typeId, feedId and both times stay null
     * until set.
     */
    private Long id;
    private String headerText1;
    private String headerText2;
    private String imageUrl;
    private Integer typeId;
    private Long feedId;
    private String postUrl;
    private Long addDate;
    private Long viewedDate;
    /**
     * Plain booleans, so both flags start false on a new instance.
     */
    private boolean viewedInd;
    private boolean visitedInd;

    /**
     * The setter keeps the given User reference itself; no copy is made.
     */
    private User from;


    public String getHeaderText2() {
        return headerText2;
    }

    public void setHeaderText2(String headerText2) {
        this.headerText2 = headerText2;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public User getFrom() {
        return from;
    }

    public void setFrom(User from) {
        this.from = from;
    }

    public String getHeaderText1() {
        return headerText1;
    }

    public void setHeaderText1(String headerText1) {
        this.headerText1 = headerText1;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(Long feedId) {
        this.feedId = feedId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public boolean isViewedInd() {
        return viewedInd;
    }

    public void setViewedInd(boolean viewedInd) {
        this.viewedInd = viewedInd;
    }

    public boolean isVisitedInd() {
        return visitedInd;
    }

    public void setVisitedInd(boolean visitedInd) {
        this.visitedInd = visitedInd;
    }

    public Long getAddDate() {
        return addDate;
    }

    public void setAddDate(Long addDate) {
        this.addDate = addDate;
    }

    public Long getViewedDate() {
        return viewedDate;
    }

    public void setViewedDate(Long viewedDate) {
        this.viewedDate = viewedDate;
    }
}
