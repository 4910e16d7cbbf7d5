/*
 * Text view that, from every constructor, reads an optional color from its XML attributes,
 * switches to a normal sans-serif typeface and applies that color to its text.
 */
package com.seltemex.android.koasterlibrary.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltemex.android.koasterlibrary.R;

public class AppTextView extends TextView {
	private int color = Color.BLACK;

	public AppTextView(Context context) {
		super(context);
		// Must run before setAppTextViewColor, which only copies the color field into the text
		// color.
		readAttrs(context, null);
		setAppTextViewColor();
	}

	public AppTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttrs(context, attrs);
		setAppTextViewColor();
	}

	public AppTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttrs(context, attrs);
		setAppTextViewColor();
	}

	private void readAttrs(Context context, AttributeSet attrs) {
		final TypedArray typedArray = context
				.obtainStyledAttributes(attrs, R.styleable.AppTextView);
		// Falls back to the field's current value, black, when the attribute is absent or attrs is
		// null.
		int color = typedArray.getColor(R.styleable.AppTextView_AppTextViewcolor, this.color);
		setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		this.color = color;
		typedArray.recycle();
	}

	
	private void setAppTextViewColor() {
		setTextColor(color);
	}
}
