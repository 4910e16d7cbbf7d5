/*
 * Drives the Kstep settings screens under Robolectric against a fake band registered with
 * BleManager. The band's responder records every written packet in written and answers it from
 * band(). setUp clears preferences, stores a user with a Kstep and its MAC, and resets the static
 * resync flag, so each test starts from the same state. Tests open activities through open(),
 * which keeps each controller for tearDown, and then check what the screens show and the exact
 * bytes the app wrote. packet() builds each band answer with a trailing byte sum, and bytes()
 * turns written packets into unsigned ints for comparison.
 */
package com.seltemex.android.kfit.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.idevicesinc.sweetblue.BleDevice;
import com.idevicesinc.sweetblue.BleManager;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.ble.KstepBleHelper;
import com.seltemex.android.kfit.bean.SelectedDays;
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
import java.util.List;
import java.util.UUID;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Kstep settings, the band's alarm slots and its activity alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class KstepPreferenceActivityTest {

    private static final String MAC = "C4:BE:84:12:34:56";

    private Application app;
    private BackendServer backend;
    /**
     * Every controller built by open(), in order, so tearDown can take each activity down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Each packet the app writes to the band, in write order. Tests clear it before the step they
     * check, so written.get(0) is that step's first write.
     */
    private final List<byte[]> written = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Sets Robolectric's clock to wall time, so the lastSyncDate stored below, taken from
        // System.currentTimeMillis, counts as now for the app.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        app = RuntimeEnvironment.getApplication();
        // Clearing preferences before storing the user keeps alarms, the goal and flags from
        // earlier tests out of this one.
        PrefUtils.getSharedPreferences(app).edit().clear().commit();
        backend = AppTestSupport.backend();
        BleManager.reset();
        // The flag is static, so without this reset a value left by a previous test would carry
        // into this one.
        KstepFragment.isResync = false;
        PrefUtils.storeUser(app, "{\"id\":7,\"kstep\":{\"name\":\"Kstep K1\",\"lastSyncDate\":" + System.currentTimeMillis() + "}}");
        PrefUtils.storeDeviceMacAddressAfterScan(app, MAC);
        // Every write to the registered device goes through band(), which both records and answers
        // it.
        BleManager.registerDevice(MAC, "Kstep K1", new BleDevice.Responder() {
            @Override
            public List<byte[]> onWrite(UUID charUuid, byte[] data) {
                return band(data);
            }
        });
    }

    @After
    public void tearDown() {
        // Each activity is paused, stopped and destroyed in that order, the lifecycle order that
        // follows the resume done by setup().
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void settingsOpenFromTheStepsPageAndResyncReadsTheLastFifteenDaysAgain() throws Exception {
        backend.answer("GET", "/v1/user/socialAccounts", "{\"fitbit\":0,\"googlefit\":0,\"healthapp\":0}");
        // The sync action brings the home screen up on the steps page, and the social accounts
        // answer is registered beforehand so that request is served.
        ActivityController<HomeActivity> home = open(HomeActivity.class, new Intent("com.seltemex.android.kfit.service.action.SYNC_KSTEP"));
        AppTestSupport.settle();
        stepsPage(home.get()).findViewById(R.id.setting_btn).performClick();
        Intent settings = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(KstepPreferenceActivity.class.getName(), settings.getComponent().getClassName());

        KstepPreferenceActivity activity = open(KstepPreferenceActivity.class, settings).get();
        // With preferences cleared, the goal shows the default 10000.
        assertEquals("10000", preference(activity, "key_kstep_goal").getSummary());
        click(activity, "key_alarm");
        assertEquals(ClockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, "key_activity_alarm");
        assertEquals(ActivityAlarmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Resync closes the settings screen instead of starting another, so only isFinishing is
        // checked here.
        click(activity, "key_resync");
        assertTrue(activity.isFinishing());

        // Pausing and resuming the home screen stands for returning to it after settings closes.
        // The reads counted below are taken after this resume.
        home.pause().resume();
        idle();
        List<Integer> asked = new ArrayList<>();
        // The second byte of each 0x07 request is the day asked for, and the resync asks 16 times,
        // from 15 down to 0. The byte comparison works without masking because 0x07 is below 0x80.
        for (byte[] data : written) {
            if (data[0] == 0x07) {
                asked.add((int) data[1]);
            }
        }
        assertEquals(16, asked.size());
        assertEquals(15, (int) asked.get(0));
        assertEquals(0, (int) asked.get(15));
        // The band had nothing for today either; the resync is over all the same.
        assertFalse(KstepFragment.isResync);
    }

    @Test
    public void theGoalMustBeANumberUpTo65534() throws Exception {
        KstepPreferenceActivity activity = open(KstepPreferenceActivity.class, null).get();
        EditTextPreference goal = (EditTextPreference) preference(activity, "key_kstep_goal");

        // 70000 is above the 65534 limit, and the empty string and 12a are not numbers. Each is
        // refused with a toast, and the summary stays at the default.
        for (String refused : new String[]{"70000", "", "12a"}) {
            // Toasts are reset before each attempt, so the latest toast belongs to this value.
            ShadowToast.reset();
            enterGoal(activity, goal, refused);
            assertEquals("Invalid value, setting to default", ShadowToast.getTextOfLatestToast());
            assertEquals("10000", goal.getSummary());
        }
        // An accepted value updates both the summary and the string stored under the same key.
        enterGoal(activity, goal, "12000");
        assertEquals("12000", goal.getSummary());
        assertEquals("12000", PreferenceManager.getDefaultSharedPreferences(app).getString("key_kstep_goal", null));
    }

    @Test
    public void theAlarmEntriesAreHiddenForBandSubType181() throws Exception {
        // Replaces the user stored in setUp with one whose band has sub type 181 and no
        // lastSyncDate.
        PrefUtils.storeUser(app, "{\"id\":7,\"kstep\":{\"name\":\"Kstep K1\",\"subTypeId\":181}}");
        KstepPreferenceActivity activity = open(KstepPreferenceActivity.class, null).get();

        // Both alarm entries are taken off the screen, so findPreference returns null for them,
        // while resync stays.
        assertNull(preference(activity, "key_alarm"));
        assertNull(preference(activity, "key_activity_alarm"));
        assertNotNull(preference(activity, "key_resync"));
    }

    @Test
    public void theClockListsTheBandsFiveAlarmSlotsAndItsSwitchWritesTheSlot() throws Exception {
        // ClockActivity reads the slots from a connected band, so the connection is made first, as
        // the steps page would make it.
        connectBand();
        ClockActivity clock = open(ClockActivity.class, null).get();
        idle();

        // The clock asks for each slot from 0 to 4 once, in order.
        assertEquals(List.of(0, 1, 2, 3, 4), slotsRead());
        RecyclerView list = (RecyclerView) clock.findViewById(R.id.selelcted_day);
        // Row 1 comes from the band's slot 1 answer: status 1, hour 0x06, minute 0x30, then day
        // flags set at positions 1, 3 and 5. These show as 06:30 and Mon Wed Fri.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("06:30", text(row, R.id.alarm_time));
        assertEquals("Mon Wed Fri", text(row, R.id.alarm_days));
        Switch on = (Switch) row.findViewById(R.id.day_selection);
        assertTrue(on.isChecked());
        // Slot 0 answered with status 0, so its switch is off.
        assertFalse(((Switch) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.day_selection)).isChecked());

        written.clear();
        on.performClick();
        idle();
        // Turning the switch off writes the whole slot back with 0x23: slot 1, status now 0, and
        // the same time bytes and day flags. The save carries the slot's full state, not only the
        // switch.
        assertEquals(List.of(0x23, 1, 0, 0x06, 0x30, 0, 1, 0, 1, 0, 1, 0), bytes(written.get(0), 12));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // Tapping the row itself, rather than its switch, opens the editor with that slot number.
        row.performClick();
        Intent edit = shadowOf(clock).getNextStartedActivity();
        assertEquals(SelectTimeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("alarm_slot_number", -1));
    }

    @Test
    public void anEditedSlotIsStoredAndWrittenToTheBand() throws Exception {
        connectBand();
        open(ClockActivity.class, null);
        idle();
        written.clear();
        // Opening ClockActivity first loads the band's slots, which the editor reads for slot 3.
        // written is cleared before this, so only the save is captured.
        SelectTimeActivity edit = open(SelectTimeActivity.class,
                new Intent(app, SelectTimeActivity.class).putExtra("alarm_slot_number", 3)).get();

        TimePicker time = (TimePicker) edit.findViewById(R.id.time_picker);
        // Slot 3's answer has hour byte 0x22 and minute byte 0x15, and the picker shows them as 22
        // and 15.
        assertEquals(22, (int) time.getCurrentHour());
        assertEquals(15, (int) time.getCurrentMinute());
        time.setCurrentHour(5);
        time.setCurrentMinute(45);
        RecyclerView days = (RecyclerView) edit.findViewById(R.id.day_list);
        ((CheckBox) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.day_selection)).performClick();
        // Day 0 was unticked just above, so the save carries day flags 0,1,1,1,1,1,1.
        edit.findViewById(R.id.save_alarm).performClick();
        idle();

        assertTrue(edit.isFinishing());
        // The edited slot is stored in preferences at index 3 with hour 5, minute 45, status 1 and
        // day 0 cleared.
        SelectedDays stored = PrefUtils.getAlarmSelectedday(app).get(3);
        assertEquals(5, stored.getHour());
        assertEquals(45, stored.getMin());
        assertEquals(1, stored.getStatus());
        assertFalse(stored.getSelectedday().get(0).isSelected());
        // The write repeats the stored values. 5:45 goes out as 0x05 0x45, in the same digit form
        // the band used for 22:15.
        assertEquals(List.of(0x23, 3, 1, 0x05, 0x45, 0, 1, 1, 1, 1, 1, 1), bytes(written.get(0), 12));
    }

    @Test
    public void theActivityAlarmIsReadFromTheBandAndWrittenBack() throws Exception {
        connectBand();
        ActivityAlarmActivity alarm = open(ActivityAlarmActivity.class, null).get();
        idle();

        // text() takes a root view, so the time labels are looked up from the window's decor view.
        View screen = alarm.getWindow().getDecorView();
        assertEquals("09:30", text(screen, R.id.start_time));
        assertEquals("18:00", text(screen, R.id.end_time));
        EditText interval = (EditText) alarm.findViewById(R.id.time_interval);
        // The screen shows the band's 0x26 answer: 09:30 to 18:00, interval 60 and day mask 0x3E.
        // 0x3E has bits 1 to 5 set, so day 1 is selected and day 6 is not.
        assertEquals("60", interval.getText().toString());
        assertTrue(PrefUtils.getActivityAlarm(app).getSelectedday().get(1).isSelected());
        assertFalse(PrefUtils.getActivityAlarm(app).getSelectedday().get(6).isSelected());

        RecyclerView days = (RecyclerView) alarm.findViewById(R.id.activity_days);
        // Tapping row 6 selects day 6, and 45 replaces the interval.
        days.findViewHolderForAdapterPosition(6).itemView.performClick();
        interval.setText("45");
        written.clear();
        alarm.findViewById(R.id.save_activity_alarm).performClick();
        idle();

        // The save writes 0x25 with the same times, the day mask with bit 6 added (0x3E | 0x40 =
        // 0x7E) and the new interval 45.
        assertEquals(List.of(0x25, 0x09, 0x30, 0x18, 0x00, 0x7E, 45), bytes(written.get(0), 7));
        assertEquals(45, PrefUtils.getActivityAlarm(app).getTimeIterval());
        assertTrue(alarm.isFinishing());
    }

    /**
     * The band: five alarm slots (0x24), the activity alarm (0x26), saves (0x23, 0x25) answered "saved", and no
     * step data for any day (0x07).
     */
    private List<byte[]> band(byte[] data) {
        // Every packet is recorded before it is answered, including packets with an unlisted
        // command, which get an empty answer list.
        written.add(data);
        List<byte[]> answers = new ArrayList<>();
        // The mask reads the command byte as a value from 0 to 255.
        int command = data[0] & 0xFF;
        if (command == 0x24) {
            // The slot byte indexes the table directly, so only slots 0 to 4 have an answer.
            int slot = data[1];
            // Each row is status, hour, minute, then seven day flags, in the order the 0x24 answer
            // sends them after the command and slot bytes.
            int[][] slots = {
                    {0, 0x07, 0x00, 0, 0, 0, 0, 0, 0, 0},
                    {1, 0x06, 0x30, 0, 1, 0, 1, 0, 1, 0},
                    {0, 0x08, 0x00, 1, 0, 0, 0, 0, 0, 1},
                    {1, 0x22, 0x15, 1, 1, 1, 1, 1, 1, 1},
                    {0, 0x12, 0x00, 0, 0, 0, 0, 0, 0, 0}};
            int[] s = slots[slot];
            answers.add(packet(0x24, slot, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9]));
        } else if (command == 0x26) {
            // Start time, end time, day mask and interval, which are the fields the activity alarm
            // screen shows.
            answers.add(packet(0x26, 0x09, 0x30, 0x18, 0x00, 0x3E, 60));
        } else if (command == 0x23 || command == 0x25) {
            answers.add(packet(command));
        } else if (command == 0x07) {
            // The step answer echoes the requested day in its third byte and is zero elsewhere, so
            // no day has steps.
            answers.add(packet(0x07, 0, data[1], 0, 0, 0));
        }
        return answers;
    }

    /** Connects the band as the steps page leaves it. */
    private void connectBand() throws Exception {
        // Connects through the same helper the app uses, then idles so the connection work
        // finishes before the test goes on.
        new KstepBleHelper(app).connectKstep();
        idle();
    }

    /**
     * Returns the slot number of each 0x24 request written so far, in write order.
     */
    private List<Integer> slotsRead() {
        List<Integer> slots = new ArrayList<>();
        for (byte[] data : written) {
            if (data[0] == 0x24) {
                slots.add((int) data[1]);
            }
        }
        return slots;
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. The controller is kept for
        // tearDown, and idling runs the work the activity posted while starting.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller;
    }

    private static View stepsPage(HomeActivity home) {
        // The home container holds a fragment whose child fragments are the pages. The first
        // KstepFragment among them is the steps page.
        Fragment kstep = home.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : kstep.getChildFragmentManager().getFragments()) {
            if (page instanceof KstepFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no steps page");
    }

    private static PreferenceFragment settings(KstepPreferenceActivity activity) {
        // The settings fragment fills the activity's content view, so it is found by
        // android.R.id.content.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Preference preference(KstepPreferenceActivity activity, String key) {
        return settings(activity).findPreference(key);
    }

    /** Taps the row of the preference with this key. */
    private static void click(KstepPreferenceActivity activity, String key) {
        // Preferences appear as rows of the fragment's ListView. The row is found by matching each
        // adapter item's key, and its position doubles as the item id. A preference taken off the
        // screen has no row, so asking for it ends in the AssertionError.
        ListView list = (ListView) settings(activity).getView().findViewById(android.R.id.list);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object item = list.getAdapter().getItem(position);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, position, position);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static void enterGoal(KstepPreferenceActivity activity, EditTextPreference goal, String value) {
        click(activity, goal.getKey());
        // Clicking an EditTextPreference shows its dialog. Setting text on the preference's own
        // EditText and pressing OK goes through the same acceptance path as typing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        goal.getEditText().setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper so far, including tasks posted by BLE
        // callbacks and clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Integer> bytes(byte[] data, int count) {
        List<Integer> bytes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Masking turns each signed byte into 0 to 255, so bytes of 0x80 and up match the ints
            // in the expected lists.
            bytes.add(data[i] & 0xFF);
        }
        return bytes;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A 16-byte packet: the values, then the byte sum in the last byte. */
    private static byte[] packet(int... values) {
        // The sum wraps as a byte. For example, packet(0x26, 0x09, 0x30, 0x18, 0x00, 0x3E, 60)
        // sums to 241, which is stored as 0xF1 (-15 as a byte), and packet(0x23) puts 0x23 in both
        // byte 0 and byte 15.
        byte[] bytes = new byte[16];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
            bytes[15] += bytes[i];
        }
        return bytes;
    }
}
