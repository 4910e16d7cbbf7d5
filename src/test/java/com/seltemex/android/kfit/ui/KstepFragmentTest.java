/*
 * Robolectric tests of the Kstep steps page. Each test stores a user, scripts the Band and the
 * backend, opens HomeActivity with the SYNC_KSTEP action, and taps sync. It then pumps the main
 * looper and the sync IntentServices until both are idle, and checks the page text, the chart, the
 * Realm records and the bytes written to the band. Band answers each write with 16-byte packets
 * built from the days the test gave it, and it records every write so tests can check which
 * commands and day offsets the app sent. setUp resets state that outlives a single test: the
 * clock, preferences, BleManager's registry, KstepFragment.isResync, the location permission,
 * Bluetooth and the location mode.
 */
package com.seltemex.android.kfit.ui;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.idevicesinc.sweetblue.BleManager;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ActivityDetails;
import com.seltemex.android.kfit.custom.RecyclerTabLayout;
import com.seltemex.android.kfit.bean.Period;
import com.seltemex.android.kfit.bean.UserActivity;
import com.seltemex.android.kfit.service.BLESyncService;
import com.seltemex.android.kfit.service.UpdateCheckService;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps page of the Kstep screen, syncing a fake Kstep band over the SweetBlue stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KstepFragmentTest {

    /**
     * The address the band is registered under; a successful scan stores it as the device address.
     */
    private static final String MAC = "C4:BE:84:12:34:56";
    /**
     * Every server-side source is off, so the page syncs over Bluetooth.
     */
    private static final String NO_SOURCE = "{\"fitbit\":0,\"googlefit\":0,\"healthapp\":0}";

    private Application app;
    private BackendServer backend;
    private ActivityController<HomeActivity> controller;
    /**
     * One Band serves every open in a test; its written list keeps all writes until a test clears
     * it.
     */
    private final Band band = new Band();

    @Before
    public void setUp() throws Exception {
        // Framework date helpers (DateUtils.isToday) read Robolectric's clock; the app stamps real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        app = RuntimeEnvironment.getApplication();
        // PrefUtils keeps its preferences for the whole process, past the test that opened them.
        PrefUtils.getSharedPreferences(app).edit().clear().commit();
        backend = AppTestSupport.backend();
        BleManager.reset();
        // isResync is static, so a value set by an earlier test would otherwise carry over.
        KstepFragment.isResync = false;
        // Location permission, Bluetooth on and a location mode that is not off are the three
        // things the scan checks; one test turns each off in turn.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // controller is null when closeScreen has already torn the screen down.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void syncReadsEachMissedDayFromTheBandAndShowsToday() throws Exception {
        // The last sync was two days ago, so the sync walks day offsets 2, 1 and 0.
        kstepUser(daysAgo(2));
        // The server's chart covers the last seven days, oldest first, from 1000 up to 7000.
        PrefUtils.storeKstepGraphData(app, weeklyServerChart(1000, 2000, 3000, 4000, 5000, 6000, 7000), Period.WEEKLY);
        // The arguments are daysAgo, steps, calories, distance and active minutes.
        band.day(2, 4200, 18000, 300, 40).day(1, 6100, 25000, 450, 55).day(0, 3500, 15000, 260, 30);
        BleManager.registerDevice(MAC, "Kstep K1", band);

        View screen = openStepsPage();
        tapSync(screen);

        assertEquals("3500 steps for today", text(screen, R.id.todaySteps));
        // The band's day-0 calories of 15000 are shown as 150 cal.
        assertEquals("150 cal", text(screen, R.id.caloriesText));
        assertEquals("Your goal is 10000", text(screen, R.id.goalSteps));
        assertEquals(MAC, PrefUtils.getDeviceMacAddressAfterScan(app));
        // The clock goes out as BCD date and time; the goal from the settings is written, then read back.
        int[] today = AppTestSupport.bcdDate(0);
        // The command byte comes first, followed by the three BCD date bytes that bcdDate(0) gives
        // for today.
        assertEquals(List.of(0x01, today[0], today[1], today[2]), band.firstWrite(0x01).subList(0, 4));
        // 0x27, 0x10 is 10000 big-endian: 39 * 256 + 16.
        assertEquals(List.of(0x0B, 0x00, 0x27, 0x10), band.firstWrite(0x0B).subList(0, 4));
        // Days are asked from the last sync up to today.
        assertEquals(List.of(2, 1, 0), band.daysAsked(0x07));
        assertEquals(List.of(4200, 6100, 3500), storedSteps());
        // Band puts all of a day's steps in slot 36.
        assertEquals(3500, slot(0, 36).getSteps());
        // The weekly chart is the server's, with the days the band gave replaced.
        assertEquals(List.of(1000f, 2000f, 3000f, 4000f, 4200f, 6100f, 3500f), chartValues(screen));
    }

    @Test
    public void bandPacketsAreDecodedAsTheBandWritesThem() throws Exception {
        kstepUser(daysAgo(2));
        // Day 2 has nothing on the band; day 1 needs all three bytes of each 24-bit count.
        band.day(1, 100000, 50000, 0x8000, 0x0190).day(0, 2000, 9000, 140, 20);
        BleManager.registerDevice(MAC, "Kstep K1", band);

        View screen = openStepsPage();
        tapSync(screen);

        assertEquals(List.of(2, 1, 0), band.daysAsked(0x07));
        // Slots are requested only for days 1 and 0; day 2's empty total is not followed by a slot
        // request.
        assertEquals(List.of(1, 0), band.daysAsked(0x43));
        Realm realm = Realm.getInstance(app);
        UserActivity big = realm.where(UserActivity.class).equalTo("added_date", midnight(1)).findFirst();
        assertEquals(100000, big.getSteps());
        assertEquals(50000, big.getCalories());
        // The band's distance of 0x8000 is stored multiplied by ten, which is 327680.
        assertEquals(0x8000 * 10, big.getDistance());
        assertEquals(0x0190, big.getTotalActivityTime());
        // The zero-date answer for day 2 leaves no record for that day.
        assertNull(realm.where(UserActivity.class).equalTo("added_date", midnight(2)).findFirst());
        realm.close();
        // Slot values are two bytes, low byte first.
        ActivityDetails slot = slot(1, 36);
        // Slot counts are two bytes wide, so 100000 arrives as 100000 - 65536 = 34464, while 50000
        // fits unchanged.
        assertEquals(100000 % 65536, slot.getSteps());
        assertEquals(50000 % 65536, slot.getCalories());
        assertEquals("2000 steps for today", text(screen, R.id.todaySteps));
    }

    @Test
    public void aDayWithoutSlotsOnTheBandDoesNotStopTheSync() throws Exception {
        kstepUser(daysAgo(1));
        // Day 1's slot request gets a zero-date packet, yet both day totals are still stored and
        // the button is enabled again afterwards.
        band.day(1, 6100, 25000, 450, 55).day(0, 3500, 15000, 260, 30).noSlots(1);
        BleManager.registerDevice(MAC, "Kstep K1", band);

        View screen = openStepsPage();
        tapSync(screen);

        assertEquals(List.of(1, 0), band.daysAsked(0x07));
        assertEquals(List.of(6100, 3500), storedSteps());
        assertTrue(screen.findViewById(R.id.sync_kstep).isEnabled());
    }

    @Test
    public void aSecondSyncTheSameDayUpdatesTodayInPlaceAndNeverShowsFewerSteps() throws Exception {
        kstepUser(daysAgo(1));
        band.day(1, 8000, 30000, 500, 60).day(0, 4000, 16000, 280, 35);
        BleManager.registerDevice(MAC, "Kstep K1", band);
        View screen = openStepsPage();
        tapSync(screen);
        // The distance is kept so the test can check that the second sync leaves the slot as it
        // was.
        int slotDistance = slot(0, 36).getDistance();

        // The band was reset: it now reports fewer steps for today, live and in the day total.
        band.day(0, 3000, 12000, 280, 35).live(3000);
        // Earlier writes are dropped, so daysAsked counts only the second sync.
        band.written.clear();
        // One tap is enough here because Bluetooth was readied by the first tapSync.
        screen.findViewById(R.id.sync_kstep).performClick();
        pump();

        assertEquals(List.of(0), band.daysAsked(0x07));
        // Day 0's record is overwritten with 3000 instead of a new record being added, so there
        // are still only two stored days.
        assertEquals(List.of(8000, 3000), storedSteps());
        assertEquals(slotDistance, slot(0, 36).getDistance());
        // The page keeps 4000, the higher of the two readings.
        assertEquals("4000 steps for today", text(screen, R.id.todaySteps));
    }

    @Test
    public void theWalkStartsAtTheLatestKnownSyncAndGoesBackAt29DaysAtMost() throws Exception {
        BleManager.registerDevice(MAC, "Kstep K1", band);

        // Forty-five days back is capped, so the first offset requested is 29.
        kstepUser(daysAgo(45));
        tapSync(openStepsPage());
        assertEquals(29, (int) band.daysAsked(0x07).get(0));

        // The screen is closed so the next open builds a fresh page that reads the new user.
        closeScreen();
        band.written.clear();
        // Only activity 2 is the band's; the newer of its finish time and the band's last sync wins.
        PrefUtils.storeUser(app, "{\"id\":7,\"kstep\":{\"name\":\"Kstep K1\",\"lastSyncDate\":" + daysAgo(3) + "},"
                + "\"activitySyncDetails\":[{\"activityId\":2,\"activityFinishTime\":" + daysAgo(5) + "},"
                + "{\"activityId\":1,\"activityFinishTime\":" + daysAgo(1) + "}]}");
        tapSync(openStepsPage());
        assertEquals(List.of(3, 2, 1, 0), band.daysAsked(0x07));
    }

    @Test
    public void aGoalAlreadyOnTheBandIsOnlyReadBack() throws Exception {
        kstepUser(daysAgo(0));
        // The saved goal is 10000, but the band already holds 12000.
        PrefUtils.saveKstepGoal(app, 10000);
        band.day(0, 3000, 12000, 200, 25).goal(12000);
        BleManager.registerDevice(MAC, "Kstep K1", band);

        View screen = openStepsPage();
        tapSync(screen);

        // There is no 0x0B write; the goal is only read with 0x4B, and 12000 replaces the saved
        // value.
        assertNull(band.firstWrite(0x0B));
        assertEquals(0x4B, (int) band.firstWrite(0x4B).get(0));
        assertEquals("Your goal is 12000", text(screen, R.id.goalSteps));
        assertEquals(12000, PrefUtils.getKstepGoalFromPref(app));
    }

    @Test
    public void syncAsksForWhatTheScanNeedsAndReportsABandOutOfRange() throws Exception {
        kstepUser(daysAgo(0));
        View screen = openStepsPage();
        View sync = screen.findViewById(R.id.sync_kstep);

        // With the permission denied, a tap asks for coarse location instead of scanning.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        sync.performClick();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Old start requests are cleared so getNextStartedActivity returns what this tap started.
        shadowOf(controller.get()).clearNextStartedActivities();
        sync.performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(controller.get()).getNextStartedActivity().getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With location mode off, a tap opens the location settings.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        shadowOf(controller.get()).clearNextStartedActivities();
        sync.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // A band is near, but not the user's: the search gives up after 20 seconds.
        BleManager.registerDevice(MAC, "Kstep Other", band);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        controller.pause().resume();
        sync.performClick();
        // Moving the clock 21 seconds passes the 20-second search limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("Discovering services failed", text(screen, R.id.connection_text));
        assertTrue(sync.isEnabled());
        // A failed scan stores no address, and the stored value stays empty.
        assertEquals("", PrefUtils.getDeviceMacAddressAfterScan(app));
    }

    @Test
    public void aFitbitSourceSyncsOnTheServerAndRedrawsTheCharts() throws Exception {
        // This user has no kstep block, so the page relies on the server sources.
        PrefUtils.storeUser(app, "{\"id\":7,\"firstName\":\"Asha\"}");
        // With fitbit set to 1, the page names that source and has no steps to show yet.
        backend.answer("GET", "/v1/user/socialAccounts", "{\"fitbit\":1,\"googlefit\":0,\"healthapp\":0}");
        View screen = openStepsPage();
        View sync = screen.findViewById(R.id.sync_kstep);
        assertEquals("Fitbit", text(screen, R.id.connection_text));
        assertEquals("No steps for today", text(screen, R.id.todaySteps));

        // No /v1/fitbit/sync answer is scripted yet; the request is still sent and the button
        // comes back enabled.
        sync.performClick();
        AppTestSupport.settle();
        assertTrue(sync.isEnabled());
        assertNotNull(AppTestSupport.lastOrNull(backend, "/v1/fitbit/sync"));

        // Now the sync answers code 200 and the weekly chart can be fetched.
        backend.answer("GET", "/v1/fitbit/sync", "{\"code\":200}");
        backend.answer("GET", "/v1/userAnalytics/chartActivity", weeklyServerChart(900, 1800, 2700, 3600, 4500, 5400, 6300));
        sync.performClick();
        // Settle, pump, settle: the sync request finishes, then the services it starts run, then
        // the chart request they trigger completes.
        AppTestSupport.settle();
        pump();
        AppTestSupport.settle();

        assertEquals("Sync completed", ShadowToast.getTextOfLatestToast());
        assertTrue(sync.isEnabled());
        // Today's count is the last value in the chart, 6300.
        assertEquals("6300 steps for today", text(screen, R.id.todaySteps));
        assertEquals(List.of(900f, 1800f, 2700f, 3600f, 4500f, 5400f, 6300f), chartValues(screen));
        // A yearly graph is stored as well as the weekly one.
        assertFalse(PrefUtils.getKstepGraphData(app, Period.YEARLY).isEmpty());
    }

    @Test
    public void kstepOpenedAgainFromTheDrawerShowsItsPagesAgain() throws Exception {
        kstepUser(daysAgo(0));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // kstep, then Home, then kstep again, so the second opening must rebuild the pages.
        for (String title : new String[] {"kstep", "Home", "kstep"}) {
            AppTestSupport.clickDrawer(home, title);
            AppTestSupport.settle();
        }

        Fragment kstep = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(kstep instanceof KstepHomeFragment);
        // The reopened screen has both of its tabs again.
        assertEquals(2, ((RecyclerTabLayout) kstep.getView().findViewById(R.id.recycler_tab_layout)).getAdapter().getItemCount());
        assertTrue(kstep.getChildFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof KstepFragment && page.getView() != null));
    }

    /** Stores a user whose band is "Kstep K1", last synced at {@code lastSyncDate}. */
    private void kstepUser(long lastSyncDate) throws Exception {
        // lastSyncDate is in epoch milliseconds, as daysAgo returns it.
        PrefUtils.storeUser(app, "{\"id\":7,\"firstName\":\"Asha\",\"kstep\":{\"name\":\"Kstep K1\",\"lastSyncDate\":" + lastSyncDate + "}}");
        backend.answer("GET", "/v1/user/socialAccounts", NO_SOURCE);
    }

    /** Opens the Kstep screen as the SYNC_KSTEP action does and returns the steps page. */
    private View openStepsPage() throws Exception {
        Intent intent = new Intent("com.seltemex.android.kfit.service.action.SYNC_KSTEP");
        // Stored in the field so tearDown destroys this screen.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        AppTestSupport.settle();
        Fragment home = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof KstepFragment) {
                return page.getView();
            }
        }
        // Fails the test if the Kstep screen holds no KstepFragment page.
        throw new AssertionError("no steps page");
    }

    private void closeScreen() {
        controller.pause().stop().destroy();
        controller = null;
    }

    /** The first tap readies Bluetooth, the second one syncs. */
    private void tapSync(View screen) {
        screen.findViewById(R.id.sync_kstep).performClick();
        screen.findViewById(R.id.sync_kstep).performClick();
        pump();
    }

    /** Runs the main looper and the IntentServices the app starts until nothing is left to do. */
    private void pump() {
        // At most 1000 rounds, so a service that keeps starting services cannot hang the test.
        for (int round = 0; round < 1000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each call removes one queued service intent; services other than the two below are
            // dropped without running.
            Intent service = shadowOf(app).getNextStartedService();
            // The loop ends only when no service is queued and the main looper has nothing left to
            // run.
            if (service == null && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (service == null) {
                continue;
            }
            String name = service.getComponent().getClassName();
            if (name.equals(BLESyncService.class.getName())) {
                // handleIntent runs the service on the test thread, and anything it posts is run
                // by idle in the next round.
                Robolectric.buildIntentService(BLESyncService.class, service).create().handleIntent();
            } else if (name.equals(UpdateCheckService.class.getName())) {
                Robolectric.buildIntentService(UpdateCheckService.class, service).create().handleIntent();
            }
        }
    }

    private List<Integer> storedSteps() {
        Realm realm = Realm.getInstance(app);
        List<Integer> steps = new ArrayList<>();
        // Walks from 29 days ago to today, oldest first, skipping days with no record; 29 is also
        // the limit of the sync walk.
        for (int daysAgo = 29; daysAgo >= 0; daysAgo--) {
            // Records are keyed by local midnight, which is why midnight builds the query value.
            UserActivity activity = realm.where(UserActivity.class).equalTo("added_date", midnight(daysAgo)).findFirst();
            if (activity != null) {
                steps.add(activity.getSteps());
            }
        }
        realm.close();
        return steps;
    }

    private ActivityDetails slot(int daysAgo, int timeSlot) {
        Realm realm = Realm.getInstance(app);
        ActivityDetails slot = realm.where(ActivityDetails.class).equalTo("addedDate", midnight(daysAgo))
                .equalTo("timeSlot", timeSlot).findFirst();
        realm.close();
        return slot;
    }

    private static List<Float> chartValues(View screen) {
        LineChart chart = (LineChart) screen.findViewById(R.id.daily_activity_line);
        // Data set 0 is the steps line; one value is read per entry.
        ILineDataSet steps = chart.getData().getDataSetByIndex(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < steps.getEntryCount(); i++) {
            values.add(steps.getEntryForIndex(i).getVal());
        }
        return values;
    }

    /** A weekly step chart as the server sends it: the last seven days, oldest first. */
    private static String weeklyServerChart(int... steps) {
        StringBuilder categories = new StringBuilder();
        StringBuilder data = new StringBuilder();
        // Uses the default locale's month names, the same as the clock the app runs on.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM,yyyy");
        for (int i = 0; i < 7; i++) {
            Calendar day = Calendar.getInstance();
            // i - 6 puts the first value six days ago and the seventh on today.
            day.add(Calendar.DATE, i - 6);
            categories.append(i == 0 ? "" : ",").append('"').append(format.format(day.getTime())).append('"');
            data.append(i == 0 ? "" : ",").append(steps[i]);
        }
        // For example, steps 1..7 give data [1,2,3,4,5,6,7], with seven date categories in the
        // same order.
        return "{\"categories\":[" + categories + "],\"seriesDataList\":[{\"name\":\"Steps\",\"data\":[" + data + "]}]}";
    }

    private static Date midnight(int daysAgo) {
        Calendar day = Calendar.getInstance();
        // Steps back the given number of days, then zeroes the time to get local midnight.
        day.add(Calendar.DATE, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    private static long daysAgo(int days) {
        // The 24L makes the product a long: 45 days is 3,888,000,000 ms, which is beyond int's
        // 2,147,483,647.
        return System.currentTimeMillis() - days * 24L * 3600 * 1000;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A Kstep band: answers the day totals (0x07), the 15-minute slots (0x43), the live reading (0x09) and the
     * goal (0x4B) from what the test gave it, in the packet layout the band uses.
     */
    private static final class Band implements com.idevicesinc.sweetblue.BleDevice.Responder {

        /**
         * Package-visible so tests can clear it between syncs.
         */
        final List<byte[]> written = new ArrayList<>();
        /**
         * Keyed by daysAgo; each value is {steps, calories, distance, activeMinutes}.
         */
        private final Map<Integer, int[]> days = new HashMap<>();
        private final Set<Integer> noSlots = new HashSet<>();
        /**
         * While this is null, 0x09 writes get no answer.
         */
        private Integer live;
        /**
         * The default matches the 10000 goal the app writes unless a test changes it.
         */
        private int goal = 10000;

        /** Steps, calories, distance and active minutes on the day {@code daysAgo}. */
        Band day(int daysAgo, int steps, int calories, int distance, int activeMinutes) {
            days.put(daysAgo, new int[]{steps, calories, distance, activeMinutes});
            return this;
        }

        /** The band answers the slots of the day {@code daysAgo} with an empty (year 00) packet. */
        Band noSlots(int daysAgo) {
            noSlots.add(daysAgo);
            return this;
        }

        Band live(int steps) {
            live = steps;
            return this;
        }

        Band goal(int goal) {
            this.goal = goal;
            return this;
        }

        @Override
        public List<byte[]> onWrite(java.util.UUID charUuid, byte[] data) {
            written.add(data);
            List<byte[]> answers = new ArrayList<>();
            // & 0xFF reads the command byte as unsigned, so commands up to 0xFF compare correctly.
            int command = data[0] & 0xFF;
            if (command == 0x07) {
                // The second byte of a write is the day offset; the offsets used here, up to 29,
                // fit in a signed byte.
                int[] total = days.get((int) data[1]);
                if (total == null) {
                    // A day the band has no data for is answered with zero date bytes.
                    answers.add(packet(0x07, 0, data[1], 0, 0, 0));
                } else {
                    int[] d = AppTestSupport.bcdDate(data[1]);
                    // Packet 0 carries steps and calories as three big-endian bytes each, with
                    // three zero bytes between them; packet 1 carries the distance in three bytes
                    // and the active minutes in two.
                    answers.add(packet(0x07, 0, data[1], d[0], d[1], d[2], b2(total[0]), b1(total[0]), b0(total[0]),
                            0, 0, 0, b2(total[1]), b1(total[1]), b0(total[1])));
                    answers.add(packet(0x07, 1, data[1], d[0], d[1], d[2], b2(total[2]), b1(total[2]), b0(total[2]),
                            b1(total[3]), b0(total[3])));
                }
            } else if (command == 0x43 && noSlots.contains((int) data[1])) {
                // A zero date marks the slot answer as empty.
                answers.add(packet(0x43, data[1], 0, 0, 0));
            } else if (command == 0x43) {
                int[] total = days.get((int) data[1]);
                int[] d = AppTestSupport.bcdDate(data[1]);
                // All of the day's steps fall in slot 36 (09:00); slot 95 closes the day.
                answers.add(packet(0x43, data[1], d[0], d[1], d[2], 36, 0, b0(total[1]), b1(total[1]),
                        b0(total[0]), b1(total[0]), b0(total[2]), b1(total[2]), 0, 0));
                // Slot 95 is 23:45, the last 15-minute slot of the day.
                answers.add(packet(0x43, data[1], d[0], d[1], d[2], 95, 0, 0, 0, 0, 0, 0, 0, 0, 0));
            } else if (command == 0x09 && live != null) {
                answers.add(packet(0x09, b2(live), b1(live), b0(live), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
            } else if (command == 0x4B) {
                // For example, 12000 = 0x002EE0 is sent as 0x00, 0x2E, 0xE0.
                answers.add(packet(0x4B, b2(goal), b1(goal), b0(goal)));
            }
            // Any other command, such as the 0x01 clock or 0x0B goal write, gets an empty list.
            return answers;
        }

        /** The bytes of the first write of this command, or null. */
        List<Integer> firstWrite(int command) {
            for (byte[] data : written) {
                if ((data[0] & 0xFF) == command) {
                    List<Integer> bytes = new ArrayList<>();
                    for (byte b : data) {
                        bytes.add(b & 0xFF);
                    }
                    return bytes;
                }
            }
            return null;
        }

        /** The day offsets the app asked for with this command, in order. */
        List<Integer> daysAsked(int command) {
            List<Integer> asked = new ArrayList<>();
            for (byte[] data : written) {
                if ((data[0] & 0xFF) == command) {
                    // The offset is read as a signed byte, the same way onWrite reads it.
                    asked.add((int) data[1]);
                }
            }
            return asked;
        }

        private static int b2(int n) {
            return (n >> 16) & 0xFF;
        }

        private static int b1(int n) {
            return (n >> 8) & 0xFF;
        }

        private static int b0(int n) {
            return n & 0xFF;
        }

        /** A 16-byte packet: the values, then the byte sum in the last byte. */
        private static byte[] packet(int... values) {
            byte[] bytes = new byte[16];
            for (int i = 0; i < values.length; i++) {
                bytes[i] = (byte) values[i];
                // byte addition wraps modulo 256: for 0x4B, 0x00, 0x2E, 0xE0 the sum is 75 + 46 +
                // 224 = 345, and the stored byte is 345 - 256 = 89 = 0x59.
                bytes[15] += bytes[i];
            }
            return bytes;
        }
    }
}
