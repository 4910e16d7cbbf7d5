package com.seltemex.android.kfit;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.seltemex.android.kfit.custom.RangeSeekBar;
import com.seltemex.android.kfit.service.UpdateCheckService;
import com.seltemex.android.kfit.ui.AddUserActivity;
import com.seltemex.android.kfit.ui.HomeActivity;
import com.seltemex.android.kfit.ui.KstepFragment;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingActivityTest {

    /**
     * Parses activityStartTime and activityFinishTime, which carry milliseconds and a numeric zone
     * offset, so their difference can be checked in milliseconds.
     */
    private static final String TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private Application app;
    /**
     * Kept so that a test can delete a stored answer file from the backend's folder.
     */
    private Path data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is read, so that preferences cached from an earlier test's
        // application are not reused.
        AppTestSupport.forgetAppState();
        app = RuntimeEnvironment.getApplication();
        data = Files.createTempDirectory("backend");
        backend = BackendServer.start(data);
    }

    @Test
    public void waterIsLoggedWithTheConfigFetchedAtLogin() throws Exception {
        backend.answer("GET", "/v1/activities/2", "[{\"id\":11,\"name\":\"Water\",\"baseMeasureUnitId\":7,\"gamificationActivityId\":31}]");
        // Starts the service that fetches the water activities. runStartedServices then runs it,
        // and its request is answered on a network thread.
        UpdateCheckService.fetchAndStoreActivitiesConfig(app, Constants.ActivityGroupType.ACTIVITY_WATER);
        AppTestSupport.runStartedServices();
        // Returns once the list answer is queued on the main looper but not yet handled. The swap
        // below must be in place before that handling makes the options request.
        awaitAnswer();
        // The options request goes to the same path with a query, so its answer is put in place now.
        backend.answer("GET", "/v1/activities/2", "{\"activityOptions\":[{\"activityId\":11,\"name\":\"Glass\",\"description\":\"Glass\",\"measureUnitId\":8,\"value\":250}]}");
        AppTestSupport.settle();
        // The second request is the options request. Its query is built from the first answer's id
        // 11 and baseMeasureUnitId 7.
        assertEquals("activityId=11&baseMeasureUnitId=7", backend.requests().get(1).query);

        backend.answer("POST", "/v1/activities/track", "{\"code\":200,\"message\":\"Water intake updated\"}");
        TrackingActivity activity = launch(new Intent().putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_WATER));
        pick(activity, 0);
        ((RangeSeekBar) activity.findViewById(R.id.seek_bar)).setSelectedMaxValue(3);
        activity.findViewById(R.id.update_btn).performClick();
        AppTestSupport.settle();

        JSONObject sent = new JSONObject(last("/v1/activities/track").body);
        assertEquals(11, sent.getInt("activityId"));
        // Three on the slider times the option's value 250 gives 750.
        assertEquals(750, sent.getInt("value"));
        // 8 is the option's measureUnitId, while 7 and 31 come from the activity config.
        assertEquals(8, sent.getInt("userInputUnitId"));
        assertEquals(7, sent.getInt("baseMeasureUnitId"));
        assertEquals(31, sent.getInt("gamificationActivityId"));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // A code of 200 in the answer body gives a success dialog with the answer's message.
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlerType());
        assertEquals("Water intake updated", dialog.getContentText());
    }

    @Test
    public void exerciseSendsTheDurationOrTheTrackedQuantity() throws Exception {
        PrefUtils.storeActivitiesConfig(app, "[{\"id\":5,\"name\":\"Yoga\",\"baseMeasureUnitId\":6,\"met\":2.5},"
                + "{\"id\":7,\"name\":\"Stairs\",\"baseMeasureUnitId\":19,\"baseMeasureUnitName\":\"floors\",\"met\":4.0}]",
                Constants.ActivityGroupType.ACTIVITY);
        backend.answer("POST", "/v1/activities/track", "{\"code\":200,\"message\":\"Done\"}");
        TrackingActivity activity = launch(new Intent().putExtra("activityType", Constants.ActivityGroupType.ACTIVITY));

        // Row 0 is Yoga, the first config entry. The 45 typed is sent as the value and also sets
        // the time span.
        pick(activity, 0);
        ((EditText) activity.findViewById(R.id.input_value)).setText("45");
        activity.findViewById(R.id.update_btn).performClick();
        AppTestSupport.settle();
        JSONObject yoga = new JSONObject(last("/v1/activities/track").body);
        assertEquals(5, yoga.getInt("activityId"));
        assertEquals(45, yoga.getInt("value"));
        SimpleDateFormat format = new SimpleDateFormat(TIME);
        long span = format.parse(yoga.getString("activityFinishTime")).getTime() - format.parse(yoga.getString("activityStartTime")).getTime();
        // 45 minutes is 45 × 60 × 1000 = 2,700,000 ms between start and finish.
        assertEquals(45 * 60 * 1000L, span);

        // A unit other than minutes needs the quantity as well; without it nothing is sent.
        ShadowDialog.getLatestDialog().dismiss();
        // Row 1 is Stairs, whose unit name "floors" labels the second input.
        pick(activity, 1);
        assertEquals("floors", ((TextView) activity.findViewById(R.id.input_unit1)).getText().toString());
        activity.findViewById(R.id.update_btn).performClick();
        AppTestSupport.settle();
        // The count is still only the Yoga request, because the empty floors input kept the post
        // from being sent.
        assertEquals(1, count("/v1/activities/track"));
        ((EditText) activity.findViewById(R.id.input_value1)).setText("12");
        activity.findViewById(R.id.update_btn).performClick();
        AppTestSupport.settle();
        JSONObject stairs = new JSONObject(last("/v1/activities/track").body);
        assertEquals(7, stairs.getInt("activityId"));
        // The typed 12 floors are sent as the value, with the Stairs unit 19 as userInputUnitId.
        assertEquals(12, stairs.getInt("value"));
        assertEquals(19, stairs.getInt("userInputUnitId"));
    }

    @Test
    public void sleepNeedsAQualityAndHoursAndSendsTheQualitysIntensity() throws Exception {
        PrefUtils.storeActivitiesConfig(app, "[{\"id\":4,\"name\":\"Sleeping\",\"baseMeasureUnitId\":6}]",
                Constants.ActivityGroupType.ACTIVITY_SLEEPING);
        // These options for activity 4 give two quality rows: Restless (61) and Sound (62).
        PrefUtils.storeActivitiesConfigOptions(app, "{\"intensityScales\":[{\"id\":61,\"name\":\"Restless\",\"met\":0.9},"
                + "{\"id\":62,\"name\":\"Sound\",\"met\":0.95}]}", Constants.ActivityGroupType.ACTIVITY_SLEEPING, 4);
        backend.answer("POST", "/v1/activities/track", "{\"code\":200,\"message\":\"Sleep updated\"}");
        TrackingActivity activity = launch(new Intent().putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_SLEEPING));

        // Tapping update before any row is picked shows a toast and sends nothing.
        activity.findViewById(R.id.update_btn).performClick();
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast());
        pick(activity, 1);
        // Reset leaves the slider without a value, so the next tap is refused with a different
        // toast.
        activity.findViewById(R.id.reset_btn).performClick();
        activity.findViewById(R.id.update_btn).performClick();
        assertEquals("Please select value", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle();
        // Neither refused tap reached the backend.
        assertEquals(0, count("/v1/activities/track"));

        ((RangeSeekBar) activity.findViewById(R.id.seek_bar)).setSelectedMaxValue(8);
        activity.findViewById(R.id.update_btn).performClick();
        AppTestSupport.settle();
        JSONObject sent = new JSONObject(last("/v1/activities/track").body);
        assertEquals(4, sent.getInt("activityId"));
        // Row 1 picked Sound, so its id 62 and met 0.95 are sent, with the slider's 8 as the
        // value.
        assertEquals(62, sent.getInt("intensityScaleId1"));
        assertEquals(0.95, sent.getDouble("met"), 0.001);
        assertEquals(8, sent.getInt("value"));
    }

    @Test
    public void sleepStartsTheSliderHoursBeforeItsFinish() throws Exception {
        PrefUtils.storeActivitiesConfig(app, "[{\"id\":4,\"name\":\"Sleeping\",\"baseMeasureUnitId\":6}]",
                Constants.ActivityGroupType.ACTIVITY_SLEEPING);
        PrefUtils.storeActivitiesConfigOptions(app, "{\"intensityScales\":[{\"id\":62,\"name\":\"Sound\",\"met\":0.95}]}",
                Constants.ActivityGroupType.ACTIVITY_SLEEPING, 4);
        backend.answer("POST", "/v1/activities/track", "{\"code\":200,\"message\":\"Sleep updated\"}");
        TrackingActivity activity = launch(new Intent().putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_SLEEPING));
        // Picks the only quality, Sound.
        pick(activity, 0);
        ((RangeSeekBar) activity.findViewById(R.id.seek_bar)).setSelectedMaxValue(8);
        activity.findViewById(R.id.update_btn).performClick();
        AppTestSupport.settle();

        JSONObject sent = new JSONObject(last("/v1/activities/track").body);
        SimpleDateFormat format = new SimpleDateFormat(TIME);
        long span = format.parse(sent.getString("activityFinishTime")).getTime() - format.parse(sent.getString("activityStartTime")).getTime();
        // Eight on the slider means finish minus start is 8 × 3,600,000 = 28,800,000 ms, so the
        // start is set eight hours before the finish.
        assertEquals(8 * 60 * 60 * 1000L, span);
    }

    @Test
    public void aSuccessAnswerWithAnotherCodeShowsItsMessageAsAnError() throws Exception {
        PrefUtils.storeActivitiesConfig(app, "[{\"id\":40,\"name\":\"No sugar\",\"gamificationActivityId\":77}]",
                Constants.ActivityGroupType.BOOLEAN_ACTIVITY);
        // The request itself is answered, but the body carries code 409, which the screen treats
        // as a failure.
        backend.answer("POST", "/v1/activities/track", "{\"code\":409,\"message\":\"Already logged\"}");
        // The extra activityId 77 matches the config's gamificationActivityId, not its id 40.
        TrackingActivity activity = launch(new Intent().putExtra("activityId", 77)
                .putExtra("activityType", Constants.ActivityGroupType.BOOLEAN_ACTIVITY));
        // The yes button tracks this boolean activity without any grid pick.
        activity.findViewById(R.id.btn_yes).performClick();
        AppTestSupport.settle();

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
        assertEquals("Already logged", dialog.getContentText());
    }

    @Test
    public void walkingWithAStepSourceLeavesForTheStepScreens() throws Exception {
        PrefUtils.storeActivitiesConfig(app, "[{\"id\":2,\"name\":\"Walking\",\"baseMeasureUnitId\":5}]",
                Constants.ActivityGroupType.ACTIVITY);
        // Marks the Kstep band as the step source.
        PrefUtils.setAvaliableDevice(app, KstepFragment.Device.KSTEP.ordinal());

        // Row 0 is Walking. With a step source set, picking it leaves this screen instead of
        // tracking.
        pick(launch(new Intent().putExtra("activityType", Constants.ActivityGroupType.ACTIVITY)), 0);
        // Reading the application's next started activity consumes it, so the later check sees
        // only the second launch's intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.seltemex.android.kfit.service.action.SYNC_KSTEP", next.getAction());

        // With manual entry set on the server, steps are typed in instead.
        AppTestSupport.logIn("{\"id\":9,\"kstep\":{\"syncOverride\":true}}");
        // With the user's kstep syncOverride set to true, the same pick opens AddUserActivity
        // instead of a sync.
        pick(launch(new Intent().putExtra("activityType", Constants.ActivityGroupType.ACTIVITY)), 0);
        assertEquals(AddUserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void habitAnswerIsSentForTheGamesActivityAndAServerRefusalIsShown() throws Exception {
        PrefUtils.storeActivitiesConfig(app, "[{\"id\":40,\"name\":\"No sugar\",\"gamificationActivityId\":77}]",
                Constants.ActivityGroupType.BOOLEAN_ACTIVITY);
        backend.answer("POST", "/v1/activities/track", "{\"code\":200,\"message\":\"Logged\"}");
        // The intent names the game's activity id 77, and the stored config maps that to activity
        // 40.
        TrackingActivity activity = launch(new Intent().setAction("com.seltemex.android.kfit.action.ACTIVITY_TRACKING")
                .putExtra("activityId", 77)
                .putExtra("activityType", Constants.ActivityGroupType.BOOLEAN_ACTIVITY)
                .putExtra("gameTitle", "Sugar free week"));
        assertEquals("Sugar free week", ((TextView) activity.findViewById(R.id.boolean_label)).getText().toString());

        activity.findViewById(R.id.btn_yes).performClick();
        AppTestSupport.settle();
        JSONObject yes = new JSONObject(last("/v1/activities/track").body);
        assertEquals(40, yes.getInt("activityId"));
        // Yes is sent as 1, with the config's own id 40 and the game id 77.
        assertEquals(1, yes.getInt("value"));
        assertEquals(77, yes.getInt("gamificationActivityId"));

        // Deletes the answer file stored for that path, so the next post gets no stored answer and
        // the screen shows an error.
        Files.delete(data.resolve("POST/v1/activities/track"));
        activity.findViewById(R.id.btn_no).performClick();
        AppTestSupport.settle();
        // No is sent as 0.
        assertEquals(0, new JSONObject(last("/v1/activities/track").body).getInt("value"));
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
    }

    private TrackingActivity launch(Intent intent) {
        // setClass makes the intent explicit. setup() runs the activity through create, start and
        // resume so that its views exist.
        return Robolectric.buildActivity(TrackingActivity.class, intent.setClass(app, TrackingActivity.class)).setup().get();
    }

    /** Taps a row of the activity grid. */
    private static void pick(TrackingActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_list);
        // Measuring and laying the list out on a 1000 by 2000 area makes it bind rows. Without a
        // layout, findViewHolderForAdapterPosition finds no holder and the click below throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The click goes to the row's activity_container view rather than to the item view itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.activity_container).performClick();
    }

    /** Waits until a network answer is queued on the main thread, without running it. */
    private static void awaitAnswer() throws InterruptedException {
        // Polls every 10 ms, up to 200 times (about 2 s), while the main looper has nothing
        // queued. Unlike settle it never idles the looper, so the queued answer stays unhandled.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
    }

    private BackendServer.Request last(String path) {
        List<BackendServer.Request> requests = backend.requests();
        // Scans from the end, so the newest matching request wins. It throws, listing every
        // request, if none matches.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        throw new AssertionError("no request to " + path + " in " + requests);
    }

    private int count(String path) {
        int n = 0;
        // Counts every request to the path, whatever its method.
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
