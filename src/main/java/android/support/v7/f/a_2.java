/*
 * A text transformation that shows any text upper-cased under the locale taken from the context's
 * configuration at construction, and ignores focus changes.
 */
package android.support.v7.f;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class a_2 implements TransformationMethod {
    private Locale mLocale;

    public a_2(Context context) {
        // The locale is read once, so later configuration changes don't reach this instance.
        this.mLocale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // A null source stays null instead of becoming a string.
        return source != null ? source.toString().toUpperCase(this.mLocale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
