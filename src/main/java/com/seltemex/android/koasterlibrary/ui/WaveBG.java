/*
 * Paints a static blue backdrop on every draw: a wide stroke along the top edge and a thick cubic
 * curve across, using one paint rebuilt in onDraw.
 */
package com.seltemex.android.koasterlibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.seltemex.android.koasterlibrary.R;

public class WaveBG extends View {

	Paint mBoundryPaint;
	Paint mRingPaint;
	Paint mPaintWater;
	Paint mTextPaint;
	String text = "100 %";
	float textWidth = 50;
	int mProgress = 10;
	int mMaxProgress = 100;
	private float mRingWidth;
	private float mProgress2WaterWidth = 50;
	private float mWaveSpeed = 0.015f;
	private long mWaveFactor = 0;
	private float mAmplitude;
	float crestCount = 1.5f;
	
	public WaveBG(Context context) {
		super(context);
	}

	public WaveBG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaveBG(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(getResources().getColor(R.color.blue_color));
		mRingPaint.setStyle(Paint.Style.STROKE);
		// Integer math: a 40 px tall view gives a 30 px stroke.
		mRingPaint.setStrokeWidth(getHeight()*3/4);
		
		// The stroke is centred on y=0, so only its lower half, 3/8 of the height, falls inside
		// the view.
		canvas.drawLine(0, 0, getWidth(), 0, mRingPaint);

		// wave curve across the view, slightly overshooting both edges
		Path mAbovePath = new Path();
		mAbovePath.moveTo(-60, getHeight()/2);
		// Both control points sit at the horizontal centre, one at height/10 and one 50 px above
		// the bottom; the curve ends 50 px past the right edge.
		mAbovePath.cubicTo(getWidth() / 2, getHeight() / 10, getWidth() / 2,
				getHeight() - 50, getWidth() + 50, getHeight()/2);
		canvas.drawPath(mAbovePath, mRingPaint);
	}

	
}
