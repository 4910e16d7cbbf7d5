/*
 * Checks notification behaviour against the stub backend with a logged-in user: the unread badge
 * on the home bar, the list screen, where each notification type leads when tapped, paging on
 * scroll, and rows with no sender. Network work goes through UpdateCheckService, whose queued
 * starts the tests run by hand before letting the answers arrive. Other tests seed the list
 * through PrefUtils.storeNotification, so NotificationActivity shows it without a request. Every
 * notification built by notification() has the same header text, feed id, date and sender, and
 * differs only in id, type and viewed flag.
 */
package com.seltemex.android.kfit.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.service.UpdateCheckService;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // Each test starts logged in as user id 7, which the profile tap later expects.
        AppTestSupport.logInWithToken("{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"email\":\"asha@corp.example\"}");
    }

    @Test
    public void unreadCountLightsTheBellAndOpeningTheListMarksItViewed() throws Exception {
        // Answers are registered before the home screen is built, so any request it makes on start
        // is served.
        backend.answer("GET", "/v1/notification/count", "3");
        backend.answer("GET", "/v1/notification/list", "[" + notification(1, 100, false) + "," + notification(2, 144, true) + "]");
        backend.answer("POST", "/v1/notification/update/view", "updated");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();

        // Both calls only queue service work, and nothing reaches the backend until
        // runUpdateCheckService runs it.
        UpdateCheckService.getNotificationCount(home);
        UpdateCheckService.getNotifications(home, 15, 0);
        runUpdateCheckService();
        TextView counter = (TextView) home.findViewById(R.id.actionbar_notifcation_textview);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("3", counter.getText().toString());

        // The bell hides the badge and stores the count as the string 0 before
        // NotificationActivity starts.
        home.findViewById(R.id.notofication_bell).performClick();
        assertEquals(View.GONE, counter.getVisibility());
        assertEquals("0", PrefUtils.fetchNotificationCount(app));
        Intent open = shadowOf(home).getNextStartedActivity();
        // The screen is built from the intent the bell started, and the service is run again for
        // the list request it queues.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        runUpdateCheckService();

        // The first page asks for 15 items at offset 0.
        assertEquals("limit=15&offset=0", AppTestSupport.last(backend, "GET", "/v1/notification/list").query);
        AppTestSupport.last(backend, "POST", "/v1/notification/update/view");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // A row with a sender shows the sender's first and last name before the header text.
        assertEquals("Ravi Kumar liked your post", text(row(list, 0), R.id.nav_title));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingANotificationOpensWhatItIsAbout() throws Exception {
        backend.answer("GET", "/v1/feed/detail", "{\"feedId\":11,\"headerText\":\"walked\",\"from\":{\"name\":\"Ravi\"},\"to\":{}}");
        // Seeds four unviewed notifications of types 100, 144, 117 and 160 in preferences, so the
        // screen lists them without a request.
        PrefUtils.storeNotification(app, "[" + notification(1, 100, false) + "," + notification(2, 144, false) + ","
                + notification(3, 117, false) + "," + notification(4, 160, false) + "]");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);

        // Type 100 opens feed detail. The feed is fetched by its feedId 11 first, and only the
        // tapped notification is marked viewed.
        tap(list, 0);
        AppTestSupport.settle();
        Intent feed = nextStarted(FeedDetailActivity.class);
        assertEquals(Long.valueOf(11), ((Feed) feed.getSerializableExtra("feed_id")).getFeedId());
        assertEquals("feedId=11", AppTestSupport.last(backend, "GET", "/v1/feed/detail").query);
        assertTrue(PrefUtils.fetchNotification(app).get(0).isViewedInd());
        assertFalse(PrefUtils.fetchNotification(app).get(1).isViewedInd());

        // Type 144 opens a profile, type 117 opens the home screen with the challenge action, and
        // type 160 opens the contest screen.
        tap(list, 1);
        assertEquals(7, nextStarted(UserProfileActivity.class).getIntExtra("USERID", -1));

        tap(list, 2);
        assertEquals("com.seltemex.android.kfit.service.action.CHALLENGE_THROW", nextStarted(HomeActivity.class).getAction());

        tap(list, 3);
        assertEquals("com.seltemex.android.kfit.service.action.CONTEST_NOTIFICATION", nextStarted(ContestActivity.class).getAction());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Fifteen stored notifications make exactly one page, so reaching the last row asks for
        // the next one.
        StringBuilder firstPage = new StringBuilder();
        for (int id = 1; id <= 15; id++) {
            firstPage.append(id == 1 ? "" : ",").append(notification(id, 100, true));
        }
        PrefUtils.storeNotification(app, "[" + firstPage + "]");
        backend.answer("GET", "/v1/notification/list", "[" + notification(16, 101, true) + "]");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);

        list.scrollToPosition(14);
        // Idling for two seconds of looper time lets delayed scroll work run before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestSupport.settle();

        // The next page keeps the size of 15 and starts at offset 15, and its one item brings the
        // list to 16 rows.
        assertEquals("limit=15&offset=15", AppTestSupport.last(backend, "GET", "/v1/notification/list").query);
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void notificationWithoutASenderShowsItsText() throws Exception {
        // This notification has no from field, so its row has no sender name to show.
        PrefUtils.storeNotification(app, "[{\"id\":1,\"headerText1\":\"A new contest has started\",\"typeId\":160,"
                + "\"addDate\":1700000000000,\"viewedInd\":true}]");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);

        // Without a sender, the title is the header text alone.
        assertEquals("A new contest has started", text(row(list, 0), R.id.nav_title));
    }

    /** Runs the UpdateCheckService work the app queued, as the system would, and lets the answers arrive. */
    private void runUpdateCheckService() throws InterruptedException {
        AppTestSupport.runStartedServices(UpdateCheckService.class);
        AppTestSupport.settle();
    }

    private static void tap(RecyclerView list, int position) {
        // A row has a view holder only after it is laid out, so scrolling and idling come first.
        // The second idle runs the work the click posted.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        row(list, position).findViewById(R.id.notification_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted(Class<?> screen) {
        // Started activities are taken from the application's queue one per call, so each tap's
        // start is checked in turn.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds one notification as JSON with the given id, type and viewed flag. The header text,
     * feedId 11, date and sender id 8 are the same for every notification.
     */
    private static String notification(long id, int type, boolean viewed) {
        return "{\"id\":" + id + ",\"headerText1\":\"liked your post\",\"typeId\":" + type + ",\"feedId\":11,"
                + "\"addDate\":1700000000000,\"viewedInd\":" + viewed + ","
                + "\"from\":{\"id\":8,\"firstName\":\"Ravi\",\"lastName\":\"Kumar\"}}";
    }
}
