/*
 * Builds styled text in which each given phrase becomes bold, coloured with the supplied colour
 * and clickable without an underline. Tapping a phrase calls that phrase's own listener. Any
 * failure while placing a span, such as a phrase absent from the text, is rethrown as a
 * SpanException carrying the original message.
 */
package com.seltemex.android.kfit.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.seltemex.android.kfit.bean.Span;
import com.seltemex.android.kfit.exception.SpanException;

import java.util.List;

public class SpanUtil {
    private static final String TAG = SpanUtil.class.getSimpleName();

    public interface OnSpanClickListener {
        public void onSpanClick();
    }


    public static SpannableString getSpannableString(String spanableText, final List<Span> spans, int defaultColor) throws SpanException {
        Logger.d(TAG, "Spannable Text:" + spanableText);

        SpannableString ss = new SpannableString(spanableText);
        for (final Span span : spans) {
            try {
                Logger.d(TAG, "SpanString:" + span.getSpanString());
                // The search is case-insensitive and finds the first occurrence only: "terms" in
                // "Read Terms now" gives start 5 and end 10. A missing phrase gives start -1,
                // which makes setSpan throw.
                int start = spanableText.toLowerCase().indexOf(span.getSpanString().toLowerCase());
                int end = start + span.getSpanString().length();

                // The span's listener is looked up at click time, not when the span is built.
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        span.getOnSpanClickListener().onSpanClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Drops the underline that a clickable span draws by default.
                        ds.setUnderlineText(false);
                    }
                };

                //set clickable span
                ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //set bold span
                StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
                ss.setSpan(boldStyle, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //set color span
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(defaultColor);
                ss.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                throw new SpanException(e.getMessage());
            }
        }

        //return spannable text with span
        return ss;
    }
}
