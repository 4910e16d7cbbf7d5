/*
 * Builds one chart value's arc Path for an animation frame.
 */
package com.seltemex.android.kfit.custom.widgets.fitchart;

import android.graphics.Path;

interface Renderer {

    Path buildPath(float interpolatedTime, float currentAngle);

}
