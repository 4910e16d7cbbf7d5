package com.seltemex.android.kfit;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.seltemex.android.bleutils.KoasterBleHelper;
import com.seltemex.android.kfit.bean.NavigationItem;
import com.seltemex.android.kfit.ui.HomeActivity;
import com.seltemex.android.kfit.util.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the backend stand-in on a fresh data folder, and waiting for network answers. */
public final class AppTestSupport {

    /** The user most screens are opened by. */
    public static final String ASHA = "{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\"}";

    private AppTestSupport() {
    }

    /** The backend stand-in, answering from a new, empty data folder. */
    public static BackendServer backend() throws Exception {
        // Each call starts the backend on a new, empty temporary folder, so answers stored by one
        // test never reach another.
        return BackendServer.start(Files.createTempDirectory("backend"));
    }

    /** Lets network threads answer and runs what they posted to the main looper. */
    public static void settle() throws InterruptedException {
        // Thirty rounds of 50 ms give network threads about 1.5 s in all. Work that an answer
        // posts in one round is run in a later round.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Forgets what the app keeps in static fields: the preferences of the first application it saw and the Koaster
     * helper (whose Realm outlives that application). Each test has a new application.
     */
    public static void forgetAppState() throws Exception {
        // Each PrefUtils keeps its preferences in its own static field. Left set, that field would
        // still hold the application of an earlier test.
        forget(PrefUtils.class, "mSharedPreferences");
        forget(com.seltemex.android.koasterlibrary.utils.PrefUtils.class, "mSharedPreferences");
        forget(KoasterBleHelper.class, "koasterBleHelper");
    }

    /**
     * Sets a static field to null by reflection. getDeclaredField throws NoSuchFieldException
     * unless the field is declared on exactly this class.
     */
    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Stores the user the app takes as logged in. */
    public static void logIn(String userJson) {
        PrefUtils.storeUser(RuntimeEnvironment.getApplication(), userJson);
    }

    /** Clears the app's preferences and stores the user as logged in with the access token "token-7". */
    public static void logInWithToken(String userJson) {
        // clear() drops whatever an earlier step stored, leaving only the token and the user.
        // commit() writes at once, so the app reads both straight away.
        PrefUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().putString("accessToken", "token-7").commit();
        logIn(userJson);
    }

    /** Runs every intent service the app started, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Runs until the queue of started services is empty, so services started while one is
        // handled are run too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The cast is not checked; every started service is taken to be an IntentService.
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
        }
    }

    /** Runs the intents the app started for the service, as the system would; the other started services are dropped. */
    public static void runStartedServices(Class<? extends IntentService> service) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Services of other classes are still taken off the queue, so later calls no longer
            // see them.
            if (service.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(service, started).create().handleIntent();
            }
        }
    }

    /** Taps the drawer item with the title, as the user does. */
    public static void clickDrawer(HomeActivity home, String title) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.lvExp);
        ExpandableListAdapter items = list.getExpandableListAdapter();
        for (int group = 0; group < items.getGroupCount(); group++) {
            // Only group rows are compared, so child rows are never tapped. Every group with the
            // title is tapped, not just the first.
            if (title.equals(((NavigationItem) items.getGroup(group)).getTitle())) {
                // The group position is passed as both position and row id.
                list.performItemClick(items.getGroupView(group, false, null, list), group, group);
            }
        }
    }

    /**
     * The day {@code daysAgo} days ago as the Kstep band and the Koaster send it: year, month and day in BCD (the
     * 15th is 0x15).
     */
    public static int[] bcdDate(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Calendar months count from 0, hence the +1; only the last two digits of the year are
        // kept.
        return new int[]{bcd(day.get(Calendar.YEAR) % 100), bcd(day.get(Calendar.MONTH) + 1), bcd(day.get(Calendar.DAY_OF_MONTH))};
    }

    private static int bcd(int value) {
        // Reads the decimal digits as hex: 15 becomes 0x15, which is 21. The value needs to be
        // below 100.
        return Integer.parseInt(String.valueOf(value), 16);
    }

    /** Gives the test phone an accelerometer and a magnetometer. */
    public static void addTiltSensors() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** The phone held upright (0 degrees) and tipped back, screen up, by the given angle. */
    public static void tilt(double degrees) {
        SensorManager sensors = sensors();
        double angle = Math.toRadians(degrees);
        // Gravity is split between y and z. At 0° all 9.81 is on y; at 90° all of it is on z. At
        // 30°, y is about 8.50 and z about 4.91.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, (float) (9.81 * Math.cos(angle)), (float) (9.81 * Math.sin(angle))}).build());
        // A constant field along x. addTiltSensors must run first, so that getDefaultSensor finds
        // both sensors.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{30f, 0f, 0f}).build());
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The first request the backend got for the path; fails if there was none. */
    public static BackendServer.Request first(BackendServer backend, String path) {
        // Requests are searched in the order the backend lists them, so the earliest match wins.
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path + " in " + backend.requests());
    }

    /** The last request the backend got for the path, or null. */
    public static BackendServer.Request lastOrNull(BackendServer backend, String path) {
        // Unlike first and last, a missing request gives null instead of a failure.
        BackendServer.Request last = null;
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.equals(path)) {
                last = request;
            }
        }
        return last;
    }

    /** The last request the backend got with the method for the path; fails if there was none. */
    public static BackendServer.Request last(BackendServer backend, String method, String path) {
        BackendServer.Request last = null;
        List<BackendServer.Request> requests = backend.requests();
        for (BackendServer.Request request : requests) {
            if (request.method.equals(method) && request.path.equals(path)) {
                last = request;
            }
        }
        // The failure message lists every request, to show what was sent instead.
        if (last == null) {
            throw new AssertionError("no " + method + " " + path + " in " + requests);
        }
        return last;
    }
}
