package com.seltemex.android.koasterlibrary.ui.fitchart;

/**
 * AnimationMode can be set through the FitChart public API.
 * <p/>
 * If the AnimationMode is set to LINEAR the values are loaded in order slowly from start to end.
 * " 0123 " ->  " 0123 "   *time*   " 0123 " ->   " 0 "  ->   " 01 "   ->   " 012 "  ->  " 0123 "
 * " 4567 " ->  " 4567 "   ------>   " 4567 " -> " 4567 " -> " 4567 " ->  " 4567 " ->  " 4567 "
 * " 89xx " ->  " 89xx "             " 89xx " -> " 89xx " -> " 89xx " ->  " 89xx " ->  " 89xx "
 * <p/>
 * If the AnimationMode is set to OverDraw the values begins from zero and grows each step
 * according to its weight.
 * " 0123 " ->  " 0 "   ->   " 01 "   ->   " 012 "  ->   " 0123 "  *time*   " 0123 "
 * " 4567 " ->  " 4 "   ->   " 45 "   ->   " 456 "  ->   " 4567 "  ------>   " 4567 "
 * " 89xx " ->  " 8 "   ->   " 89 "   ->   " 89x "  ->   " 89xx "           " 89xx "
 */
public enum AnimationMode {
    /**
     * LINEAR selects LinearValueRenderer in RendererFactory, and every other value, including
     * OVERDRAW, selects OverdrawValueRenderer.
     */
    LINEAR, OVERDRAW
}
