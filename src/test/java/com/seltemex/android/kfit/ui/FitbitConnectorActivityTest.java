/*
 * Checks the tracker picker and the connect screen, which serves both Fitbit and the Kstep
 * according to the screen_name extra. Each test stores the active tracker in preferences and
 * answers the social-accounts, link and unlink calls on the stubbed backend. It then drives the
 * connect button and the SweetAlert confirmation, and checks the saved tracker, the button texts
 * and the intents started. Linking opens a page whose address the server returns: as a plain view
 * intent, or as a custom tab when a custom-tabs service is registered.
 */
package com.seltemex.android.kfit.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.customtabs.CustomTabsService;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FitbitConnectorActivityTest {

    /**
     * The address the stubbed /v1/fitbit call returns; the tests expect the started intent to
     * carry it unchanged.
     */
    private static final String OAUTH_URL = "https://www.fitbit.example/oauth2/authorize?client_id=kfit";

    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Clears state left by earlier tests, such as the saved active tracker, before logging in.
        AppTestSupport.forgetAppState();
        app = RuntimeEnvironment.getApplication();
        backend = AppTestSupport.backend();
        // The logged-in user has a kstep device, so the Kstep is there as a fallback tracker.
        AppTestSupport.logIn("{\"id\":9,\"kstep\":{\"name\":\"KSTEP-01\",\"address\":\"C4:BE:84:00:00:01\"}}");
    }

    @Test
    public void fitbitIsLinkedThroughTheServersPageThenContinueSyncs() throws Exception {
        // Preferences store a Device ordinal, and the picker ticks the entry matching the stored
        // ordinal.
        PrefUtils.setAvaliableDevice(app, KstepFragment.Device.KSTEP.ordinal());
        KstepAndFitbitActivity picker = Robolectric.buildActivity(KstepAndFitbitActivity.class).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ksteptick).getVisibility());
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.fitbittick).getVisibility());
        picker.findViewById(R.id.fitbit).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("fitbit", opened.getStringExtra("screen_name"));

        backend.answer("GET", "/v1/user/socialAccounts", "{\"fitbit\":0,\"googlefit\":0,\"healthapp\":0}");
        backend.answer("GET", "/v1/fitbit", OAUTH_URL);
        // The controller is kept so the screen can be paused and resumed later, as when coming
        // back from the browser.
        ActivityController<FitbitConnectorActivity> controller = Robolectric.buildActivity(FitbitConnectorActivity.class, opened).setup();
        FitbitConnectorActivity screen = controller.get();
        AppTestSupport.settle();
        Button connect = (Button) screen.findViewById(R.id.fitbitconnect);
        assertEquals("Connect", connect.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.continue_process).getVisibility());

        connect.performClick();
        // The Connect click asks first. Only after confirm answers the dialog is the Fitbit page
        // fetched.
        confirm();
        AppTestSupport.settle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(OAUTH_URL, browser.getDataString());

        // Back from the browser, the server reports the account as linked.
        backend.answer("GET", "/v1/user/socialAccounts", "{\"fitbit\":1,\"googlefit\":0,\"healthapp\":0}");
        // Resuming queries social accounts again. Now fitbit is 1, so Fitbit is saved as the
        // active tracker and the button flips to Disconnect.
        controller.pause().resume();
        AppTestSupport.settle();
        assertEquals(KstepFragment.Device.FITBIT.ordinal(), PrefUtils.getAvaliableDevice(app));
        assertEquals("Disconnect", connect.getText().toString());
        screen.findViewById(R.id.continue_process).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Continue starts HomeActivity with the sync action rather than a plain start.
        assertEquals("com.seltemex.android.kfit.service.action.SYNC_KSTEP", home.getAction());
    }

    @Test
    public void switchingFromGoogleFitUnlinksItFirstAndOpensACustomTab() throws Exception {
        PrefUtils.setAvaliableDevice(app, KstepFragment.Device.GOOGLEFIT.ordinal());
        // Registers a custom-tabs service under the Chrome package so the page opens in a tab. The
        // first test has no such service and gets a plain view intent.
        ComponentName browser = new ComponentName("com.android.chrome", "org.chromium.chrome.browser.customtabs.CustomTabsConnectionService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForService(browser, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        backend.answer("GET", "/v1/user/socialAccounts", "{\"fitbit\":0,\"googlefit\":1,\"healthapp\":0}");
        backend.answer("GET", "/v1/fitbit", OAUTH_URL);
        FitbitConnectorActivity screen = launch("fitbit");

        // The unlink fails (no answer): the Fitbit page is not fetched.
        screen.findViewById(R.id.fitbitconnect).performClick();
        confirm();
        AppTestSupport.settle();
        // lastOrNull gives null when no matching request was recorded. These two checks show that
        // unlinking Google Fit was tried and the Fitbit page was not asked for.
        assertNotNull(AppTestSupport.lastOrNull(backend, "/v1/googlefit/disconnect"));
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/fitbit"));

        // With the unlink answered, the same click and confirm now go on to fetch the Fitbit page.
        backend.answer("GET", "/v1/googlefit/disconnect", "{\"code\":200,\"message\":\"Google Fit disconnected\"}");
        screen.findViewById(R.id.fitbitconnect).performClick();
        confirm();
        AppTestSupport.settle();
        assertNotNull(AppTestSupport.lastOrNull(backend, "/v1/fitbit"));
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals(OAUTH_URL, tab.getDataString());
    }

    @Test
    public void unlinkingTheActiveTrackerFallsBackToTheKstep() throws Exception {
        PrefUtils.setAvaliableDevice(app, KstepFragment.Device.FITBIT.ordinal());
        backend.answer("GET", "/v1/user/socialAccounts", "{\"fitbit\":1,\"googlefit\":0,\"healthapp\":0}");
        backend.answer("GET", "/v1/fitbit/disconnect", "{\"code\":200,\"message\":\"Fitbit disconnected\"}");
        FitbitConnectorActivity fitbit = launch("fitbit");
        Button button = (Button) fitbit.findViewById(R.id.fitbitconnect);
        assertEquals("Disconnect", button.getText().toString());

        // No confirm call here: disconnecting the active tracker goes straight to the request.
        button.performClick();
        AppTestSupport.settle();
        assertEquals("FITBIT DISCONNECTED", ShadowToast.getTextOfLatestToast());
        assertEquals("Connect", button.getText().toString());
        // With Fitbit unlinked, the stored tracker falls back to the Kstep and Continue stays
        // hidden.
        assertEquals(KstepFragment.Device.KSTEP.ordinal(), PrefUtils.getAvaliableDevice(app));
        assertEquals(View.GONE, fitbit.findViewById(R.id.continue_process).getVisibility());

    }

    @Test
    public void connectingTheKstepUnlinksFitbitAndOffersToSync() throws Exception {
        PrefUtils.setAvaliableDevice(app, KstepFragment.Device.FITBIT.ordinal());
        backend.answer("GET", "/v1/fitbit/disconnect", "{\"code\":200,\"message\":\"Fitbit disconnected\"}");
        FitbitConnectorActivity kstep = launch("kstep");
        TextView status = (TextView) kstep.findViewById(R.id.desc_text);
        // On the Kstep screen the status text starts empty.
        assertEquals("", status.getText().toString());
        assertEquals(View.GONE, kstep.findViewById(R.id.continue_process).getVisibility());

        kstep.findViewById(R.id.fitbitconnect).performClick();
        confirm();
        AppTestSupport.settle();
        // Connecting the Kstep while Fitbit is active unlinks Fitbit first. The screen then shows
        // Connected, saves the Kstep and shows Continue.
        assertNotNull(AppTestSupport.lastOrNull(backend, "/v1/fitbit/disconnect"));
        assertEquals("Connected", status.getText().toString());
        assertEquals(KstepFragment.Device.KSTEP.ordinal(), PrefUtils.getAvaliableDevice(app));
        assertEquals(View.VISIBLE, kstep.findViewById(R.id.continue_process).getVisibility());
    }

    /**
     * Builds the connect screen for the named tracker and settles so its first account check has
     * its answer.
     */
    private FitbitConnectorActivity launch(String screenName) throws InterruptedException {
        Intent intent = new Intent(app, FitbitConnectorActivity.class).putExtra("screen_name", screenName);
        FitbitConnectorActivity activity = Robolectric.buildActivity(FitbitConnectorActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /** Answers Yes in the warning that other trackers will be disconnected. */
    private static void confirm() {
        // SweetAlert dialogs use the library's own confirm button id, not one from the app's R.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }
}
