// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A chart with an x axis of labels and a left and a right y axis. The data is drawn against the
 * left axis; each axis works out its range from the data when the chart is drawn.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDrawBorders = false;
    private int mMaxVisibleCount = 100;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public boolean isDrawBordersEnabled() {
        return mDrawBorders;
    }

    /** Values are drawn at the entries only while there are fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    /** The x position (px) of the given x-index. */
    protected abstract float getXPosition(int xIndex);

    /** The y position (px) of the given value on the left axis. */
    protected float getYPosition(float value) {
        // Every value is placed against the left axis in this stub; the library plots each data
        // set against the axis it depends on.
        RectF content = mViewPortHandler.getContentRect();
        float range = mAxisLeft.getAxisMaxValue() - mAxisLeft.getAxisMinValue();
        return content.bottom - (value - mAxisLeft.getAxisMinValue()) / range * content.height();
    }

    /** Whether the values are drawn at the entries. */
    protected boolean valuesVisible() {
        // Zoom is ignored in this stub; the library compares the count with the max visible count
        // multiplied by the horizontal zoom scale.
        return mData.getYValCount() < mMaxVisibleCount;
    }

    /** Draws the entries of the data sets into the content area. */
    protected abstract void drawDataSets(Canvas canvas);

    @Override
    protected void calculateOffsets(float legendRight, float legendBottom) {
        // Both axes range over all the data in this stub, while in the library each axis ranges
        // only over the data sets that depend on it.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        float left = dp(5f);
        float right = dp(5f) + legendRight;
        float top = dp(5f);
        float bottom = dp(5f) + legendBottom;
        if (mAxisLeft.isEnabled() && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            left += maxLabelWidth(mAxisLeft) + dp(5f);
        }
        if (mAxisRight.isEnabled() && mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            right += maxLabelWidth(mAxisRight) + dp(5f);
        }
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            float height = mTextPaint.getFontSpacing() + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += height;
            } else {
                bottom += height;
            }
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private float maxLabelWidth(YAxis axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float max = 0f;
        for (float value : axis.getLabelValues()) {
            max = Math.max(max, mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(value, axis)));
        }
        return max;
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(content, mRenderPaint);
        }
        drawGridLines(canvas, content);
        if (mDrawBorders) {
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(1f));
            mRenderPaint.setColor(Color.BLACK);
            canvas.drawRect(content, mRenderPaint);
        }
        drawDataSets(canvas);
        drawHighlightLines(canvas, content);
        drawAxes(canvas, content);
    }

    private void drawGridLines(Canvas canvas, RectF content) {
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(1f));
        // Grid lines are always grey and one dp wide in this stub; the library takes their colour
        // and width from each axis.
        mRenderPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            int step = xLabelStep();
            for (int i = 0; i < mData.getXValCount(); i += step) {
                float x = getXPosition(i);
                canvas.drawLine(x, content.top, x, content.bottom, mRenderPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            for (float value : mAxisLeft.getLabelValues()) {
                float y = getYPosition(value);
                canvas.drawLine(content.left, y, content.right, y, mRenderPaint);
            }
        }
    }

    /** Draws every step-th x label, so that the labels keep their space between them. */
    private int xLabelStep() {
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float widest = 0f;
        for (int i = 0; i < mData.getXValCount(); i++) {
            widest = Math.max(widest, mTextPaint.measureText(xLabel(i)));
        }
        float needed = widest + mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
        float available = mViewPortHandler.getContentRect().width() / Math.max(1, mData.getXValCount());
        return Math.max(1, (int) Math.ceil(needed / available));
    }

    private String xLabel(int index) {
        String original = mData.getXVals().get(index);
        if (mXAxis.getValueFormatter() == null) {
            return original;
        }
        return mXAxis.getValueFormatter().getXValue(original, index, mViewPortHandler);
    }

    private void drawAxes(Canvas canvas, RectF content) {
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(1f));
        // Axis lines are always grey and labels black in this stub, while the library uses each
        // axis's line colour and width and its text colour.
        mRenderPaint.setColor(Color.GRAY);
        mTextPaint.setColor(Color.BLACK);
        if (mXAxis.isEnabled()) {
            boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float lineY = top ? content.top : content.bottom;
            if (mXAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(content.left, lineY, content.right, lineY, mRenderPaint);
            }
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setTextAlign(Align.CENTER);
            float textY = top ? lineY - dp(mXAxis.getYOffset()) - mTextPaint.descent()
                    : lineY + dp(mXAxis.getYOffset()) - mTextPaint.ascent();
            int step = xLabelStep();
            for (int i = 0; i < mData.getXValCount(); i += step) {
                canvas.drawText(xLabel(i), getXPosition(i), textY, mTextPaint);
            }
        }
        drawYAxis(canvas, content, mAxisLeft, content.left, Align.RIGHT);
        drawYAxis(canvas, content, mAxisRight, content.right, Align.LEFT);
    }

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis, float lineX, Align outsideAlign) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(lineX, content.top, lineX, content.bottom, mRenderPaint);
        }
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        Align align = outside ? outsideAlign : (outsideAlign == Align.RIGHT ? Align.LEFT : Align.RIGHT);
        float gap = dp(5f) * (align == Align.RIGHT ? -1 : 1);
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setTextAlign(align);
        float range = axis.getAxisMaxValue() - axis.getAxisMinValue();
        for (float value : axis.getLabelValues()) {
            float y = content.bottom - (value - axis.getAxisMinValue()) / range * content.height();
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis), lineX + gap,
                    y - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }
    }

    /** The highlighted entries' lines; the line chart's data sets also draw a horizontal one. */
    private void drawHighlightLines(Canvas canvas, RectF content) {
        if (mIndicesToHighlight == null) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
            Entry e = set.getEntryForXIndex(highlight.getXIndex());
            if (e == null) {
                continue;
            }
            drawHighlightLine(canvas, content, set, e);
        }
    }

    /** Draws the highlight of one entry. */
    protected abstract void drawHighlightLine(Canvas canvas, RectF content, IDataSet<? extends Entry> set, Entry e);

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        return new float[]{getXPosition(e.getXIndex()), getYPosition(e.getVal())};
    }

    /** Draws a value text centred at x with its baseline at y. */
    protected void drawValue(Canvas canvas, IDataSet<? extends Entry> set, int dataSetIndex, Entry e, float value, float x, float y) {
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Align.CENTER);
        canvas.drawText(set.getValueFormatter().getFormattedValue(value, e, dataSetIndex, mViewPortHandler), x, y, mTextPaint);
    }
}
