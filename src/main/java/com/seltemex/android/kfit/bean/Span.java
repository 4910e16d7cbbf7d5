/*
 * Pairs a text string with a SpanUtil.OnSpanClickListener so the two can be passed together. Both
 * are stored as given and start null.
 */
package com.seltemex.android.kfit.bean;

import com.seltemex.android.kfit.util.SpanUtil;

public class Span {
    private String spanString;
    private SpanUtil.OnSpanClickListener onSpanClickListener;

    public String getSpanString() {
        return spanString;
    }

    public void setSpanString(String spanString) {
        this.spanString = spanString;
    }

    public SpanUtil.OnSpanClickListener getOnSpanClickListener() {
        return onSpanClickListener;
    }

    public void setOnSpanClickListener(SpanUtil.OnSpanClickListener onSpanClickListener) {
        this.onSpanClickListener = onSpanClickListener;
    }
}
