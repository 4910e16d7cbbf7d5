/*
 * Holds one chart segment: a fixed value and colour, plus the Paint and the start and sweep angles
 * that are assigned later. Renderers read the two angles to build this segment's arc.
 */
package com.seltemex.android.kfit.custom.widgets.fitchart;

import android.graphics.Paint;

public class FitChartValue {

  private final float value;
  private final int color;
  private Paint paint;
  private float startAngle;
  private float sweepAngle;

  float getValue() {
    return value;
  }

  int getColor() {
    return color;
  }

  /**
   * The Paint passed in is recoloured in place. If one Paint is shared by several values, it keeps
   * the colour of the last value that was set.
   */
  void setPaint(Paint paint) {
    this.paint = paint;
    this.paint.setColor(this.color);
  }

  void setStartAngle(final float startAngle) {
    this.startAngle = startAngle;
  }

  void setSweepAngle(final float sweepAngle) {
    this.sweepAngle = sweepAngle;
  }

  float getStartAngle() {
    return startAngle;
  }

  float getSweepAngle() {
    return sweepAngle;
  }

  Paint getPaint() {
    return paint;
  }

  /**
   * Creates a new value with the given value and color.
   *
   * @param value the value
   * @param color the color
   */
  public FitChartValue(final float value, final int color) {
    this.value = value;
    this.color = color;
  }
}
