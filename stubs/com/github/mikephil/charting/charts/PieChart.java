// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/** Draws the entries of its one data set as slices; the slice labels are the x values. */
public class PieChart extends PieRadarChartBase<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private boolean mHoleTransparent = false;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private boolean mDrawXLabels = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Slices show their share of the total in percent instead of their value. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    /** The hole shows what is behind the chart instead of being white. */
    public void setHoleColorTransparent(boolean enable) {
        mHoleTransparent = enable;
    }

    public boolean isHoleTransparent() {
        return mHoleTransparent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    /** Radius of the see-through ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    /** Kept only: no centre text can be set through this stand-in. */
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return mDrawCenterText;
    }

    /** Draws each slice's x value under its value. */
    public void setDrawSliceText(boolean enabled) {
        mDrawXLabels = enabled;
    }

    public boolean isDrawSliceTextEnabled() {
        return mDrawXLabels;
    }

    @Override
    protected void calculateOffsets(float legendRight, float legendBottom) {
        mViewPortHandler.restrainViewPort(dp(5f), dp(5f), dp(5f) + legendRight, dp(5f) + legendBottom);
    }

    private float getRadius() {
        RectF content = mViewPortHandler.getContentRect();
        return Math.max(0f, Math.min(content.width(), content.height()) / 2f - dp(mData.getDataSet().getSelectionShift()));
    }

    private float getTotal() {
        float total = 0f;
        IPieDataSet set = mData.getDataSet();
        for (int j = 0; j < set.getEntryCount(); j++) {
            total += Math.abs(set.getEntryForIndex(j).getVal());
        }
        return total;
    }

    /** The start angle of every slice, and the end of the last one at the end. */
    private float[] sliceAngles() {
        IPieDataSet set = mData.getDataSet();
        float total = getTotal();
        float[] angles = new float[set.getEntryCount() + 1];
        angles[0] = getRotationAngle();
        for (int j = 0; j < set.getEntryCount(); j++) {
            float sweep = total == 0f ? 0f : Math.abs(set.getEntryForIndex(j).getVal()) / total * 360f;
            angles[j + 1] = angles[j] + sweep;
        }
        return angles;
    }

    private boolean isHighlighted(int xIndex) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            if (highlight.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = mData.getDataSet();
        RectF content = mViewPortHandler.getContentRect();
        float cx = content.centerX();
        float cy = content.centerY();
        float radius = getRadius();
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        float[] angles = sliceAngles();
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < set.getEntryCount(); j++) {
            float sweep = angles[j + 1] - angles[j] - set.getSliceSpace();
            if (sweep <= 0f) {
                continue;
            }
            float start = angles[j] + set.getSliceSpace() / 2f;
            float shift = isHighlighted(set.getEntryForIndex(j).getXIndex()) ? dp(set.getSelectionShift()) : 0f;
            double mid = Math.toRadians(start + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * shift;
            float y = cy + (float) Math.sin(mid) * shift;
            Path slice = new Path();
            slice.arcTo(new RectF(x - radius, y - radius, x + radius, y + radius), start, sweep);
            if (holeRadius > 0f) {
                slice.arcTo(new RectF(x - holeRadius, y - holeRadius, x + holeRadius, y + holeRadius), start + sweep, -sweep);
            } else {
                slice.lineTo(x, y);
            }
            slice.close();
            mRenderPaint.setColor(set.getColor(j));
            canvas.drawPath(slice, mRenderPaint);
        }
        if (mDrawHole) {
            float ringRadius = radius * mTransparentCircleRadiusPercent / 100f;
            if (ringRadius > holeRadius) {
                Path ring = new Path();
                ring.setFillType(Path.FillType.EVEN_ODD);
                ring.addCircle(cx, cy, ringRadius, Path.Direction.CW);
                ring.addCircle(cx, cy, holeRadius, Path.Direction.CW);
                mRenderPaint.setColor(mTransparentCircleColor);
                mRenderPaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawPath(ring, mRenderPaint);
            }
            if (!mHoleTransparent) {
                mRenderPaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, holeRadius, mRenderPaint);
            }
        }
        drawValues(canvas, set, angles, cx, cy, mDrawHole ? (radius + holeRadius) / 2f : radius * 0.7f);
    }

    private void drawValues(Canvas canvas, IPieDataSet set, float[] angles, float cx, float cy, float textRadius) {
        float total = getTotal();
        List<String> xVals = mData.getXVals();
        mTextPaint.setTextAlign(Align.CENTER);
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            double mid = Math.toRadians((angles[j] + angles[j + 1]) / 2f);
            float x = cx + (float) Math.cos(mid) * textRadius;
            float y = cy + (float) Math.sin(mid) * textRadius;
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues && total != 0f ? e.getVal() / total * 100f : e.getVal();
                canvas.drawText(set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler), x, y, mTextPaint);
            }
            if (mDrawXLabels && e.getXIndex() < xVals.size()) {
                canvas.drawText(xVals.get(e.getXIndex()), x, y + mTextPaint.getFontSpacing(), mTextPaint);
            }
        }
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        IPieDataSet set = mData.getDataSet();
        float[] angles = sliceAngles();
        RectF content = mViewPortHandler.getContentRect();
        for (int j = 0; j < set.getEntryCount(); j++) {
            // Matches by identity, so an equal but distinct Entry puts the marker at the centre.
            // The library places the marker from the highlight's x index.
            if (set.getEntryForIndex(j) == e) {
                double mid = Math.toRadians((angles[j] + angles[j + 1]) / 2f);
                float r = getRadius() * 0.75f;
                return new float[]{content.centerX() + (float) Math.cos(mid) * r, content.centerY() + (float) Math.sin(mid) * r};
            }
        }
        return new float[]{content.centerX(), content.centerY()};
    }
}
