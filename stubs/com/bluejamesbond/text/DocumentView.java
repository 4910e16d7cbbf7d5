// Stand-in for TextJustify-Android DocumentView (com.bluejamesbond.text), which no registry serves.
package com.bluejamesbond.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

/** A scrolling view of a text; this stand-in shows the text in a plain TextView, not justified. */
public class DocumentView extends ScrollView {

    private TextView mTextView;

    public DocumentView(Context context) {
        super(context);
        init(context);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DocumentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTextView = new TextView(context);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }
}
