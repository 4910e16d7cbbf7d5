/*
 * Checks the forced update flow. The version in the scripted /v1/ping reply is compared with the
 * app's own, and only a strictly newer, readable one opens ForceUpdateActivity in a new, cleared
 * task. runVersionCheck() runs the CHECK_VERSION requests that were started and then waits for the
 * reply. A check must therefore be requested before it is run.
 */
package com.seltemex.android.kfit.service;

import android.app.Application;
import android.content.Intent;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.ui.ForceUpdateActivity;
import com.seltemex.android.kfit.ui.TourScreenActivity;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckServiceTest {

    /**
     * The intent action the service handles; runVersionCheck runs only started services that carry
     * it.
     */
    private static final String CHECK_VERSION = "com.seltemex.android.kfit.service.action.CHECK_VERSION";

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    /** PrefUtils keeps one preferences instance for the whole run, so each test empties it first. */
    @Before
    public void setUp() throws Exception {
        PrefUtils.getSharedPreferences(app).edit().clear().commit();
        backend = AppTestSupport.backend();
    }

    @Test
    public void aNewerVersionOnTheServerLocksTheAppOnTheUpdateScreen() throws Exception {
        backend.answer("GET", "/v1/ping", "{\"androidVersion\":\"1.1\"}");
        // Setting up the login screen requests the version check that runVersionCheck then runs;
        // the controller is kept so the activity can be torn down at the end.
        ActivityController<TourScreenActivity> login = Robolectric.buildActivity(TourScreenActivity.class).setup();

        runVersionCheck();

        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        // Both flags together start the update screen in a fresh task with earlier screens
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, update.getFlags());
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        // The update button must open the store details page for the app's package.
        screen.findViewById(R.id.update_app).performClick();
        assertEquals("market://details?id=com.seltemex.android.kfit",
                shadowOf(screen).getNextStartedActivity().getDataString());
        // Back on the update screen finishes it.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        login.pause().stop().destroy();
    }

    @Test
    public void onlyAStrictlyNewerReadableVersionForcesTheUpdate() throws Exception {
        // Equal (1.0), older (0.9), unreadable (beta) and missing versions must each start
        // nothing. 1.0.1 must then start the update screen, so a third part counts as newer than
        // 1.0.
        for (String answer : new String[]{"{\"androidVersion\":\"1.0\"}", "{\"androidVersion\":\"0.9\"}",
                "{\"androidVersion\":\"beta\"}", "{}"}) {
            backend.answer("GET", "/v1/ping", answer);
            UpdateCheckService.checkVersion(app);
            runVersionCheck();
            // The answer text is the failure message, naming which case started an activity.
            assertNull(answer, shadowOf(app).getNextStartedActivity());
        }
        backend.answer("GET", "/v1/ping", "{\"androidVersion\":\"1.0.1\"}");
        UpdateCheckService.checkVersion(app);
        runVersionCheck();
        assertEquals(ForceUpdateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the version check that was asked of the service, and lets its answer arrive. */
    private void runVersionCheck() throws InterruptedException {
        Intent started;
        // Drains every started service so none is left over for the next check; intents with other
        // actions are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (CHECK_VERSION.equals(started.getAction())) {
                Robolectric.buildIntentService(UpdateCheckService.class, started).create().handleIntent();
            }
        }
        AppTestSupport.settle();
    }
}
