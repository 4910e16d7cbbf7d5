/*
 * Serializable, mutable push notification: ids for the notification, user and feed, a type and a
 * generation type, the sender name, the message and the banner text.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class PushNotification implements Serializable {

    /**
     * Boxed fields stay null until their setters run. The setters take primitives, so a value,
     * once set, can't be reset to null.
     */
    private Long notificationId;
    private Integer typeId;
    private Integer generationType;
    private Long userId;
    private Long feedId;
    private String fromUser;
    private String message;
    private String notificationBanner;

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Returns null if setTypeId was never called, so unboxing the result to int throws a
     * NullPointerException.
     */
    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setGenerationType(int generationType) {
        this.generationType = generationType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotificationBanner() {
        return notificationBanner;
    }

    public void setNotificationBanner(String notificationBanner) {
        this.notificationBanner = notificationBanner;
    }
}
