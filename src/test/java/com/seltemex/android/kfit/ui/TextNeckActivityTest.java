/*
 * Robolectric tests of the neck-posture screen, which reads an angle either from tilt sensors
 * registered by AppTestSupport or from PitchEvents posted on the default EventBus, and shows a
 * band label and a weight. The first test runs the whole chain. It switches alerts on and presses
 * start, builds NeckPostureService from the recorded start intent, and moves the main looper's
 * clock past three minutes to get the notification. It then tears everything down and reopens the
 * screen to read the time kept per band from the pie chart. The second test checks band edges, and
 * the third opens the info page and video with no sensors at all.
 */
package com.seltemex.android.kfit.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.mikephil.charting.charts.PieChart;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.neckposture.model.PitchEvent;
import com.seltemex.android.kfit.neckposture.service.NeckPostureService;
import com.seltemex.android.kfit.service.BLESyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextNeckActivityTest {

    /**
     * One application for the test; shadowOf(app) on it records the services that the screen asks
     * to start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void monitoringShowsTheBandAlertsAfterThreeMinutesAndCountsTheTimeSpentInIt() {
        AppTestSupport.addTiltSensors();
        ActivityController<TextNeckActivity> screen = Robolectric.buildActivity(TextNeckActivity.class).setup();
        TextNeckActivity activity = screen.get();
        ((SwitchCompat) activity.findViewById(R.id.notification_switch)).setChecked(true);
        activity.findViewById(R.id.service_start).performClick();
        // Robolectric only queues started services and never runs them, so the test takes the
        // intent and builds the service itself: create(), then startCommand with flags 0 and start
        // id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NeckPostureService.class.getName(), start.getComponent().getClassName());
        ServiceController<NeckPostureService> service = Robolectric.buildService(NeckPostureService.class, start).create().startCommand(0, 1);

        // 50 degrees falls in the 45~60 band; the label shows the band, not the angle.
        AppTestSupport.tilt(50);
        assertEquals("45~60", text(activity, R.id.neck_angle));
        assertEquals("22.2 kg", text(activity, R.id.weight_pressure));

        // idleFor moves the main looper's clock forward and runs the tasks that fall due. Three
        // minutes plus one second lands just past the three-minute mark named in the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3).plusSeconds(1));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert is looked up by its tag and id 1 in the shadow notification manager.
        Notification alert = shadowOf(notifications).getNotification("KwenchNotification", 1);
        assertEquals("Text-Neck alert", shadowOf(alert).getContentTitle().toString());

        // Tilting back to 10 degrees leaves the 45~60 band before the screen and the service are
        // torn down.
        AppTestSupport.tilt(10);
        AppTestSupport.runStartedServices(BLESyncService.class);
        screen.pause().stop().destroy();
        service.destroy();

        // A fresh instance, so whatever the chart shows must have outlived the first screen and
        // the service.
        ActivityController<TextNeckActivity> reopened = Robolectric.buildActivity(TextNeckActivity.class).setup();
        PieChart minutesPerBand = (PieChart) reopened.get().findViewById(R.id.text_neck_piechart);
        // The test reads entry index 3 as the band held during the run and expects 3 for the
        // three-plus minutes idled, with no tolerance.
        assertEquals(3f, minutesPerBand.getData().getDataSet().getEntryForIndex(3).getVal(), 0f);
        reopened.pause();
    }

    @Test
    public void anglesAreSortedIntoBandsOpenBelowAndClosedAbove() {
        AppTestSupport.addTiltSensors();
        ActivityController<TextNeckActivity> screen = Robolectric.buildActivity(TextNeckActivity.class).setup();
        TextNeckActivity activity = screen.get();

        // Posting the event directly skips the sensors. Angle and weight are joined into one
        // string, so a single assert checks both.
        EventBus.getDefault().post(new PitchEvent(15f, 0));
        assertEquals("0~15 4.5 kg", text(activity, R.id.neck_angle) + " " + text(activity, R.id.weight_pressure));
        EventBus.getDefault().post(new PitchEvent(15.5f, 0));
        assertEquals("15~30 12.2 kg", text(activity, R.id.neck_angle) + " " + text(activity, R.id.weight_pressure));
        EventBus.getDefault().post(new PitchEvent(45f, 0));
        assertEquals("30~45 18.1 kg", text(activity, R.id.neck_angle) + " " + text(activity, R.id.weight_pressure));
        EventBus.getDefault().post(new PitchEvent(75f, 0));
        assertEquals("60~90 27.2 kg", text(activity, R.id.neck_angle) + " " + text(activity, R.id.weight_pressure));
        screen.pause();
    }

    @Test
    public void withoutSensorsTheScreenStillOffersTheInfoPageAndTheVideoTips() {
        // Unlike the other tests, no tilt sensors are added before the screen is built.
        ActivityController<TextNeckActivity> screen = Robolectric.buildActivity(TextNeckActivity.class).setup();
        TextNeckActivity activity = screen.get();

        activity.findViewById(R.id.read_more).performClick();
        // The started activity is only recorded, so the test builds TextNeckInfoActivity from that
        // intent to reach its WebView.
        Intent info = shadowOf(activity).getNextStartedActivity();
        TextNeckInfoActivity infoPage = Robolectric.buildActivity(TextNeckInfoActivity.class, info).setup().get();
        WebView page = (WebView) infoPage.findViewById(R.id.text_neck_info);
        assertEquals("file:///android_asset/text-neck-details.html", shadowOf(page).getLastLoadedUrl());

        activity.findViewById(R.id.correction).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        VideoView videoView = (VideoView) player.findViewById(R.id.video_player);
        // Only the prefix is checked, because query parameters follow the "?".
        assertTrue(shadowOf(videoView).getVideoURIString().startsWith("https://player.vimeo.com/external/152409565.sd.mp4?"));
        screen.pause();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
