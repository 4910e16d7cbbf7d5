/*
 * Checks that BaseActivity's base context is a CalligraphyContextWrapper and that string
 * resources, app_name here, still resolve through it.
 */
package com.seltemex.android.kfit.ui;

import com.seltemex.android.kfit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void resourcesAreReadThroughTheFontWrapper() {
        // setup drives the activity through create, start and resume, so the wrapped context is in
        // place.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        assertTrue(activity.getBaseContext() instanceof CalligraphyContextWrapper);
        assertEquals("Kfit", activity.getString(R.string.app_name));
    }
}
