/*
 * Holds six int counts, for challenge, quest and dare entries alongside like, comment and contest
 * counts, with plain getters and setters and no logic. Unlike several sibling beans it is not
 * Serializable.
 */
package com.seltemex.android.kfit.bean;

public class EngagmentProfile {

    /**
     * Each count defaults to 0 until set, so an absent value and a real zero look the same.
     */
    private int challenge;
    private int likeCount;
    private int commentCount;
    private int contestCount;
    private int quest;
    private int dare;


    public int getChallenge() {
        return challenge;
    }

    public void setChallenge(int challenge) {
        this.challenge = challenge;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getContestCount() {
        return contestCount;
    }

    public void setContestCount(int contestCount) {
        this.contestCount = contestCount;
    }

    public int getQuest() {
        return quest;
    }

    public void setQuest(int quest) {
        this.quest = quest;
    }

    public int getDare() {
        return dare;
    }

    public void setDare(int dare) {
        this.dare = dare;
    }
}
