package com.seltemex.android.kfit.bean;

/**
 * Kind of a pending team invitation: the team invited a user, or a user asked to join the team.
 */
public enum InvitationType {
    INVITATION(1),
    REQUEST(2);

    private int id;

    InvitationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for any id other than 1 or 2, so callers must check the result.
     */
    public static InvitationType getInvitationName(int id) {
        for (InvitationType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
