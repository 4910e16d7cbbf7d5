/*
 * Serializable, read-only link between a team id and a user id, along with the User itself. Both
 * ids are boxed and may be null.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class TeamMember implements Serializable {

    private Long teamId;
    private Long userId;
    private User user;

    public Long getTeamId() {
        return teamId;
    }

    public Long getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }
}
