/*
 * Supplies the token library with a chip view for each selected User: a white first-name label on
 * a grey rounded background, sized by screen density.
 */
package com.seltemex.android.kfit.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.seltemex.android.kfit.bean.User;
import com.tokenautocomplete.TokenCompleteTextView;

/**
 * Picks members as tokens: each chosen user shows as a chip with the first name. Only users from
 * the suggestion list become tokens; typed text alone makes none.
 */
public class MemberAutoCompleteView extends TokenCompleteTextView<User> {

    public MemberAutoCompleteView(Context context) {
        super(context);
    }

    public MemberAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberAutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(User user) {
        // Sizes are dp scaled by density: at density 2 the padding is 16px by 8px and the corner
        // radius 24px; the int casts drop fractions.
        float density = getResources().getDisplayMetrics().density;
        int horizontal = (int) (8 * density);
        int vertical = (int) (4 * density);

        TextView token = new TextView(getContext());
        token.setText(user.getFirstName());
        token.setTextColor(Color.WHITE);
        token.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.GRAY);
        background.setCornerRadius(12 * density);
        token.setBackground(background);
        return token;
    }

    @Override
    protected User defaultObject(String completionText) {
        // completionText is ignored; this null result is what leaves typed text without a token.
        return null;
    }
}
