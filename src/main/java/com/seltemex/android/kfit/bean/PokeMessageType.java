/*
 * Lists five poke message kinds. Each has an integer id and a format text with two %s slots, and
 * getPokeMessage maps an id back to a kind.
 */
package com.seltemex.android.kfit.bean;

public enum PokeMessageType {
    /**
     * Fill the slots in order with String.format. For example,
     * String.format(UPDATE_CONTEST_ACTIVITY.getName(), "A", "B") gives "Hi A, Please update your
     * activity for contest B".
     */
    UPDATE_CONTEST_ACTIVITY(1, "Hi %s, Please update your activity for contest %s"),
    ACCEPT_MY_CHALLNEGE_INVITATION(2, "Hi %s, Please accept the invitation for challenge %s"),
    ACCEPT_MY_CONTEST_INVITATION(3, "Hi %s, Please accept the invitation to join my team for the Contest %s"),
    ACCEPT_MY_CONTEST_REQUEST(4, "Hi %s, Please accept my request to join your team for the Contest %s"),
    UPDATE_CHALLENGE_ACTIVITY(5, "Hi %s, Please update your activity for the Challenge %s");

    private Integer id;
    private String name;

    private PokeMessageType(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Each enum constant is one shared instance. These setters change the id or text for every
     * user of that constant in the process, and getPokeMessage then compares against the new id.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the constant with this id. Every other id, including null, maps to
     * ACCEPT_MY_CHALLNEGE_INVITATION.
     */
    public static PokeMessageType getPokeMessage(Integer id) {
        return UPDATE_CONTEST_ACTIVITY.id.equals(id) ? UPDATE_CONTEST_ACTIVITY
                : ACCEPT_MY_CONTEST_INVITATION.id.equals(id) ? ACCEPT_MY_CONTEST_INVITATION
                : ACCEPT_MY_CONTEST_REQUEST.id.equals(id) ? ACCEPT_MY_CONTEST_REQUEST
                : UPDATE_CHALLENGE_ACTIVITY.id.equals(id) ? UPDATE_CHALLENGE_ACTIVITY : ACCEPT_MY_CHALLNEGE_INVITATION;
    }
}
