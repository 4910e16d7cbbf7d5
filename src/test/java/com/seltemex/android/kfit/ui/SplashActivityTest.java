/*
 * Checks where SplashActivity sends the user. A first run goes to the three-page tour and then to
 * TourScreenActivity. A returning user reaches TourScreenActivity after a three-second wait, at
 * once on skip, or never if the splash is destroyed first. Time is moved on with the main looper's
 * idleFor instead of real waiting.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** PrefUtils keeps one preferences instance for the whole run, so each test empties it first. */
    @Before
    public void clearPrefs() {
        PrefUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    @Test
    public void firstRunShowsTheThreeTourPagesAndTheLastOneOpensLogin() {
        // No visited flag is stored, so the splash starts the first tour screen at once and
        // finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TourScreenPhaseOne.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TourScreenPhaseOne tour = Robolectric.buildActivity(TourScreenPhaseOne.class, next).setup().get();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last of the three pages without animation; idling lets the page change
        // settle before the button is pressed.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        tour.findViewById(R.id.getstarted).performClick();

        assertEquals(TourScreenActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());
    }

    @Test
    public void returningUserWaitsThreeSecondsUnlessSkipIsPressed() {
        PrefUtils.setUserVisited(RuntimeEnvironment.getApplication(), true);

        SplashActivity waiting = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts until three seconds of looper time have passed.
        assertNull(shadowOf(waiting).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(TourScreenActivity.class.getName(),
                shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());

        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        skipped.findViewById(R.id.skip).performClick();
        assertEquals(TourScreenActivity.class.getName(),
                shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        // Once skip has been pressed, the pending timer must not start a second activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(skipped).getNextStartedActivity());
    }

    @Test
    public void returningUserWhoLeavesBeforeTheTimerIsNotSentOn() {
        PrefUtils.setUserVisited(RuntimeEnvironment.getApplication(), true);

        // Destroyed straight after setup, before the three-second delay runs out.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
