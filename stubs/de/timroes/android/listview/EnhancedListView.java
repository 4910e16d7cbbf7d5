// Stand-in for timroes EnhancedListView 0.3.x (de.timroes.android.listview), which no registry serves.
package de.timroes.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose rows can be dismissed; the dismiss callback removes the row and returns an
 * {@link Undoable}. This stand-in handles no swipe gestures: {@link #delete(int)} dismisses a row.
 */
public class EnhancedListView extends ListView {

    public interface OnDismissCallback {

        /** Removes the item at this position; the returned Undoable can put it back (null: no undo). */
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    public abstract static class Undoable {

        public abstract void undo();

        /** The text of the undo popup; null for the default. */
        public String getTitle() {
            return null;
        }

        /** Called once the dismiss can no longer be undone. */
        public void discard() {
        }
    }

    private OnDismissCallback mDismissCallback;
    private boolean mSwipeEnabled;
    private Undoable mPendingUndoable;

    public EnhancedListView(Context context) {
        super(context);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EnhancedListView setDismissCallback(OnDismissCallback dismissCallback) {
        mDismissCallback = dismissCallback;
        return this;
    }

    public EnhancedListView enableSwipeToDismiss() {
        mSwipeEnabled = true;
        return this;
    }

    public boolean isSwipeToDismissEnabled() {
        return mSwipeEnabled;
    }

    /**
     * Dismisses the row at this position through the dismiss callback. The previous dismiss can
     * then no longer be undone, so its Undoable is discarded.
     */
    public void delete(int position) {
        if (mPendingUndoable != null) {
            mPendingUndoable.discard();
        }
        // This stub shows no undo popup and never calls undo(), unlike the library, which offers
        // undo in a popup.
        mPendingUndoable = mDismissCallback.onDismiss(this, position);
    }
}
