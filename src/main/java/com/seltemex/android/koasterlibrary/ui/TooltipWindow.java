/*
 * The constructor builds one PopupWindow around a styled TextView. showToolTip anchors it under a
 * view, and isTooltipShown lets the caller decide whether a click should show it or hide it.
 * dismissTooltip closes it only when it is visible.
 */
package com.seltemex.android.koasterlibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup under the battery icon telling that the Koaster's battery is low. It stays until
 * dismissTooltip, so the icon's click can toggle it.
 */
public class TooltipWindow {

    private static final String MESSAGE = "Koaster battery is low";

    private final PopupWindow tipWindow;

    public TooltipWindow(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels, for example 16 px at density 2. The corner radius below scales
        // the same way.
        int padding = (int) (8 * density);

        TextView content = new TextView(context);
        content.setText(MESSAGE);
        content.setTextColor(Color.WHITE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 220 of 255 gives a mostly opaque black behind the white text.
        background.setColor(Color.argb(220, 0, 0, 0));
        background.setCornerRadius(4 * density);
        content.setBackground(background);

        // WRAP_CONTENT sizes the popup to the padded text.
        tipWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showToolTip(View anchor) {
        // showAsDropDown places the popup just below the anchor's bottom-left corner.
        tipWindow.showAsDropDown(anchor);
    }

    public boolean isTooltipShown() {
        return tipWindow.isShowing();
    }

    public void dismissTooltip() {
        // The check makes dismissing a hidden tooltip a harmless no-op.
        if (tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
    }
}
