/*
 * Clips each draw to a circle centred in the view, whose diameter is the shorter side, and lets
 * NetworkImageView draw the image inside that clip.
 */
package com.seltemex.android.kfit.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image view shown as a circle: the image is clipped to the largest circle that fits the
 * view.
 */
public class RoundedImageView extends NetworkImageView {

    /**
     * Reused on every draw to avoid allocating during onDraw. The reset below clears the previous
     * frame's circle, so circles do not pile up when the size changes.
     */
    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200x120 view the radius is 60 and the centre is (100, 60), so the left and right
        // edges are cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore bracket the clip, so it does not carry over to anything drawn on the
        // canvas after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
