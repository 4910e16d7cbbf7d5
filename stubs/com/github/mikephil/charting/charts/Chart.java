// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the chart views: keeps the data, the description, the legend and the highlighted
 * entries, and draws them plainly (no animation, no touch gestures).
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    protected T mData;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Highlight[] mIndicesToHighlight;

    private Legend mLegend = new Legend();
    private MarkerView mMarkerView;
    private String mDescription = "Description";
    private int mDescriptionColor = Color.BLACK;
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;

    protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
    }

    /** Sets the data and redraws; the legend entries are taken from it. */
    public void setData(T data) {
        // A null argument is stored and switches the chart to its no-data text, whereas
        // MPAndroidChart's setData logs an error and keeps the old data. Only the legend is
        // derived from new data here: this stub computes no value range and assigns no default
        // value formatter, both of which the library's setData does.
        mData = data;
        if (data != null) {
            computeLegend();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Removes the data; the chart then shows its no-data text. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Text drawn at the bottom right; empty for none. */
    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    /** Text shown while the chart has no data. */
    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /** Second line shown while the chart has no data. */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
        // The value is stored as given and never used for any drag. MPAndroidChart's setter clamps
        // it, turning values below 0 into 0 and values of 1 or more into 0.999.
        mDragDecelerationFrictionCoef = newValue;
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    /** The view drawn at each highlighted entry. */
    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** Highlights the given entries (null for none) and redraws. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** There is no animation in this stand-in: the chart is drawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** There is no animation in this stand-in: the chart is drawn at once. */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    /** There is no animation in this stand-in: the chart is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /**
     * Child views get no layout in this stub. MPAndroidChart's Chart lays out each child over the
     * full bounds passed to onLayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            drawNoData(canvas);
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        float[] legendSize = calculateLegendSize();
        calculateOffsets(legendSize[0], legendSize[1]);
        drawData(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    /**
     * Sets the content area in the view port handler, leaving the given room (px) for the legend
     * at the right and at the bottom.
     */
    protected abstract void calculateOffsets(float legendRight, float legendBottom);

    /** Draws the axes and the data into the content area. */
    protected abstract void drawData(Canvas canvas);

    /** The position (px) at which the marker of the given entry is drawn. */
    protected abstract float[] getMarkerPosition(Entry e, Highlight highlight);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void computeLegend() {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<String> xVals = mData.getXVals();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (set instanceof IPieDataSet) {
                for (int j = 0; j < set.getEntryCount(); j++) {
                    int xIndex = set.getEntryForIndex(j).getXIndex();
                    labels.add(xIndex < xVals.size() ? xVals.get(xIndex) : "");
                    colors.add(set.getColor(j));
                }
            } else if (set instanceof IBarDataSet && ((IBarDataSet) set).isStacked()) {
                String[] stackLabels = ((IBarDataSet) set).getStackLabels();
                for (int j = 0; j < ((IBarDataSet) set).getStackSize(); j++) {
                    labels.add(stackLabels[j % stackLabels.length]);
                    colors.add(set.getColor(j));
                }
            } else {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
        mLegend.setComputedColors(colors);
        mLegend.setComputedLabels(labels);
    }

    private void drawNoData(Canvas canvas) {
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(dp(12f));
        mTextPaint.setTextAlign(Align.CENTER);
        canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
        if (!TextUtils.isEmpty(mNoDataTextDescription)) {
            canvas.drawText(mNoDataTextDescription, getWidth() / 2f,
                    getHeight() / 2f + mTextPaint.getFontSpacing(), mTextPaint);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (TextUtils.isEmpty(mDescription)) {
            return;
        }
        mTextPaint.setColor(mDescriptionColor);
        mTextPaint.setTextSize(dp(9f));
        mTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - dp(10f), getHeight() - dp(10f), mTextPaint);
    }

    private void drawMarkers(Canvas canvas) {
        if (mMarkerView == null || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            Entry e = mData.getDataSetByIndex(highlight.getDataSetIndex()).getEntryForXIndex(highlight.getXIndex());
            if (e == null) {
                continue;
            }
            float[] pos = getMarkerPosition(e, highlight);
            mMarkerView.refreshContent(e, highlight);
            mMarkerView.draw(canvas, pos[0], pos[1]);
        }
    }

    private void setUpLegendPaint() {
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setTextAlign(Align.LEFT);
    }

    private float legendEntryWidth(String label) {
        return dp(mLegend.getFormSize()) + dp(5f) + mTextPaint.measureText(label == null ? "" : label);
    }

    /** The legend rows below the chart: index lists into the legend's labels. */
    private List<List<Integer>> legendRows(float maxWidth) {
        List<List<Integer>> rows = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float rowWidth = 0f;
        String[] labels = mLegend.getLabels();
        for (int i = 0; i < labels.length; i++) {
            float width = legendEntryWidth(labels[i]);
            if (mLegend.isWordWrapEnabled() && !row.isEmpty() && rowWidth + width > maxWidth) {
                rows.add(row);
                row = new ArrayList<>();
                rowWidth = 0f;
            }
            row.add(i);
            rowWidth += width + dp(mLegend.getXEntrySpace());
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        if (mLegend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT) {
            for (List<Integer> r : rows) {
                Collections.reverse(r);
            }
        }
        return rows;
    }

    /** The room (px) the legend takes at the right and at the bottom. */
    private float[] calculateLegendSize() {
        if (!mLegend.isEnabled() || mLegend.getLabels().length == 0) {
            return new float[]{0f, 0f};
        }
        setUpLegendPaint();
        if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float max = 0f;
            for (String label : mLegend.getLabels()) {
                max = Math.max(max, legendEntryWidth(label));
            }
            return new float[]{max + dp(10f), 0f};
        }
        int rows = legendRows(getWidth() - dp(10f)).size();
        float height = rows * mTextPaint.getFontSpacing() + (rows - 1) * dp(mLegend.getYEntrySpace());
        return new float[]{0f, height + dp(mLegend.getYOffset()) + dp(5f)};
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled() || mLegend.getLabels().length == 0) {
            return;
        }
        setUpLegendPaint();
        float lineHeight = mTextPaint.getFontSpacing();
        float rowStep = lineHeight + dp(mLegend.getYEntrySpace());
        if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float max = 0f;
            for (String label : mLegend.getLabels()) {
                max = Math.max(max, legendEntryWidth(label));
            }
            float x = getWidth() - max - dp(5f);
            float y = dp(mLegend.getYOffset());
            for (int i = 0; i < mLegend.getLabels().length; i++) {
                drawLegendEntry(canvas, i, x, y, lineHeight);
                y += rowStep;
            }
            return;
        }
        List<List<Integer>> rows = legendRows(getWidth() - dp(10f));
        float y = getHeight() - dp(mLegend.getYOffset()) - rows.size() * lineHeight - (rows.size() - 1) * dp(mLegend.getYEntrySpace());
        for (List<Integer> row : rows) {
            float x = dp(5f);
            for (int i : row) {
                drawLegendEntry(canvas, i, x, y, lineHeight);
                x += legendEntryWidth(mLegend.getLabels()[i]) + dp(mLegend.getXEntrySpace());
            }
            y += rowStep;
        }
    }

    /** One form and its label, in a line starting at (x, top). */
    private void drawLegendEntry(Canvas canvas, int index, float x, float top, float lineHeight) {
        float formSize = dp(mLegend.getFormSize());
        float centerY = top + lineHeight / 2f;
        mRenderPaint.setColor(mLegend.getColors()[index]);
        if (mLegend.getForm() == Legend.LegendForm.LINE) {
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(3f));
            canvas.drawLine(x, centerY, x + formSize, centerY, mRenderPaint);
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(new RectF(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f), mRenderPaint);
        }
        String label = mLegend.getLabels()[index];
        if (label != null) {
            canvas.drawText(label, x + formSize + dp(5f), centerY - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }
    }
}
