/*
 * Read-only pending team invitation: ids for the invitation, the team and both users, a start
 * date, the sender and receiver Users, and the Team.
 */
package com.seltemex.android.kfit.bean;

public class PendingTeamInvitation {

    private Long id;
    private Long teamId;
    /**
     * An int code. InvitationType.getInvitationName maps 1 to INVITATION and 2 to REQUEST, and
     * returns null for any other value.
     */
    private int requestType;
    private long fromUserId;
    private long toUserId;
    private long startDate;
    private User from;
    private User to;
    private Team team;

    public Long getId() {
        return id;
    }

    public Long getTeamId() {
        return teamId;
    }

    public int getRequestType() {
        return requestType;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public long getStartDate() {
        return startDate;
    }

    public User getFrom() {
        return from;
    }

    public User getTo() {
        return to;
    }

    public Team getTeam() {
        return team;
    }
}
