package com.seltemex.android.kfit.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.service.NotificationService;
import com.seltemex.android.kfit.service.UpdateCheckService;
import com.seltemex.android.kfit.ui.FeedDetailActivity;
import com.seltemex.android.kfit.ui.HomeActivity;
import com.seltemex.android.kfit.ui.TourScreenActivity;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Prefix shared by the actions that the tap intents carry.
     */
    private static final String ACTIONS = "com.seltemex.android.kfit.service.action.";

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // Clears the preferences and stores user id 7, the id the pushes target. In these tests a
        // push for user 8 shows no notification.
        AppTestSupport.logInWithToken("{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"email\":\"asha@corp.example\"}");
        // Set after the clear, since logInWithToken starts from empty preferences.
        PrefUtils.getSharedPreferences(app).edit().putBoolean("remember_user", true).commit();
    }

    @Test
    public void likePushShowsANotificationThatOpensTheLikedFeed() throws Exception {
        // Answers the feed detail request that is made for feed 42 once HomeActivity opens.
        backend.answer("GET", "/v1/feed/detail", "{\"feedId\":42,\"headerText\":\"walked\",\"from\":{\"name\":\"Asha\"},\"to\":{}}");

        List<String> started = push("7", "100", "42");
        assertTrue(started.contains(UpdateCheckService.class.getName()));
        Notification shown = lastNotification();
        // The title is the push's fromUser and the text is its message.
        assertEquals("Ravi Kumar", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("liked your post", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The tap opens TourScreenActivity, which in turn starts HomeActivity.
        assertEquals(TourScreenActivity.class.getName(), tap.getComponent().getClassName());
        TourScreenActivity tour = Robolectric.buildActivity(TourScreenActivity.class, tap).setup().get();
        Intent home = shadowOf(tour).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // Lets the feed detail request get its answer before checking what the app started.
        AppTestSupport.settle();

        Intent detail = nextStartedActivity(FeedDetailActivity.class);
        // The feed in the extra carries the answer's feedId 42, and the request asked for feedId
        // 42.
        assertEquals(Long.valueOf(42), ((Feed) detail.getSerializableExtra("feed_id")).getFeedId());
        assertEquals("feedId=42", AppTestSupport.last(backend, "GET", "/v1/feed/detail").query);
    }

    @Test
    public void pushForAnotherUserOnlyRefreshesTheCount() throws Exception {
        List<String> started = push("8", "100", "42");

        // The push for user 8 records two UpdateCheckService starts and no NotificationService
        // start, so nothing is shown.
        assertEquals(List.of(UpdateCheckService.class.getName(), UpdateCheckService.class.getName()), started);
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void eachTypeOfPushOpensItsOwnScreen() throws Exception {
        // Each typeId leads to its own action. Type 115 also carries the feed id 42 as a long
        // extra.
        assertEquals(ACTIONS + "CHALLENGE_THROW", tapIntentFor("117").getAction());
        assertEquals(ACTIONS + "SYNC_KSTEP", tapIntentFor("890").getAction());
        assertEquals(ACTIONS + "CONTEST_NOTIFICATION", tapIntentFor("160").getAction());
        assertEquals(ACTIONS + "ACTION_USER_PROFILE", tapIntentFor("144").getAction());
        Intent accept = tapIntentFor("115");
        assertEquals(ACTIONS + "CHALLENGE_ACCEPT", accept.getAction());
        assertEquals(42L, accept.getLongExtra("feedId", -1));

        // Type 206 is shown with an empty text.
        assertEquals(ACTIONS + "ACTION_SHOW_NOTIFICATION_SCREEN", tapIntentFor("206").getAction());
        assertEquals("", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void olderNotificationsKeepOpeningTheirOwnFeed() throws Exception {
        push("7", "101", "42");
        Notification first = lastNotification();
        // Advances the test clock by a second so that the second notification's when is later and
        // lastNotification picks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        push("7", "101", "43");

        // Both notifications remain, because the second push did not replace the first, and each
        // keeps its own feed id.
        assertEquals(2, shadowOf(notificationManager()).getAllNotifications().size());
        assertEquals(42L, shadowOf(first.contentIntent).getSavedIntent().getLongExtra("feedId", -1));
        assertEquals(43L, shadowOf(lastNotification().contentIntent).getSavedIntent().getLongExtra("feedId", -1));
    }

    @Test
    public void pushWithAPictureShowsTheFetchedPicture() throws Exception {
        Path data = Files.createTempDirectory("backend");
        BackendServer.start(data);
        Files.createDirectories(data.resolve("GET"));
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", data.resolve("GET/banner.png").toFile());

        push("7", "100", "42", "//media.example/banner.png");

        Bitmap picture = lastNotification().extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(40, picture.getWidth());
        assertEquals(20, picture.getHeight());
    }

    private List<String> push(String userId, String typeId, String feedId) {
        return push(userId, typeId, feedId, null);
    }

    /**
     * Delivers a push to the listener service as GCM does, then runs the NotificationService work it queued.
     * Returns the class names of the services it started.
     */
    private List<String> push(String userId, String typeId, String feedId, String imageUrl) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender")
                .putExtra("userId", userId)
                .putExtra("typeId", typeId)
                .putExtra("feedId", feedId)
                .putExtra("fromUser", "Ravi Kumar")
                .putExtra("message", "liked your post")
                .putExtra("notificationId", "501")
                .putExtra("generationType", "1")
                .putExtra("imageUrl", imageUrl);
        // startCommand hands the message to the listener the way delivery by the system would.
        Robolectric.buildService(KfitGCMListenerService.class, message).create().startCommand(0, 1);
        List<String> started = new ArrayList<>();
        Intent service;
        // Drains every service the app started. Each class name is recorded, but only
        // NotificationService intents are run.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
            if (service.getComponent().getClassName().equals(NotificationService.class.getName())) {
                Robolectric.buildIntentService(NotificationService.class, service).create().handleIntent();
            }
        }
        return started;
    }

    private Intent tapIntentFor(String typeId) {
        // Moves the clock on by a second before each push so that the new notification is the
        // latest by its when.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        push("7", typeId, "42");
        return shadowOf(lastNotification().contentIntent).getSavedIntent();
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        assertTrue("no notification shown", !all.isEmpty());
        Notification last = all.get(0);
        for (Notification n : all) {
            // Using >= lets a notification later in the list win a tie in when.
            if (n.when >= last.when) {
                last = n;
            }
        }
        return last;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent nextStartedActivity(Class<?> screen) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents without a component are skipped. Activities drained before the match are no
            // longer available to later calls.
            if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                return started;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }
}
