// Stand-in for deano2390 MaterialShowcaseView 1.x (uk.co.deanwild.materialshowcaseview), which no registry serves.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tutorial of several items, one after another, over the activity: each item's text
 * with its dismiss text below it, until the dismiss text is tapped. Once the whole sequence has
 * been shown, it is never shown again for the same sequence id.
 */
public class MaterialShowcaseSequence {

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS_PREFIX = "status_";

    private final Activity mActivity;
    private final String mSequenceId;
    private final List<String[]> mItems = new ArrayList<>();
    private int mNextIndex;
    private View mShowing;

    public MaterialShowcaseSequence(Activity activity, String sequenceID) {
        mActivity = activity;
        mSequenceId = sequenceID;
    }

    /** Adds an item about the target view; this stand-in shows its texts but does not mark the target. */
    public MaterialShowcaseSequence addSequenceItem(View targetView, String content, String dismissText) {
        mItems.add(new String[]{content, dismissText});
        return this;
    }

    public void start() {
        if (hasFired()) {
            return;
        }
        // This stub always starts from the first item and records nothing until the last one is
        // dismissed; the library instead resumes a sequence left partway through.
        mNextIndex = 0;
        showNext();
    }

    private SharedPreferences prefs() {
        return mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean hasFired() {
        return prefs().getBoolean(STATUS_PREFIX + mSequenceId, false);
    }

    private void showNext() {
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        if (mShowing != null) {
            root.removeView(mShowing);
            mShowing = null;
        }
        if (mNextIndex >= mItems.size()) {
            prefs().edit().putBoolean(STATUS_PREFIX + mSequenceId, true).apply();
            return;
        }
        String[] item = mItems.get(mNextIndex++);

        LinearLayout overlay = new LinearLayout(mActivity);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(Color.argb(221, 0, 0, 0));
        // The overlay takes every touch, so only its dismiss text can be used while it shows.
        overlay.setClickable(true);

        TextView content = new TextView(mActivity);
        content.setText(item[0]);
        content.setTextColor(Color.WHITE);
        content.setGravity(Gravity.CENTER);
        overlay.addView(content);

        TextView dismiss = new TextView(mActivity);
        dismiss.setText(item[1]);
        dismiss.setTextColor(Color.WHITE);
        dismiss.setTypeface(Typeface.DEFAULT_BOLD);
        dismiss.setPadding(0, 48, 0, 0);
        dismiss.setOnClickListener(v -> showNext());
        overlay.addView(dismiss);

        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = overlay;
    }
}
