/*
 * Maps each challenge kind to a fixed integer code, read back through getValue.
 */
package com.seltemex.android.kfit.bean;

public enum ChallengeType {

    QUEST(18),
    CHALLENGE(10),
    DARE(11);


    private int value;


    ChallengeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
