package com.seltemex.android.koasterlibrary.ui.fitchart;

import android.graphics.Path;

/**
 * Represents an algorithm for rendering a value. AnimationMode can be chosen.
 */
interface Renderer {
    /**
     * Generates a path for a specified animation step.
     *
     * @param animationProgress the factor by which the value's arc is scaled
     * @param currentMaxAngle   the maximum angle reached so far
     * @return a path of the associated value at the provided step, null in case the value should not be drawn yet
     */
    Path buildPath(float animationProgress, float currentMaxAngle);
}
