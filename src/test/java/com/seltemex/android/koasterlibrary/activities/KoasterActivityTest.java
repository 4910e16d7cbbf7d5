/*
 * Drives the Koaster screens end to end under Robolectric against a fake coaster registered with
 * BleManager. Each test opens activities with the intents the app would send, clicks through them,
 * drains the main looper, and then checks both the views and the bytes the app wrote. The koaster
 * method answers every written command frame with reply packets built from the fields coasterGoal,
 * battery and todayDrunk. It also records each frame in written, so frame and lastFrame can look
 * up what was sent. setUp clears the library's static state before each test, and each test
 * changes the fields before building the activity it checks.
 */
package com.seltemex.android.koasterlibrary.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.idevicesinc.sweetblue.BleManager;
import com.seltemex.android.bleutils.KoasterBleHelper;
import com.seltemex.android.bleutils.model.WaterAggregateData;
import com.seltemex.android.bleutils.model.WaterSlotData;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import io.realm.RealmResults;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KoasterActivityTest {

    /**
     * Address of the fake coaster that both fromHome and the first test's goal-screen intent point
     * at; the scan test registers a second device under another address.
     */
    private static final String MAC = "C8:FD:19:4A:10:2B";

    /** What the fake Koaster holds: its goal, battery level, ml drunk today (in two quarter-hour slots) and on earlier days. */
    private int coasterGoal;
    /**
     * Level sent back in the 0x13 reply; the low-battery test lowers it to 2 to make the battery
     * icon appear.
     */
    private int battery = 80;
    /**
     * Reported for day offset 0 by the 0x07 reply and split over slots 32 and 33 by the 0x43 reply
     * as todayDrunk - 350 and 350, so values below 350 would give slot 32 a negative amount.
     */
    private int todayDrunk = 600;
    /**
     * Every frame the app wrote during the current test, in write order; a fresh list per test
     * instance, never cleared.
     */
    private final List<byte[]> written = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The Koaster library keeps a helper, a prefs handle and the goal in statics for the life of the process.
        AppTestSupport.forgetAppState();
        // GOAL is static, so a goal computed in an earlier test would otherwise still be set when
        // the next screen opens.
        KoasterActivity.GOAL = 0;
        // Drops devices registered by an earlier test, whose callbacks point at that test's
        // instance and fields.
        BleManager.reset();
        // Replies come from this instance's koaster method, so they reflect the fields as the
        // current test set them.
        BleManager.registerDevice(MAC, "Koaster 01", this::koaster);
        // Robolectric's default adapter starts disabled; it is turned on so the app sees Bluetooth
        // as available.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void firstVisitWritesTheGoalToTheCoasterAndSyncShowsTodaysWater() {
        // HomeActivity sends a user with no goal yet to GoalCalculateActivity, with the Koaster's extras.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), GoalCalculateActivity.class)
                .putExtra("last_sync_date", 1).putExtra("macaddress", MAC).putExtra("device_name", "koaster 01");
        // setup() runs the activity through create, start and resume, so its views are ready to be
        // edited.
        GoalCalculateActivity goalScreen = Robolectric.buildActivity(GoalCalculateActivity.class, fromHome).setup().get();
        ((EditText) goalScreen.findViewById(R.id.koaster_weight)).setText("60");
        // The goal value is already shown from the typed weight, before the set-goal button is
        // pressed.
        assertEquals("2100 ml", text(goalScreen, R.id.koaster_goal_value));
        goalScreen.findViewById(R.id.koaster_set_goal).performClick();

        // Robolectric records the started activity but does not launch it, so the test builds
        // KoasterActivity from that intent itself.
        Intent next = shadowOf(goalScreen).getNextStartedActivity();
        KoasterActivity koaster = Robolectric.buildActivity(KoasterActivity.class, next).setup().get();
        idle();

        // 2100 ml goes out as 0x08 0x34; the coaster's answer is what the app keeps.
        assertArrayEquals(new byte[]{0x0B, 0x08, 0x34}, Arrays.copyOf(frame(0x0B), 3));
        // The fake stores 2100 from the 0x0B frame and returns it in the 0x4B reply, which is what
        // ends up in the prefs.
        assertEquals(2100, PrefUtils.getDeviceGoal(koaster));
        assertEquals("Connected", text(koaster, R.id.connection_text));
        assertEquals("Daily target is 2100 ml", text(koaster, R.id.goalSteps));

        koaster.findViewById(R.id.sync_koaster).performClick();
        idle();

        assertEquals("Sync completed", text(koaster, R.id.sync_status_text));
        // 600 is the default todayDrunk that the fake reports for day offset 0.
        assertEquals("600 ml", text(koaster, R.id.todaySteps));
        KoasterBleHelper helper = KoasterBleHelper.getInstance(koaster);
        assertEquals(600, helper.fetchTodaysData().getTotal_consumed());
        RealmResults<WaterSlotData> slots = helper.fetchTodaysWater96SlotsData();
        slots.sort("time_slot", io.realm.Sort.ASCENDING);
        // Sorted by slot; besides the two slots the fake sends, 32 and 33, the test expects a
        // stored row for slot 95.
        assertEquals(Arrays.asList(32, 33, 95), Arrays.asList(slots.get(0).getTime_slot(), slots.get(1).getTime_slot(), slots.get(2).getTime_slot()));
        // Slot 33 holds the fixed 350; slot 32 would hold 600 - 350 = 250.
        assertEquals(350, slots.get(1).getTotal_consumed());
        RealmResults<WaterAggregateData> week = helper.fetchWeeklyData(new java.util.Date());
        assertEquals(2, week.size());
    }

    @Test
    public void goalReachedShowsTheAchievedPanelAndALowCoasterBatteryShowsItsIcon() {
        // A saved goal makes the screen open as for a user who already has one, with no goal
        // screen before it.
        PrefUtils.saveDeviceGoal(RuntimeEnvironment.getApplication(), 2000);
        // 2200 ml over a 2000 ml goal puts the day past its target; battery 2 is the low reading.
        todayDrunk = 2200;
        battery = 2;
        KoasterActivity koaster = Robolectric.buildActivity(KoasterActivity.class, fromHome(0)).setup().get();
        idle();
        koaster.findViewById(R.id.sync_koaster).performClick();
        idle();

        assertEquals(View.VISIBLE, koaster.findViewById(R.id.target_achieved).getVisibility());
        assertEquals(View.GONE, koaster.findViewById(R.id.waterWaveProgress_parent).getVisibility());
        // Both amounts are shown with grouping separators.
        assertEquals("2,200/2,000 ml consumed", text(koaster, R.id.after_achieved_goalSteps));
        assertEquals(View.VISIBLE, koaster.findViewById(R.id.bettery_status).getVisibility());
    }

    @Test
    public void aKoasterChosenFromTheScanIsStoredAndConnected() {
        PrefUtils.saveDeviceGoal(RuntimeEnvironment.getApplication(), 2000);
        // A second advertising device; the list is still expected to show a single row below.
        BleManager.registerDevice("00:11:22:33:44:55", "Kstep 7", this::koaster);
        // Built with no intent, so no device extras reach the screen; the device comes from the
        // scan instead.
        ActivityController<KoasterActivity> controller = Robolectric.buildActivity(KoasterActivity.class).setup();
        KoasterActivity koaster = controller.get();
        koaster.findViewById(R.id.sync_find_koaster).performClick();
        Intent scan = shadowOf(koaster).getNextStartedActivityForResult().intent;
        // The scan screen covers KoasterActivity, so it is paused while the list runs and resumed
        // only after the result is delivered, as Android delivers a result before onResume.
        controller.pause();

        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, scan).setup().get();
        idle();
        RecyclerView devices = (RecyclerView) list.findViewById(R.id.device_list);
        assertEquals(1, devices.getAdapter().getItemCount());
        assertEquals("koaster 01", ((TextView) devices.getChildAt(0).findViewById(R.id.textTv)).getText().toString());
        // Tapping the row's panel makes the list finish with RESULT_OK.
        devices.getChildAt(0).findViewById(R.id.parentPanel).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // The result carries null data, so the checks below hold only if the chosen device is kept
        // outside the result intent.
        shadowOf(koaster).receiveResult(scan, Activity.RESULT_OK, null);
        controller.resume();
        idle();

        assertEquals(MAC, PrefUtils.getMacAddress(koaster));
        assertEquals("koaster 01", text(koaster, R.id.koaster_title));
        assertEquals("Connected", text(koaster, R.id.connection_text));
        assertEquals(View.VISIBLE, koaster.findViewById(R.id.device_ava_layout).getVisibility());
    }

    @Test
    public void aNewTargetFromTheSettingsIsWrittenToTheCoaster() {
        PrefUtils.saveDeviceGoal(RuntimeEnvironment.getApplication(), 2000);
        KoasterActivity koaster = Robolectric.buildActivity(KoasterActivity.class, fromHome(0)).setup().get();
        idle();
        // The settings screen is started for a result, whose intent is fed back to KoasterActivity
        // at the end.
        koaster.findViewById(R.id.setting).performClick();
        Intent settingsIntent = shadowOf(koaster).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();

        ((SwitchCompat) settings.findViewById(R.id.setting_buzzer)).setChecked(false);
        // Unchecking the buzzer switch should write a 0x23 frame whose second byte is 0x00.
        idle();
        assertArrayEquals(new byte[]{0x23, 0x00}, Arrays.copyOf(frame(0x23), 2));

        settings.findViewById(R.id.setting_reconfigure).performClick();
        Intent goalIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        GoalCalculateActivity goalScreen = Robolectric.buildActivity(GoalCalculateActivity.class, goalIntent).setup().get();
        // Without a calling activity the goal screen would not know it was opened for a result
        // from settings.
        shadowOf(goalScreen).setCallingActivity(settings.getComponentName());
        ((EditText) goalScreen.findViewById(R.id.koaster_weight)).setText("60");
        ((Spinner) goalScreen.findViewById(R.id.koaster_lifestyle)).setSelection(1);
        goalScreen.findViewById(R.id.koaster_set_goal).performClick();

        // Results are chained by hand: the goal screen's code goes to settings, then the settings
        // code and result intent go to KoasterActivity.
        shadowOf(settings).receiveResult(goalIntent, shadowOf(goalScreen).getResultCode(), null);
        shadowOf(koaster).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle();

        // lastFrame takes the newest 0x0B write in case an earlier goal write exists; 0x0A * 256 +
        // 0x28 = 2560 + 40 = 2600.
        assertArrayEquals(new byte[]{0x0B, 0x0A, 0x28}, Arrays.copyOf(lastFrame(0x0B), 3));
        assertEquals(2600, PrefUtils.getDeviceGoal(koaster));
        assertEquals("Daily target is 2600 ml", text(koaster, R.id.goalSteps));
    }

    // ---- the fake Koaster: it answers each command frame the way KoasterBleHelper.resolveData reads it

    private List<byte[]> koaster(UUID uuid, byte[] frame) {
        // Recorded before answering, so commands the fake ignores can still be found by frame and
        // lastFrame.
        written.add(frame);
        switch (frame[0]) {
            case 0x0B:
                // The & 0xFF undoes Java's sign extension of bytes before combining the high and
                // low byte, e.g. 0x08, 0x34 gives 2100.
                coasterGoal = (frame[1] & 0xFF) * 256 + (frame[2] & 0xFF);
                // null means no reply packets for this command.
                return null;
            case 0x4B:
                // Returns the stored goal high byte first, and 0 if no 0x0B frame has been written
                // yet.
                return one(0x4B, coasterGoal >> 8, coasterGoal & 0xFF);
            case 0x13:
                return one(0x13, battery);
            case 0x01:
                return one(0x01);
            case 0x07: {
                // The second byte of the request is the day offset: 0 for today, higher for
                // earlier days.
                int daysBack = frame[1];
                // Every earlier day reports a fixed 1500 ml.
                int drunk = daysBack == 0 ? todayDrunk : 1500;
                int[] date = AppTestSupport.bcdDate(daysBack);
                // The day's total sits in bytes 5 and 6, high byte first, after a 0 and the three
                // date values.
                return one(0x07, 0, date[0], date[1], date[2], drunk >> 8, drunk & 0xFF, 0, 0);
            }
            case 0x43: {
                int daysBack = frame[1];
                int[] date = AppTestSupport.bcdDate(daysBack);
                List<byte[]> packets = new ArrayList<>();
                if (daysBack == 0) {
                    // Each row is a slot number and its amount, e.g. with todayDrunk 600 it is
                    // {32, 250} and {33, 350}.
                    int[][] slots = {{32, todayDrunk - 350}, {33, 350}};
                    for (int[] slot : slots) {
                        // Unlike the 0x07 and 0x4B replies, the slot amount goes low byte first;
                        // 0xF0 marks a data packet, e.g. 350 becomes 0x5E, 0x01.
                        packets.add(packet(0x43, 0xF0, date[0], date[1], date[2], slot[0], slot[1] & 0xFF, slot[1] >> 8, 0, 0));
                    }
                }
                // A closing packet marked 0x00 is sent for every day, so earlier days get only
                // this packet and no slots.
                packets.add(packet(0x43, 0x00, date[0], date[1], date[2], 0, 0, 0, 0, 0));
                return packets;
            }
            default:
                // Any other command is recorded but gets no reply.
                return null;
        }
    }

    /**
     * Returns the first frame written with this command byte, failing the test when none was
     * written.
     */
    private byte[] frame(int command) {
        for (byte[] frame : written) {
            if (frame[0] == command) {
                return frame;
            }
        }
        throw new AssertionError("the app never wrote command " + command);
    }

    /**
     * Returns the newest matching frame, or null when the command was never written.
     */
    private byte[] lastFrame(int command) {
        byte[] last = null;
        for (byte[] frame : written) {
            if (frame[0] == command) {
                last = frame;
            }
        }
        return last;
    }

    /** How HomeActivity opens the screen for a user whose Koaster has a goal. */
    private static Intent fromHome(int daysSinceSync) {
        // Same extras as the first test's goal-screen intent, with the given sync-day count.
        return new Intent(RuntimeEnvironment.getApplication(), KoasterActivity.class)
                .putExtra("last_sync_date", daysSinceSync).putExtra("macaddress", MAC).putExtra("device_name", "koaster 01");
    }

    /**
     * Wraps a single packet as a one-element reply list.
     */
    private static List<byte[]> one(int... bytes) {
        return Collections.singletonList(packet(bytes));
    }

    private static byte[] packet(int... bytes) {
        // Replies are fixed 16-byte packets; positions not given stay 0.
        byte[] packet = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps only the low 8 bits, so 0xF0 is stored as the byte -16.
            packet[i] = (byte) bytes[i];
        }
        return packet;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Idled five times so callbacks that post further work are also run; anything posted more
        // than five rounds deep stays queued.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
