/*
 * Chooses how chart arcs animate; RendererFactory maps each mode to a renderer.
 */
package com.seltemex.android.kfit.custom.widgets.fitchart;

public enum AnimationMode {

    LINEAR,
    OVERDRAW
}
