package com.seltemex.android.kfit.neckposture.view;

import android.content.Context;
import android.view.View;

/**
 * What FloatingViewService shows over other apps: the view, the context it was made in, and the
 * listener told when it is clicked, shown or dismissed. Set these before starting the service.
 */
public class FloatingView {

    /**
     * Told by FloatingViewService about the floating view.
     */
    public interface FloatingViewListener {

        void onClick();

        void onShow();

        void onDismiss();
    }

    /**
     * Static, so one floating view, context and listener are held for the whole process until
     * overwritten.
     */
    public static View contentView;
    public static Context mContext;
    public static FloatingViewListener mListener;
    /**
     * Set by the service when the view was removed because the service stopped.
     */
    public static boolean dismissOnBackground;

    /**
     * Only a holder of static fields; it is never instantiated.
     */
    private FloatingView() {
    }
}
