package com.seltemex.android.kfit.bean;

/**
 * Text of an active game's row. The incoming and dare-outgoing texts take the other user's name
 * for %s; each text holds "You", which SpanUtil makes clickable.
 */
public enum GameMessagesLabel {
    /**
     * CHALLENGE_OUTGOING has no %s; String.format ignores any argument passed with it.
     */
    CHALLENGE_INCOMING("%s has challenged You."),
    CHALLENGE_OUTGOING("You have thrown this challenge."),
    DARE_INCOMING("%s has dared You."),
    DARE_OUTGOING("You have dared %s.");

    private String name;

    GameMessagesLabel(String name) {
        this.name = name;
    }

    /**
     * Returns the message text; name() still returns the constant name.
     */
    public String getName() {
        return name;
    }
}
