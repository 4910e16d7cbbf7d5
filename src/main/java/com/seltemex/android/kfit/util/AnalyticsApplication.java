package com.seltemex.android.kfit.util;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.seltemex.android.koasterlibrary.koasterlibrary_application.KoasterLibApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The app's Application: sets the default font, opens the Hawk store the neck-posture screens
 * and logout use, and holds the Google Analytics tracker the screens report to.
 */
public class AnalyticsApplication extends KoasterLibApplication {

    /**
     * Placeholder property id; replace it with the app's Google Analytics tracking id.
     */
    private static final String TRACKING_ID = "UA-XXXXX-Y";

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the font that every screen wrapped with CalligraphyContextWrapper uses, including
        // the Koaster BaseActivity.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/gotham.ttf")
                .build());
        // Same settings as FloatingViewService, so both read and write one store.
        Hawk.init(this)
                .setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM)
                .setStorage(HawkBuilder.newSharedPrefStorage(this))
                .build();
    }

    /**
     * The tracker for this app, created on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        // The method is synchronized, so two threads asking at once share one tracker instead of
        // creating two.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
