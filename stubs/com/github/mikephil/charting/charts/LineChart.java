// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** Draws each data set as a line through its entries; the x labels span the full width. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getXPosition(int xIndex) {
        RectF content = mViewPortHandler.getContentRect();
        int count = mData.getXValCount();
        if (count <= 1) {
            return content.centerX();
        }
        return content.left + xIndex * content.width() / (count - 1);
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        List<ILineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            List<PointF> points = new ArrayList<>();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                points.add(new PointF(getXPosition(e.getXIndex()), getYPosition(e.getVal())));
            }
            Path line = linePath(set, points);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float bottom = mViewPortHandler.getContentRect().bottom;
                fill.lineTo(points.get(points.size() - 1).x, bottom);
                fill.lineTo(points.get(0).x, bottom);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor());
            canvas.drawPath(line, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                float radius = dp(set.getCircleRadius());
                for (int j = 0; j < points.size(); j++) {
                    mRenderPaint.setColor(set.getCircleColor(j));
                    canvas.drawCircle(points.get(j).x, points.get(j).y, radius, mRenderPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mRenderPaint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(points.get(j).x, points.get(j).y, radius / 2f, mRenderPaint);
                    }
                }
            }
            if (set.isDrawValuesEnabled() && valuesVisible()) {
                float above = (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0f) + dp(4f);
                for (int j = 0; j < points.size(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    drawValue(canvas, set, i, e, e.getVal(), points.get(j).x, points.get(j).y - above);
                }
            }
        }
    }

    /** Straight lines between the points, or a smooth curve when the data set is cubic. */
    private Path linePath(ILineDataSet set, List<PointF> points) {
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        float intensity = set.getCubicIntensity();
        for (int j = 1; j < points.size(); j++) {
            PointF cur = points.get(j);
            if (!set.isDrawCubicEnabled()) {
                path.lineTo(cur.x, cur.y);
                continue;
            }
            PointF prev = points.get(j - 1);
            PointF prevPrev = points.get(Math.max(j - 2, 0));
            PointF next = points.get(Math.min(j + 1, points.size() - 1));
            path.cubicTo(prev.x + (cur.x - prevPrev.x) * intensity, prev.y + (cur.y - prevPrev.y) * intensity,
                    cur.x - (next.x - prev.x) * intensity, cur.y - (next.y - prev.y) * intensity,
                    cur.x, cur.y);
        }
        return path;
    }

    @Override
    protected void drawHighlightLine(Canvas canvas, RectF content, IDataSet<? extends Entry> set, Entry e) {
        ILineDataSet lineSet = (ILineDataSet) set;
        float x = getXPosition(e.getXIndex());
        float y = getYPosition(e.getVal());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        // The highlight stroke here is always 1dp and the vertical line is always drawn. The data
        // set's highlight line width and its vertical-indicator switch are never read, whereas
        // MPAndroidChart applies both.
        mRenderPaint.setStrokeWidth(dp(1f));
        mRenderPaint.setColor(lineSet.getHighLightColor());
        canvas.drawLine(x, content.top, x, content.bottom, mRenderPaint);
        if (lineSet.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, y, content.right, y, mRenderPaint);
        }
    }
}
