/*
 * Immutable pair of a pitch angle and an int color, fixed at construction.
 */
package com.seltemex.android.kfit.neckposture.model;

//Pitch value data object
public class PitchEvent {
    public final float pitch;
    public final int color;

    public PitchEvent(float pitch, int color) {
        this.pitch = pitch;
        this.color = color;
    }
}
