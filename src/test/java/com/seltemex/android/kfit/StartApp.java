/*
 * Drives the app screen by screen inside one Robolectric test. Each pass builds the activity named
 * by the current intent, settles it, prints it and takes the next activity it started. When it
 * started none, five seconds of main-looper time are run so that delayed posts can fire, and the
 * check is repeated. The walk ends at a missing intent, at an intent with no component, or after
 * MAX_SCREENS passes, and the backend's request log is printed last.
 */
package com.seltemex.android.kfit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the backend stand-in on a data folder (-Dbackend.data, empty unless given),
 * then the manifest's launcher activity; lets its timers run, follows each activity it starts and prints each
 * screen's class, title and visible texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Caps the walk so that screens which keep starting one another cannot loop forever.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(BackendServer.dataFolder());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Setting the package limits the query to this app. get(0) below takes the first launcher
        // match and throws if the manifest has none.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // setClassName makes the intent explicit, so getComponent() is non-null on the first pass.
        Intent next = launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);

        for (int screen = 0; screen < MAX_SCREENS && next != null; screen++) {
            // asSubclass throws if the named class is not an Activity, which stops the walk there.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            print(activity);
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // Moves the main looper's clock on by five seconds and runs the posts that fall
                // due in that span, so a screen that starts the next one from a timer is followed
                // too.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                settle();
                next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    // Prints the same activity again, now with the texts it shows after those
                    // timers ran.
                    print(activity);
                }
            }
            // An intent with no component is implicit, so it names no class this loop could build.
            if (next != null && next.getComponent() == null) {
                System.out.println("(starts " + next + ", outside the app)");
                next = null;
            }
        }
        System.out.println("Backend requests: " + backend.requests().size());
        for (BackendServer.Request request : backend.requests()) {
            System.out.println("  " + request.method + " " + request.path + (request.query == null ? "" : "?" + request.query));
        }
    }

    /** Lets network threads answer and the main looper run what they posted. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms give answers about two seconds to arrive.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " | title: " + activity.getTitle());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view is skipped together with its whole subtree, so hidden texts are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Newlines become spaces so that each text prints on one line.
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
