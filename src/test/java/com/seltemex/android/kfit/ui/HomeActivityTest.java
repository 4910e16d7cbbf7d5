/*
 * Robolectric tests drive HomeActivity in three ways: launches whose intent carries a push action,
 * new intents sent to a screen that is already running, and drawer clicks. Each test runs against
 * a local backend whose answers it scripts, and starts from emptied preferences holding one stored
 * user. Every controller a test builds goes into screens, so closeScreens can take all of them
 * down afterwards. Small helpers read back the content fragment, the toolbar title, text views,
 * the drawer's group titles and the next activity started.
 */
package com.seltemex.android.kfit.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.TrackingActivity;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.bean.NavigationItem;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The action names HomeActivity reacts to are this prefix plus a suffix, for example ACTION +
     * "ACTION_FEED".
     */
    private static final String ACTION = "com.seltemex.android.kfit.service.action.";
    /**
     * The JSON is left open on purpose so tests can append more fields, such as device blocks,
     * before the closing brace; logIn appends only "}".
     */
    private static final String USER = "{\"id\":7,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"ann@acme.example\""
            + ",\"company\":{\"domain\":\"acme\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<HomeActivity>> screens = new ArrayList<>();
    private BackendServer backend;

    /** PrefUtils keeps one preferences instance for the whole run, so each test empties it first. */
    @Before
    public void logIn() throws Exception {
        // commit() writes synchronously, so the clear is finished before storeUser writes the
        // user.
        PrefUtils.getSharedPreferences(app).edit().clear().commit();
        PrefUtils.storeUser(app, USER + "}");
        // A fresh scripted server for each test: answer() sets a response and requests() lists
        // what the app sent.
        backend = AppTestSupport.backend();
    }

    @After
    public void closeScreens() {
        for (ActivityController<HomeActivity> screen : screens) {
            // The pause, stop, destroy order follows the activity lifecycle, so teardown callbacks
            // run as they would on a device.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void homeShowsTheFeedAndADrawerWithTheUsersCard() throws Exception {
        // The three answers feed the device state, the steps card and the points card: 1500 points
        // are shown as "1.5k" and 12400 steps as "12.4k".
        backend.answer("GET", "/v1/user/socialAccounts", "{\"fitbit\":0,\"googlefit\":1,\"healthapp\":0}");
        backend.answer("GET", "/v1/game/wellness/scorecard", "{\"steps\":12400,\"calories\":310,\"distance\":9}");
        backend.answer("GET", "/v1/user/points/16", "1500");

        HomeActivity home = launch(null);
        // settle lets the background requests finish and post their results before anything is
        // read.
        AppTestSupport.settle();

        assertEquals("Home", toolbarTitle(home));
        assertTrue(content(home) instanceof NewHomeFragment);
        assertEquals(Arrays.asList("Home", "kstep", "TextNeck", "Challenges", "Contests", "Food", "Sound Relaxation",
                "Nature Relaxation", "Videos", "Pulse", "Help", "Logout"), drawerTitles(home));
        assertEquals("Ann Lee", text(home, R.id.user_name));
        assertEquals("ann@acme.example", text(home, R.id.user_email));
        assertEquals("1.5k", text(home, R.id.user_points));
        assertEquals("12.4k", text(home, R.id.steps));
        // Only googlefit is 1, so GOOGLEFIT's ordinal is stored as the available device and the
        // walking icon shows.
        assertEquals(KstepFragment.Device.GOOGLEFIT.ordinal(), PrefUtils.getAvaliableDevice(app));
        assertEquals(View.VISIBLE, home.findViewById(R.id.walking_container).getVisibility());
        // The app also requests /v1/user, even though this test scripts no answer for it.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("/v1/user")));
    }

    @Test
    public void theUsersDevicesDecideTheWalkingIconAndTheKoasterRow() throws Exception {
        // With every source at 0 and no device in USER, the stored device is NO_DEVICE, the
        // walking icon is gone and the drawer has no Koaster row.
        backend.answer("GET", "/v1/user/socialAccounts", "{\"fitbit\":0,\"googlefit\":0,\"healthapp\":0}");
        HomeActivity noDevice = launch(null);
        AppTestSupport.settle();
        assertEquals(KstepFragment.Device.NO_DEVICE.ordinal(), PrefUtils.getAvaliableDevice(app));
        assertEquals(View.GONE, noDevice.findViewById(R.id.walking_container).getVisibility());
        assertTrue(!drawerTitles(noDevice).contains("Koaster"));

        // The socialAccounts answer is unchanged, so the kstep block alone makes KSTEP the device,
        // and the koaster block adds a row at index 5, between Contests and Food.
        PrefUtils.storeUser(app, USER + ",\"kstep\":{\"name\":\"Kstep A1\",\"address\":\"AA:BB\"}"
                + ",\"koaster\":{\"name\":\"Koaster\",\"address\":\"CC:DD\"}}");
        HomeActivity devices = launch(null);
        AppTestSupport.settle();
        assertEquals(KstepFragment.Device.KSTEP.ordinal(), PrefUtils.getAvaliableDevice(app));
        assertEquals(View.VISIBLE, devices.findViewById(R.id.walking_container).getVisibility());
        assertEquals("Koaster", drawerTitles(devices).get(5));
    }

    @Test
    public void pushActionsOpenTheirScreenWhenHomeStarts() throws Exception {
        // Only the feed push needs a request; every other action opens its screen straight from
        // the intent.
        backend.answer("GET", "/v1/feed/detail", "{\"feedId\":42,\"title\":\"Ann walked 10k steps\"}");

        // Each launch builds a separate HomeActivity; the actions that start another activity are
        // checked on the screen that was launched.
        assertTrue(content(launch(ACTION + "SYNC_KSTEP")) instanceof KstepHomeFragment);
        HomeActivity game = launch(ACTION + "ACTION_OPEN_GAME");
        assertTrue(content(game) instanceof GameHomeFragment);
        assertEquals("Challenges", toolbarTitle(game));
        assertEquals(GameInvitationActivity.class.getName(), nextStarted(launch(ACTION + "CHALLENGE_THROW")));
        assertEquals(ContestActivity.class.getName(), nextStarted(launch(ACTION + "CONTEST_NOTIFICATION")));
        assertEquals(NotificationActivity.class.getName(), nextStarted(launch(ACTION + "ACTION_SHOW_NOTIFICATION_SCREEN")));

        // The profile action starts UserProfileActivity with the stored user's id 7 as USERID,
        // while home keeps NewHomeFragment underneath.
        HomeActivity badge = launch(ACTION + "ACTION_USER_PROFILE");
        Intent profile = shadowOf(badge).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(7, profile.getIntExtra("USERID", -1));
        assertTrue(content(badge) instanceof NewHomeFragment);

        // The feedId 42 travels in the intent; the app asks /v1/feed/detail with feedId=42 and
        // hands the parsed Feed on as the feed_id extra.
        HomeActivity feed = launch(ACTION + "ACTION_FEED", 42L);
        AppTestSupport.settle();
        Intent detail = shadowOf(feed).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Ann walked 10k steps", ((Feed) detail.getSerializableExtra("feed_id")).getTitle());
        assertEquals("feedId=42", backend.requests().stream().filter(r -> r.path.equals("/v1/feed/detail"))
                .findFirst().get().query);
    }

    @Test
    public void actionsReachingAnOpenHomeOpenTheirScreen() {
        // Built with no action, so the screen opens on its default page; the actions below then
        // arrive through newIntent instead of a launch.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        screens.add(screen);
        HomeActivity home = screen.get();

        deliver(screen, "ACTION_OPEN_GAME");
        assertEquals("Challenges", toolbarTitle(home));
        assertTrue(content(home) instanceof GameHomeFragment);
        deliver(screen, "CONTEST_NOTIFICATION");
        assertEquals(ContestActivity.class.getName(), nextStarted(home));
        deliver(screen, "ACTION_SHOW_NOTIFICATION_SCREEN");
        assertEquals(NotificationActivity.class.getName(), nextStarted(home));
        deliver(screen, "SYNC_KSTEP");
        assertTrue(content(home) instanceof KstepHomeFragment);
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() throws Exception {
        backend.answer("GET", "/v1/logout", "{\"name\":\"Logged out\"}");
        // The token and the remember flag are seeded so the test can check that logout sends the
        // token in the accessToken header and then wipes the preferences.
        PrefUtils.getSharedPreferences(app).edit().putString("accessToken", "token-1").putBoolean("remember_user", true).commit();
        // A second preferences file, pref9, must also be emptied by logout.
        app.getSharedPreferences("pref9", 0).edit().putString("key", "value").commit();
        HomeActivity home = launch(null);

        AppTestSupport.clickDrawer(home, "Logout");
        AppTestSupport.settle();

        assertEquals("token-1", backend.requests().stream().filter(r -> r.path.equals("/v1/logout"))
                .findFirst().get().header("accessToken"));
        assertTrue(PrefUtils.getSharedPreferences(app).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("pref9", 0).getAll().isEmpty());
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(TourScreenActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared exactly, so any added flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(home.isFinishing());
    }

    @Test
    public void helpOpensTheCompanyFaqOrSaysItCannot() {
        HomeActivity home = launch(null);
        AppTestSupport.clickDrawer(home, "Help");
        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // The FAQ address is built from the company domain in the stored user.
        assertEquals("https://acme.wellness.example/#/faqsApp", faq.getDataString());

        // The user is replaced on the same open screen, so Help reads the user at click time; with
        // no company there is no domain and it shows server_error.
        PrefUtils.storeUser(app, "{\"id\":7,\"firstName\":\"Ann\"}");
        AppTestSupport.clickDrawer(home, "Help");
        assertEquals(home.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoStoredUserTheWaterIconOpensManualTracking() {
        // Removes the user that logIn stored, so home opens with no user at all.
        PrefUtils.getSharedPreferences(app).edit().clear().commit();
        HomeActivity home = launch(null);

        home.findViewById(R.id.drinking).performClick();

        assertEquals(TrackingActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void aFeedPushWhoseFeedIsGoneClosesTheWaitDialogAndSaysSo() throws Exception {
        // A body of "null" means the feed no longer exists.
        backend.answer("GET", "/v1/feed/detail", "null");

        HomeActivity home = launch(ACTION + "ACTION_FEED", 42L);
        AppTestSupport.settle();

        // The wait dialog shown during the fetch must be dismissed even though no feed came back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.showedToast(home.getString(R.string.server_error)));
    }

    private HomeActivity launch(String action) {
        return launch(action, null);
    }

    private HomeActivity launch(String action, Long feedId) {
        // A null action leaves the intent without an action, which opens home on its default page.
        Intent intent = new Intent(app, HomeActivity.class).setAction(action);
        if (feedId != null) {
            intent.putExtra("feedId", feedId);
        }
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        screens.add(screen);
        // Runs the work that creation posted to the main looper, so views are filled in before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static void deliver(ActivityController<HomeActivity> screen, String action) {
        // newIntent goes to the running activity's new-intent handling instead of building a
        // second screen.
        screen.newIntent(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setAction(ACTION + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String nextStarted(HomeActivity home) {
        // getNextStartedActivity removes the intent it returns; if nothing was started it is null,
        // and the test then fails here.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static String toolbarTitle(HomeActivity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getTitle().toString();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static List<String> drawerTitles(HomeActivity home) {
        // The drawer is an ExpandableListView; only its groups, which are NavigationItem objects,
        // are read, and child rows are left out.
        ExpandableListAdapter adapter = ((ExpandableListView) home.findViewById(R.id.lvExp)).getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            titles.add(((NavigationItem) adapter.getGroup(i)).getTitle());
        }
        return titles;
    }
}
