// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/**
 * Draws one bar per entry in the slot of its x label; a stacked entry is drawn as its stack
 * values on top of each other, one colour per stack value.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Draws a grey shadow over the full height behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    /** Values above the bars (true) or inside their top (false). */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    private float slotWidth() {
        return mViewPortHandler.getContentRect().width() / Math.max(1, mData.getXValCount());
    }

    @Override
    protected float getXPosition(int xIndex) {
        return mViewPortHandler.getContentRect().left + (xIndex + 0.5f) * slotWidth();
    }

    /**
     * The bar of one data set's entry from one value to another, cut to the axis range; the data
     * sets share the slot side by side.
     */
    private RectF barBounds(int dataSetIndex, IBarDataSet set, int xIndex, float from, float to) {
        float setWidth = slotWidth() / mData.getDataSetCount();
        float space = setWidth * set.getBarSpace();
        float left = mViewPortHandler.getContentRect().left + xIndex * slotWidth() + dataSetIndex * setWidth + space / 2f;
        float top = getYPosition(inAxisRange(Math.max(from, to)));
        float bottom = getYPosition(inAxisRange(Math.min(from, to)));
        return new RectF(left, top, left + setWidth - space, bottom);
    }

    private float inAxisRange(float value) {
        return Math.max(getAxisLeft().getAxisMinValue(), Math.min(getAxisLeft().getAxisMaxValue(), value));
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        List<IBarDataSet> sets = mData.getDataSets();
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < sets.size(); i++) {
            IBarDataSet set = sets.get(i);
            boolean drawValues = set.isDrawValuesEnabled() && valuesVisible();
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (mDrawBarShadow) {
                    RectF shadow = barBounds(i, set, e.getXIndex(), 0f, 0f);
                    shadow.top = content.top;
                    shadow.bottom = content.bottom;
                    // The shadow is always this light grey in this stub, while the library's
                    // BarChart takes it from the data set's bar shadow colour.
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(shadow, mRenderPaint);
                }
                if (e.getVals() == null) {
                    RectF bar = barBounds(i, set, e.getXIndex(), 0f, e.getVal());
                    mRenderPaint.setColor(set.getColor(j));
                    canvas.drawRect(bar, mRenderPaint);
                    if (drawValues) {
                        float y = mDrawValueAboveBar ? bar.top - dp(4f) : bar.top + dp(4f) + dp(set.getValueTextSize());
                        drawValue(canvas, set, i, e, e.getVal(), bar.centerX(), y);
                    }
                    continue;
                }
                float stackBottom = 0f;
                float[] vals = e.getVals();
                for (int k = 0; k < vals.length; k++) {
                    RectF bar = barBounds(i, set, e.getXIndex(), stackBottom, stackBottom + vals[k]);
                    mRenderPaint.setColor(set.getColor(k));
                    canvas.drawRect(bar, mRenderPaint);
                    if (drawValues && bar.height() > 0f) {
                        drawValue(canvas, set, i, e, vals[k], bar.centerX(), bar.centerY() + dp(set.getValueTextSize()) / 2f);
                    }
                    stackBottom += vals[k];
                }
            }
        }
    }

    @Override
    protected void drawHighlightLine(Canvas canvas, RectF content, IDataSet<? extends Entry> set, Entry e) {
        IBarDataSet barSet = (IBarDataSet) set;
        RectF bar = barBounds(mData.getDataSets().indexOf(barSet), barSet, e.getXIndex(),
                0f, e.getVal());
        mRenderPaint.setStyle(Paint.Style.FILL);
        // Always black at alpha 120 in this stub, while the library uses the data set's highlight
        // colour and alpha; the library also highlights only the touched part of a stacked entry,
        // whereas this stub always covers the bar from 0 to the entry's value.
        mRenderPaint.setColor(Color.BLACK);
        mRenderPaint.setAlpha(120);
        canvas.drawRect(bar, mRenderPaint);
    }
}
